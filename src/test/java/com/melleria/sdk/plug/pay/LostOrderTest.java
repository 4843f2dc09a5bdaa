package com.melleria.sdk.plug.pay;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestPurchases;
import com.melleria.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import sdkserver.PayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LostOrderTest extends PayJobs {

    @Test
    public void aPurchaseLeftUnconsumedIsFoundAndVerifiedWhenTheAppStartsAgain() throws Exception {
        String userId = login();
        TestPurchases store = new TestPurchases();
        // paid on Play, but the app was gone before the answer came: the order file stays
        store.payNextFlowUnanswered();
        unity(pay("gem_60", userId, "G-2001"));
        assertNull("no answer reached the game", answer("PayCallBack"));
        List<Purchase> left = store.owned();
        assertEquals(1, left.size());
        PayEndpoints.Order lost = PayEndpoints.orders.values().iterator().next();
        assertEquals("created", lost.state);

        // the app starts again (the launcher, the SDK's start, the main activity), and the next
        // pay of that product (past the 2 s repeat guard) finds the order file and its purchase
        AppHost.main.finish();
        AppHost.launch();
        Thread.sleep(2100);
        unity(pay("gem_60", userId, "G-2002"));

        assertEquals("paid", lost.state);
        assertEquals(left.get(0).getPurchaseToken(), lost.purchaseToken);
        assertTrue("consumed", store.owned().isEmpty());
        // then the new order goes on to Play; in this same process the first flow's answer never
        // came, so Play's client still holds it and answers busy: the game gets that failure
        assertEquals(2, PayEndpoints.orders.size());
        PayEndpoints.Order next = PayEndpoints.orders.values().stream().filter(o -> o != lost).findFirst().get();
        JSONObject result = answer("PayCallBack");
        assertEquals("2", result.getString("status"));
        assertEquals(next.number, result.getJSONObject("data").getString("pritatixNo"));
    }
}
