/*
 * Runs the customer-service flow from start to end. An unread listener is set and a staff message
 * is pushed through ServiceDesk.send. A guest login then binds the visitor id, which is channel
 * 310001, a hyphen and the login's userId. Helper opens the service screen, which lists that id
 * and the staff message. Opening the screen sends a final unread count of "0" to the same
 * callback.
 */
package com.melleria.sdk.plug;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.melleria.sdk.global.SdkConfigManager;
import com.qiyukf.unicorn.ServiceDesk;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomerServiceTest extends AppTestBase {

    @Test
    public void theServiceScreenOpensWithThePlayersDataAndUnreadCountsReachTheGame() throws Exception {
        unity("SetNoReadListener unread");
        // The send call answers with the listener's callback name and the count, which is one
        // unread message here.
        assertEquals("unread 1", unity("com.qiyukf.unicorn.ServiceDesk.send Hello"));
        assertEquals("1", Replies.to("unread").get(0).get("msgCount"));

        // the privacy policy agreed at this start (the policy part is not in this build), then a guest login
        SdkConfigManager.getInstance().setThisTimeShowSeaPolicy(true);
        unity("OpenNoFeelLogin true");
        unity("Login");
        String userId = (String) Replies.to("LoginCallBack").get(0).get("userId");
        // Lets pending app work finish before the visitor is read, so the login has time to set
        // it.
        AppHost.settle();
        assertEquals("310001-" + userId, ServiceDesk.visitor.userId);

        unity("Helper a b c");
        List<String> screen = AppHost.show();
        assertTrue(screen.toString(), screen.contains("-: visitor 310001-" + userId));
        assertTrue(screen.toString(), screen.contains("-: real_name: 310001-" + userId));
        assertTrue(screen.toString(), screen.contains("-: 用户ID: " + userId));
        assertTrue(screen.toString(), screen.contains("-: staff: Hello"));
        // on the screen the message is read
        List<Map<String, Object>> counts = Replies.to("unread");
        // Only the last reply to "unread" is checked, because the earlier reply still holds "1".
        assertEquals("0", counts.get(counts.size() - 1).get("msgCount"));
    }
}
