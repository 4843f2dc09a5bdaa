package com.melleria.sdk.bean;

import com.melleria.sdk.framework.base.GsonUtils;

/**
 * 分享参数, parsed from the game's JSON. type: 1 link, 2 image, 3 video, 5 network image.
 */
public class ShareBean {

    private String type;
    private String shareUrl;
    private String title;
    private String description;

    /**
     * @return the bean, or null when the text is not a JSON object
     */
    public static ShareBean parseShareBean(String json) {
        try {
            return GsonUtils.gson().fromJson(json, ShareBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
