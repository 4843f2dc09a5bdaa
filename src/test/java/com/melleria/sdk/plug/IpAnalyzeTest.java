/*
 * First reads the default answer for the device address, which is KR and Seoul. Then it changes
 * LanguageEndpoints.REGIONS so the same lookup answers Berlin. Finally it empties the map, and the
 * lookup then returns status "70007".
 */
package com.melleria.sdk.plug;

import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.util.Map;

import sdkserver.LanguageEndpoints;

import static org.junit.Assert.assertEquals;

/** The area and position of the device's address from the IP helper, and its refusal of an unknown address. */
public class IpAnalyzeTest extends AppTestBase {

    @Test
    public void theIpHelperTellsAreaAndPosition() throws Exception {
        unity("AnalyzeIPAddress cb");
        Map<?, ?> reply = Replies.last();
        assertEquals("1", reply.get("status"));
        assertEquals("KR", ((Map<?, ?>) reply.get("data")).get("isoCode"));
        assertEquals("Seoul", ((Map<?, ?>) reply.get("data")).get("position"));
        assertEquals("KR", unity("ExecuteSDKFuncSync IPAnalyzePlugin getIpArea"));

        LanguageEndpoints.REGIONS.put("127.0.0.1", new String[]{"DE", "Berlin"});
        unity("Start IPAnalyze x cb");
        assertEquals("Berlin", ((Map<?, ?>) Replies.last().get("data")).get("position"));

        // With the map empty the address is unknown, which is why the status turns to "70007".
        LanguageEndpoints.REGIONS.clear();
        unity("Start IPAnalyze x cb");
        assertEquals("70007", Replies.last().get("status"));
    }
}
