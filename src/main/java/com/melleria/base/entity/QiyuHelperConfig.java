/*
 * Holds Qiyu customer-service settings: the app key, an enable switch, two notice-display switches
 * and a screen orientation. All are strings with plain accessors and no defaults.
 */
package com.melleria.base.entity;

//Qiyu客服的一些配置
public class QiyuHelperConfig {
    //游戏绑定客服APPKey，前后端保持一致
    private String key;
    /**
     * The switches are raw text, and this class defines no meaning for any value.
     */
    private String openSwitch;//是否开启客服的功能
    private String showNoticeBackground;//是否显示，当通知栏通知显示了，app是否要显示
    private String showServerPushNotice;//是否显示服务器下发的通知
    /**
     * Separate from GameConfig's screenOrientation; nothing here copies it or checks against it.
     */
    private String screenOrientation;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getShowNoticeBackground() {
        return showNoticeBackground;
    }

    public void setShowNoticeBackground(String showNoticeBackground) {
        this.showNoticeBackground = showNoticeBackground;
    }

    public String getShowServerPushNotice() {
        return showServerPushNotice;
    }

    public void setShowServerPushNotice(String showServerPushNotice) {
        this.showServerPushNotice = showServerPushNotice;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
