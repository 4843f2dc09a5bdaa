/*
 * Pairs a stream call result with a long timestamp, both replaceable through setters. The
 * timestamp is held separately from the one inside the result.
 */
package com.qiyukf.nimlib.ai.stream;

import com.qiyukf.nimlib.ai.model.AIModelStreamCallResult;

import java.io.Serializable;

public final class StampedResult implements Serializable {
    private AIModelStreamCallResult result;
    private long timestamp;

    public StampedResult(AIModelStreamCallResult result, long timestamp) {
        this.result = result;
        this.timestamp = timestamp;
    }

    public final AIModelStreamCallResult getResult() {
        return this.result;
    }

    public final void setResult(AIModelStreamCallResult result) {
        this.result = result;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
