// Stand-in for Aliyun SLS's log producer (com.aliyun.sls.android.producer.LogProducerClient, not available
// here): it keeps each log it is given under its project and logstore and reports it sent to the callback.
// It sends nothing.
package com.aliyun.sls.android.producer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogProducerClient {
    /** Every log given to any producer, as "project/logstore {fields}". */
    public static final List<String> kept = new CopyOnWriteArrayList<>();
    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log, int flush) {
        String entry = config.project + "/" + config.logstore + " " + log.getContent();
        kept.add(entry);
        if (callback != null) {
            int bytes = entry.length();
            callback.onCall(LogProducerResult.LOG_PRODUCER_OK.ordinal(), UUID.randomUUID().toString(), "", bytes, bytes);
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
