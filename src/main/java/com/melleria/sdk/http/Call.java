package com.melleria.sdk.http;

/**
 * 一次请求的调用，只能执行一次：execute 同步，enqueue/download 异步
 */
public interface Call {

    Request request();

    Response execute() throws Exception;

    void enqueue(Callback responseCallback);

    /**
     * 下载到 request().getFileSavePath()，进度通过 DownloadCallback.onProgress 返回
     */
    void download(DownloadCallback downloadCallback);
}
