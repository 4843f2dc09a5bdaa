package com.melleria.sdk.plug.pay;

import com.android.billingclient.api.TestPurchases;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

import sdkserver.PayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayUnpaidTest extends PayJobs {

    @Test
    public void theOrderIsMadeAndThePlayFlowAnswersUnpaid() throws Exception {
        String userId = login();
        unity(pay("gem_60", userId, "G-1001"));

        assertEquals(1, PayEndpoints.orders.size());
        PayEndpoints.Order order = new ArrayList<>(PayEndpoints.orders.values()).get(0);
        assertEquals("gem_60", order.productId);
        assertEquals("the Play price in minor units", 99, order.amount);
        assertEquals("G-1001", order.gameOrderNo);
        assertEquals("created", order.state);

        JSONObject result = answer("PayCallBack");
        assertEquals("2", result.getString("status"));
        assertTrue(result.getString("message"), result.getString("message").contains(":1,"));
        assertEquals("the order's number", order.number, result.getJSONObject("data").getString("pritatixNo"));
        assertTrue("nothing bought", new TestPurchases().owned().isEmpty());
    }
}
