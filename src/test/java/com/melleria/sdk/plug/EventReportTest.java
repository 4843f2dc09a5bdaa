package com.melleria.sdk.plug;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.util.Map;

import sdkserver.ReportEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Game events through reportEvent, MLog "DATA-REPORT" and DataReportExporter: "all" goes to
 * AppsFlyer and Firebase (with a marketing copy to ShuShu, and a login asks the flying server for
 * key events to send back), ShushuReport to ShuShu; a purchase for
 * "all" passes the flying pay optimisation first and is reported at price / 100.
 */
public class EventReportTest extends AppTestBase {

    @Test
    public void gameEventsReachShushuAppsflyerAndFirebase() throws Exception {
        // a key event the flying server holds for the player (no one is logged in: sid "null"),
        // sent back on the login event's search to both channels through "FLYING-REPORT"
        ReportEndpoints.sendBack("null", 3, "key_level", Map.of("level", "10"));
        unity("EventReport all login {\"role\":\"r1\"}");
        assertTrue(lastMessage(), lastMessage().startsWith("MelleRiaSdk.ReportEventCallBack({") && lastMessage().contains("\"status\":\"1\""));
        String appsflyer = Received.first(AppsFlyerLib.events, e -> e.startsWith("login ") && e.contains("role=r1"));
        String firebase = Received.first(FirebaseAnalytics.events, e -> e.startsWith("login ") && e.contains("role=r1"));
        assertNotNull(appsflyer);
        assertNotNull(firebase);
        assertTrue(appsflyer, appsflyer.contains("type=4") && appsflyer.contains("channel=310001"));
        Map<String, Object> marketing = Received.shushu("m71-sdk", "sdkMarketing",
                e -> "login".equals(Received.properties(e).get("marketEventName")));
        assertNotNull(marketing);
        String projects = (String) Received.properties(marketing).get("marketProjectId");
        assertTrue(projects, projects.contains("m71-af-test-key") && projects.contains("m71-sea-test"));
        assertNotNull(Received.first(AppsFlyerLib.events, e -> e.startsWith("key_level ") && e.contains("level=10")));
        assertNotNull(Received.first(FirebaseAnalytics.events, e -> e.startsWith("key_level ") && e.contains("level=10")));

        unity("ShushuReport Purchase {\"price\":\"499\",\"orderId\":\"o-1\"}");
        assertTrue(lastMessage(), lastMessage().contains("\"status\":\"1\""));
        Map<String, Object> purchase = Received.shushu("m71-game", "Purchase", e -> "o-1".equals(Received.properties(e).get("orderId")));
        assertNotNull(purchase);
        assertEquals("googlePlay", Received.properties(purchase).get("pay_channel"));

        unity("EventReport all Purchase {\"price\":\"499\",\"currency\":\"USD\"}");
        assertNotNull(Received.first(ReportEndpoints.payChecks, c -> "4.99".equals(c.get("price"))));
        assertNotNull(Received.first(AppsFlyerLib.events, e -> e.startsWith("Purchase ") && e.contains("af_revenue=4.99")));
        assertNotNull(Received.first(FirebaseAnalytics.events, e -> e.startsWith("Purchase ") && e.contains("value=4.99")));
    }
}
