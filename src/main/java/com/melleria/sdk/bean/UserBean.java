/*
 * Holds a logged-in user's data as fields that Gson fills by reflection, matching each JSON key
 * exactly to a field name; the setters let callers change a user or build one by hand. Every field
 * except abTest is a String, so flags such as isGuest or bind and values such as timestamp or age
 * stay as text, and callers must compare or parse them themselves.
 */
package com.melleria.sdk.bean;

/**
 * 登录用户信息; the field names are the keys of the server's user data (Gson).
 */
public class UserBean {

    private String userId;
    private String token;
    private String username;
    /**
     * Separate from username: Gson matches names case-sensitively, so the keys "username" and
     * "userName" each fill only their own field.
     */
    private String userName;
    private String userpwd;
    private String nickName;
    private String isGuest;
    private String bind;
    private String channelType;
    private String cmtBirth;
    private String memo;
    private String game;
    private String channelNo;
    private String media;
    private String timestamp;
    /**
     * Read through GsonUtils, a JSON number for a String field such as this arrives as its literal
     * text, e.g. 18 becomes "18", not "18.0".
     */
    private String status;
    private String age;
    private String priority;
    private String thirdImageUrl;
    /**
     * Typed Object, so Gson keeps whatever JSON shape arrives: an object becomes a Map, an array a
     * List, and with GsonUtils a number a Long or Double.
     */
    private Object abTest;
    private String area;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getCmtBirth() {
        return cmtBirth;
    }

    public void setCmtBirth(String cmtBirth) {
        this.cmtBirth = cmtBirth;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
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

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setThirdImageUrl(String thirdImageUrl) {
        this.thirdImageUrl = thirdImageUrl;
    }

    public void setAbTest(Object abTest) {
        this.abTest = abTest;
    }

    /**
     * The class offers no setter for area, so its value comes from parsing.
     */
    public String getArea() {
        return area;
    }
}
