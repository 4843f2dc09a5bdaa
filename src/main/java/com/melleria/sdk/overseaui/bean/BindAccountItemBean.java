/*
 * Mutable holder for one row of the bind list, pairing the channel, its bind flag and email with a
 * tag and an icon id; email alone has no setter.
 */
package com.melleria.sdk.overseaui.bean;

/** 绑定列表Item的实体类（bind_list接口返回：channel、bind、email） */
public class BindAccountItemBean {
  private String channel;

  /** "1" 已绑定，"0" 未绑定 */
  private String bind;

  private String email;

  private String tag;

  private int iconId;

  public String getChannel() {
    return channel;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public String getBind() {
    return bind;
  }

  public void setBind(String bind) {
    this.bind = bind;
  }

  public String getEmail() {
    return email;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public int getIconId() {
    return iconId;
  }

  public void setIconId(int iconId) {
    this.iconId = iconId;
  }
}
