/*
 * Models a login event under the key "nim_sdk_login" with LoginEventExtension as its extension
 * type. It adds an optional network state that stays null until set. toMap and the parcel methods
 * carry it only in a form that keeps null apart from false.
 */
package com.qiyukf.nimlib.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qiyukf.nimlib.apm.model.BaseEventModel;
import com.qiyukf.nimlib.report.extension.LoginEventExtension;

import java.util.Map;

/**
 * A login, reported as "nim_sdk_login"; the action "auto_login" marks an automatic login. Its own
 * network state goes under "net_connect" when known.
 */
public final class LoginEventModel extends BaseEventModel<LoginEventExtension> {

    /**
     * Boxed so that null can mean the state was never set; the setter takes a primitive, so once
     * set it cannot go back to null.
     */
    private Boolean netConnect;

    public boolean isAutoLogin() {
        // Compares from the constant side, so a null action gives false rather than an exception.
        return "auto_login".equals(getAction());
    }

    public Boolean getNetConnect() {
        return netConnect;
    }

    public void setNetConnect(boolean netConnect) {
        this.netConnect = netConnect;
    }

    @Override
    public String getEventKey() {
        return "nim_sdk_login";
    }

    @Override
    public Parcelable.Creator<LoginEventExtension> getCreator() {
        return LoginEventExtension.CREATOR;
    }

    @Override
    public Map<String, Object> toMap(Map<String, Object> map) {
        super.toMap(map);
        if (netConnect != null) {
            // Left out of the map when unknown, rather than written as false.
            map.put("net_connect", netConnect);
        }
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue keeps the type and a null marker in the parcel, so a null state comes back as
        // null in readFromParcel.
        dest.writeValue(netConnect);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        netConnect = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
