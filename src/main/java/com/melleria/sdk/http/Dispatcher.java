/*
 * Runs asynchronous calls on a lazily built thread pool and records which calls are in flight:
 * executed() and finished(RealCall) bracket a sync call, enqueue() and finished(AsyncCall) an
 * async one. cancelAll() works from the async record.
 */
package com.melleria.sdk.http;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 请求分发：异步请求在线程池上执行，同步和异步的运行中请求都有记录，cancelAll 取消所有异步请求
 */
public class Dispatcher {

    private ExecutorService mExecutorService;
    private final Deque<RealCall.AsyncCall> mRunningAsyncCalls = new ArrayDeque<>();
    private final Deque<RealCall> mRunningSyncCalls = new ArrayDeque<>();

    public Dispatcher() {
    }

    /**
     * Like OkHttp's: no core threads, a new thread per call when none is idle, idle ones end after
     * 60 s.
     */
    private synchronized ExecutorService executorService() {
        if (mExecutorService == null) {
            // SynchronousQueue holds no tasks: each submit goes straight to an idle thread or a
            // new one, so calls never wait in a queue behind others.
            mExecutorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), runnable -> {
                        Thread thread = new Thread(runnable, "Melleria Http Dispatcher");
                        // Daemon threads do not keep the JVM alive when only they remain.
                        thread.setDaemon(true);
                        return thread;
                    });
        }
        return mExecutorService;
    }

    public void enqueue(RealCall.AsyncCall call) {
        synchronized (this) {
            mRunningAsyncCalls.add(call);
        }
        // Outside the lock: a failed submit calls finished(call) from executeOn.
        call.executeOn(executorService());
    }

    public synchronized void executed(RealCall call) {
        mRunningSyncCalls.add(call);
    }

    public synchronized void finished(RealCall call) {
        mRunningSyncCalls.remove(call);
    }

    public synchronized void finished(RealCall.AsyncCall call) {
        mRunningAsyncCalls.remove(call);
    }

    public synchronized void cancelAll() {
        // Only async calls are reached here; calls in mRunningSyncCalls are left running.
        for (RealCall.AsyncCall call : mRunningAsyncCalls) {
            call.cancel();
        }
    }
}
