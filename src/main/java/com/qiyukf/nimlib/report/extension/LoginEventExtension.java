/*
 * Holds the login statistics on top of the timed base fields. The factories build an instance,
 * attach network info and record foreground state for the current process. toMap then adds each
 * extra field only when it is set. All optional values are boxed, so null means "not set". The
 * parcel writes and reads every value in one fixed order after the superclass data.
 */
package com.qiyukf.nimlib.report.extension;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qiyukf.nimlib.AppEnvironment;
import com.qiyukf.nimlib.app.AppForegroundWatcherCompat;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.push.PushClient;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 登录统计数据扩展
 */
public final class LoginEventExtension extends TimedEventExtension {

    /**
     * A null Boolean is left out of toMap and is parcelled as -1, which keeps "unset" apart from
     * false.
     */
    private Boolean quick; // 是否quick启动
    private String ipPort; // ip
    private Boolean dualStack; // 使用双栈ip表示
    private Boolean foreground = null; // 是否前台启动
    private String cryptoSuite;
    private String tcpFailedReason;

    public LoginEventExtension() {}

    /**
     * Use this instead of the private constructor so that network info and the process-dependent
     * foreground flag are always filled in.
     */
    public static LoginEventExtension create(Integer success,
                                             String errorCode,
                                             String description,
                                             String operationType,
                                             boolean quick) {
        LoginEventExtension obj = new LoginEventExtension(success, errorCode, description, operationType, quick);
        obj.attachCurrentNetworkInfo();
        if (AppEnvironment.isMainProcess()) {
            obj.setForeground(AppForegroundWatcherCompat.isForeground());
        } else {
            obj.setForeground(PushClient.getInstance().isAppForeground());
        }
        return obj;
    }

    /**
     * Fills only network info and foreground state, and leaves every other login field unset.
     */
    public static LoginEventExtension createDefault() {
        LoginEventExtension obj = new LoginEventExtension();
        obj.attachCurrentNetworkInfo();
        if (AppEnvironment.isMainProcess()) {
            obj.setForeground(AppForegroundWatcherCompat.isForeground());
        } else {
            obj.setForeground(PushClient.getInstance().isAppForeground());
        }
        return obj;
    }

    private LoginEventExtension(Integer success,
                                String errorCode,
                                String description,
                                String operationType,
                                boolean usedQuickStart) {
        super(success, operationType, errorCode, description, false);
        this.quick = usedQuickStart;
    }

    public void setQuick(boolean quick) {
        this.quick = quick;
    }

    public void setIpPort(String ipPort) {
        this.ipPort = ipPort;
    }

    public void setDualStack(boolean dualStack) {
        this.dualStack = dualStack;
    }

    /**
     * Foreground is private, so it is set only by the factories or restored from a parcel.
     */
    private void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setCryptoSuite(String cryptoSuite) {
        this.cryptoSuite = cryptoSuite;
    }

    /**
     * Stores the three values as a JSON string under the keys operation_type, code and
     * description. With org.json a null argument drops that key, so a null code gives no "code"
     * entry. If an exception occurs, the earlier value is kept and only a debug log is written.
     */
    public void setTcpFailedReason(String netType, Integer code, String ipHost) {
        try {
            JSONObject tcpFailedJson = new JSONObject();
            tcpFailedJson.put("operation_type", netType);
            tcpFailedJson.put("code", code);
            tcpFailedJson.put("description", ipHost);
            tcpFailedReason = tcpFailedJson.toString();
        } catch (Exception e) {
            Logger.d("LoginEventExtension", "setTcpFailedReason Exception", e);
        }
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        if (quick != null) {
            map.put("quick", quick);
        }
        if (ipPort != null) {
            map.put("ip_port", ipPort);
        }
        if (dualStack != null) {
            map.put("dual_stack", dualStack);
        }
        if (foreground != null) {
            map.put("foreground", foreground);
        }
        if (!TextUtils.isEmpty(cryptoSuite)) {
            map.put("crypto_suite", cryptoSuite);
        }
        if (!TextUtils.isEmpty(tcpFailedReason)) {
            map.put("tcp_failed_reason", tcpFailedReason);
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LoginEventExtension)) return false;
        LoginEventExtension that = (LoginEventExtension) o;
        // This includes the superclass equality and compares the same six fields that hashCode
        // hashes, so equal objects get equal hashes.
        return super.equals(o)
                && Objects.equals(quick, that.quick)
                && Objects.equals(ipPort, that.ipPort)
                && Objects.equals(dualStack, that.dualStack)
                && Objects.equals(foreground, that.foreground)
                && Objects.equals(cryptoSuite, that.cryptoSuite)
                && Objects.equals(tcpFailedReason, that.tcpFailedReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), quick, ipPort, dualStack, foreground, cryptoSuite, tcpFailedReason);
    }

    @Override
    public String toString() {
        // This prints only this class's fields and none of the superclass state.
        return "LoginEventExtension{"
                + ", quick=" + quick
                + ", ipPort='" + ipPort + '\''
                + ", dualStack=" + dualStack
                + ", cryptoSuite='" + cryptoSuite + '\''
                + ", isForeground=" + foreground
                + ", tcpFailedReason='" + tcpFailedReason + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data must come first, and the order that follows must match
        // readFromParcel exactly, or every later field will be read from the wrong position.
        super.writeToParcel(dest, flags);
        if (quick != null) {
            dest.writeInt(quick ? 1 : 0);
        } else {
            dest.writeInt(-1);
        }

        if (ipPort == null) {
            // "NULL" stands in for a null ipPort, so an ipPort that is literally "NULL" comes back
            // as null after the round trip.
            dest.writeString("NULL");
        } else {
            dest.writeString(ipPort);
        }

        if (dualStack != null) {
            dest.writeInt(dualStack ? 1 : 0);
        } else {
            dest.writeInt(-1);
        }

        dest.writeInt(foreground == null ? -1 : (Boolean.TRUE.equals(foreground) ? 1 : 0));
        // Unlike ipPort, these two strings are written as they are, and null is left to Parcel's
        // own null encoding.
        dest.writeString(cryptoSuite);
        dest.writeString(tcpFailedReason);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // Only 0 or 1 updates quick. A -1 leaves the field unchanged, which means null on a
        // freshly built object, but a reused object keeps its earlier value.
        int quick = source.readInt();
        if (quick == 0) {
            setQuick(false);
        } else if (quick == 1) {
            setQuick(true);
        }

        String ipPort = source.readString();
        if (!TextUtils.equals(ipPort, "NULL")) {
            this.ipPort = ipPort;
        }
        int dualStack = source.readInt();
        if (dualStack == 0) {
            setDualStack(false);
        } else if (dualStack == 1) {
            setDualStack(true);
        }
        int foreground = source.readInt();
        // Unlike quick and dualStack, a -1 here resets foreground to null explicitly, while any
        // other unexpected value leaves it unchanged.
        switch(foreground) {
            case 1: {
                this.foreground = Boolean.TRUE;
                break;
            }
            case 0: {
                this.foreground = Boolean.FALSE;
                break;
            }
            case -1: {
                this.foreground = null;
                break;
            }
            default:
        }
        this.cryptoSuite = source.readString();
        this.tcpFailedReason = source.readString();
    }

    /**
     * The implicit no-arg superclass constructor runs first, and then readFromParcel restores both
     * the superclass fields and these fields from the parcel.
     */
    protected LoginEventExtension(Parcel source) {
        readFromParcel(source);
    }

    public static final Parcelable.Creator<LoginEventExtension> CREATOR = new Parcelable.Creator<LoginEventExtension>() {
        @Override
        public LoginEventExtension createFromParcel(Parcel source) {
            return new LoginEventExtension(source);
        }

        @Override
        public LoginEventExtension[] newArray(int size) {
            return new LoginEventExtension[size];
        }
    };
}
