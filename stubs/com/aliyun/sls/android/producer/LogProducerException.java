// Stand-in for Aliyun SLS's producer exception (com.aliyun.sls.android.producer.LogProducerException).
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
}
