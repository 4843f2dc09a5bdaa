/*
 * A mutable profile holder whose setters store values as given, with no checks. Several accessors
 * pair under different names: setAccountId feeds getAccount, setBirth feeds getBirthday, setExt
 * feeds getExtension, setGender feeds getGenderValue, and setUpdateTime feeds getUpdateTimestamp.
 * createTime has a setter but no getter in this class.
 */
package com.qiyukf.nimlib.user;

/**
 * Profile fields shared by user types. Every field starts null or 0.
 */
public class UserBase {
    /**
     * Set through setAccountId, not a setAccount method.
     */
    private String account;
    private String name;
    private String avatar;
    private String signature;
    /**
     * Stored as a plain int; the value is kept as given.
     */
    private int gender;
    private String email;
    private String birthday;
    private String mobile;
    private String extension;
    /**
     * Written by setCreateTime; this class offers no getter for it.
     */
    private long createTime;
    private long updateTime;

    public String getAccount() {
        return account;
    }

    public void setAccountId(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getGenderValue() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Stores the text unchanged into the field that getBirthday returns.
     */
    public void setBirth(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Stores into the field that getExtension returns.
     */
    public void setExt(String extension) {
        this.extension = extension;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the value stored by setUpdateTime.
     */
    public long getUpdateTimestamp() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
