package com.melleria.sdk.bean;

/**
 * 登录成功消息的内容, posted on MBus as the data of "Login_Success".
 */
public class LoginBean {

    private UserBean userBean;

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }
}
