/*
 * Declares one callback that receives a log entry's level, tag, messages, args and time.
 */
package com.melleria.sdk.log;

public interface ILogDispatcher {
    void log(final int priority, final String tag, final String[] message, final String[] args, final long time);
}
