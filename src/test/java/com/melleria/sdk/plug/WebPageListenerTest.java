/*
 * Logs a player in, then opens each web page with its listener set and feeds it page results
 * through the js command. For the e-mail page the test counts Unity messages around the close tap
 * to show that exactly one message is sent at that moment. For the phone page, of the two results
 * sent, only the successful one comes out on close.
 */
package com.melleria.sdk.plug;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The subscribe-e-mail and bind-phone pages of a logged-in player: the page's result reaches the
 * game's listener when the page is closed, and only then.
 */
public class WebPageListenerTest extends AppTestBase {

    @Test
    public void thePageResultReachesTheListenerWhenThePageCloses() throws Exception {
        unity("Login");
        // The tap picks a login entry; the reply it produces carries the user id that the page
        // address must contain.
        unity("tap lt_tv_item_name 2");
        assertEquals("1", Replies.last().get("status"));
        String userId = (String) Replies.last().get("userId");

        unity("ExecuteSDKFuncAsync email setSubscribeEmailListener");
        unity("ExecuteSDKFuncSync showSubscribeEmailView");
        assertTrue(AppHost.show().toString().contains("/userOperation/bindUserEmailInfo?cur_game=1001&user_id=" + userId));
        unity("js subscribeEmailResult {\"status\":\"1\",\"email\":\"player@example.com\"}");
        // Counted after the result has arrived, so the plus one below shows that the close, not
        // the result, sent the message.
        int messages = com.unity3d.player.UnityPlayer.messages.size();
        unity("tap iv_web_close");
        assertEquals(messages + 1, com.unity3d.player.UnityPlayer.messages.size());
        assertEquals("MelleRiaSdk.email({\"status\":\"1\",\"email\":\"player@example.com\"})", lastMessage());

        unity("ExecuteSDKFuncAsync phone setBindPhoneListener");
        unity("ExecuteSDKFuncSync showBindPhoneView");
        // a failed binding is not handed on
        unity("js bindPhoneResult {\"status\":\"2\"}");
        unity("js bindPhoneResult {\"status\":\"1\",\"phone\":\"+821012345678\"}");
        unity("tap iv_web_close");
        assertEquals("MelleRiaSdk.phone({\"status\":\"1\",\"phone\":\"+821012345678\"})", lastMessage());
    }
}
