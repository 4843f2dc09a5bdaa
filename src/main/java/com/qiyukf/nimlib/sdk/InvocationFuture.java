/*
 * Lets a caller attach a callback to a call whose result arrives later.
 */
package com.qiyukf.nimlib.sdk;

/**
 * 异步调用的结果，结果到达时回调设置的 callback
 */
public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
