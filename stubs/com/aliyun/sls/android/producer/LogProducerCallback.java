// Stand-in for Aliyun SLS's producer callback (com.aliyun.sls.android.producer.LogProducerCallback).
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
