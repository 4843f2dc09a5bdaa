package com.melleria.sdk.log;

import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.locks.ReentrantLock;

/**
 * many exporters can be accumulated into a more interesting multi-variated  {@code Exporter} by using
 * {@link IExporterManager#addExporters(Exporter...)}
 *
 */
public abstract class Exporter implements ILogDispatcher{

    /**
     * 日志异步分发用到的任务队列的线程
     */
    private LogThread mLogThread;
    /**
     * Each exporter starts its own log thread here, and that thread holds a single-worker
     * executor. Every instance therefore costs two threads, and its queued logs come back to this
     * exporter's log method.
     */
    public Exporter(){
        mLogThread = new LogThread(this);
        mLogThread.start();
    }

    /**
     * Serialises queueing and unparking across threads that call the level methods at once.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * log a message at the verbose level.
     *
     * @param tag     the tag for this log message.
     * @param message the main body of log message.
     * @param args    the optional args of the log message.
     * @param time    the time of the log message.
     */
    public void v(final String tag, final String[] message, final String[] args, final long time) {
        // Verbose is priority 2; the other level methods step up by one each, to 7 for wtf.
        prepareStringLog(2, tag, message, args,time);
    }

    /**
     * log a message at the debug level
     *
     * @see #v(String, String[], String[], long)
     */
    public void d(final String tag, final String[] message, final String[] args, final long time) {
        prepareStringLog(3, tag, message, args,time);
    }

    /**
     * log a message at the info level
     *
     * @see #v(String, String[], String[], long)
     */
    public void i(final String tag, final String[] message, final String[] args, final long time) {
        prepareStringLog(4, tag, message, args,time);
    }

    /**
     * log a message at the warn level
     *
     * @see #v(String, String[], String[], long)
     */
    public void w(final String tag, final String[] message, final String[] args, final long time) {
        prepareStringLog(5, tag, message, args,time);
    }

    /**
     * log a message at the error level
     *
     * @see #v(String, String[], String[], long)
     */
    public void e(final String tag, final String[] message, final String[] args , final long time) {
        prepareStringLog(6, tag, message, args,time);
    }

    /**
     * log a message at the assert level
     *
     * @see #v(String, String[], String[], long)
     */
    public void wtf(final String tag, final String[] message, final String[] args, final long time) {
        prepareStringLog(7, tag, message, args,time);
    }

    /**
     * queue a message at the given level for the log thread.
     *
     * @param priority used to determine the severity of the log (2 verbose .. 7 assert).
     * @param tag      the tag for this log message.
     * @param message  the main body of log message.
     * @param args     the optional args of the log message.
     * @param time     the time of the log message.
     */

    protected void prepareStringLog(final int priority, final String tag, final String[] message, final String[] args, final long time) {
        // Filtered messages return before any bean is built or the lock is taken.
        if (!isLoggable(priority, tag)) {
            return;
        }
        try {
            lock.lock();
            LogBean bean = new LogBean(priority, tag, message,args != null && args.length == 0? null:args,time);
            mLogThread.put(bean);
            // Unpark after the put so a log thread parked on an empty queue wakes and sees the
            // entry. An unpark that lands before the thread parks makes its next park return at
            // once, so the entry is not missed.
            LockSupport.unpark(mLogThread);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            lock.unlock();
        }
    }

    /**
     * Subclasses override this to filter by priority or tag; by default every message passes.
     */
    protected boolean isLoggable(int priority, String tag) {
        return true;
    }

}
