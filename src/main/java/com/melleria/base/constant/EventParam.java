/*
 * Event parameter keys and fixed parameter values. Keys mix snake case and camel case, and some
 * values are Chinese text.
 */
package com.melleria.base.constant;

public class EventParam {
    // 包名
    public static final String PACKAGE_NAME="package_name";
    //进程id
    public static final  String PROCESS_ID="process_id";
    //进入次数
    public static final String START_TIMES="startTimes";
    //系统语言
    public static final String SYS_LANG="sysLang";
    //第三方登录平台
    public static final String GOOGLE_PLAY="Google Play";
    /**
     * These login platform names are display-style values with capitals and spaces, as in "Google
     * Play", not field keys.
     */
    public static final String FACEBOOK="Facebook";
    public static final String TWITTER="Twitter";
    public static final String NAVER="Naver";
    //事件描述
    public static final String EVENT_DESC="eventDesc";
    //大陆运营商描述
    public static final String MAINLAND_OPERATOR_DESC="中国大陆运营商";
    //大陆用户被拦截描述
    public static final String MAINLAND_INTERCEPT_DESC="疑似大陆用户被拦截";
}
