// Stand-in for a Firebase Cloud Messaging message (com.google.firebase.messaging.RemoteMessage): read from
// the extras FCM delivers it in (google.message_id, message_type, from, google.to, google.priority,
// gcm.notification.title and .body, and the data pairs).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getMessageId() {
        return extras.getString("google.message_id");
    }

    public String getMessageType() {
        return extras.getString("message_type");
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public String getTo() {
        return extras.getString("google.to");
    }

    /** 1 high, 2 normal, 0 unknown. */
    public int getPriority() {
        String priority = extras.getString("google.priority");
        return "high".equals(priority) ? 1 : "normal".equals(priority) ? 2 : 0;
    }

    public Notification getNotification() {
        String title = extras.getString("gcm.notification.title");
        String body = extras.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new LinkedHashMap<>();
        for (String key : extras.keySet()) {
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                    && !key.equals("message_type") && !key.equals("collapse_key")) {
                // Non-string values are kept here as their String.valueOf text, unlike FCM, which
                // leaves them out of the data map.
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
