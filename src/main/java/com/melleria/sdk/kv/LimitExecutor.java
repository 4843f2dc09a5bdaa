/*
 * Runs at most one task at a time on the shared MKVConfig executor and keeps at most one more
 * waiting.
 */
package com.melleria.sdk.kv;

import java.util.concurrent.Executor;

public class LimitExecutor implements Executor {
    private Runnable mActive;
    private Runnable mWaiting;

    @Override
    public synchronized void execute(Runnable command) {
        if (mActive == null) {
            mActive = wrapTask(command);
            MKVConfig.getExecutor().execute(mActive);
        } else if (mWaiting == null) {
            mWaiting = wrapTask(command);
        }
    }

    private Runnable wrapTask(Runnable command) {
        return () -> {
            try {
                command.run();
            } finally {
                scheduleNext();
            }
        };
    }

    private synchronized void scheduleNext() {
        // With nothing waiting, mActive becomes null, so the next execute starts at once.
        Runnable next = mActive = mWaiting;
        mWaiting = null;
        if (next != null) {
            MKVConfig.getExecutor().execute(mActive);
        }
    }
}
