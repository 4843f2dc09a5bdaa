/*
 * Calls the plug router directly, not through Unity. On the sync path, a plugin method and a func
 * found by the class scan answer by name. On the async path, a known plugin method completes with
 * a JSON reply holding status "1", and an unknown plugin name ends in onError with a message
 * naming it.
 */
package com.melleria.sdk.framework.plug;

import com.melleria.host.AppTestBase;
import com.melleria.sdk.framework.callback.OptCallBack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlugRouterTest extends AppTestBase {

    @Test
    public void scannedPluginsAndFuncsAnswerByName() {
        IRouter router = PlugRouter.getRouter();
        // an @APlug plugin and an @AFunc func, found by the class scan
        assertEquals("examplecorp", router.executeSDKFuncSync("CompanyentityPlugin", "getCorporateName"));
        assertEquals("Sea Heroes", router.executeSDKFuncSync("getGameName"));

        List<String> answers = new ArrayList<>();
        OptCallBack<Object> callBack = new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... args) {
                answers.add("done " + o);
            }

            @Override
            public void onError(Throwable throwable) {
                answers.add("error " + throwable.getMessage());
            }
        };
        // The callback records answers in call order, so index 0 belongs to reportEvent and index
        // 1 to the unknown plugin. The assertions read them straight after the calls, so each
        // answer must have arrived by the time its call returns.
        router.executeSDKFuncAsync(callBack, "reportEvent", "ShushuReportPlugin", "level_up", "{\"level\":\"2\"}");
        router.executeSDKFuncAsync(callBack, "NoSuchPlugin", "anything");
        // The reply is matched by its opening brace and one field, so other fields of the JSON do
        // not matter.
        assertTrue(answers.get(0), answers.get(0).startsWith("done {") && answers.get(0).contains("\"status\":\"1\""));
        assertTrue(answers.get(1), answers.get(1).startsWith("error ") && answers.get(1).contains("NoSuchPlugin"));
    }
}
