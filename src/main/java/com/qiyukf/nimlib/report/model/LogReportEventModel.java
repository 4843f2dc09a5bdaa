/*
 * Describes a log upload report event that carries the uploaded log's size and URL. toMap reports
 * those two values along with the event's start time as "report_time". The model also overrides
 * the reporting priority, and its two fields travel through a Parcel after the parent's data.
 */
package com.qiyukf.nimlib.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qiyukf.nimlib.apm.model.BaseEventExtension;
import com.qiyukf.nimlib.apm.model.BaseEventModel;

import java.util.Map;
import java.util.Objects;

public final class LogReportEventModel extends BaseEventModel<BaseEventExtension> {

    /**
     * Size of the uploaded log, reported as "log_size".
     */
    private long logSize;
    /**
     * URL of the uploaded log, reported as "log_url".
     */
    private String logUrl;

    public final void setLogUrl(final String logUrl) {
        this.logUrl = logUrl;
    }

    public final void setLogSize(final long logSize) {
        this.logSize = logSize;
    }

    @Override
    public final long getPriority() {
        // Fixed priority that replaces the parent's value for every log report event.
        return 10000L;
    }

    @Override
    public final Creator<BaseEventExtension> getCreator() {
        // This event uses the generic BaseEventExtension creator for its extensions.
        return BaseEventExtension.CREATOR;
    }

    @Override
    public final Map<String, Object> toMap(Map<String, Object> map) {
        map.put("log_size", logSize);
        map.put("log_url", logUrl);
        map.put("report_time", getStartTime());
        return map;
    }

    @Override
    public final String getEventKey() {
        return "nim_sdk_log_report";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LogReportEventModel)) return false;
        if (!super.equals(o)) return false;
        LogReportEventModel that = (LogReportEventModel) o;
        // Two events are equal when the parent fields, logSize and logUrl all match;
        // Objects.equals treats two null URLs as equal.
        return logSize == that.logSize && Objects.equals(logUrl, that.logUrl);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), logSize, logUrl);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's data as a long, then the URL; readFromParcel reads them back
        // in the same order.
        dest.writeLong(this.logSize);
        dest.writeString(this.logUrl);
    }

    @Override
    public final void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.logSize = source.readLong();
        this.logUrl = source.readString();
    }

    /**
     * Creates instances from a Parcel through the public Parcel constructor.
     */
    public static final Parcelable.Creator<LogReportEventModel> CREATOR = new Parcelable.Creator<LogReportEventModel>() {
        public LogReportEventModel createFromParcel(Parcel source) {
            return new LogReportEventModel(source);
        }

        public LogReportEventModel[] newArray(int size) {
            return new LogReportEventModel[size];
        }
    };


    public LogReportEventModel() {
    }

    public LogReportEventModel(Parcel in) {
        super(in);
    }

}
