/*
 * Describes one row of an account-centre list: its label, its icon resource id and its click
 * handler. The nested constants give the string names of the row layout, panel view, icons and
 * label text, plus the resource type strings used to look them up. Gson key names are set for the
 * label and the icon only.
 */
package com.melleria.sdk.overseaui.bean;

import android.view.View;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** 客户中心Item的实体类 */
public class AccountCenterItemBean implements Serializable {
  /**
   * Read from and written to JSON under the key item_name.
   */
  @SerializedName("item_name")
  private String itemName;

  /**
   * Holds an int resource id, not one of the drawable name strings in ItemConstant.
   */
  @SerializedName("item_icon")
  private int itemIconRes;

  /**
   * Has no SerializedName, so Gson would use the field name clickListener as its key.
   */
  private View.OnClickListener clickListener;

  /**
   * Stores all three values as given, with no null checks.
   */
  public AccountCenterItemBean(
      String itemName, int itemIconRes, View.OnClickListener clickListener) {
    this.itemName = itemName;
    this.itemIconRes = itemIconRes;
    this.clickListener = clickListener;
  }

  public int getItemIconRes() {
    return itemIconRes;
  }

  public void setItemIconRes(int itemIconRes) {
    this.itemIconRes = itemIconRes;
  }

  public String getItemName() {
    return itemName;
  }

  public void setItemName(String itemName) {
    this.itemName = itemName;
  }

  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /** 客户中心Item常量 */
  public static class ItemConstant {
    /** 布局 */
    public static final String LAYOUT_ID_ACCOUNT_CENTER_ITEM = "ltsea_item_account_center_adapt_image_text";

    /** 跟布局 */
    public static final String VIEW_ID_ACCOUNT_CENTER_PANEL = "lt_ll_account_center_item_panel";

    /** 资源 */
    public static final String ICON_RES_ID_ACCOUNT_CANCELLATION = "lt_personalcenter_cancellation";

    /**
     * Drawable names for the other rows, meant to be resolved with the TYPE_DRAWABLE type string.
     */
    public static final String ICON_RES_ID_BIND_ACCOUNT = "lt_personalcenter_bind";
    public static final String ICON_RES_ID_BIND_PHONE = "lt_personalcenter_bind_phone";
    public static final String ICON_RES_ID_BIND_EMAIL = "lt_personalcenter_bind_email";
    public static final String ICON_RES_ID_MANAGE_COOKIES = "lt_personalcenter_cmp";
    public static final String ICON_RES_ID_SWITCH_ACCOUNT = "lt_personalcenter_switch_account";
    public static final String ICON_RES_ID_HELPER = "lt_personalcenter_cs";
    public static final String ICON_RES_ID_UNBIND = "lt_personalcenter_unbind";
    public static final String ICON_RES_ID_PROTOCOL_TEXT = "lt_personalcenter_terms";

    /** 默认文案 */
    public static final String VALUE_ID_ACCOUNT_CANCELLATION =
        "lt_login_common_delete_account";

    /**
     * String resource names for row labels; VALUE_ID_BIND_ACCOUNT is the same key
     * AccountBindDialog uses for its title.
     */
    public static final String VALUE_ID_BIND_ACCOUNT = "lt_login_common_account_center_bind";
    public static final String VALUE_ID_BIND_PHONE = "lt_account_center_bind_phone_number";
    public static final String VALUE_ID_SUBSCRIBE_EMAIL = "lt_account_center_subscribe_email";
    public static final String VALUE_ID_HELPER = "lt_customer_common_contact";
    public static final String VALUE_ID_MANAGE_COOKIES = "lt_account_center_manage_cookies";
    public static final String VALUE_ID_PROTOCOL_TEXT = "lt_login_common_account_center_privacy";
    public static final String VALUE_ID_UNBIND = "lt_login_common_unbind";

    /** 资源类型 */
    public static final String TYPE_DRAWABLE = "drawable";

    /**
     * These type strings match the literal "drawable" and "id" values that AccountBindDialog
     * passes to ResUtil.getResId.
     */
    public static final String TYPE_ID = "id";
    public static final String TYPE_LAYOUT = "layout";
  }
}
