// Stand-in for Aliyun SLS's producer settings (com.aliyun.sls.android.producer.LogProducerConfig): where
// logs would go.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    String accessKeyId;
    String accessKeySecret;
    String endpoint;
    String project;
    String logstore;

    /**
     * Ignores the context and never throws, unlike the SDK's, which builds a native config.
     */
    public LogProducerConfig(Context context) throws LogProducerException {
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }
}
