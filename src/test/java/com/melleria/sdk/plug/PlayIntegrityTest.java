/*
 * Logs in a guest, then sends an order's integrity token through PlugRouter, as the pay flow does.
 * It checks both the request the server got and the encrypted verdict. A Unity Pay call then has
 * to send a second integrity request beside its order request. The router callback stores each
 * answer as text in answers, which is read after AppHost.settle. Both requests are found in
 * AppHost.server.received by their path.
 */
package com.melleria.sdk.plug;

import com.google.gson.Gson;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.MD5Util;
import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.global.SdkConfigManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayIntegrityTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void anOrdersIntegrityTokenIsCheckedByTheServer() throws Exception {
        SdkConfigManager.getInstance().setThisTimeShowSeaPolicy(true);
        unity("OpenNoFeelLogin true");
        unity("Login");
        // The integrity request and the decrypted verdict must both carry this userId.
        String userId = (String) Replies.to("LoginCallBack").get(0).get("userId");

        // as the pay flow asks after an order is created
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("productId", "gems_100");
        order.put("game", "1001");
        order.put("orderId", "g-1");
        List<String> answers = new ArrayList<>();
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... args) {
                // String.valueOf gives the JSON text that is parsed below; a null answer would
                // become the text "null".
                answers.add(String.valueOf(o));
            }

            @Override
            public void onError(Throwable throwable) {
                answers.add("error " + throwable);
            }
        }, "PlayIntegrityPlugin", "sendStandardIntegrityToken", order);
        AppHost.settle();

        SdkServer.Call check = AppHost.server.received.stream()
                .filter(c -> c.path.endsWith("/sdk/pay/v3/integrity/valid.do")).findFirst().get();
        // The requestHash is the MD5 of the order's JSON with sorted keys,
        // {"game":"1001","orderId":"g-1","productId":"gems_100"}.
        assertEquals(MD5Util.getMd5(new Gson().toJson(new TreeMap<>(order))), check.string("requestHash"));
        assertEquals(userId, check.string("userid"));
        Map<String, Object> reply = new Gson().fromJson(answers.get(0), Map.class);
        assertEquals("0", reply.get("status"));
        // The verdict is AES-encrypted JSON; once decrypted it must name this app's package and
        // the logged-in userid.
        Map<String, Object> verdict = new Gson().fromJson(AesUtil.decrypt((String) reply.get("encryptedData")), Map.class);
        assertEquals(AppHost.main.getPackageName(), verdict.get("packageName"));
        assertEquals(userId, verdict.get("userid"));

        // a pay: beside its order request (not waiting for it), its integrity token goes to the server too
        unity("Pay {\"productId\":\"gem_60\",\"userId\":\"" + userId + "\",\"orderId\":\"G-1\",\"roleId\":\"r1\",\"zoneId\":\"z1\"}");
        List<SdkServer.Call> checks = AppHost.server.received.stream()
                .filter(c -> c.path.endsWith("/sdk/pay/v3/integrity/valid.do")).collect(Collectors.toList());
        // There are two requests: the first from the direct router call and the second from the
        // Pay.
        assertEquals(2, checks.size());
        assertEquals(userId, checks.get(1).string("userid"));
        assertTrue(AppHost.server.received.stream().anyMatch(c -> c.path.endsWith("/create_order.do")));
    }
}
