// Stand-in for the Qiyu customer-service desk behind the Unicorn SDK: the app it serves, the visitor the
// app names, and the conversation. A staff message (send, the desk's side, called by a test or the
// runner) is unread while the service screen is not in front, and is pushed to the push listeners; the
// unread count goes to the unread listeners on the main thread whenever it changes.
package com.qiyukf.unicorn;

import android.os.Handler;
import android.os.Looper;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.msg.OnPushMessageListener;
import com.qiyukf.unicorn.api.msg.PushMessageExtension;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceDesk {
    public static volatile String appKey;
    public static volatile YSFOptions options;
    public static volatile YSFUserInfo visitor;
    public static volatile String language;
    public static volatile boolean notification = true;
    public static final List<String> conversation = new CopyOnWriteArrayList<>();
    public static final List<UnreadCountChangeListener> unreadListeners = new CopyOnWriteArrayList<>();
    public static final List<OnPushMessageListener> pushListeners = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int unread;
    private static boolean screenInFront;

    private ServiceDesk() {
    }

    /** A message from the staff to the visitor; answers the unread count. */
    public static synchronized String send(String text) {
        conversation.add("staff: " + text);
        if (!screenInFront) {
            setUnread(unread + 1);
        }
        IMMessage message = () -> text;
        PushMessageExtension extension = new PushMessageExtension("staff");
        MAIN.post(() -> {
            for (OnPushMessageListener listener : pushListeners) {
                listener.onReceive(message, extension);
            }
        });
        return "unread " + unread;
    }

    /** The service screen came to front (true) or left it: in front, every message is read. */
    public static synchronized void screenInFront(boolean inFront) {
        screenInFront = inFront;
        if (inFront) {
            setUnread(0);
        }
    }

    private static void setUnread(int count) {
        if (count == unread) {
            return;
        }
        unread = count;
        MAIN.post(() -> {
            for (UnreadCountChangeListener listener : unreadListeners) {
                listener.onUnreadCountChange(count);
            }
        });
    }
}
