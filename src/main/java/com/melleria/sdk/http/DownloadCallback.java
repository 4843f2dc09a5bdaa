package com.melleria.sdk.http;

public interface DownloadCallback extends Callback {

    /**
     * @param percent  下载进度 0-100
     * @param finished current == total
     */
    void onProgress(int percent, long current, long total, boolean finished);
}
