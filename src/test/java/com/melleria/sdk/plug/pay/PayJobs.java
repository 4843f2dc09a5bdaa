package com.melleria.sdk.plug.pay;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.melleria.sdk.global.SdkConfigManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The pay jobs' tests: the app started, answers to Unity read back as JSON. */
public abstract class PayJobs extends AppTestBase {

    /**
     * Login as the game starts it (silent guest login), and the user id it answers. The privacy
     * policy counts as agreed at this start, as the first-start dialog leaves it (the policy part is
     * not in this build).
     */
    protected static String login() throws Exception {
        SdkConfigManager.getInstance().setThisTimeShowSeaPolicy(true);
        unity("OpenNoFeelLogin true");
        unity("Login");
        JSONObject login = answer("LoginCallBack");
        assertEquals("1", login.getString("status"));
        return login.getString("userId");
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
