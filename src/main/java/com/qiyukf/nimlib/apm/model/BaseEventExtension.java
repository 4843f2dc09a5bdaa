/*
 * Holds per-event network and diagnosis data as nullable fields and exposes it in two forms. toMap
 * gives a sparse map for reporting, and the Parcelable methods give a parcel for passing between
 * components. attachCurrentNetworkInfo fills the two network fields, and setDetectTaskId fills the
 * task id. equals and hashCode compare all three values. isSame compares only the class.
 */
package com.qiyukf.nimlib.apm.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.qiyukf.nimlib.NimContext;
import com.qiyukf.nimlib.network.NetworkUtil;
import com.qiyukf.nimlib.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One extension of a reported event: the network state sampled for it ("net_connect",
 * "net_type") and the id of the diagnosis task started for it ("detect_task_id"). Unset values
 * are left out of the map.
 */
public class BaseEventExtension implements Parcelable {

    /**
     * Boxed so that null means "not sampled"; toMap then omits the key.
     */
    private Boolean netConnect;
    private Integer netType;
    private String detectTaskId;

    public BaseEventExtension() {
    }

    /** Samples whether the network is connected and its type, now. */
    public void attachCurrentNetworkInfo() {
        Context context = NimContext.getContext();
        netConnect = NetworkUtil.isNetworkAvailable(context);
        netType = NetworkUtils.getNetworkType(context);
    }

    public Boolean getNetConnect() {
        return netConnect;
    }

    public void setDetectTaskId(String detectTaskId) {
        this.detectTaskId = detectTaskId;
    }

    /**
     * A fresh extension yields an empty map; after sampling on a connected network it holds
     * net_connect=true plus the type code.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (netConnect != null) {
            map.put("net_connect", netConnect);
        }
        if (netType != null) {
            map.put("net_type", netType);
        }
        if (detectTaskId != null) {
            map.put("detect_task_id", detectTaskId);
        }
        return map;
    }

    /** Whether both describe the same occurrence; here, extensions of the same kind. */
    public boolean isSame(BaseEventExtension other) {
        // Two extensions of the same class match here even when their values differ; value
        // comparison is left to equals.
        return other != null && getClass() == other.getClass();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseEventExtension)) return false;
        BaseEventExtension that = (BaseEventExtension) o;
        return Objects.equals(netConnect, that.netConnect)
                && Objects.equals(netType, that.netType)
                && Objects.equals(detectTaskId, that.detectTaskId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(netConnect, netType, detectTaskId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, so a null Boolean or Integer comes back as
        // null; readFromParcel must read in this same order.
        dest.writeValue(netConnect);
        dest.writeValue(netType);
        dest.writeString(detectTaskId);
    }

    public void readFromParcel(Parcel in) {
        netConnect = (Boolean) in.readValue(Boolean.class.getClassLoader());
        netType = (Integer) in.readValue(Integer.class.getClassLoader());
        detectTaskId = in.readString();
    }

    public static final Parcelable.Creator<BaseEventExtension> CREATOR = new Parcelable.Creator<BaseEventExtension>() {
        @Override
        public BaseEventExtension createFromParcel(Parcel in) {
            // Always builds a plain BaseEventExtension, whatever class wrote the parcel.
            BaseEventExtension extension = new BaseEventExtension();
            extension.readFromParcel(in);
            return extension;
        }

        @Override
        public BaseEventExtension[] newArray(int size) {
            return new BaseEventExtension[size];
        }
    };
}
