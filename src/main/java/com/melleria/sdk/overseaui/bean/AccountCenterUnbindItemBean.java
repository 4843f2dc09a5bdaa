/*
 * Plain mutable holder for one row of the unbind list: a channel type, a status, an icon resource
 * id and a display name, each with a getter and setter and no checks.
 */
package com.melleria.sdk.overseaui.bean;

/** 解绑列表Item的实体类 */
public class AccountCenterUnbindItemBean {
  private int channelType;

  private int status;

  private int iconRes;

  private String itemName;

  public int getChannelType() {
    return channelType;
  }

  public void setChannelType(int channelType) {
    this.channelType = channelType;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getIconRes() {
    return iconRes;
  }

  public void setIconRes(int iconRes) {
    this.iconRes = iconRes;
  }

  public String getItemName() {
    return itemName;
  }

  public void setItemName(String itemName) {
    this.itemName = itemName;
  }
}
