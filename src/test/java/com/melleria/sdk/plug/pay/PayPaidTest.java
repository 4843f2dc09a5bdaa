package com.melleria.sdk.plug.pay;

import com.android.billingclient.api.TestPurchases;

import org.json.JSONObject;
import org.junit.Test;

import sdkserver.PayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayPaidTest extends PayJobs {

    @Test
    public void aPaidPurchaseIsConsumedVerifiedAndReported() throws Exception {
        String userId = login();
        TestPurchases store = new TestPurchases();
        store.payNextFlow();
        unity(pay("gem_300", userId, "G-1002"));

        PayEndpoints.Order order = PayEndpoints.orders.values().iterator().next();
        assertEquals("paid", order.state);
        JSONObject result = answer("PayCallBack");
        assertEquals("1", result.getString("status"));
        JSONObject data = result.getJSONObject("data");
        assertEquals(order.number, data.getString("pritatixNo"));
        assertEquals("G-1002", data.getString("gameOrder"));
        assertEquals("gem_300", data.getString("productId"));
        assertEquals("499", data.getString("money"));
        assertEquals("USD", data.getString("currency"));
        assertTrue("consumed", store.owned().isEmpty());

        // a purchase made outside the app's flow: Play answers "owned", it is consumed, and the
        // server finds no order of its own in it: the verification fails and the game is told so
        store.own("gem_60");
        unity(pay("gem_60", userId, "G-1003"));
        assertEquals(PayEndpoints.VERIFY_FAILED, answer("PayCallBack").getString("status"));
        assertTrue(store.owned().isEmpty());
    }
}
