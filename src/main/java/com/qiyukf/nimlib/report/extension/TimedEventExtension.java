/*
 * Base class for reported events that record an outcome and a duration: an optional code,
 * operation type, target and description, a succeed flag, and start and end times set separately.
 * toMap puts each nullable field only when it is set, always puts succeed, and computes duration
 * as end minus start. equals needs the same concrete class and every field, including both times,
 * while isSame leaves the times out, so two events that differ only in timing count as the same.
 */
package com.qiyukf.nimlib.report.extension;

import android.os.Parcel;

import com.qiyukf.nimlib.apm.model.BaseEventExtension;

import java.util.Map;
import java.util.Objects;

/**
 * 事件上报扩展信息基类
 */
public abstract class TimedEventExtension extends BaseEventExtension {

    /**
     * Null means unset; toMap then omits the key, and writeValue carries the null through the
     * Parcel.
     */
    private Integer code = null;
    private String operationType = null;
    private String target = null;
    private String description = null;

    private boolean succeed = false;
    /**
     * With neither time set, duration is 0 - 0 = 0; if only the end is set, the raw end timestamp
     * becomes the duration.
     */
    private long startTimeMillis = 0;
    private long endTimeMillis = 0;

    protected TimedEventExtension() {
    }

    protected TimedEventExtension(
            Integer code,
            String operationType,
            String target,
            String description,
            boolean succeed
    ) {
        this.code = code;
        this.operationType = operationType;
        this.target = target;
        this.description = description;
        this.succeed = succeed;
    }

    /**
     * Restores fields in the order writeToParcel writes them.
     */
    protected TimedEventExtension(Parcel in) {
        readFromParcel(in);
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    /**
     * Example: start 1000 and end 1750 give duration 750; a start later than the end gives a
     * negative duration.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();

        // Bool
        map.put("succeed", succeed);

        // Nullable
        if (code != null) {
            map.put("code", code);
        }
        if (operationType != null) {
            map.put("operation_type", operationType);
        }
        if (target != null) {
            map.put("target", target);
        }
        if (description != null) {
            map.put("description", description);
        }

        // Computed
        map.put("duration", this.endTimeMillis - this.startTimeMillis);

        return map;
    }

    /**
     * Full equality returns true at once; otherwise the base sameness plus code, succeed,
     * operation type, target and description must match. Two events with starts of 1000 and 2000
     * but identical other fields are therefore the same.
     */
    @Override
    public boolean isSame(BaseEventExtension other) {
        if (!(other instanceof TimedEventExtension)) {
            return false;
        }
        TimedEventExtension e = (TimedEventExtension) other;

        if (equals(e)) return true;

        return super.isSame(other)
                && Objects.equals(code, e.code)
                && succeed == e.succeed
                && Objects.equals(operationType, e.operationType)
                && Objects.equals(target, e.target)
                && Objects.equals(description, e.description);
    }

    /**
     * Because of the getClass comparison, two different subclasses are never equal, even when
     * every field matches.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimedEventExtension that = (TimedEventExtension) o;

        return super.equals(o)
                && Objects.equals(code, that.code)
                && succeed == that.succeed
                && startTimeMillis == that.startTimeMillis
                && endTimeMillis == that.endTimeMillis
                && Objects.equals(operationType, that.operationType)
                && Objects.equals(target, that.target)
                && Objects.equals(description, that.description);
    }

    /**
     * Covers the same fields as equals, including both times.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                super.hashCode(),
                /* Basic */
                code, operationType, target, description,
                /* Bool */
                succeed,
                /* Time */
                startTimeMillis, endTimeMillis
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match readFromParcel exactly; code goes through writeValue so that
     * null survives, and succeed is one byte, 1 for true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Nullable
        dest.writeValue(this.code);
        dest.writeString(this.operationType);
        dest.writeString(this.target);
        dest.writeString(this.description);

        // Bool
        dest.writeByte((byte) (this.succeed ? 1 : 0));

        // Time
        dest.writeLong(this.startTimeMillis);
        dest.writeLong(this.endTimeMillis);
    }

    /**
     * Reads each value back in writeToParcel's order; any byte other than 0 sets succeed to true.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        // Nullable
        this.code = (Integer) in.readValue(Integer.class.getClassLoader());
        this.operationType = in.readString();
        this.target = in.readString();
        this.description = in.readString();

        // Bool
        this.succeed = in.readByte() != 0;

        // Time
        this.startTimeMillis = in.readLong();
        this.endTimeMillis = in.readLong();
    }
}
