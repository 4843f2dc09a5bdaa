// Stand-in for the game company's servers that the language, policy, IP, translation, share and
// web-page jobs call (not rebuilt here): the language files, cloud translation, the IP detector and
// IP helper (region lookup and EU check), the policy, subscribe-e-mail and bind-phone pages, and
// pictures to share. The language tables are the file sdkserver/languages.json on the class path.
package sdkserver;

import com.google.gson.reflect.TypeToken;
import com.melleria.base.utils.MD5Util;
import com.mtl.check.utils.EnvUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class LanguageEndpoints {
    /** Region of each caller address: ISO code and position. The server only listens on 127.0.0.1. */
    public static final Map<String, String[]> REGIONS = new ConcurrentHashMap<>();
    /** Texts longer than this are refused with 40002. */
    public static final int MAX_TRANSLATION_LENGTH = 2000;

    private static final Set<String> EU = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE"));

    static {
        REGIONS.put("127.0.0.1", new String[]{"KR", "Seoul"});
    }

    static void register(SdkServer s) {
        Map<String, Map<String, Object>> languages = readLanguages();
        String caller = URI.create(s.url()).getHost();

        // Language files: the list with version, MD5 and address of each, then each file.
        s.on("/language/languageConfig.json", call -> {
            Map<String, Object> config = new LinkedHashMap<>();
            languages.forEach((code, language) -> {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("version", language.get("version"));
                entry.put("md5", MD5Util.getMd5(file(language)));
                entry.put("url", s.url() + "/language/files/" + code + ".json");
                entry.put("name", language.get("name"));
                config.put(code, entry);
            });
            return SdkServer.GSON.toJson(config);
        });
        languages.forEach((code, language) -> s.on("/language/files/" + code + ".json", call -> file(language)));

        // Cloud translation: the text marked with its target language, as a translation service would
        // return a translated text.
        s.on("/sdk/translate/text", call -> {
            Map<String, Object> request = call.json();
            String content = String.valueOf(request.getOrDefault("content", ""));
            String target = String.valueOf(request.getOrDefault("targetLanguage", ""));
            if (content.isEmpty() || target.isEmpty() || request.get("sid") == null) {
                return SdkServer.reply("1", "content, targetLanguage and sid are needed", null);
            }
            if (content.length() > MAX_TRANSLATION_LENGTH) {
                return SdkServer.reply("40002", "text longer than " + MAX_TRANSLATION_LENGTH, null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sourceLanguage", request.getOrDefault("sourceLanguage", "auto"));
            data.put("targetLanguage", target);
            data.put("translation", "[" + target + "] " + content);
            return SdkServer.reply("0", "success", data);
        });

        // IP detector: the address the request came from.
        s.on("/myip", call -> "{\"ip\":\"" + caller + "\"}");

        // IP helper: the region of the caller, for a request signed with the game's key.
        s.on("/api/ipRegion/analysisIp", call -> {
            Map<String, Object> request = call.json();
            String game = String.valueOf(request.get("originSign"));
            String time = String.valueOf(request.get("timeStamp"));
            if (request.get("originSign") == null || request.get("timeStamp") == null) {
                return SdkServer.reply("70002", "originSign and timeStamp are needed", null);
            }
            String sign = MD5Util.getMd5(game + time + ipKey()).toLowerCase();
            if (!sign.equals(request.get("sign"))) {
                return SdkServer.reply("70003", "sign mismatch", null);
            }
            String[] region = REGIONS.get(caller);
            if (region == null) {
                return SdkServer.reply("70007", "no region for " + caller, null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ip", caller);
            data.put("isoCode", region[0]);
            data.put("position", region[1]);
            return SdkServer.reply("0", "success", data);
        });
        s.on("/api/ipRegion/checkEuropeanUnion", call -> {
            String[] region = REGIONS.get(caller);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isEuropeanUnion", region != null && EU.contains(region[0]));
            data.put("isOpen", 0);
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("status", 0);
            map.put("data", data);
            return SdkServer.GSON.toJson(map);
        });

        // Pages shown in the SDK's web view.
        s.on("/protocol/privacy", call -> policyPage(languages, call, "lt_privacy_common_private"));
        s.on("/protocol/agreement", call -> policyPage(languages, call, "lt_privacy_common_user_protocol"));
        s.on("/userOperation/bindUserEmailInfo", call -> formPage(call, "Subscribe to news by e-mail", "email", "email",
                "subscribeEmailResult"));
        s.on("/userOperation/bindUserPhoneInfo", call -> formPage(call, "Bind a phone number", "tel", "phone",
                "bindPhoneResult"));

        // Pictures to share: a solid picture whose colour comes from its name.
        s.on("/share/picture.png", call -> {
            String name = String.valueOf(call.form().get("name"));
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
    }

    /** The key the IP helper shares with the game: the one its settings give to the app. */
    @SuppressWarnings("unchecked")
    private static String ipKey() {
        Object config = EnvUtils.getInstance().getEnvInfo().get("IPResolution");
        return config instanceof Map ? String.valueOf(((Map<String, Object>) config).get("key")) : "";
    }

    private static String file(Map<String, Object> language) {
        return SdkServer.GSON.toJson(language.get("texts"));
    }

    @SuppressWarnings("unchecked")
    private static String policyPage(Map<String, Map<String, Object>> languages, SdkServer.Call call, String titleKey) {
        Map<String, Object> language = languages.getOrDefault(call.form().get("lang"), languages.get("en"));
        String title = String.valueOf(((Map<String, Object>) language.get("texts")).get(titleKey));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body style=\"color:#212121;background:#FFFFFF\"><h1>" + title + "</h1>"
                + "<p>Sea Heroes, version of " + call.form().get("environment") + ".</p></body></html>";
    }

    /** A form whose result goes back to the app through the jsObject bridge when it is sent. */
    private static String formPage(SdkServer.Call call, String title, String type, String field, String bridge) {
        Map<String, String> form = call.form();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body style=\"color:#212121;background:#FFFFFF\"><h1>" + title + "</h1>"
                + "<p>Player " + escape(form.get("user_id")) + " of game " + escape(form.get("cur_game")) + "</p>"
                + "<input id=\"" + field + "\" type=\"" + type + "\">"
                + "<button style=\"background:#1565C0;color:#FFFFFF\" onclick=\"send()\">Send</button>"
                + "<script>function send(){var v=document.getElementById('" + field + "').value;"
                + "jsObject." + bridge + "(JSON.stringify({status:v?'1':'2'," + field + ":v}));}</script></body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static Map<String, Map<String, Object>> readLanguages() {
        try (Reader in = new InputStreamReader(LanguageEndpoints.class.getResourceAsStream("/sdkserver/languages.json"),
                StandardCharsets.UTF_8)) {
            return SdkServer.GSON.fromJson(in, new TypeToken<LinkedHashMap<String, Map<String, Object>>>() {
            }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("no language tables", e);
        }
    }
}
