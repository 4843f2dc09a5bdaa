package com.melleria.sdk.bean;

import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.log.MLog;

/**
 * 好友推广链接数据
 * 数据格式：json
 */
public class InviteBean {

    /**
     * 链接标题
     */
    private String title;

    /**
     * 链接描述
     */
    private String description;

    /**
     * 跳转链接地址
     */
    private String appLinkUrl;

    /**
     * 链接预览图
     */
    private String previewImageUrl;

    /**
     * 获取链接标题
     *
     * @return 链接标题
     */
    public String getTitle() {
        // No field has an initializer, so any value that is never set stays null.
        return title;
    }

    /**
     * 设置链接标题
     *
     * @param title 链接标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取链接描述
     *
     * @return 链接描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置链接描述
     *
     * @param description 链接描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取链接地址
     *
     * @return 链接地址
     */
    public String getAppLinkUrl() {
        return appLinkUrl;
    }

    /**
     * 设置链接地址
     *
     * @param appLinkUrl 链接地址
     */
    public void setAppLinkUrl(String appLinkUrl) {
        this.appLinkUrl = appLinkUrl;
    }

    /**
     * 获取分享链接预览图路径
     * @return 预览图地址
     */
    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    /**
     * 设置分享链接预览图路径
     *
     * @param previewImageUrl 预览图地址
     */
    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    /**
     * json格式字符串转为对象
     *
     * @param inviteBeanJson 邀请分享链接数据
     * @return 对象
     */
    public static InviteBean parseInviteBean(String inviteBeanJson) {
        // Any Exception from parsing is caught and logged, and null is returned, so callers must
        // check for null rather than catch.
        InviteBean inviteBean = null;
        try {
            // 转换为对象
            inviteBean = GsonUtils.fromJson(inviteBeanJson, InviteBean.class);
        } catch (Exception e) {
            MLog.e(e);
        }
        return inviteBean;
    }
}
