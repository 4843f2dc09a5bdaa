package com.melleria.sdk.plug.pay;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The pay jobs' tests: the app started, answers to Unity read back as JSON. */
public abstract class PayJobs extends AppTestBase {

    /** Logs in (TEMPORARY until the account part's Login is merged) and answers the user id. */
    protected static String login() throws Exception {
        com.melleria.sdk.bean.UserBean user = new com.melleria.sdk.bean.UserBean();
        user.setUserId("700001");
        user.setToken("tok-700001");
        com.melleria.sdk.base.account.UserManager.getInstance().setLoginUser(user);
        // and its stored login record, as a login keeps it (the integrity check of an order reads it)
        com.melleria.base.utils.SPUtils.put("melleria_user_info", "user_info", com.melleria.sdk.framework.base.GsonUtils.toJson(user));
        return user.getUserId();
    }

    /** The game's pay JSON for a product, a user and a game order number. */
    protected static String pay(String productId, String userId, String gameOrder) {
        return "Pay {\"productId\":\"" + productId + "\",\"userId\":\"" + userId + "\",\"orderId\":\"" + gameOrder
                + "\",\"roleId\":\"r1\",\"zoneId\":\"z1\"}";
    }

    /** The JSON of every answer to that Unity callback so far, oldest first. */
    protected static List<JSONObject> answers(String callback) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        String prefix = "MelleRiaSdk." + callback + "(";
        for (String message : UnityPlayer.messages) {
            if (message.startsWith(prefix)) {
                list.add(new JSONObject(message.substring(prefix.length(), message.length() - 1)));
            }
        }
        return list;
    }

    /** The last answer to that callback, or null. */
    protected static JSONObject answer(String callback) throws Exception {
        List<JSONObject> list = answers(callback);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** How many requests the server stand-in took on that path. */
    protected static long requests(String path) {
        return AppHost.server.received.stream().filter(call -> call.path.endsWith(path)).count();
    }
}
