/*
 * Runs one HTTP request at most once, either on the calling thread through execute or on an
 * executor through enqueue and download. The three entry points share the mExecuted flag: only the
 * first one proceeds, and later ones log and return. Asynchronous work is wrapped in AsyncCall, or
 * in DownloadAsyncCal to stream the body into a file. executeOn submits it to an ExecutorService,
 * and run delivers the outcome through CallbackHelper and then calls the dispatcher's finished.
 * Cancellation sets mCanceled and interrupts the submitted future.
 */
package com.melleria.sdk.http;

import com.melleria.sdk.http.util.IOUtils;
import com.melleria.sdk.http.util.ObjectUtils;
import com.melleria.sdk.log.MLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class RealCall implements Call {
    private final Request mRequest;
    private final HttpClient mHttpClient;
    /**
     * Set by compareAndSet in execute, download or enqueue and never reset, so each RealCall can
     * start only one request.
     */
    private final AtomicBoolean mExecuted = new AtomicBoolean(false);
    /**
     * Only AsyncCall.cancel reads and sets this, so after the first cancel any later cancel just
     * logs.
     */
    private final AtomicBoolean mCanceled = new AtomicBoolean(false);


    @Override
    public Request request() {
        return mRequest;
    }

    public RealCall(Request request, HttpClient httpClient) {
        this.mRequest = request;
        this.mHttpClient = httpClient;
    }

    @Override
    public Response execute() throws Exception {
        // The atomic check-and-set means two threads racing here cannot both run the request; the
        // loser gets null instead of an exception.
        if (!mExecuted.compareAndSet(false,true)){
            MLog.d("Already Executed");
            return null;
        }

        //判断是否在主线程中执行，如果在主线程中执行，抛异常
        if ("main".equals(Thread.currentThread().getName())){
            throw new Exception("can't execute http request in main thread");
        }

        try{
            // executed is registered before the request, and finished sits in finally, so the
            // dispatcher is notified even when getResponse throws.
            mHttpClient.dispatcher().executed(this);
            return mHttpClient.getResponse(this);
        }finally {
            mHttpClient.dispatcher().finished(this);
        }
    }

    @Override
    public void download(DownloadCallback downloadCallback) {

        if (!mExecuted.compareAndSet(false,true)){
            MLog.d("Already Executed");
            return;
        }

        // Uses the same dispatcher queue as enqueue, but the wrapper's run streams the body to a
        // file instead of calling getResponse.
        mHttpClient.dispatcher().enqueue(new DownloadAsyncCal(downloadCallback));
    }

    @Override
    public void enqueue(Callback responseCallback) {

        if (!mExecuted.compareAndSet(false,true)){
            MLog.d("Already Executed");
            return;
        }

        mHttpClient.dispatcher().enqueue(new AsyncCall(responseCallback));

    }

    /**
     * Runnable handed to the dispatcher for a callback-style request; the dispatcher must be told
     * finished exactly once, either by run or by executeOn when submission fails.
     */
    public class AsyncCall implements Runnable{
        private final Callback mResponseCallback;
        /**
         * Assigned only when submit succeeds; cancel treats null as not yet submitted and does
         * nothing beyond setting the flag.
         */
        private Future<?> mFuture;

        public AsyncCall(Callback responseCallback) {
            this.mResponseCallback = responseCallback;
        }

        @Override
        public void run() {
            try {
                //获取响应并通过回调返回
                CallbackHelper.onResponse(RealCall.this, mHttpClient.getResponse(RealCall.this), mResponseCallback);
            } catch (Throwable e) {
                try {
                    // The finally block notifies the dispatcher even if onFailure throws, and the
                    // return below keeps finished from running a second time.
                    CallbackHelper.onFailure(RealCall.this, e, mResponseCallback);
                } finally {
                    //执行结束，通知dispatcher
                    mHttpClient.dispatcher().finished(this);
                }
                return;
            }
            //执行结束，通知dispatcher
            mHttpClient.dispatcher().finished(this);
        }

        /**
         * A successful submit returns at once and leaves finished to run. If submit throws,
         * onFailure gets an IOException and finished runs once; the outer catch also calls
         * finished when onFailure throws or submit throws an Error.
         */
        public void executeOn(ExecutorService executorService) {
            try {
                try {
                    mFuture = executorService.submit(this);
                    //提交成功后由run()负责通知dispatcher
                    return;
                } catch (Exception e) {
                    CallbackHelper.onFailure(RealCall.this, new IOException("executor rejected"), mResponseCallback);
                }
            } catch (Throwable t) {
                mHttpClient.dispatcher().finished(this);
                throw t;
            }
            //提交失败，通知dispatcher
            mHttpClient.dispatcher().finished(this);
        }

        /**
         * The first call flips mCanceled. If the task was never submitted or has already
         * completed, nothing more happens; otherwise cancel(true) interrupts the worker thread.
         */
        public void cancel() {
            //如果此请求已经取消，则放弃
            if (!mCanceled.compareAndSet(false, true)) {
                MLog.d("this request call has already canceled");
                return;
            }

            if (mFuture == null) {
                return;
            }
            //如果已经完成或者取消（increase performance)
            if (mFuture.isDone()) {
                return;
            }
            if (mFuture.isCancelled()) {
                return;
            }
            mFuture.cancel(true);
        }
    }


    /**
     * Overrides only run, and inherits executeOn and cancel, so submission and cancellation work
     * as they do for ordinary calls.
     */
    public class DownloadAsyncCal extends AsyncCall{

        /**
         * Kept with the narrower type so onProgress receives a DownloadCallback, while the
         * superclass stores the same object as a plain Callback.
         */
        private final DownloadCallback mResponseCallback;
        public DownloadAsyncCal(DownloadCallback downloadCallback) {
            super(downloadCallback);
            this.mResponseCallback = downloadCallback;
        }


        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            Response.Builder builder = new Response.Builder();
            Response response = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {
                conn = mHttpClient.makeConnection(request());
                int responseCode = conn.getResponseCode();
                builder.responseCode(responseCode);
                // Any status other than 200 is reported through onResponse, not onFailure, with
                // the error-stream text as the response's error.
                if (responseCode != 200){
                    builder.error(new Throwable(IOUtils.getStringFromIS(conn.getErrorStream())));
                }else {
                    int contentLength = conn.getContentLength();
                    inputStream = conn.getInputStream();
                    //下载
                    int totalRead = 0;
                    //用来保存有没有通知过这个进度
                    int percent = 0;
                    int percent2 = 0;

                    //边读边写
                    byte[] bytes = new byte[1024 * 1024];
                    int len;
                    String filePath = mRequest.getFileSavePath();
                    fos = new FileOutputStream(filePath);
                    while ((len = inputStream.read(bytes)) != -1) {
                        //累计读取到的值
                        totalRead += len;
                        // The percentage is truncated. With contentLength 2,000,000, a first read
                        // of 1,048,576 bytes gives 52, and onProgress fires only when this value
                        // exceeds percent2.
                        percent = (int) (totalRead * 100.0 / contentLength);
                        fos.write(bytes, 0, len);
                        fos.flush();
                        if (percent > percent2){
                            CallbackHelper.onProgress(RealCall.this, percent, totalRead, contentLength, totalRead == contentLength, mResponseCallback);
                            percent2 = percent;
                        }
                    }
                    builder.fileSavePath(filePath);
                }
                response = builder.build();
                // The locally built response feeds both printInfo in finally and the callback.
                CallbackHelper.onResponse(RealCall.this, response, mResponseCallback);
            }catch (SocketTimeoutException socketTimeoutException){
                // Negative codes mark local failures in the logged response: -12 for a socket
                // timeout and -10 for any other exception.
                builder.responseCode(-12);
                response = builder.error(new Throwable(socketTimeoutException)).build();
                CallbackHelper.onFailure(RealCall.this, socketTimeoutException, mResponseCallback);
            }catch (Exception e){
                builder.responseCode(-10);
                response = builder.error(new Throwable(e)).build();
                CallbackHelper.onFailure(RealCall.this, e, mResponseCallback);
            }finally {
                double logTime = (System.currentTimeMillis() - startTime) / 1e3;    //毫秒  ms  --> 秒  s
                // Logs elapsed seconds, so 1530 ms is logged as 1.53. The dispatcher is then
                // notified before the file, stream and connection are closed.
                mHttpClient.printInfo(mRequest,response, logTime);
                mHttpClient.dispatcher().finished(this);
                ObjectUtils.closeQuietly(fos);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
