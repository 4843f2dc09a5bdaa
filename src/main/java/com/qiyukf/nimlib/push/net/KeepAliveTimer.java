/*
 * Runs TimerBase's timeout callback on the handler HandlerManager returns for "Keep-Alive-Room",
 * fetched lazily on the first start; stopping clears what is pending on that handler.
 */
package com.qiyukf.nimlib.push.net;

import android.os.Handler;

import com.qiyukf.nimlib.thread.handler.HandlerManager;

abstract class KeepAliveTimer extends TimerBase {

    private Handler handler;
    private Runnable keepAliveTask = new Runnable() {
        @Override
        public final void run() {
            onTimeout();
        }
    };

    @Override
    protected final synchronized void startTimer(long delayMillis) {
        if (handler == null) {
            handler = HandlerManager.getInstance().getHandler("Keep-Alive-Room");
        }

        // postDelayed does not cancel an earlier post, so two starts without a stop queue two
        // timeouts.
        handler.postDelayed(keepAliveTask, delayMillis);
    }

    @Override
    protected final synchronized void stopTimer() {
        if (handler != null) {
            // A null token removes every callback and message on this handler, not only
            // keepAliveTask.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
