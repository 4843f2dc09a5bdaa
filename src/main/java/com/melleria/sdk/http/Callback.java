package com.melleria.sdk.http;

/**
 * 异步请求的回调，回调线程由 Request 的 callbackThread 决定
 */
public interface Callback {

    void onFailure(Call call, Throwable e);

    void onResponse(Call call, Response response);
}
