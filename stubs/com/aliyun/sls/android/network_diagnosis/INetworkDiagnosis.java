// Stand-in for Aliyun SLS's network diagnosis types (com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis):
// the requests, the response text and its callback.
package com.aliyun.sls.android.network_diagnosis;

public interface INetworkDiagnosis {

    class PingRequest {
        public String domain;
    }

    class TcpPingRequest {
        public String domain;
        public int port;
    }

    class MtrRequest {
        public String domain;
    }

    class HttpRequest {
        public String domain;
    }

    class Response {
        public String content;
    }

    interface Callback2 {
        void onComplete(Response response);
    }
}
