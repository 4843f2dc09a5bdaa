package com.melleria.sdk.plug;

import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.util.Map;

import sdkserver.ReportEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** An ad event of the game reaches the flying ad data endpoint, signed, and the game hears the outcome. */
public class FlyingAdLogTest extends AppTestBase {

    @Test
    public void adDataReachesTheFlyingEndpoint() throws Exception {
        unity("Start FlyingAdLog {\"status\":\"3\",\"adPlatform\":\"1\",\"adType\":\"1\",\"place\":\"shop\",\"userId\":\"u7\",\"extend\":\"e\"} adResult");
        assertTrue(lastMessage(), lastMessage().startsWith("MelleRiaSdk.adResult({") && lastMessage().contains("\"status\":\"1\""));
        Map<String, Object> report = Received.first(ReportEndpoints.adReports, r -> "u7".equals(r.get("sid")));
        assertNotNull(report);
        assertEquals("310001u7", report.get("account"));
        assertEquals("shop", report.get("place"));
        assertEquals("ironsource", report.get("media"));
        assertEquals(3.0, report.get("status"));

        // a report without its place is refused before anything is sent
        unity("Start FlyingAdLog {\"status\":\"3\",\"adPlatform\":\"1\",\"adType\":\"1\",\"userId\":\"u8\"} adResult");
        assertTrue(lastMessage(), lastMessage().contains("\"status\":\"2\"") && lastMessage().contains("place"));
        assertTrue(ReportEndpoints.adReports.stream().noneMatch(r -> "u8".equals(r.get("sid"))));
    }
}
