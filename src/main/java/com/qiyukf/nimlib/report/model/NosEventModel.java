/*
 * Holds one report event keyed "nos", adding a connect time and request/response byte sizes to the
 * fields kept by BaseEventModel. toMap copies the base fields and extensions into a
 * caller-supplied map for reporting. Parcel writing and reading append the three longs after the
 * base class's data, in one fixed order. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.qiyukf.nimlib.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qiyukf.nimlib.apm.model.BaseEventModel;
import com.qiyukf.nimlib.biz.BizManager;
import com.qiyukf.nimlib.report.extension.DefaultEventExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class NosEventModel extends BaseEventModel<DefaultEventExtension> {

    // No field initializers: they would run after super(in) and overwrite values already read.
    private long connectTime;
    private long requestSize;
    private long responseSize;

    public NosEventModel() {
    }

    protected NosEventModel(Parcel in) {
        super(in);
    }

    public final long getRequestSize() {
        return requestSize;
    }

    public final void setRequestSize(long requestSize) {
        this.requestSize = requestSize;
    }

    public final long getResponseSize() {
        return responseSize;
    }

    public final void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    @Override
    public String getEventKey() {
        return "nos";
    }

    @Override
    public Map<String, Object> toMap(Map<String, Object> param) {

        // The trace id is read from the BizManager singleton on each call rather than stored on
        // the event, so two calls can put different values.
        String traceId = BizManager.getInstance().getTraceId();

        // A null user id, action or trace id leaves its key out entirely, while start_time,
        // duration and state are always put.
        if (getUserId() != null) {
            param.put("user_id", getUserId());
        }
        if (getAction() != null) {
            param.put("action", getAction());
        }
        if (traceId != null) {
            param.put("trace_id", traceId);
        }

        param.put("start_time", getStartTime());
        param.put("duration", getDuration());
        param.put("state", getState());

        // A null list adds no "extension" key; null elements are skipped, so a list of three with
        // one null yields two maps.
        List<DefaultEventExtension> extension = getExtension();
        if (extension != null) {
            List<Map<String, Object>> output = new ArrayList<>();
            for (DefaultEventExtension baseEventExtension : extension) {
                if (baseEventExtension != null) {
                    output.add(baseEventExtension.toMap());
                }
            }
            param.put("extension", output);
        }

        return param;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These three longs must stay in the same order as in readFromParcel, after the base class
        // data, or values land in the wrong fields.
        dest.writeLong(connectTime);
        dest.writeLong(requestSize);
        dest.writeLong(responseSize);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        connectTime = in.readLong();
        requestSize = in.readLong();
        responseSize = in.readLong();
    }

    @Override
    public Parcelable.Creator<DefaultEventExtension> getCreator() {
        return DefaultEventExtension.CREATOR;
    }

    public static final Parcelable.Creator<NosEventModel> CREATOR = new Parcelable.Creator<NosEventModel>() {
        @Override
        public NosEventModel createFromParcel(Parcel in) {
            return new NosEventModel(in);
        }

        @Override
        public NosEventModel[] newArray(int size) {
            return new NosEventModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing runtime classes keeps a base instance or another subclass from ever equalling
        // this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        NosEventModel that = (NosEventModel) o;
        return connectTime == that.connectTime &&
                requestSize == that.requestSize &&
                responseSize == that.responseSize;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal events hash alike.
        return Objects.hash(super.hashCode(), connectTime, requestSize, responseSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
