package com.melleria.sdk.plug;

import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.melleria.sdk.utils.PhoneUtil;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AliNetworkTest extends AppTestBase {

    @Test
    public void theUidAndANetworkCheckWithItsLog() throws Exception {
        assertEquals(PhoneUtil.getLtDeviceUUID(AppHost.main), unity("GetAliLogUid"));

        // The url field is itself a JSON array inside a string, hence the double escaping. The
        // first entry is a bare host, and the second is a full URL with port 8443.
        unity("ExecuteSDKFuncAsync check AliseaNetWorkPlugin checkAll "
                + "{\"protocol\":\"tcp\",\"url\":\"[\\\"example.invalid\\\",\\\"https://192.0.2.7:8443/x\\\"]\",\"log\":\"slow login\"}");
        Map<String, Object> reply = Replies.to("check").get(0);
        assertEquals("1", reply.get("status"));
        // the log went to the log store with the player's device fields
        String log = LogProducerClient.kept.get(0);
        assertTrue(log, log.startsWith("client-network-log-os/client-log {url=[\"example.invalid\""));
        assertTrue(log, log.contains("log=slow login") && log.contains("game=1001") && log.contains("channel=310001"));
        // each host was probed by TCP ping and HTTP, an address with no answer further by MTR
        String answers = String.join("\n", NetworkDiagnosis.answers);
        // The bare host is pinged on port 80, while the URL's host is pinged on the URL's own port
        // 8443.
        assertTrue(answers, answers.contains("\"method\":\"TCPPING\",\"host\":\"example.invalid\",\"port\":80"));
        assertTrue(answers, answers.contains("\"method\":\"TCPPING\",\"host\":\"192.0.2.7\",\"port\":8443"));
        assertTrue(answers, answers.contains("\"method\":\"HTTP\",\"host\":\"https://192.0.2.7:8443/x\""));
        assertTrue(answers, answers.contains("\"method\":\"MTR\",\"host\":\"192.0.2.7\""));
        assertTrue(answers, !answers.contains("\"method\":\"MTR\",\"host\":\"\""));

        // the game's plain address is no check request
        unity("ExecuteSDKFuncAsync plain AliseaNetWorkPlugin checkAll example.invalid");
        assertEquals("2", Replies.to("plain").get(0).get("status"));
        assertEquals("解析参数失败", Replies.to("plain").get(0).get("message"));
    }
}
