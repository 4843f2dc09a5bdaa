/*
 * Imitates a push message arriving on the device. The JSON message is turned into the intent FCM
 * delivers, and the service in the app's package that resolves that intent is created, handed the
 * intent once, then destroyed. The notification list is compared before and after to report what
 * appeared. The counter sent is shared across calls and numbers both the message id and the start
 * id.
 */
package com.melleria.host;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Firebase Cloud Messaging side of the host: a message sent to this device is delivered as FCM
 * delivers it, an intent (com.google.firebase.MESSAGING_EVENT) to the service the manifest declares for it.
 * Runner line: {@code com.melleria.host.Fcm.send {"title":"...","body":"...","data":{"k":"v"}}}.
 */
public class Fcm {
    private static int sent;

    /** Delivers the message; answers the notification it put in the status bar, if any. */
    public static String send(String json) throws Exception {
        JSONObject message = new JSONObject(json);
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The id is "0:", the current time, "%" and a running count, so two messages sent in the
        // same millisecond still get different ids.
        intent.putExtra("google.message_id", "0:" + System.currentTimeMillis() + "%" + ++sent);
        intent.putExtra("from", message.optString("from", "fcm"));
        intent.putExtra("google.priority", message.optString("priority", "high"));
        // Notification keys are added only when the message has a title or a body; if only one of
        // the pair is given, the other becomes an empty string through optString.
        if (message.has("title") || message.has("body")) {
            intent.putExtra("gcm.notification.title", message.optString("title"));
            intent.putExtra("gcm.notification.body", message.optString("body"));
        }
        JSONObject data = message.optJSONObject("data");
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, data.getString(key));
            }
        }
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return "no service of the app takes FCM messages";
        }
        // When several services match, only the first one is run.
        Class<? extends Service> type = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        int shown = shadowOf(manager).getAllNotifications().size();
        Robolectric.buildService(type, intent).create().startCommand(0, sent).destroy();
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // An unchanged count means the service posted nothing; otherwise the newest notification
        // is taken to be this message's.
        if (notifications.size() == shown) {
            return "delivered to " + type.getSimpleName() + ", no notification";
        }
        Notification notification = notifications.get(notifications.size() - 1);
        return "notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }
}
