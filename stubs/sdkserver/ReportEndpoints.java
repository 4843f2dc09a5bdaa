// Stand-in for the report receivers of the game's servers (not rebuilt here): the ShuShu event
// collection endpoint (ThinkingData receiver format) and the "flying" ad-analytics endpoints (ad
// data, pay optimisation search, key-event send-back search). Signs are checked with the secret
// keys of the settings map, as the real servers hold the game's keys. What each endpoint receives
// is kept so a run can read it back.
package sdkserver;

import com.google.gson.reflect.TypeToken;
import com.mtl.check.utils.EnvUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ReportEndpoints {
    /** Set by a test only: while true the ShuShu collection endpoint is down and answers HTTP 500. */
    public static volatile boolean shushuDown;

    /** ShuShu events accepted, in order, each as sent with the "appid" it came under added. */
    public static final List<Map<String, Object>> shushuEvents = new CopyOnWriteArrayList<>();
    /** The ShuShu requests accepted: "data" for one event, "data_list" for a batch. */
    public static final List<String> shushuRequests = new CopyOnWriteArrayList<>();
    /** Flying ad data reports, pay optimisation searches and key-event searches, as received. */
    public static final List<Map<String, Object>> adReports = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> payChecks = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> sendBackSearches = new CopyOnWriteArrayList<>();

    /** Key events waiting to be sent back to a player (sid), handed out by the next search. */
    private static final Map<String, List<Map<String, Object>>> sendBackQueue = new ConcurrentHashMap<>();

    static void register(SdkServer server) {
        server.on("/sync_data", ReportEndpoints::collect);
        server.on("/api/monetize_data/ironsource_v2", ReportEndpoints::adData);
        server.on("/api/pay_optimize/search", ReportEndpoints::payOptimize);
        server.on("/api/custom_event/callback/search", ReportEndpoints::sendBackSearch);
    }

    /** Queues a key event for the player: channel 1 AppsFlyer, 2 Firebase, 3 both. */
    public static void sendBack(String sid, int channel, String eventName, Object eventValue) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("channel", channel);
        event.put("eventName", eventName);
        event.put("eventValue", eventValue);
        sendBackQueue.computeIfAbsent(sid, k -> new CopyOnWriteArrayList<>()).add(event);
    }

    /** ShuShu: form fields appid, client and data (one event) or data_list (a batch); code 0 accepts. */
    private static String collect(SdkServer.Call call) throws Exception {
        if (shushuDown) {
            throw new IllegalStateException("collection service unavailable");
        }
        Map<String, String> form = call.form();
        String appid = form.get("appid");
        if (appid == null || appid.isEmpty()) {
            return code(-2, "appid is invalid");
        }
        List<Map<String, Object>> events = new ArrayList<>();
        try {
            if (form.containsKey("data_list")) {
                events.addAll(SdkServer.GSON.<List<Map<String, Object>>>fromJson(form.get("data_list"),
                        new TypeToken<List<Map<String, Object>>>() {}.getType()));
            } else {
                events.add(SdkServer.GSON.<Map<String, Object>>fromJson(form.get("data"),
                        new TypeToken<Map<String, Object>>() {}.getType()));
            }
        } catch (RuntimeException e) {
            return code(-1, "data is not valid json");
        }
        for (Map<String, Object> event : events) {
            if (event == null || event.get("#type") == null || event.get("#time") == null) {
                return code(-1, "an event has no #type or #time");
            }
        }
        for (Map<String, Object> event : events) {
            event.put("appid", appid);
            shushuEvents.add(event);
        }
        shushuRequests.add(form.containsKey("data_list") ? "data_list" : "data");
        return code(0, "success");
    }

    /** Flying ad data: one ad event of a player; status 0 when the sign holds. */
    private static String adData(SdkServer.Call call) throws Exception {
        Map<String, Object> report = call.json();
        String data = "account=" + report.get("account") + "&channel=" + report.get("channel")
                + "&gameCode=" + report.get("gameCode") + "&sid=" + report.get("sid");
        if (!signed(report, data, "flying")) {
            return SdkServer.reply(1001, "sign error", null);
        }
        adReports.add(report);
        return SdkServer.reply(0, "success", null);
    }

    /** Pay optimisation: with nothing to optimise, the purchase is reported as it is, at its price. */
    private static String payOptimize(SdkServer.Call call) throws Exception {
        Map<String, Object> check = call.json();
        if (!signed(check, "gameCode=" + check.get("gameCode") + "&sid=" + check.get("sid"), "flyingPurchasePerf")) {
            return SdkServer.reply(1001, "sign error", null);
        }
        payChecks.add(check);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("isCallback", "1");
        entry.put("eventName", "Purchase");
        entry.put("price", String.valueOf(check.get("price")));
        return SdkServer.reply(0, "success", List.of(entry));
    }

    /** Key-event send-back: the events queued for the player, once; no polling. */
    private static String sendBackSearch(SdkServer.Call call) throws Exception {
        Map<String, Object> search = call.json();
        if (!signed(search, "gameCode=" + search.get("gameCode") + "&sid=" + search.get("sid"), "flyingKeySendBack")) {
            return SdkServer.reply(1001, "sign error", null);
        }
        sendBackSearches.add(search);
        List<Map<String, Object>> events = sendBackQueue.remove(String.valueOf(search.get("sid")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isCallback", events == null ? 0 : 1);
        data.put("list", events == null ? List.of() : events);
        data.put("isNeedPolling", 0);
        data.put("pollingInterval", 0);
        return SdkServer.reply(0, "success", data);
    }

    @SuppressWarnings("unchecked")
    private static boolean signed(Map<String, Object> body, String data, String settingsKey) throws Exception {
        Object section = EnvUtils.getInstance().getEnvInfo().get(settingsKey);
        Object key = section instanceof Map ? ((Map<String, Object>) section).get("secretKey") : null;
        if (key == null) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(body.get("sign"));
    }

    private static String code(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return SdkServer.GSON.toJson(reply);
    }
}
