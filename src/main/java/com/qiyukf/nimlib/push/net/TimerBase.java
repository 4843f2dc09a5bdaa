package com.qiyukf.nimlib.push.net;

/**
 * A timer of the push link: started with a delay, stopped, and told when it fires.
 */
abstract class TimerBase {

    protected abstract void startTimer(long delayMillis);

    protected abstract void stopTimer();

    protected abstract void onTimeout();
}
