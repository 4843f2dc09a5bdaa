/*
 * Asks for the pay way, which the SDK fetches from the server once and answers as 1 for Google
 * Play in-app. It then queries out-of-app products twice. With nothing owned no reply is sent at
 * all. With one product owned, its id comes back in a one-element array.
 */
package com.melleria.sdk.plug.pay;

import com.android.billingclient.api.TestPurchases;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PaymentWayTest extends PayJobs {

    @Test
    public void paymentWayAndOutOfAppProducts() throws Exception {
        unity("GetPaymentWay way");
        JSONObject way = answer("way");
        assertEquals("1", way.getString("status"));
        assertEquals("Google Play in-app", "1", way.getString("data"));
        assertEquals(1, requests("/getPayType_android.do"));

        unity("QueryOutAppProducts outApp");
        assertNull("nothing owned: no answer", answer("outApp"));

        new TestPurchases().own("gem_60.rew");
        unity("QueryOutAppProducts outApp");
        assertEquals("1", answer("outApp").getString("status"));
        assertEquals("[\"gem_60.rew\"]", answer("outApp").getJSONArray("data").toString());
    }
}
