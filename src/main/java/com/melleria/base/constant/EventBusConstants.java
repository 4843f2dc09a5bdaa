/*
 * Event names for bus messages about login, logout, the end of config loading and the end of the
 * area check.
 */
package com.melleria.base.constant;

public class EventBusConstants {
    public static final String LOGIN_SUCCESS = "Login_Success";
    public static final String LOGIN_OUT = "Login_Out";
    public static final String LOAD_CONFIGS_FINISHED = "Load_Configs_Finished";

    //区域检测配置结束
    public static final String AREA_STINT = "Area_Stint";

}
