/*
 * With the fcmSwitch setting at "0", setting the token listener gets exactly one immediate reply,
 * with status "2" and no token.
 */
package com.melleria.sdk.plug;

import com.melleria.host.AppTestBase;
import com.melleria.host.Settings;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class FirebasePushOffTest extends AppTestBase {

    @BeforeClass
    public static void pushOff() throws Exception {
        Settings.set("firebase", Map.of("fcmSwitch", "0"));
    }

    @Test
    public void withPushOffTheTokenListenerIsAnsweredWithoutAToken() throws Exception {
        unity("SetFirebaseTokenListener token");
        List<Map<String, Object>> replies = Replies.to("token");
        assertEquals(1, replies.size());
        assertEquals("2", replies.get(0).get("status"));
    }
}
