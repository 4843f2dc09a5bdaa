/*
 * Exercises the pay server directly instead of going through the game's pay call. It builds a
 * signed order with the SDK's order manager and posts it as the SDK does. It then sends
 * notify-back requests built from test purchases. The order moves from created to paid only on a
 * notify whose product, token and signature all match, and a repeat of that notify returns the
 * duplicate status.
 */
package com.melleria.sdk.plug.pay;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestPurchases;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.MD5Util;
import com.melleria.host.AppHost;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.plug.pay.manager.GoogleOrderManager;
import com.melleria.sdk.plug.pay.manager.GooglePayConstant;
import com.melleria.sdk.plug.util.GoogleOrderUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import sdkserver.PayEndpoints;

import static org.junit.Assert.assertEquals;

/** The rules pay rests on, between the SDK's own order and notify fields and the server. */
public class PayRulesTest extends PayJobs {

    @Test
    public void orderSignOrderStateAndVerification() throws Exception {
        String userId = login();
        Map<String, Object> game = new HashMap<>();
        game.put("productId", "gem_60");
        game.put("userId", userId);
        game.put("money", "99");
        game.put("currency", "USD");
        game.put("orderId", "G-3001");
        game.put("roleId", "r1");
        // The resulting map holds the login token, which post sends as the token header.
        Map<String, Object> order = GoogleOrderManager.getInstance().makeOrderParams(game);
        String token = (String) order.get("token");

        // the sign covers the order's fields: changed after signing, or with another login, it is refused
        Map<String, Object> changed = new HashMap<>(order);
        changed.put("amount", 1);
        assertEquals("10002", post("/sdk/pay/v3/create_order.do", token, changed).getString("status"));
        assertEquals("10001", post("/sdk/pay/v3/create_order.do", "other", order).getString("status"));
        JSONObject created = post("/sdk/pay/v3/create_order.do", token, order);
        assertEquals("0", created.getString("status"));
        // The reply's data goes through AesUtil.decrypt. Its pritatixNo is kept as the payload for
        // the notifies, and GoogleOrderUtils turns it into the plain number that keys
        // PayEndpoints.orders.
        String payload = new JSONObject(AesUtil.decrypt(created.getString("data"))).getString("pritatixNo");
        String number = GoogleOrderUtils.getDecryptedOrderId(payload);
        assertEquals("created", PayEndpoints.orders.get(number).state);

        // verification: token and Play signature as the SDK and Play make them, for the order's product
        TestPurchases store = new TestPurchases();
        // A purchase for gem_300 tied to this order. It differs from the order's gem_60, so
        // verification fails and the order stays created.
        Purchase other = store.ownForOrder("gem_300", number);
        assertEquals(PayEndpoints.VERIFY_FAILED, notifyBack(payload, other.getOriginalJson(), other.getSignature(), null));
        Purchase purchase = store.ownForOrder("gem_60", number);
        // The right product, but a token that is not the MD5 computed from payload, signature and
        // key.
        assertEquals(PayEndpoints.VERIFY_FAILED, notifyBack(payload, purchase.getOriginalJson(), purchase.getSignature(), "0123"));
        // Editing the purchase JSON after it was signed breaks the signature check.
        assertEquals(PayEndpoints.VERIFY_FAILED, notifyBack(payload, purchase.getOriginalJson().replace("gem_60", "gem_6"), purchase.getSignature(), null));
        assertEquals("created", PayEndpoints.orders.get(number).state);

        // order state: paid once; the same purchase again is the duplicate the SDK reads as done
        assertEquals("0", notifyBack(payload, purchase.getOriginalJson(), purchase.getSignature(), null));
        assertEquals("paid", PayEndpoints.orders.get(number).state);
        assertEquals(purchase.getPurchaseToken(), PayEndpoints.orders.get(number).purchaseToken);
        // The same notify again: the order is already paid, so the server answers 20015 instead of
        // 0.
        assertEquals("20015", notifyBack(payload, purchase.getOriginalJson(), purchase.getSignature(), null));
    }

    /** googleplay_notify_back as GooglePlayPay sends it; a given token replaces the computed one. */
    private static String notifyBack(String payload, String data, String signature, String token) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("data", data);
        body.put("sign", signature);
        body.put("developerPayload", payload);
        // The token is the lowercased MD5 of payload, signature and GooglePayConstant.G_1 joined
        // in that order. Passing a token overrides it for the bad-token case.
        body.put("token", token != null ? token : MD5Util.getMd5(payload + signature + GooglePayConstant.G_1).toLowerCase());
        return post("/sdk/notify/v3/googleplay_notify_back.do", null, body).getString("status");
    }

    /**
     * Posts the body as JSON run through AesUtil.encrypt and parses the reply as plain JSON. A
     * null token sends no token header, which is how notify-back is called.
     */
    private static JSONObject post(String path, String token, Map<String, Object> body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(AesUtil.encrypt(GsonUtils.toJson(body)).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so every status checked here must arrive
        // in a normal reply body.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
