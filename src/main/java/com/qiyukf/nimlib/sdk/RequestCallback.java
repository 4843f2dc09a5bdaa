package com.qiyukf.nimlib.sdk;

/**
 * 请求回调
 *
 * @param <T> 成功时的结果类型
 */
public interface RequestCallback<T> {

    void onSuccess(T param);

    /**
     * @param code 错误码，例如 414 参数错误
     */
    void onFailed(int code);

    void onException(Throwable exception);
}
