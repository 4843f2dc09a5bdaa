/*
 * Keeps two game-set switch values, silent login and mainland interception, in one shared instance
 * obtained through getInstance. Both start as "2", the never-set state, and each setter stores
 * whatever string it is given without checking it.
 */
package com.melleria.sdk.constant;

import com.melleria.sdk.framework.base.Singleton;

/**
 * 保存游戏设置的全局变量值
 */
public class GlobalVariableHolder {

    private static final Singleton<GlobalVariableHolder> GlobalVariableHolderSingleton = new Singleton<GlobalVariableHolder>() {
        @Override
        public GlobalVariableHolder create() {
            return new GlobalVariableHolder();
        }
    };

    public static GlobalVariableHolder getInstance() {
        return GlobalVariableHolderSingleton.get();
    }

    /**
     * 无界面登录开关状态
     * 0：关闭无界面登录
     * 1：开启无界面登录
     * 2：游戏从未设置过
     */
    private String silentLoginStatus = "2";

    /**
     * 盲定向开关状态
     * 0：关闭盲定向功能
     * 1：开启盲定向功能
     * 2：游戏从未设置过
     */
    private String mainlandInterceptStatus = "2";

    /**
     * 获取无界面登录开关状态
     *
     * @return 状态信息
     */
    public String getSilentLoginStatus() {
        return silentLoginStatus;
    }

    /**
     * 设置无界面登录状态
     *
     * @param silentLoginStatus 状态信息
     */
    public void setSilentLoginStatus(String silentLoginStatus) {
        // The expected values match OverseaBaseConstant's SILENT_LOGIN_CLOSE "0",
        // SILENT_LOGIN_OPEN "1" and SILENT_LOGIN_GAME_NOT_SET "2".
        this.silentLoginStatus = silentLoginStatus;
    }

    /**
     * 获取盲定向开关状态
     *
     * @return 状态信息
     */
    public String getMainlandInterceptStatus() {
        return mainlandInterceptStatus;
    }

    /**
     * 设置盲定向状态
     *
     * @param mainlandInterceptStatus 状态信息
     */
    public void setMainlandInterceptStatus(String mainlandInterceptStatus) {
        // MainlandIntercept.CHECK_OPEN and CHECK_CLOSE define "1" and "0"; no constant there names
        // the default "2".
        this.mainlandInterceptStatus = mainlandInterceptStatus;
    }
}
