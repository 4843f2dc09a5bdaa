/*
 * String constants naming plugin execution outcomes: plugin, parameters or method not found, or a
 * general error.
 */
package com.melleria.sdk.framework.plug;

/**
 * 插件执行结果描述文字
 */
public class PlugResultStatus {
    public static final String NO_FOUND_PLUG = "no_found_plug";
    public static final String NO_FOUND_PARAMS = "no_found_params";
    public static final String NO_FOUND_METHOD = "no_found_method";
    public static final String ERROR = "ERROR";
}
