// Stand-in for the game's pay server (part of the SDK server stand-in, not rebuilt here): orders
// created against the order sign, an order number per order, Google Play purchases verified against
// the order they were made for, order lookup by game order number, the pay type, the game's Google
// products, pre-registration rewards and the pay-failure report. Keys: AesUtil's (bodies, the
// order-sign key, the notify token salt) and DesUtil's (the order number in the developer payload).
package sdkserver;

import com.melleria.base.utils.AesUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PayEndpoints {
    /** create_order: the login token is missing or differs from the header's. */
    static final String TOKEN_INVALID = "10001";
    /** create_order: the sign does not match the order's fields. */
    static final String SIGN_ERROR = "10002";
    /** order/get: no order of that game order number. */
    static final String NO_SUCH_ORDER = "30002";
    /** googleplay_notify_back: the purchase was verified before (the SDK's "duplicate"). */
    static final String ALREADY_VERIFIED = "20015";
    /** googleplay_notify_back: token, signature, order or product do not match. */
    public static final String VERIFY_FAILED = "30003";
    /** google_pre_order: the reward of this purchase was granted before (the SDK consumes it). */
    static final int PREREG_GRANTED_BEFORE = 70002;
    /** google_pre_order: the purchase is not a pre-registration reward. */
    static final int NOT_PREREG = 70003;

    /** One order as the server issued it. */
    public static class Order {
        public final String number;
        public final String productId;
        public final String gameOrderNo;
        public final String sid;
        public final int amount;
        public final String currency;
        public final String channelNo;
        /** "created", then "paid" once a purchase for it is verified. */
        public volatile String state = "created";
        public volatile String purchaseToken;

        Order(String number, Map<String, Object> body) {
            this.number = number;
            productId = text(body, "productId");
            gameOrderNo = text(body, "gameOrderNo");
            sid = text(body, "sid");
            amount = ((Number) body.get("amount")).intValue();
            currency = text(body, "currency");
            channelNo = text(body, "channelNo");
        }
    }

    /** Orders by number. */
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final Set<String> grantedPreRegistrations = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger sequence = new AtomicInteger();

    static void register(SdkServer server) {
        server.on("/sdk/pay/v3/create_order.do", PayEndpoints::createOrder);
        server.on("/sdk/notify/v3/googleplay_notify_back.do", PayEndpoints::notifyBack);
        server.on("/sdk/pay/getPayType_android.do", PayEndpoints::payType);
        server.on("/sdk/user/v3/get_google_product.do", PayEndpoints::googleProducts);
        server.on("/sdk/order/google_pre_order.do", PayEndpoints::preOrder);
        server.on("/sdk/order/get.do", PayEndpoints::orderInfo);
        server.on("/api/sdklog/charge_fail", call -> SdkServer.reply("0", "reported", null));
    }

    /** The sign the SDK puts on an order: lower-case MD5 of the fields in this order and the order-sign key. */
    static String orderSign(Map<String, Object> body) throws Exception {
        String text = ((Number) body.get("amount")).intValue() + text(body, "channelNo") + text(body, "currency")
                + text(body, "game") + text(body, "gameArea") + text(body, "gameOrderNo") + text(body, "notifyUrl")
                + text(body, "productId") + text(body, "roleId") + text(body, "sid") + text(body, "token")
                + AesUtil.ORDER_SIGN_KEY;
        return md5(text);
    }

    private static String createOrder(SdkServer.Call call) throws Exception {
        Map<String, Object> body = call.json();
        String token = call.headers.get("token");
        if (token == null || token.isEmpty() || !token.equals(text(body, "token"))) {
            return SdkServer.reply(TOKEN_INVALID, "token invalid", null);
        }
        if (!orderSign(body).equals(text(body, "sign"))) {
            return SdkServer.reply(SIGN_ERROR, "sign error", null);
        }
        String number = String.format("M71%d%04d", System.currentTimeMillis(), sequence.incrementAndGet());
        orders.put(number, new Order(number, body));
        Map<String, String> data = new LinkedHashMap<>();
        data.put("pritatixNo", desEncrypt(number + "%" + text(body, "sid")));
        return SdkServer.reply("0", "success", AesUtil.encrypt(SdkServer.GSON.toJson(data)));
    }

    /** Verifies a Play purchase against the order its developer payload names; status as a JSON string. */
    @SuppressWarnings("unchecked")
    private static String notifyBack(SdkServer.Call call) throws Exception {
        Map<String, Object> body = call.json();
        String data = text(body, "data");
        String signature = text(body, "sign");
        String payload = text(body, "developerPayload");
        if (!md5(payload + signature + AesUtil.G1()).equals(text(body, "token"))) {
            return SdkServer.reply(VERIFY_FAILED, "token does not match", null);
        }
        if (!sha256(data).equals(signature)) {
            return SdkServer.reply(VERIFY_FAILED, "purchase signature does not match", null);
        }
        String decrypted = desDecrypt(payload);
        Order order = decrypted == null ? null : orders.get(decrypted.split("%")[0]);
        Map<String, Object> purchase = SdkServer.GSON.fromJson(data, Map.class);
        if (order == null || !order.number.equals(text(purchase, "obfuscatedAccountId") + text(purchase, "obfuscatedProfileId"))) {
            return SdkServer.reply(VERIFY_FAILED, "no such order for this purchase", null);
        }
        if (!order.productId.equals(text(purchase, "productId"))) {
            return SdkServer.reply(VERIFY_FAILED, "the purchase is for another product", null);
        }
        synchronized (order) {
            if ("paid".equals(order.state)) {
                return SdkServer.reply(ALREADY_VERIFIED, "already verified", null);
            }
            order.state = "paid";
            order.purchaseToken = text(purchase, "purchaseToken");
        }
        return SdkServer.reply("0", "success", null);
    }

    /** Play sells everywhere for this game: pay type 1, in the country the request names. */
    private static String payType(SdkServer.Call call) {
        Map<String, Object> body = call.json();
        String country = text(body, "billingCountry");
        if (country.isEmpty()) {
            country = text(body, "simCountry").isEmpty() ? text(body, "area") : text(body, "simCountry");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payType", 1);
        data.put("countryCode", country.toUpperCase());
        return SdkServer.reply("0", "success", data);
    }

    /** The order of a game order number: its price (minor units), currency and pay channel. */
    private static String orderInfo(SdkServer.Call call) {
        Map<String, Object> body = call.json();
        for (Order order : orders.values()) {
            if (order.gameOrderNo.equals(text(body, "gameOrderNo")) && order.channelNo.equals(text(body, "channelNo"))) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("orderId", order.gameOrderNo);
                data.put("price", String.valueOf(order.amount));
                data.put("currency", order.currency);
                data.put("payChannel", order.channelNo);
                return SdkServer.reply("0", "success", AesUtil.encrypt(SdkServer.GSON.toJson(data)));
            }
        }
        return SdkServer.reply(NO_SUCH_ORDER, "no such order", null);
    }

    /** The game's Google products: those of the Play catalogue the billing stand-in reads. */
    @SuppressWarnings("unchecked")
    private static String googleProducts(SdkServer.Call call) throws Exception {
        try (InputStream in = PayEndpoints.class.getResourceAsStream("/com/android/billingclient/api/catalogue.json")) {
            Map<String, Object> catalogue = SdkServer.GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> product : (List<Map<String, Object>>) catalogue.get("products")) {
                ids.add(text(product, "productId"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("openType", "1");
            data.put("productId", ids);
            return SdkServer.GSON.toJson(Map.of("status", 0, "message", "success", "data", AesUtil.encrypt(SdkServer.GSON.toJson(data))));
        }
    }

    /** Grants a ".prereg" purchase's reward once per purchase token. */
    @SuppressWarnings("unchecked")
    private static String preOrder(SdkServer.Call call) {
        Map<String, Object> purchase = (Map<String, Object>) call.json().get("purchase");
        String productId = purchase == null ? "" : text(purchase, "productId");
        int status;
        if (!productId.endsWith(".prereg")) {
            status = NOT_PREREG;
        } else {
            status = grantedPreRegistrations.add(text(purchase, "purchaseToken")) ? 0 : PREREG_GRANTED_BEFORE;
        }
        return SdkServer.GSON.toJson(Map.of("status", status, "message", status == 0 ? "success" : "not granted"));
    }

    private static String text(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String sha256(String text) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static Cipher des(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AesUtil.KEY.substring(0, 8).getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher;
    }

    private static String desEncrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String desDecrypt(String text) {
        try {
            return new String(des(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
