// Stand-in for Aliyun SLS's network diagnosis (com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis,
// not available here): it probes nothing and resolves no name. Each request is answered at once, from the
// request itself, as a probe that sent no packet: the host as given, its address only when the host is an
// IPv4 address, count 0 and loss 1; MTR with no hops; HTTP with no status. The answers carry the
// extensions, and are kept. Nothing answers unless SLSAndroid was set up with diagnosis on.
package com.aliyun.sls.android.network_diagnosis;

import com.aliyun.sls.android.core.SLSAndroid;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkDiagnosis implements INetworkDiagnosis {
    private static final NetworkDiagnosis INSTANCE = new NetworkDiagnosis();
    /** Every answer given, in order. */
    public static final List<String> answers = new CopyOnWriteArrayList<>();
    private final Map<String, String> extensions = new HashMap<>();

    public static NetworkDiagnosis getInstance() {
        return INSTANCE;
    }

    public void updateExtensions(Map<String, String> extensions) {
        this.extensions.putAll(extensions);
    }

    public void ping(PingRequest request, Callback2 callback) {
        Map<String, Object> result = result("PING", request.domain);
        probe(result, request.domain);
        answer(result, callback);
    }

    public void tcpPing(TcpPingRequest request, Callback2 callback) {
        Map<String, Object> result = result("TCPPING", request.domain);
        result.put("port", request.port);
        probe(result, request.domain);
        answer(result, callback);
    }

    public void mtr(MtrRequest request, Callback2 callback) {
        Map<String, Object> result = result("MTR", request.domain);
        result.put("paths", new Object[0]);
        answer(result, callback);
    }

    public void http(HttpRequest request, Callback2 callback) {
        Map<String, Object> result = result("HTTP", request.domain);
        result.put("httpCode", 0);
        answer(result, callback);
    }

    private Map<String, Object> result(String method, String host) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("method", method);
        result.put("host", host);
        return result;
    }

    private void probe(Map<String, Object> result, String host) {
        result.put("host_ip", host != null && host.matches("\\d{1,3}(\\.\\d{1,3}){3}") ? host : "");
        result.put("count", "0");
        result.put("loss", "1.0");
        result.put("avg", "0");
    }

    private void answer(Map<String, Object> result, Callback2 callback) {
        if (SLSAndroid.configuration == null || !SLSAndroid.configuration.enableNetworkDiagnosis) {
            return;
        }
        result.put("extension", new HashMap<>(extensions));
        Response response = new Response();
        response.content = new Gson().toJson(result);
        answers.add(response.content);
        callback.onComplete(response);
    }
}
