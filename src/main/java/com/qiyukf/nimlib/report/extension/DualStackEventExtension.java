/*
 * Holds one dual-stack race attempt as a parcelable report extension. The fields have no setters
 * here, so they are filled only through readFromParcel, which CREATOR calls on a fresh instance.
 * writeToParcel and readFromParcel each handle the base extension's data first and then the six
 * fields in one fixed order, so a parcel written by one can be read back by the other.
 */
package com.qiyukf.nimlib.report.extension;

import android.os.Parcel;
import android.os.Parcelable;

import com.qiyukf.nimlib.apm.model.BaseEventExtension;

/**
 * One attempt of a dual-stack race: address family, target, duration, state, code and message.
 */
public final class DualStackEventExtension extends BaseEventExtension {
    private String family;
    private String target;
    private long duration;
    private int state;
    private int code;
    private String message;

    public String getFamily() {
        return family;
    }

    public String getTarget() {
        return target;
    }

    public long getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first because readFromParcel reads the superclass first;
        // writing the fields before it would shift every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(family);
        dest.writeString(target);
        dest.writeLong(duration);
        dest.writeInt(state);
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reads in exactly the order writeToParcel writes: family, target, duration, state, code,
        // message. Adding a field means adding it at the same place in both methods.
        super.readFromParcel(in);
        family = in.readString();
        target = in.readString();
        duration = in.readLong();
        state = in.readInt();
        code = in.readInt();
        message = in.readString();
    }

    public static final Parcelable.Creator<DualStackEventExtension> CREATOR = new Parcelable.Creator<DualStackEventExtension>() {
        @Override
        public DualStackEventExtension createFromParcel(Parcel in) {
            // Starts from an empty instance, whose strings are null and numbers 0, and lets
            // readFromParcel fill it.
            DualStackEventExtension extension = new DualStackEventExtension();
            extension.readFromParcel(in);
            return extension;
        }

        @Override
        public DualStackEventExtension[] newArray(int size) {
            return new DualStackEventExtension[size];
        }
    };
}
