/*
 * Base for tasks run through AsyncOrSyncTask.SyncTaskHolder: run() calls sync() and counts the
 * attached latch down exactly once in finally, whether sync() returns or throws.
 */
package com.melleria.sdk.framework.synctask;

import com.melleria.sdk.log.MLog;

import java.util.concurrent.CountDownLatch;

/**
 * 同步任务的Runnable，执行结束后对CountDownLatch计数减一。
 */
public abstract class SyncTaskRunnable implements Runnable {
    private CountDownLatch countDownLatch;
    protected void setCountDownLatch(CountDownLatch countDownLatch){
        this.countDownLatch = countDownLatch;
    }
    @Override
    public void run() {
        try{
            sync();
        }catch (Exception e){
            MLog.e(e);
        }finally {
            // Without a latch, as when run() is called directly, the task only calls sync().
            if(countDownLatch != null){
                countDownLatch.countDown();
            }
        }
    }
    public abstract void sync();
}
