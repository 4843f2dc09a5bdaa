/*
 * Holds the fields shared by report event extensions: operation type, target, code, description, a
 * context string and two optional flags. Subclasses fill these through the setters in their
 * constructors. toMap adds them to the base map, skipping null ones; equals and hashCode cover
 * every field plus the base class; isSame adds full equality to the base comparison. writeToParcel
 * and readFromParcel must keep one field order, after the base class's own data.
 */
package com.qiyukf.nimlib.report.extension;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.qiyukf.nimlib.apm.model.BaseEventExtension;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public class ReportEventExtension extends BaseEventExtension {

    private static final AtomicLong foregroundCounter = new AtomicLong(0);
    private static Pair<Long, Long> foregroundSnapshot = null;
    private static final AtomicLong backgroundCounter = new AtomicLong(0);

    private static Pair<Boolean, Boolean> netConnectSnapshot = null;

    /* ---------- Basic Info ---------- */
    private int operationType;
    private String target;
    private int code;
    private String description;
    private String context;

    /* ---------- Bool Info ---------- */
    private Boolean foreground = null;
    /**
     * Both Boolean flags, this one and foreground above, use null for "not set": toMap then omits
     * them and the Parcel stores -1.
     */
    private Boolean foregroundBackgroundSwitch = null;

    /**
     * Restores state in the order writeToParcel wrote it; CREATOR builds instances through this
     * constructor.
     */
    protected ReportEventExtension(Parcel in) {
        readFromParcel(in);
    }

    public ReportEventExtension() {
    }

    /**
     * The int field is boxed on return, so this never returns null; getCode works the same way.
     */
    public Integer getOperationType() {
        return operationType;
    }

    public String getTarget() {
        return target;
    }

    public Integer getCode() {
        return code;
    }

    public Boolean getForeground() {
        return foreground;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Passing null throws NullPointerException when the Integer is unboxed into the int field;
     * setCode behaves the same way.
     */
    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Because these setters take a primitive, they can set true or false but can never put the
     * flag back to null.
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setForegroundBackgroundSwitch(boolean foregroundBackgroundSwitch) {
        this.foregroundBackgroundSwitch = foregroundBackgroundSwitch;
    }

    /**
     * operation_type and code are added every time, since they are primitives; the string and flag
     * entries appear only when non-null. A subclass that never calls setForeground yields no
     * foreground key.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put("operation_type", operationType);
        if (target != null) {
            map.put("target", target);
        }
        map.put("code", code);
        if (description != null) {
            map.put("description", description);
        }
        if (context != null) {
            map.put("context", context);
        }
        if (foreground != null) {
            map.put("foreground", foreground);
        }
        if (foregroundBackgroundSwitch != null) {
            map.put("foreg_backg_switch", foregroundBackgroundSwitch);
        }
        return map;
    }

    /**
     * Needs both the base class's sameness and full field equality, so two reports that differ
     * only in code, 0 versus 1, are not the same.
     */
    @Override
    public boolean isSame(BaseEventExtension other) {
        if (!(other instanceof ReportEventExtension)) {
            return false;
        }
        ReportEventExtension e = (ReportEventExtension) other;

        return super.isSame(other) && equals(e);
    }

    /**
     * The instanceof check accepts any subclass on the other side; the base class and every field
     * here are then compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReportEventExtension)) return false;
        ReportEventExtension that = (ReportEventExtension) o;
        return super.equals(o)
                && operationType == that.operationType
                && code == that.code
                && Objects.equals(target, that.target)
                && Objects.equals(description, that.description)
                && Objects.equals(context, that.context)
                && Objects.equals(foreground, that.foreground)
                && Objects.equals(foregroundBackgroundSwitch, that.foregroundBackgroundSwitch);
    }

    /**
     * Hashes the same fields that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                super.hashCode(),
                /* Basic Info */
                operationType, target, code, description, context,
                /* Bool */
                foreground, foregroundBackgroundSwitch
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always rebuilds a plain ReportEventExtension, so a subclass instance read through this
     * creator comes back as the base type.
     */
    public static final Parcelable.Creator<ReportEventExtension> CREATOR = new Parcelable.Creator<ReportEventExtension>() {
        @Override
        public ReportEventExtension createFromParcel(Parcel in) {
            return new ReportEventExtension(in);
        }

        @Override
        public ReportEventExtension[] newArray(int size) {
            return new ReportEventExtension[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(this.operationType);
        dest.writeString(this.target);
        dest.writeInt(this.code);
        dest.writeString(this.description);
        dest.writeString(this.context);
        // Encodes each nullable flag as -1 for null, 1 for true and 0 for false; for example TRUE
        // is written as 1.
        dest.writeInt(this.foreground == null ? -1 : (Boolean.TRUE.equals(this.foreground) ? 1 : 0));
        dest.writeInt(this.foregroundBackgroundSwitch == null ? -1 : (Boolean.TRUE.equals(this.foregroundBackgroundSwitch) ? 1 : 0));
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        this.operationType = in.readInt();
        this.target = in.readString();
        this.code = in.readInt();
        this.description = in.readString();
        this.context = in.readString();
        // Decodes the -1/0/1 values written above; any other value leaves the field unchanged,
        // which is null for an object built by the Parcel constructor.
        int currentForeground = in.readInt();
        switch (currentForeground) {
            case 0:
                foreground = false;
                break;
            case 1:
                foreground = true;
                break;
            case -1:
                foreground = null;
                break;
        }

        int foregroundBackgroundSwitchInt = in.readInt();
        switch (foregroundBackgroundSwitchInt) {
            case 0:
                foregroundBackgroundSwitch = false;
                break;
            case 1:
                foregroundBackgroundSwitch = true;
                break;
            case -1:
                foregroundBackgroundSwitch = null;
        }
    }
}
