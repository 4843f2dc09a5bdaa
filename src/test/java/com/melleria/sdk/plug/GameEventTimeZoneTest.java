package com.melleria.sdk.plug;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.pritatix.unity.AppActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A game event reaches ShuShu under the game appid, its time in the zone the game set: "+8" and
 * "8" are GMT+8, "-5" is GMT-5; before any setting, and once cleared, the zone is GMT+8.
 */
public class GameEventTimeZoneTest extends AppTestBase {

    @Test
    public void gameEventsArriveInTheZoneTheGameSet() throws Exception {
        report("before", "GMT+8");
        unity("SetReportTimeZone -5");
        report("minus5", "GMT-5");
        unity("SetReportTimeZone +8");
        report("plus8", "GMT+8");
        unity("SetReportTimeZone 8");
        report("eight", "GMT+8");
        // Unity passes null for a cleared zone: the call reaches the plugin and the default applies
        unity("SetReportTimeZone -5");
        ((AppActivity) AppHost.main).SetReportTimeZone(null);
        report("cleared", "GMT+8");
    }

    private static void report(String value, String zone) throws Exception {
        unity("ReportShushuEvent track {\"k\":\"" + value + "\"}");
        Map<String, Object> event = Received.shushu("m71-game", "track", e -> value.equals(Received.properties(e).get("k")));
        assertNotNull(value, event);
        assertEquals("track", event.get("#type"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        long time = format.parse((String) event.get("#time")).getTime();
        assertTrue(value + " at " + event.get("#time") + " is in " + zone, Math.abs(System.currentTimeMillis() - time) < 60000);
    }
}
