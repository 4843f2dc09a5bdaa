/*
 * Holds the fields of a login response, including the region values that CommonFilter overwrites
 * and the user name it blanks before writing the bean back to JSON. A new bean starts with status
 * and the three region fields null, every other String field set to an empty string, and abTest
 * set to a bare Object.
 */
package com.melleria.sdk.bean;

import com.melleria.base.utils.ObjectUtil;

/**
 * 登录接口返回数据结构
 */
public class LoginBackBean {

  /**
   * 地区
   */
  private String ipArea;
  /**
   * IP位置
   */
  private String ipPosition;
  /**
   * 商店地区
   */
  private String storeArea;

  /**
   * 状态
   */
  private String status;
  /**
   * 游戏代号
   */
  private String game = "";
  /**
   * 渠道号
   */
  private String channelNo = "";
  /**
   * 用户ID
   */
  private String userId = "";
  /**
   * User Token
   */
  private String token = "";
  /**
   * 用户名
   */
  private String userName = "";
  /**
   * 绑定信息
   */
  private String bind = "";
  /**
   * 时间戳
   */
  private String timestamp = "";
  /**
   * 游客：1 非游客：0
   */
  private String isGuest = "";
  /**
   * 年龄
   */
  private String age = "";
  /**
   * abTest is typed Object, so any structure can be assigned to it; until then it holds an empty
   * Object instance, not null.
   */
  private Object abTest = new Object();
  private String thirdImageUrl = "";
  private String memo = "";

  public String getIpArea() {
    return ipArea;
  }

  /**
   * CommonFilter replaces any parsed value here, and in ipPosition and storeArea, with the current
   * value from UserRegionManager.
   */
  public void setIpArea(String ipArea) {
    this.ipArea = ipArea;
  }

  public String getIpPosition() {
    return ipPosition;
  }

  public void setIpPosition(String ipPosition) {
    this.ipPosition = ipPosition;
  }

  public String getStoreArea() {
    return storeArea;
  }

  public void setStoreArea(String storeArea) {
    this.storeArea = storeArea;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getMemo() {
    return memo;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getBind() {
    return bind;
  }

  public void setBind(String bind) {
    this.bind = bind;
  }

  public String getUserName() {
    return userName;
  }

  /**
   * CommonFilter calls this with an empty string, so the bean path of the filter outputs an empty
   * user name.
   */
  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getGame() {
    return game;
  }

  public void setGame(String game) {
    this.game = game;
  }

  public String getChannelNo() {
    return channelNo;
  }

  public void setChannelNo(String channelNo) {
    this.channelNo = channelNo;
  }

  /**
   * 转换为JSON字符串
   * @return JSON字符串
   */
  public String objToStr() {
    // Serialisation of the whole bean is delegated to ObjectUtil; toString plays no part in it.
    return ObjectUtil.getObjectToJsonString(this);
  }

  public String getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public String getIsGuest() {
    return isGuest;
  }

  public void setIsGuest(String isGuest) {
    this.isGuest = isGuest;
  }

  public String getAge() {
    return age;
  }

  public void setAge(String age) {
    this.age = age;
  }

  public Object getAbTest() {
    return abTest;
  }

  public void setAbTest(Object abTest) {
    this.abTest = abTest;
  }

  public String getThirdImageUrl() {
    return thirdImageUrl;
  }

  public void setThirdImageUrl(String thirdImageUrl) {
    this.thirdImageUrl = thirdImageUrl;
  }

  @Override
  public String toString() {
    // The text leaves out ipArea, ipPosition and storeArea, and includes the token and the other
    // session fields as they are, so any log of this string carries the token.
    return "LoginBackBean [userId=" + userId + ", status=" + status + ", memo=" + memo + ", token=" + token +
        ", bind=" + bind + ", userName=" + userName + ", game=" + game + ", channelNo=" + channelNo +
        ", timestamp=" + timestamp + ", isGuest=" + isGuest + ", age=" + age + ", abTest=" + abTest +
        ", thirdImageUrl=" + thirdImageUrl + "]";
  }

}
