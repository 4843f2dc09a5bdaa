/*
 * Gets each plugin method call's outcome: identifiers plus result data or error.
 */
package com.melleria.sdk.framework.plug;

/**
 * 插件方法执行结果回调
 */
public interface PlugExecuteResultListener {
    void executeResult(String plugName, String category, String plugMethodName, Object data, Throwable error);
}
