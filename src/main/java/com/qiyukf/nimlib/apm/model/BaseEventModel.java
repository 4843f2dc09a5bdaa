/*
 * Base of reported events: common timing, state, user and action fields plus a typed list of
 * extensions. Subclasses supply the event key, an upload priority, and the creator used to rebuild
 * extensions from a parcel. toMap flattens the event for reporting, nesting each extension's own
 * map as JSON. The parcel methods write and read the fields in a fixed order that must stay
 * aligned.
 */
package com.qiyukf.nimlib.apm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A reported event: when it started, how long it took, its state, user and action, and its
 * extensions. In the map the extensions form a JSONArray of JSON objects under "extension".
 */
public abstract class BaseEventModel<E extends BaseEventExtension> implements Parcelable {

    /**
     * Wall-clock milliseconds at construction; readFromParcel overwrites it with the sender's
     * value.
     */
    private long startTime = System.currentTimeMillis();
    private long duration;
    private int state;
    private String userId;
    private String action;
    /**
     * May be null: toMap then omits "extension", and writeTypedList writes a null list that reads
     * back as null.
     */
    private List<E> extension;

    public BaseEventModel() {
    }

    /**
     * Runs readFromParcel, which calls the abstract getCreator, inside the superclass constructor,
     * so a subclass's getCreator must not rely on its own fields being initialised.
     */
    protected BaseEventModel(Parcel in) {
        readFromParcel(in);
    }

    /** Key the event is reported under. */
    public abstract String getEventKey();

    /** Creator of the extensions, to read them back from a parcel. */
    public abstract Parcelable.Creator<E> getCreator();

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<E> getExtension() {
        return extension;
    }

    public void setExtension(List<E> extension) {
        this.extension = extension;
    }

    /** Upload order: higher goes first. */
    public long getPriority() {
        return 0;
    }

    public Map<String, Object> toMap() {
        return toMap(new HashMap<>());
    }

    /**
     * Fills the caller's map, so a subclass can add keys before or after. user_id and action
     * appear only when non-null; start_time, duration and state are always written.
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (userId != null) {
            map.put("user_id", userId);
        }
        if (action != null) {
            map.put("action", action);
        }
        map.put("start_time", startTime);
        map.put("duration", duration);
        map.put("state", state);
        if (extension != null) {
            JSONArray array = new JSONArray();
            for (E e : extension) {
                // Each extension becomes a JSON object of its own map, e.g. one connected sample
                // gives {"net_connect":true}.
                array.put(new JSONObject(e.toMap()));
            }
            map.put("extension", array);
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseEventModel)) return false;
        BaseEventModel<?> that = (BaseEventModel<?>) o;
        return startTime == that.startTime && duration == that.duration && state == that.state
                && Objects.equals(userId, that.userId) && Objects.equals(action, that.action)
                && Objects.equals(extension, that.extension);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTime, duration, state, userId, action, extension);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(duration);
        dest.writeInt(state);
        dest.writeString(userId);
        dest.writeString(action);
        // The field order here must match readFromParcel exactly, or every later field is misread.
        dest.writeTypedList(extension);
    }

    public void readFromParcel(Parcel in) {
        startTime = in.readLong();
        duration = in.readLong();
        state = in.readInt();
        userId = in.readString();
        action = in.readString();
        // getCreator decides the class of each element read back.
        extension = in.createTypedArrayList(getCreator());
    }
}
