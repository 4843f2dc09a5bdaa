/*
 * Holds two customer-service strings, a display switch and a support email. The accessors neither
 * check the email format nor supply defaults.
 */
package com.melleria.base.entity;

//客服的一些配置
public class CustomerServiceConfig {
    private String openSwitch;//sdk内是否显示客服

    private String email;//客服邮箱

    public String getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
