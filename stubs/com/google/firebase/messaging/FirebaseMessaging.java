// Stand-in for Firebase Cloud Messaging's client (com.google.firebase.messaging.FirebaseMessaging, not
// available here): the app instance's registration token is its own, made once and kept for the run;
// topic subscriptions are kept. Nothing is fetched.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public static final Set<String> topics = ConcurrentHashMap.newKeySet();
    private volatile String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            byte[] id = new byte[8];
            byte[] secret = new byte[96];
            SecureRandom random = new SecureRandom();
            random.nextBytes(id);
            random.nextBytes(secret);
            Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
            // an instance id, then its token, as FCM registration tokens are written
            token = base64.encodeToString(id) + ":APA91b" + base64.encodeToString(secret);
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }
}
