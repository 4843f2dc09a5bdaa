/*
 * Runs batches of Runnables on one fixed pool of ten threads, owned by a singleton that is created
 * on the first getInstance call. A caller makes a holder from that instance (getInstance().new
 * SyncTaskHolder<...>()), queues tasks with execute(), then hands the holder over. executeSyncTask
 * attaches a CountDownLatch of expectCount to the holder, drains the queue into the pool and
 * blocks until the latch reaches zero. SyncTaskRunnable counts the latch down once per task.
 * executeASyncTask drains its holder the same way but returns without waiting.
 */
package com.melleria.sdk.framework.synctask;

import com.melleria.sdk.framework.base.Singleton;
import com.melleria.sdk.log.MLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 通过线程池执行多个任务
 * executeSyncTask：提交多个SyncTaskRunnable，并通过CountDownLatch等待其完成
 * executeASyncTask：提交多个Runnable，不等待其完成
 */
public class AsyncOrSyncTask {
    private static final Singleton<AsyncOrSyncTask> AsyncOrSyncTaskSingleton =
            new Singleton<AsyncOrSyncTask>() {
        @Override
        public AsyncOrSyncTask create() {
            return new AsyncOrSyncTask();
        }
    };
    public static AsyncOrSyncTask getInstance(){
        return AsyncOrSyncTaskSingleton.get();
    }
    /**
     * Shared by every holder of this instance, so at most ten tasks run at once and the rest wait
     * in the pool's own queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    private AsyncOrSyncTask(){}
    /**
     * The latch must be attached before runTask, because runTask hands it on to each task. await
     * has no timeout: it returns only after expectCount count-downs, so expectCount should equal
     * the number of queued tasks. With a null holder nothing counts down, and the call returns at
     * once only when expectCount is 0.
     */
    public void executeSyncTask(int expectCount,SyncTaskHolder syncTaskHolder){
        try{
            final CountDownLatch countDownLatch = new CountDownLatch(expectCount);
            if(syncTaskHolder != null){
                syncTaskHolder.setCountDownLatch(countDownLatch);
                syncTaskHolder.runTask();
            }
            countDownLatch.await();
        }catch (InterruptedException e){
            // Restores the interrupt flag cleared by await so the caller can still see that it was
            // interrupted; the wait is then abandoned while tasks may still be running.
            Thread.currentThread().interrupt();
            MLog.e(e);
        }catch (Exception e){
            MLog.e(e);
        }
    }
    /**
     * A null holder throws NullPointerException here, which the catch only logs.
     */
    public void executeASyncTask(final ASyncTaskHolder aSyncTaskHolder){
        try{
            aSyncTaskHolder.runTask();
        }catch (Exception e){
            MLog.e(e);
        }
    }
    /**
     * Inner class rather than nested static, so runTask can reach the enclosing instance's
     * executorService. Each holder keeps its own queue and latch.
     */
    public class SyncTaskHolder<R extends SyncTaskRunnable>{
        LinkedBlockingQueue<Runnable> runQueue = new LinkedBlockingQueue<>();
        CountDownLatch countDownLatch;
        protected void setCountDownLatch(CountDownLatch countDownLatch){
            this.countDownLatch = countDownLatch;
        }
        public void execute(R syncTaskRunnable){
            if(syncTaskRunnable != null){
                try{
                    runQueue.put(syncTaskRunnable);
                }catch (Exception e){
                    MLog.e(e);
                }
            }
        }
        private void runTask() throws Exception{
            // Re-checks size on every pass, so tasks put into the queue while it drains are sent
            // too.
            while (runQueue.size() > 0){
                // The queue was just seen as non-empty, so poll normally returns at once. It
                // returns null only if another thread emptied the queue within the 2 seconds, and
                // that case still counts the latch down once.
                SyncTaskRunnable runnable = (SyncTaskRunnable) runQueue.poll(2, TimeUnit.SECONDS);
                if(runnable == null){
                    this.countDownLatch.countDown();
                    continue;
                }
                // Hands the same latch to the task so its run() can count it down when it
                // finishes.
                runnable.setCountDownLatch(countDownLatch);
                executorService.execute(runnable);
            }
        }
    }
    /**
     * Same queue-and-drain flow as SyncTaskHolder, but with no latch, so the caller cannot tell
     * when the tasks finish.
     */
    public class ASyncTaskHolder<R extends Runnable>{
        LinkedBlockingQueue<Runnable> runQueue = new LinkedBlockingQueue<>();
        public void execute(R runnable){
            if(runnable != null){
                try{
                    runQueue.put(runnable);
                }catch (Exception e){
                    MLog.e(e);
                }
            }
        }
        private void runTask() throws Exception{
            while (runQueue.size() > 0){
                Runnable runnable = runQueue.poll(2,TimeUnit.SECONDS);
                // A null from poll is skipped without any count-down, since nothing waits on these
                // tasks.
                if(runnable == null){
                    continue;
                }
                executorService.execute(runnable);
            }
        }
    }
}
