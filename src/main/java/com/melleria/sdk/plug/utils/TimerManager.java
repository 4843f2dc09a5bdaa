package com.melleria.sdk.plug.utils;

import com.melleria.sdk.framework.base.Singleton;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.log.MLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs one delayed callback at a time on a single scheduler thread. Starting a new timer cancels
 * the pending one.
 */
public class TimerManager {
    private static final Singleton<TimerManager> TimerManagerSingleton = new Singleton<TimerManager>() {
        @Override
        public TimerManager create() {
            return new TimerManager();
        }
    };

    private ScheduledExecutorService mExecutorService;
    private ScheduledFuture<?> mFutureTask;

    public static TimerManager getInstance() {
        return TimerManagerSingleton.get();
    }

    private TimerManager() {
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     *
     * @param minTime 分钟数
     */
    public void startTimer(final int minTime, final OptCallBack<String> callBack) {
        try {
            try {
                if (mFutureTask != null && !mFutureTask.isDone()) {
                    // cancel(true) also interrupts the callback if it is already running.
                    mFutureTask.cancel(true);
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    MLog.d("任务执行了" + System.currentTimeMillis());
                    if (callBack != null) {
                        callBack.onComplete("start");
                    }
                }
            };
            // After endTimer has shut the executor down, schedule would reject new tasks, so a
            // fresh executor is made.
            if (mExecutorService.isShutdown()) {
                mExecutorService = Executors.newSingleThreadScheduledExecutor();
            }
            // The delay is in minutes. Zero or a negative value runs the callback almost at once.
            mFutureTask = mExecutorService.schedule(runnable, minTime, TimeUnit.MINUTES);
        } catch (Exception e) {
            MLog.e(e);
            if (callBack != null) {
                callBack.onError(e);
            }
        }
    }

    /**
     * shutdown does not cancel mFutureTask, so the pending task is cancelled first and an
     * already scheduled callback does not fire.
     */
    public void endTimer() {
        try {
            if (mFutureTask != null) {
                mFutureTask.cancel(false);
            }
            if (mExecutorService != null) {
                // 关闭线程池
                mExecutorService.shutdown();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

}
