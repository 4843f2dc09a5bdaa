// Stand-in for Aliyun SLS's credentials (com.aliyun.sls.android.core.configuration.Credentials).
package com.aliyun.sls.android.core.configuration;

import java.util.HashMap;
import java.util.Map;

public class Credentials {
    public String endpoint;
    public String project;
    public String accessKeyId;
    public String accessKeySecret;
    private final NetworkDiagnosisCredentials networkDiagnosisCredentials = new NetworkDiagnosisCredentials();

    public NetworkDiagnosisCredentials getNetworkDiagnosisCredentials() {
        return networkDiagnosisCredentials;
    }

    public static class NetworkDiagnosisCredentials {
        public String secretKey;
        public Map<String, String> extension = new HashMap<>();
    }
}
