/*
 * One step in an interceptor chain; it gets context and payload and answers through the callback.
 */
package com.melleria.sdk.framework.intercept;

import android.content.Context;

import com.melleria.sdk.framework.callback.OptCallBack;

public interface ILifecycleIntercept {
    void intercept(Context context, Object obj, OptCallBack optCallBack);
}
