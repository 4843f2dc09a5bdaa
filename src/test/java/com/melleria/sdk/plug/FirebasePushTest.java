/*
 * Follows the push token from Firebase to the game and to the server. The listener replies with
 * status "1" and the current token. A guest login binds that token under game 1001, channel 310001
 * and the userId. Of the two simulated messages, only the one with a title and body shows a
 * notification. Subscribing to a topic is checked last.
 */
package com.melleria.sdk.plug;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melleria.host.AppTestBase;
import com.melleria.sdk.global.SdkConfigManager;

import org.junit.Test;

import java.util.Map;

import sdkserver.ServicesEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FirebasePushTest extends AppTestBase {

    @Test
    public void theTokenReachesTheGameAndAPushShowsItsNotification() throws Exception {
        unity("SetFirebaseTokenListener token");
        Map<String, Object> reply = Replies.to("token").get(0);
        assertEquals("1", reply.get("status"));
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token is nested under "data" in the reply, so Replies.data reads it from there.
        assertEquals(token, Replies.data(reply, "token"));

        // once a player logs in, the token is bound to the player on the game server
        SdkConfigManager.getInstance().setThisTimeShowSeaPolicy(true);
        unity("OpenNoFeelLogin true");
        unity("Login");
        String userId = (String) Replies.to("LoginCallBack").get(0).get("userId");
        // The server stores the token under a key of gameCode/channel/userId, so here it is
        // 1001/310001/ followed by the login's userId.
        assertEquals(token, ServicesEndpoints.pushTokens.get("1001/310001/" + userId));

        assertEquals("notification: Gift / A chest is waiting",
                unity("com.melleria.host.Fcm.send {\"title\":\"Gift\",\"body\":\"A chest is waiting\",\"data\":{\"reward\":\"chest\"}}"));
        assertEquals("delivered to MelleriaFirebaseMessagingService, no notification",
                unity("com.melleria.host.Fcm.send {\"data\":{\"reward\":\"gem\"}}"));

        unity("ExecuteSDKFuncAsync topic FirebasePushPlugin subscribeToTopic news");
        assertEquals("1", Replies.to("topic").get(0).get("status"));
        assertTrue(FirebaseMessaging.topics.contains("news"));
    }
}
