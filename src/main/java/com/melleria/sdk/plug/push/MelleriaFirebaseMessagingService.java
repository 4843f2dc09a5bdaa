/*
 * Reports each incoming Firebase Cloud Messaging message to analytics. It builds one summary
 * string from the message id, type, sender, recipient, priority, any notification title and body,
 * and the data payload as JSON. It then sends that string as "msg_data" in a "receive_push_msg"
 * event.
 */
package com.melleria.sdk.plug.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MelleriaFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        MLog.d("onMessageReceived ："+ remoteMessage);
        String messageId = remoteMessage.getMessageId();
        String notifyTitle = "";
        String notifyBody = "";
        // A message without a notification payload keeps an empty title and body, so the summary
        // reads "notifyTitle:, notifyBody:".
        if (remoteMessage.getNotification() != null) {
            notifyTitle = remoteMessage.getNotification().getTitle();
            notifyBody = remoteMessage.getNotification().getBody();
        }
        try {
            // Percent-encodes the id, e.g. "a b:c" becomes "a+b%3Ac"; on an encoding error the raw
            // id is kept.
            messageId = URLEncoder.encode(messageId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            MLog.e("encode messageId error", e);
        }
        String summary = "messageId:" + messageId
                + ", messageType:" + remoteMessage.getMessageType()
                + ", from:" + remoteMessage.getFrom()
                + ", to:" + remoteMessage.getTo()
                + ", priority:" + remoteMessage.getPriority()
                + ", notifyTitle:" + notifyTitle
                + ", notifyBody:" + notifyBody
                + ", data:" + GsonUtils.toJson(remoteMessage.getData());
        Map<String, String> params = new HashMap<>();
        params.put("msg_data", summary);
        ShushuLogHelper.getInstance().fcmEvent("receive_push_msg", params);
    }

}
