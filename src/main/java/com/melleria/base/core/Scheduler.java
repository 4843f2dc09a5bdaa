/*
 * Runs a task repeatedly on a java.util.Timer thread after an initial delay, both given in
 * seconds, and lets callers stop and restart it with cancel and resume.
 */
package com.melleria.base.core;

import com.melleria.sdk.log.MLog;

import java.util.Timer;
import java.util.TimerTask;

public class Scheduler {
    public static final String TAG = Scheduler.class.getSimpleName();

    private long mDelay;
    private long mInterval;
    private String mName;
    private Timer mTimer;
    private Runnable mTask;
    private boolean mCanceled = false;

    public Scheduler(String name) {
        mName = name;
        MLog.d(TAG, "create timer task:" + mName);
    }

    public void start(Runnable task, long delay, long interval) {
        mTask = task;
        // Seconds become milliseconds: start(task, 2, 5) waits 2000 ms, then repeats every 5000
        // ms; Timer rejects an interval of 0 with IllegalArgumentException.
        mDelay = delay * 1000L;
        mInterval = interval * 1000L;
        startInternal(task);
        MLog.d(TAG, "start timer task:" + mName + ",delay=" + delay + ",interval=" + interval);
    }

    private void startInternal(Runnable task) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCanceled) return;
                task.run();
            }
        }, mDelay, mInterval);
        mCanceled = false;
    }

    public void cancel() {
        MLog.d(TAG, "cancel timer task:" + mName);
        if (!mCanceled && mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mCanceled = true;
        }
    }

    public void resume() {
        MLog.d(TAG, "resume timer task:" + mName);
        // Only a cancelled scheduler restarts, and it waits the full original delay again before
        // its first run.
        if (!mCanceled) return;
        startInternal(mTask);
        mCanceled = false;
    }

}
