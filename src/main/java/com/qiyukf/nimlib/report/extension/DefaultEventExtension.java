/*
 * Adds no fields of its own to TimedEventExtension, so it only carries the state and parcel format
 * that the superclass defines, and it can be rebuilt from a Parcel through CREATOR.
 */
package com.qiyukf.nimlib.report.extension;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 仅有耗时统计的扩展
 */
public final class DefaultEventExtension extends TimedEventExtension {

    public DefaultEventExtension() {}

    public DefaultEventExtension(Parcel source) {
        super(source);
    }

    /**
     * createFromParcel passes the parcel straight to the superclass constructor, so the read order
     * is whatever TimedEventExtension writes.
     */
    public static final Parcelable.Creator<DefaultEventExtension> CREATOR = new Parcelable.Creator<DefaultEventExtension>() {

        @Override
        public DefaultEventExtension createFromParcel(Parcel source) {
            return new DefaultEventExtension(source);
        }

        @Override
        public DefaultEventExtension[] newArray(int size) {
            return new DefaultEventExtension[size];
        }
    };
}
