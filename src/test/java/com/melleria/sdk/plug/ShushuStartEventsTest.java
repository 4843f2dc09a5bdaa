/*
 * Looks up each of the SDK's two start-up events among those the report endpoint received and
 * checks its type and the fixed common properties the test setup gives. The per-run fields only
 * have to be present and non-empty.
 */
package com.melleria.sdk.plug;

import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The SDK's own start-up events reach the ShuShu endpoint under the SDK appid, with the common fields. */
public class ShushuStartEventsTest extends AppTestBase {

    @Test
    public void startUpEventsReachShushuWithTheCommonFields() {
        for (String name : new String[]{"init_start", "init_complete"}) {
            Map<String, Object> event = Received.shushu("m71-sdk", name, e -> true);
            assertNotNull(name + " reached ShuShu", event);
            assertEquals("track", event.get("#type"));
            Map<String, Object> properties = Received.properties(event);
            assertEquals("1001", properties.get("game_code"));
            assertEquals("310001", properties.get("channel"));
            assertEquals("googleplay", properties.get("media"));
            assertEquals("3.0.0", properties.get("version"));
            // These vary per install, session or device, so only their presence is checked, not
            // their values.
            for (String field : new String[]{"session_id", "lt_uuid", "os_version", "#app_version"}) {
                Object value = properties.get(field);
                assertTrue(field, value != null && !value.toString().isEmpty());
            }
        }
    }
}
