/*
 * Adapts the raw Callback to string results: a transport failure is reported as
 * HttpClient.ERROR_DEFAULT with its exception, and a response is split by its status code.
 */
package com.melleria.sdk.http.callback;

import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.HttpClient;
import com.melleria.sdk.http.Response;

/**
 * 以字符串返回响应体：200 走 onSuccess，其他响应码和请求异常走 onFail
 */
public abstract class StringCallback implements Callback {

    @Override
    public void onFailure(Call call, Throwable e) {
        onFail(HttpClient.ERROR_DEFAULT, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Exactly 200: other 2xx codes such as 204, and negative local codes, go to onFail with
        // the Response's error.
        if (response.getResponseCode() == 200) {
            onSuccess(response.string());
        } else {
            onFail(response.getResponseCode(), response.getError());
        }
    }

    protected abstract void onSuccess(String body);

    /**
     * @param statusCode HTTP 响应码，或 HttpClient.ERROR_* 的本地错误码
     */
    protected abstract void onFail(int statusCode, Throwable ex);
}
