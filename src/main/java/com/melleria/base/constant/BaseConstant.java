/*
 * Shared integer codes: startup priorities 0 to 8, screen orientation modes 0 to 2, plus one
 * response key.
 */
package com.melleria.base.constant;

public class BaseConstant {

    /**
     * Values run from 0 to 8 with no gaps or repeats.
     */
    public static final int PRIORITY_PROXY_CONFIG = 0;
    public static final int PRIORITY_SEA_CONFIG = 1;
    public static final int PRIORITY_SEA_LOG = 2;
    public static final int PRIORITY_ARMS = 3;
    public static final int PRIORITY_SHUSHU = 4;
    public static final int PRIORITY_REPORT_ACTIVE = 5;
    public static final int PRIORITY_SEA_LOCALIZATION = 6;
    public static final int PRIORITY_SEA_POLICY = 7;
    public static final int PRIORITY_SEA_PHONEUTIL = 8;


    /**
     * 横屏
     */
    public static final int ORIENTATION_LANDSCAPE = 0;
    /**
     * 竖屏
     */
    public static final int ORIENTATION_PORTRAIT = 1;
    /**
     * 横竖屏都适配
     */
    public static final int ORIENTATION_LANDSCAPE_PORTRAIT = 2;

    /**
     * Holds the same text, "status", as KeyConstants.STATUS.
     */
    public static String HTTP_RESULT_KEY_STATUS = "status";
}
