/*
 * Holds the mainland intercept settings as text: a main and a backup check address, and separate
 * switches for the game side and the SDK side.
 */
package com.melleria.base.entity;

//大陆拦截配置
public class MainlandInterceptConfig {
    private String url;//检测地址
    private String backupURL;//备用检测地址
    private String gameSwitch;//游戏控制开关
    private String sdkSwitch;//SDK拦截开关

    public String getUrl() {
        return url;
    }

    /**
     * The backup getter is spelled getBackupURL, unlike getBackupUrl in IpDetectorConfig.
     */
    public String getBackupURL() {
        return backupURL;
    }

    public String getGameSwitch() {
        return gameSwitch;
    }

    public String getSdkSwitch() {
        return sdkSwitch;
    }
}
