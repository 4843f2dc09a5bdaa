// Stand-in for the game server's endpoints behind the outside services (not rebuilt here): the push-token
// binding (a player's Firebase token, kept per player) and the Play Integrity check of a pay request,
// which decodes the stand-in integrity token (base64 JSON, see the integrity stand-in) the way the real
// server has Google decode it, and compares its request hash with the request's.
package sdkserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesEndpoints {
    /** Push tokens bound, by "game/channelNo/userId". */
    public static final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    static void register(SdkServer server) {
        server.on("/sdk/push/bind_token.do", ServicesEndpoints::bindPushToken);
        server.on("/sdk/pay/v3/integrity/valid.do", ServicesEndpoints::checkIntegrity);
    }

    /** {game, channelNo, userId, cid, type:1}; status 0 binds the token to the player. */
    private static String bindPushToken(SdkServer.Call call) {
        Map<String, Object> body = call.json();
        String userId = call.string("userId");
        String cid = call.string("cid");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (userId == null || userId.isEmpty() || cid == null || cid.isEmpty()) {
            reply.put("status", 40001);
            reply.put("message", "userId and cid are required");
        } else {
            pushTokens.put(body.get("game") + "/" + body.get("channelNo") + "/" + userId, cid);
            reply.put("status", 0);
            reply.put("message", "bound");
        }
        return SdkServer.GSON.toJson(reply);
    }

    /** {integrityToken, requestHash, game, channelNo, userid, token}: the token's verdict for this request. */
    @SuppressWarnings("unchecked")
    private static String checkIntegrity(SdkServer.Call call) {
        String hash = call.string("requestHash");
        Map<String, Object> payload;
        try {
            byte[] bytes = Base64.getUrlDecoder().decode(String.valueOf(call.string("integrityToken")));
            payload = SdkServer.GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), Map.class);
        } catch (RuntimeException e) {
            return SdkServer.envelope("40002", "integrity token cannot be decoded", null);
        }
        Map<String, Object> request = (Map<String, Object>) payload.get("requestDetails");
        if (request == null || hash == null || !hash.equals(request.get("requestHash"))) {
            return SdkServer.envelope("40003", "request hash does not match the token", null);
        }
        Map<String, Object> verdict = new LinkedHashMap<>();
        verdict.put("userid", call.string("userid"));
        verdict.put("packageName", request.get("requestPackageName"));
        verdict.put("appIntegrity", payload.get("appIntegrity"));
        verdict.put("deviceIntegrity", payload.get("deviceIntegrity"));
        return SdkServer.envelope("0", "verified", verdict);
    }
}
