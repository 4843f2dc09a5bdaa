/*
 * Moves log entries from an unbounded queue to a single-threaded executor, which calls the
 * dispatcher's log method for each entry in turn. Producers call put and then unpark this thread,
 * and the loop hands entries on in the order they were queued.
 */
package com.melleria.sdk.log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class LogThread extends Thread {

    private BlockingQueue<LogBean> mLogs = new LinkedBlockingQueue<LogBean>();
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private ILogDispatcher mDispatcher;
    public LogThread( ILogDispatcher dispatcher){
        mDispatcher = dispatcher;
    }
    void put(LogBean log){
        try {
            mLogs.put(log);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void run(){
       while (true){
            try {
                // Only this thread takes from the queue, so after a nonzero size the poll returns
                // without waiting. When the queue is empty the thread parks, and an unpark sent
                // earlier makes park return at once, so a newly put entry is not missed.
                if(mLogs.size()>0) {
                    LogBean bean = mLogs.poll(1, TimeUnit.SECONDS);
                    if (bean == null) {
                        continue;
                    }
                    executorService.execute(new WorkerRunnable(bean));
                    continue;
                }
                // nothing queued: wait until put() is followed by unpark
                LockSupport.park(this);
            }catch (Exception e){
            }
       }
    }

    class WorkerRunnable implements Runnable{
        private LogBean task;

        public WorkerRunnable(LogBean task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task != null) {
                mDispatcher.log(task.getPriority(), task.getTag(), task.getCompoundMessages(), task.getOriginalObject(),task.getTime());
            }
        }
    }
}
