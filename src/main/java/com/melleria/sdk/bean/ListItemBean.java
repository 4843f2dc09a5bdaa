/*
 * Describes one row of the login or bind channel list: a display name, int resource ids for icon,
 * text color and background, a tag, and a bind flag.
 */
package com.melleria.sdk.bean;

/**
 * 登录/绑定渠道列表的一项.
 */
public class ListItemBean {

    private String itemName;
    private int iconId;
    /**
     * textColorId and backgroundId can be set, but this class offers no getter for either.
     */
    private int textColorId;
    private int backgroundId;
    private String tag;
    /**
     * bind has only a getter; nothing in this class sets it, so a new bean reports false.
     */
    private boolean bind;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setTextColorId(int textColorId) {
        this.textColorId = textColorId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isBind() {
        return bind;
    }
}
