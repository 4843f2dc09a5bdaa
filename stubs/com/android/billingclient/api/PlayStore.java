// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the
// Play Store's side on this device. It knows the products of catalogue.json (beside this file, read
// from the class path), keeps the purchases the account owns and has not consumed, and decides how
// the next purchase flow answers: unpaid, unless a test's own call (package-private members, reached
// only through a test's TestPurchases object) has set it. No start, setting or runner line reaches it.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class PlayStore {
    static final int UNPAID = 0;
    static final int PAID = 1;
    /** Paid, but the answer never reaches the app (it was gone before it came). */
    static final int PAID_UNANSWERED = 2;

    static volatile int nextFlow = UNPAID;
    static final List<Purchase> owned = new CopyOnWriteArrayList<>();
    private static final AtomicInteger orders = new AtomicInteger();
    private static JSONObject catalogue;

    private PlayStore() {
    }

    static synchronized JSONObject catalogue() {
        if (catalogue == null) {
            try (InputStream in = PlayStore.class.getResourceAsStream("catalogue.json")) {
                catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("the billing stand-in's catalogue.json is not on the class path", e);
            }
        }
        return catalogue;
    }

    /** The catalogue's product of that id and type, or null. */
    static ProductDetails find(String productId, String productType) {
        JSONArray products = catalogue().optJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (product.optString("productId").equals(productId) && product.optString("type").equals(productType)) {
                return new ProductDetails(product);
            }
        }
        return null;
    }

    /** The account owns the product now: a purchase with a new order and token, signed by sign(). */
    static Purchase own(String packageName, String productId, String accountId, String profileId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.3300-0000-0000-" + String.format("%05d", orders.incrementAndGet()))
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("acknowledged", false);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId).put("obfuscatedProfileId", profileId);
            }
            Purchase purchase = new Purchase(json.toString(), sign(json.toString()));
            owned.add(purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Play's signature over the purchase JSON, here the Base64 SHA-256 of it. */
    static String sign(String purchaseJson) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseJson.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest);
    }

    /** Removes the owned purchase of that token; false when none is owned. */
    static boolean consume(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return owned.remove(purchase);
            }
        }
        return false;
    }
}
