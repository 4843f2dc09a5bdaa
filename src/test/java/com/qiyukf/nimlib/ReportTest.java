/*
 * Robolectric tests of report handling: a login event's map form and the auto-login rule that
 * reads its net_connect flag, the unknown-host rule that queues one detection task per cool-down
 * and writes the task id back into the event, and server time that follows a clock skew set on the
 * server. The tests share singleton and static state: the AbTestConfig2 experiment, the
 * ArtemisTrigger task list and the server's clock skew. For that reason, task checks count from
 * the list's size before the call, and the clock test sets the skew back to 0.
 */
package com.qiyukf.nimlib;

import com.qiyukf.example.ImLibraryExample;
import com.qiyukf.nimlib.abtest.AbTestConfig2;
import com.qiyukf.nimlib.biz.ArtemisTrigger;
import com.qiyukf.nimlib.biz.BizManager;
import com.qiyukf.nimlib.report.extension.LoginEventExtension;
import com.qiyukf.nimlib.report.model.LoginEventModel;
import com.qiyukf.nimlib.report.model.ReportEvent;
import com.qiyukf.nimlib.report.rule.AutoLoginNetConnectRule;
import com.qiyukf.nimlib.report.rule.UnknownHostArtemisRule;
import com.qiyukf.nimlib.report.time.ServerTimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Before
    public void setUp() {
        // Runs before each test, so each test starts with the context initialised against
        // Robolectric's application.
        NimContext.init(RuntimeEnvironment.getApplication(), "report-key", "tester");
    }

    @Test
    public void loginEventToMapAndAutoLoginRule() throws Exception {
        LoginEventModel login = new LoginEventModel();
        login.setAction("auto_login");
        LoginEventExtension extension = LoginEventExtension.create(200, "0", "ok", "tcp", true);
        login.setExtension(Collections.singletonList(extension));
        Map<String, Object> map = login.toMap();
        // toMap stores the extensions as a JSONArray of JSONObject, not as extension objects, so
        // the values below are read back from JSON.
        JSONObject first = ((JSONArray) map.get("extension")).getJSONObject(0);
        assertEquals("auto_login", map.get("action"));
        // The boxed 200 matches only if the code is kept as an Integer, not a Long or a String.
        assertEquals(200, first.get("code"));
        assertEquals("tcp", first.get("operation_type"));
        assertEquals("ok", first.get("description"));
        assertEquals(true, first.get("quick"));
        assertEquals(true, first.get("net_connect"));
        AutoLoginNetConnectRule rule = new AutoLoginNetConnectRule();
        // While net_connect is true the rule answers false, and filter and filterFromMap agree.
        assertFalse(rule.filter(login));
        assertFalse(rule.filterFromMap(map));
        // first is the object held in the map's array, so editing it changes what filterFromMap
        // reads without rebuilding the map.
        first.put("net_connect", false);
        assertTrue(rule.filterFromMap(map));
        login.setNetConnect(false);
        assertTrue(rule.filter(login));
    }

    @Test
    public void unknownHostTriggersOncePerCoolDown() {
        AbTestConfig2.getInstance().setExperiment("exp-t", "unknown_host_exception_trigger_artemis_android", Map.of("open", true, "interval", 7200));
        UnknownHostArtemisRule rule = new UnknownHostArtemisRule();
        int before = ArtemisTrigger.getTasks().size();
        ReportEvent event = ImLibraryExample.unknownHostEvent("im.example.invalid:8080");
        // filter answers false even on the call that queues a task, so the task list, not the
        // return value, shows that the trigger fired.
        assertFalse(rule.filter(event));
        assertEquals(before + 1, ArtemisTrigger.getTasks().size());
        // The port is stripped: im.example.invalid:8080 gives the hostname im.example.invalid.
        assertEquals("im.example.invalid", ArtemisTrigger.getTasks().get(before).get("hostname"));
        assertEquals(ArtemisTrigger.getTasks().get(before).get("task_id"), event.getExtension().get(0).toMap().get("detect_task_id"));
        // A different host within the 7200 interval queues nothing, so the cool-down is shared
        // across hosts rather than kept per host.
        assertFalse(rule.filter(ImLibraryExample.unknownHostEvent("other.example.invalid:80")));
        assertEquals(before + 1, ArtemisTrigger.getTasks().size());
    }

    @Test
    public void serverTimeFromServerClock() {
        BizManager.getInstance().getServer().setClockSkew(-60_000);
        assertTrue(ServerTimeUtils.isServerTimeReady());
        long offset = ServerTimeUtils.getServerTimeOffset();
        // A skew of -60_000 should give an offset near -60000; the check allows under 1000 ms
        // either way and shows the offset if it fails.
        assertTrue(String.valueOf(offset), Math.abs(offset + 60_000) < 1000);
        assertTrue(Math.abs(ServerTimeUtils.getServerTimeMillis() - System.currentTimeMillis() + 60_000) < 1000);
        BizManager.getInstance().getServer().setClockSkew(0);
    }
}
