/*
 * Adds a result code, a description and a message to an event model and carries them through map
 * export, equality and parceling. toMap always writes "code" but writes the two strings only when
 * they are non-null. equals and hashCode both add these three fields on top of the superclass's
 * own, so equal objects keep equal hashes. The parcel methods write and read the superclass data
 * first, then the three fields in one order.
 */
package com.qiyukf.nimlib.report.model;

import android.os.Parcel;

import com.qiyukf.nimlib.apm.model.BaseEventExtension;
import com.qiyukf.nimlib.apm.model.BaseEventModel;

import java.util.Map;
import java.util.Objects;

/**
 * A traced operation: the event fields plus its result code, description and message.
 */
public abstract class BaseTraceEventModel extends BaseEventModel<BaseEventExtension> {

    private int code;
    private String description;
    private String message;

    public BaseTraceEventModel() {
    }

    protected BaseTraceEventModel(Parcel in) {
        super(in);
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public Map<String, Object> toMap(Map<String, Object> map) {
        super.toMap(map);
        // "code" goes in even when it is 0, so a map with no code key never comes from this class.
        map.put("code", code);
        if (description != null) {
            map.put("description", description);
        }
        if (message != null) {
            map.put("message", message);
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A different subclass can still be equal, since the check is instanceof rather than an
        // exact class match; superclass fields must match too.
        if (!(o instanceof BaseTraceEventModel) || !super.equals(o)) return false;
        BaseTraceEventModel that = (BaseTraceEventModel) o;
        return code == that.code && Objects.equals(description, that.description) && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, including the superclass hash, so objects that are equal
        // always hash alike.
        return Objects.hash(super.hashCode(), code, description, message);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(description);
        dest.writeString(message);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        code = in.readInt();
        description = in.readString();
        message = in.readString();
    }
}
