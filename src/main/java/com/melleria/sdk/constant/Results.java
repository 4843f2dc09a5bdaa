package com.melleria.sdk.constant;

/**
 * @Description 基础结果定义
 */
public class Results {
    /** 操作结果状态key */
    public static final String STATUS = "status";
    /** 操作结果提示信息key */
    public static final String MESSAGE = "message";
}
