/*
 * Runs a named function, either returning its result directly or reporting it through a callback.
 */
package com.melleria.sdk.framework.plug;

import com.melleria.sdk.framework.callback.OptCallBack;

/**
 * 功能方法或渠道方法执行接口
 */
public interface IRouter {
 Object executeSDKFuncSync(String name, Object... data);

 void executeSDKFuncAsync(OptCallBack callBack, String name, Object... data);
}
