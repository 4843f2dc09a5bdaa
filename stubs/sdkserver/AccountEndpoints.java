// Part of the SDK server stand-in: the account endpoints (auto, guest and third-party login, birth year,
// store area, deletion cancel, bind list, bind check, bind, unbind list, unbind, user region) and the
// mainland reachability check. Users, tokens and bindings live in memory and every answer is computed
// from them and the request. Third-party logins are read from the tokens the sign-in stand-ins issue:
// a Google ID token's "sub" (an unsigned JWT), a Facebook access token "fb.<user id>.<n>".
// A test may ban a user (login answers 10003) or put one into deletion (login answers 11000).
package sdkserver;


import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class AccountEndpoints {
    /** Channel codes of the third-party logins the game offers, and the names its bind list uses. */
    private static final Map<String, String> CHANNELS = new LinkedHashMap<>();

    static {
        CHANNELS.put("1", "Google");
        CHANNELS.put("2", "Facebook");
    }

    private static final Map<SdkServer, AccountEndpoints> PARTS = new WeakHashMap<>();

    /** One account of the game. */
    public static class User {
        public final String userId;
        public final String username;
        final String userpwd;
        final String channelType;
        public String token;
        String birth;
        String storeArea;
        String region;
        /** channel code to third-party id, and to the e-mail the sign-in gave, in binding order */
        final Map<String, String> bindings = new LinkedHashMap<>();
        final Map<String, String> emails = new ConcurrentHashMap<>();

        User(String userId, String userpwd, String channelType) {
            this.userId = userId;
            this.username = "u" + userId;
            this.userpwd = userpwd;
            this.channelType = channelType;
        }

        /** The bound channel codes, comma separated; blank for a guest. */
        public synchronized String bind() {
            return String.join(",", bindings.keySet());
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> thirdOwners = new ConcurrentHashMap<>();
    private final Map<String, String> banned = new ConcurrentHashMap<>();
    private final Map<String, String> deleting = new ConcurrentHashMap<>();
    private int nextId = 70000001;

    public static void register(SdkServer s) {
        AccountEndpoints a = new AccountEndpoints();
        synchronized (PARTS) {
            PARTS.put(s, a);
        }
        s.on("/mainland_check", call -> "ok");
        s.on("/sdk/login/v3/check_login.do", a::checkLogin);
        s.on("/sdk/login/v3/guest_login.do", a::guestLogin);
        s.on("/sdk/login/v3/auth/google_login.do", call -> a.thirdLogin(call, "1"));
        s.on("/sdk/login/v3/auth/facebook_login.do", call -> a.thirdLogin(call, "2"));
        s.on("/sdk/user/v3/add_birth.do", a::addBirth);
        s.on("/sdk/report/v3/area_report.do", a::areaReport);
        s.on("/user_apply_destroy/sdk_cancel", a::cancelDeletion);
        s.on("/sdk/user/v3/bind_list.do", a::bindList);
        s.on("/sdk/user/v3/check_channel_bind_status.do", a::checkBindStatus);
        s.on("/sdk/user/v3/bind_account.do", a::bindAccount);
        s.on("/sdk/bind/list.do", a::boundCodes);
        s.on("/sdk/bind/unbind.do", a::unbind);
        s.on("/api/outer/get_user_region", a::getRegion);
        s.on("/api/outer/report_user_region", a::reportRegion);
    }

    /** The account part of that server. */
    public static AccountEndpoints of(SdkServer s) {
        synchronized (PARTS) {
            return PARTS.get(s);
        }
    }

    public User user(String userId) {
        return users.get(userId);
    }

    /** The user a Google or Facebook login is bound to, or null. */
    public User ownerOf(String channelType, String thirdId) {
        String owner = thirdOwners.get(channelType + ":" + thirdId);
        return owner == null ? null : users.get(owner);
    }

    /** Stops the user: every login then answers 10003 with this reason. */
    public void ban(String userId, String reason) {
        banned.put(userId, reason);
    }

    /** Puts the user into deletion: every login answers 11000 until the deletion is cancelled. */
    public String startDeletion(String userId) {
        String loginAccess = UUID.randomUUID().toString().replace("-", "");
        deleting.put(userId, loginAccess);
        return loginAccess;
    }

    // ---- logins

    private String checkLogin(SdkServer.Call call) {
        Map<String, Object> req = call.json();
        User user = users.get(String.valueOf(req.get("userId")));
        if (user == null || !user.username.equals(req.get("username"))) {
            return SdkServer.envelope("10001", "no such account", null);
        }
        if (!user.token.equals(req.get("token"))) {
            return SdkServer.envelope("20024", "token expired", null);
        }
        return loginAnswer(user, false);
    }

    private String guestLogin(SdkServer.Call call) {
        Map<String, Object> req = call.json();
        Object username = req.get("username");
        User user;
        if (username == null || String.valueOf(username).isEmpty()) {
            user = newUser(UUID.randomUUID().toString().replace("-", "").substring(0, 12), "0");
        } else {
            user = byUsername(String.valueOf(username));
            if (user == null || !user.userpwd.equals(req.get("userpwd"))) {
                return SdkServer.envelope("10001", "guest account not found", null);
            }
            if (!user.bindings.isEmpty()) {
                return SdkServer.envelope("10023", "guest account is bound", Map.of("bind", user.bind()));
            }
        }
        return loginAnswer(user, true);
    }

    private String thirdLogin(SdkServer.Call call, String channelType) {
        Map<String, Object> req = call.json();
        String[] third = thirdAccount(channelType, String.valueOf(req.get("token")));
        if (third == null) {
            return SdkServer.envelope("10002", "third-party token not valid", null);
        }
        User user = ownerOf(channelType, third[0]);
        if (user == null) {
            user = newUser("", channelType);
            bind(user, channelType, third);
        }
        return loginAnswer(user, true);
    }

    private String loginAnswer(User user, boolean newToken) {
        String reason = banned.get(user.userId);
        if (reason != null) {
            return SdkServer.envelope("10003", reason, null);
        }
        String loginAccess = deleting.get(user.userId);
        if (loginAccess != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("loginAccess", loginAccess);
            data.put("leftTime", TimeUnit.DAYS.toMillis(7));
            return SdkServer.envelope("11000", "account is being deleted", data);
        }
        if (newToken || user.token == null) {
            user.token = UUID.randomUUID().toString().replace("-", "");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.userId);
        data.put("token", user.token);
        data.put("username", user.username);
        data.put("userpwd", user.userpwd);
        data.put("bind", user.bind());
        data.put("timestamp", String.valueOf(System.currentTimeMillis()));
        data.put("age", user.birth == null ? "0"
                : String.valueOf(java.time.Year.now().getValue() - Integer.parseInt(user.birth)));
        data.put("cmtBirth", user.birth == null ? "0" : "1");
        data.put("priority", "0");
        data.put("abTest", new LinkedHashMap<>());
        data.put("channelType", user.channelType);
        return SdkServer.envelope("0", "success", data);
    }

    // ---- profile and reports

    private String addBirth(SdkServer.Call call) {
        Map<String, Object> req = call.json();
        User user = byUsername(String.valueOf(req.get("username")));
        if (user == null) {
            return SdkServer.envelope("10001", "no such account", null);
        }
        if (user.birth != null) {
            return SdkServer.envelope("70013", "birth year already recorded", null);
        }
        user.birth = String.valueOf(req.get("birth"));
        return SdkServer.envelope("0", "success", null);
    }

    private String areaReport(SdkServer.Call call) {
        Map<String, Object> req = call.json();
        User user = signedIn(req.get("sid"), req.get("token"));
        if (user == null) {
            return SdkServer.envelope("20024", "token expired", null);
        }
        user.storeArea = String.valueOf(req.get("area"));
        return SdkServer.envelope("0", "success", null);
    }

    private String cancelDeletion(SdkServer.Call call) {
        Object loginAccess = call.json().get("loginAccess");
        boolean cancelled = loginAccess != null && deleting.values().remove(String.valueOf(loginAccess));
        return SdkServer.GSON.toJson(Map.of("status", cancelled ? 0 : 1,
                "message", cancelled ? "deletion cancelled" : "no deletion with this access"));
    }

    private String getRegion(SdkServer.Call call) {
        User user = users.get(String.valueOf(call.json().get("userId")));
        if (user == null) {
            return SdkServer.GSON.toJson(Map.of("status", 1, "message", "no such user"));
        }
        String region = user.region != null ? user.region : user.storeArea == null ? "" : user.storeArea;
        return SdkServer.GSON.toJson(Map.of("status", 0, "message", "success",
                "data", Map.of("userId", user.userId, "region", region)));
    }

    private String reportRegion(SdkServer.Call call) {
        Map<String, Object> req = call.json();
        User user = users.get(String.valueOf(req.get("userId")));
        if (user == null) {
            return SdkServer.GSON.toJson(Map.of("status", 1, "message", "no such user"));
        }
        user.region = String.valueOf(req.get("region"));
        return SdkServer.GSON.toJson(Map.of("status", 0, "message", "success"));
    }

    // ---- bindings

    private String bindList(SdkServer.Call call) {
        Map<String, Object> req = call.json();
        User user = signedIn(req.get("userId"), req.get("token"));
        if (user == null) {
            return SdkServer.envelope("20024", "token expired", null);
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> channel : CHANNELS.entrySet()) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("channel", channel.getValue());
            item.put("bind", user.bindings.containsKey(channel.getKey()) ? "1" : "0");
            String email = user.emails.get(channel.getKey());
            if (email != null) {
                item.put("email", email);
            }
            list.add(item);
        }
        return SdkServer.envelope("0", "success", list);
    }

    private String checkBindStatus(SdkServer.Call call) {
        Map<String, Object> req = call.json();
        User user = signedIn(req.get("userId"), req.get("token"));
        if (user == null) {
            return SdkServer.envelope("20024", "token expired", null);
        }
        String channelType = String.valueOf(req.get("channelType"));
        String[] third = thirdAccount(channelType, String.valueOf(req.get("thirdToken")));
        if (third == null) {
            return SdkServer.envelope("10002", "third-party token not valid", null);
        }
        User owner = ownerOf(channelType, third[0]);
        return SdkServer.envelope("0", "success", Map.of("bindStatus", owner == null ? "0" : "1",
                "userId", owner == null ? "" : owner.userId));
    }

    private String bindAccount(SdkServer.Call call) {
        Map<String, Object> req = call.json();
        User user = signedIn(req.get("userId"), req.get("token"));
        if (user == null) {
            return SdkServer.envelope("20024", "token expired", null);
        }
        String channelType = String.valueOf(req.get("channelType"));
        String[] third = thirdAccount(channelType, String.valueOf(req.get("thirdToken")));
        if (third == null) {
            return SdkServer.envelope("10002", "third-party token not valid", null);
        }
        if (ownerOf(channelType, third[0]) != null || user.bindings.containsKey(channelType)) {
            return SdkServer.envelope("10016", "already bound", null);
        }
        bind(user, channelType, third);
        return SdkServer.envelope("0", "success", null);
    }

    private String boundCodes(SdkServer.Call call) {
        Map<String, Object> req = call.json();
        User user = signedIn(req.get("userId"), req.get("token"));
        if (user == null) {
            return SdkServer.envelope("20024", "token expired", null);
        }
        return SdkServer.envelope("0", "success", "[" + user.bind() + "]");
    }

    private String unbind(SdkServer.Call call) {
        Map<String, Object> req = call.json();
        User user = signedIn(req.get("userId"), req.get("token"));
        if (user == null) {
            return SdkServer.envelope("20024", "token expired", null);
        }
        Object type = req.get("channelType");
        String channelType = type instanceof Number ? String.valueOf(((Number) type).intValue()) : String.valueOf(type);
        String[] third = thirdAccount(channelType, String.valueOf(req.get("accessToken")));
        synchronized (user) {
            String bound = user.bindings.get(channelType);
            if (bound == null) {
                return SdkServer.envelope("10018", "channel not bound", null);
            }
            if (third == null || !bound.equals(third[0])) {
                return SdkServer.envelope("10002", "third-party token does not match the binding", null);
            }
            user.bindings.remove(channelType);
            user.emails.remove(channelType);
            thirdOwners.remove(channelType + ":" + bound);
        }
        return SdkServer.envelope("0", "success", null);
    }

    // ---- state

    private synchronized User newUser(String userpwd, String channelType) {
        User user = new User(String.valueOf(nextId++), userpwd, channelType);
        users.put(user.userId, user);
        return user;
    }

    private void bind(User user, String channelType, String[] third) {
        synchronized (user) {
            user.bindings.put(channelType, third[0]);
            if (third[1] != null) {
                user.emails.put(channelType, third[1]);
            }
        }
        thirdOwners.put(channelType + ":" + third[0], user.userId);
    }

    private User byUsername(String username) {
        for (User user : users.values()) {
            if (user.username.equals(username)) {
                return user;
            }
        }
        return null;
    }

    private User signedIn(Object userId, Object token) {
        User user = users.get(String.valueOf(userId));
        return user != null && user.token != null && user.token.equals(token) ? user : null;
    }

    /** {third-party id, e-mail or null} read from a sign-in token of that channel, or null if it is none. */
    static String[] thirdAccount(String channelType, String token) {
        try {
            if ("1".equals(channelType)) {
                String[] parts = token.split("\\.");
                String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                @SuppressWarnings("unchecked")
                Map<String, Object> claims = SdkServer.GSON.fromJson(payload, Map.class);
                Object sub = claims.get("sub");
                Object email = claims.get("email");
                return sub == null ? null : new String[]{String.valueOf(sub), email == null ? null : String.valueOf(email)};
            }
            if ("2".equals(channelType)) {
                String[] parts = token.split("\\.");
                return parts.length == 3 && "fb".equals(parts[0]) ? new String[]{parts[1], null} : null;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
