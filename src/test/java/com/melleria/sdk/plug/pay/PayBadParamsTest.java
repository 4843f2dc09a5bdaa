package com.melleria.sdk.plug.pay;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayBadParamsTest extends PayJobs {

    @Test
    public void anEmptyOrMalformedPayJsonGetsTheCodesError() throws Exception {
        // empty, and JSON that reads as nothing: the pay's own failure result
        for (String params : new String[]{"{}", "null"}) {
            int before = answers("PayCallBack").size();
            unity("Pay " + params);
            assertEquals(params, before + 1, answers("PayCallBack").size());
            JSONObject result = answer("PayCallBack");
            assertEquals(params, "2", result.getString("status"));
            assertEquals(params, "2", result.getJSONObject("data").getString("status"));
        }
        // malformed: the parse throws in the plugin, and the router answers with its error
        unity("Pay {bad");
        String last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertTrue(last, last.startsWith("MelleRiaSdk.PayCallBack(") && last.contains("-2004"));
        assertEquals("no order is made", 0, requests("/create_order.do"));
    }
}
