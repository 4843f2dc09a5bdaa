/*
 * Records one dual-stack connection race to a host: the host, whether it succeeded, the address
 * families involved, a context and a DNS result. Callers fill it through setters and addExtension,
 * which adds one per-address attempt record. toMap flattens those fields and the attempt records
 * into a report map. writeToParcel and readFromParcel move the plain fields in a fixed order. The
 * succeeded and failed link addresses and the failure cause are kept only in memory and are never
 * written to the Parcel or the map.
 */
package com.qiyukf.nimlib.report.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.qiyukf.nimlib.apm.model.BaseEventModel;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.util.CollectionUtil;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;
import com.qiyukf.nimlib.report.extension.DualStackEventExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DualStackEventModel extends BaseEventModel<DualStackEventExtension> {

    private static final String TAG = "DualStackEventModel";

    private static final String KEY_HOST = "host";
    private static final String KEY_SUCCESS = "succeed";
    private static final String KEY_PREFERRED_FAMILY = "preferredFamily";
    private static final String KEY_FIRST_FAMILY = "firstFamily";
    private static final String KEY_SUCCESS_FAMILY = "successFamily";
    private static final String KEY_CONTEXT = "context";
    private static final String KEY_DNS_RESULT = "dnsResult";
    private static final String KEY_SUCCESS_ADDRS = "addrs";

    /**
     * Host the race was run against, reported under "host".
     */
    private String host;
    /**
     * Whether the race ended in a connection, written to the Parcel as 1 or 0.
     */
    private boolean success;
    private String preferredFamily;
    private String firstFamily;
    private String successFamily;
    private String context;
    private String dnsResult;
    /**
     * In-memory only: it is set once, and later calls to the setter leave it unchanged.
     */
    private transient LbsAddress succeedLinkAddress;
    private transient LbsAddress failedLinkAddress;
    private transient Throwable failedCause;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPreferredFamily() {
        return preferredFamily;
    }

    public void setPreferredFamily(String preferredFamily) {
        this.preferredFamily = preferredFamily;
    }

    public String getFirstFamily() {
        return firstFamily;
    }

    public void setFirstFamily(String firstFamily) {
        this.firstFamily = firstFamily;
    }

    public String getSuccessFamily() {
        return successFamily;
    }

    public void setSuccessFamily(String successFamily) {
        this.successFamily = successFamily;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getDnsResult() {
        return dnsResult;
    }

    public void setDnsResult(String dnsResult) {
        this.dnsResult = dnsResult;
    }

    @Override
    public Map<String, Object> toMap(Map<String, Object> map) {
        map.put("start_time", getStartTime());
        map.put(KEY_HOST, getHost());
        map.put(KEY_SUCCESS, isSuccess());
        map.put(KEY_PREFERRED_FAMILY, getPreferredFamily());
        map.put(KEY_FIRST_FAMILY, getFirstFamily());
        map.put(KEY_SUCCESS_FAMILY, getSuccessFamily());
        map.put(KEY_CONTEXT, getContext());
        map.put(KEY_DNS_RESULT, getDnsResult());
        // The "addrs" key is only added when at least one extension exists; with a null or empty
        // list the map has no "addrs" entry at all.
        if (getExtension() != null && !getExtension().isEmpty()) {
            JSONArray addrs = new JSONArray();
            for (DualStackEventExtension e : getExtension()) {
                try {
                    // Each attempt becomes one JSON object with family, target, duration, state,
                    // code and message.
                    JSONObject extension = new JSONObject();
                    extension.put("family", e.getFamily());
                    extension.put("target", e.getTarget());
                    extension.put("duration", e.getDuration());
                    extension.put("state", e.getState());
                    extension.put("code", e.getCode());
                    extension.put("message", e.getMessage());
                    addrs.put(extension);
                } catch (JSONException exception) {
                    // A record that fails to build is logged and left out, so "addrs" can hold
                    // fewer entries than the extension list.
                    Logger.d(TAG, String.format("toMap JSONException: %s", exception), exception);
                }
            }
            map.put(KEY_SUCCESS_ADDRS, addrs);
        }
        return map;
    }

    @Override
    public String getEventKey() {
        // Constant event key for dual-stack racing reports.
        return "nim_sdk_dual_stack_racing";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DualStackEventModel)) return false;
        // Parent fields are compared first; after that only the scalar fields here are compared,
        // and the transient addresses and failure cause play no part.
        if (!super.equals(o)) return false;
        DualStackEventModel that = (DualStackEventModel) o;
        if (!TextUtils.equals(getHost(), that.getHost())) return false;
        if (isSuccess() != that.isSuccess()) return false;
        if (!TextUtils.equals(getPreferredFamily(), that.getPreferredFamily()))
            return false;
        if (!TextUtils.equals(getFirstFamily(), that.getFirstFamily()))
            return false;
        if (!TextUtils.equals(getSuccessFamily(), that.getSuccessFamily()))
            return false;
        if (!TextUtils.equals(getContext(), that.getContext())) return false;
        return TextUtils.equals(getDnsResult(), that.getDnsResult());
    }

    @Override
    public int hashCode() {
        // Hash uses the same scalar fields that equals compares, plus the parent hash.
        return Objects.hash(super.hashCode(), host, success, preferredFamily, firstFamily, successFamily, context, dnsResult);
    }

    @Override
    public Creator<DualStackEventExtension> getCreator() {
        // Parcel creator used for this model's extension list.
        return DualStackEventExtension.CREATOR;
    }

    public DualStackEventModel() {
    }

    public LbsAddress getSucceedLinkAddress() {
        return succeedLinkAddress;
    }

    // Only the first succeeded address is kept; later ones are logged and ignored.
    public void setSucceedLinkAddress(LbsAddress succeedLinkAddress) {
        if (this.succeedLinkAddress != null) {
            Logger.d(TAG, String.format("setSucceedLinkAddress skip: %s -> %s", this.succeedLinkAddress.toString(), succeedLinkAddress));
        } else {
            this.succeedLinkAddress = succeedLinkAddress;
        }
    }

    public LbsAddress getFailedLinkAddress() {
        return failedLinkAddress;
    }

    public Throwable getFailedCause() {
        return failedCause;
    }

    public void setFailedLinkAddress(LbsAddress failedLinkAddress, Throwable cause) {
        // Unlike the succeeded address, a failed address and its cause are replaced on every call.
        this.failedLinkAddress = failedLinkAddress;
        failedCause = cause;
    }

    /**
     * Appends one attempt record to the list returned by getExtension. When that list is null, an
     * empty list is created and passed to setExtension before the record is added to it.
     */
    public void addExtension(DualStackEventExtension extension) {
        List<DualStackEventExtension> extensions = getExtension();
        if (extensions == null) {
            extensions = new ArrayList<>();
            setExtension(extensions);
        }
        extensions.add(extension);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel exactly; the parent writes its data first.
        super.writeToParcel(dest, flags);
        dest.writeString(host);
        // A boolean is stored as an int: true as 1, false as 0.
        dest.writeInt(success ? 1 : 0);
        dest.writeString(preferredFamily);
        dest.writeString(firstFamily);
        dest.writeString(successFamily);
        dest.writeString(context);
        dest.writeString(dnsResult);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        host = in.readString();
        // Any value other than 1 reads back as false.
        success = in.readInt() == 1;
        preferredFamily = in.readString();
        firstFamily = in.readString();
        successFamily = in.readString();
        context = in.readString();
        dnsResult = in.readString();
    }

    public static final Creator<DualStackEventModel> CREATOR = new Creator<DualStackEventModel>() {
        @Override
        public DualStackEventModel createFromParcel(Parcel in) {
            return new DualStackEventModel(in);
        }

        @Override
        public DualStackEventModel[] newArray(int size) {
            return new DualStackEventModel[size];
        }
    };

    /**
     * Rebuilds the object through readFromParcel, which also reads the parent's fields first.
     */
    protected DualStackEventModel(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String toString() {
        // The extension list is printed through CollectionUtil.toDisplayString.
        return "DualStackEventModel{" +
                "host='" + host + '\'' +
                ", success=" + success +
                ", preferredFamily='" + preferredFamily + '\'' +
                ", firstFamily='" + firstFamily + '\'' +
                ", successFamily='" + successFamily + '\'' +
                ", context='" + context + '\'' +
                ", dnsResult='" + dnsResult + '\'' +
                ", getExtension()='" + CollectionUtil.toDisplayString(getExtension()) + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
