package com.melleria.sdk.framework.callback;

/**
 * Result callback: onComplete carries the value plus optional extras such as error codes, and
 * onError carries the failure.
 */
public interface OptCallBack<T> {
    /**
     * @param o   正确结果
     * @param obj 可变参数，错误码等
     */
    void onComplete(T o, Object... obj);

    void onError(Throwable throwable);
}
