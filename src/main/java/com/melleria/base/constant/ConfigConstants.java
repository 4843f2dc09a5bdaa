/*
 * Switch values are strings, so compare them with equals, not as numbers.
 */
package com.melleria.base.constant;

public class ConfigConstants {
    //关闭
    public static final String CONFIG_CLOSE = "0";
    //打开
    public static final String CONFIG_OPEN = "1";
}
