/*
 * Describes a database trace event for reporting: it adds a database name to the fields of its
 * parent trace event. The name is written to the report map under "db" and carried through a
 * Parcel after the parent's fields. The cost and SQL text can be set and read on an instance, but
 * this class does not add them to the map or the Parcel.
 */
package com.qiyukf.nimlib.report.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.qiyukf.nimlib.apm.model.BaseEventExtension;

import java.util.Map;
import java.util.Objects;

public final class DatabaseTraceEventModel extends BaseTraceEventModel {

    /**
     * Map key under which toMap stores dbName.
     */
    private static final String KEY_DB = "db";

    /**
     * Cost value, zero until setCost is called.
     */
    private long cost = 0;

    private String sql;

    private String dbName;

    @Override
    public final String getEventKey() {
        // Constant event key that names this event type in reports.
        return "nim_sdk_database_trace";
    }

    public final long getCost() {
        return cost;
    }

    public final void setCost(long cost) {
        this.cost = cost;
    }

    public final void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public final String getSql() {
        return sql;
    }

    public final void setSql(String sql) {
        this.sql = sql;
    }

    @Override
    public final Map<String, Object> toMap(Map<String, Object> map) {
        // The parent fills its fields first, then "db" is added to the same map, so a parent key
        // named "db" would be replaced.
        super.toMap(map);
        map.put(KEY_DB, this.dbName);
        return map;
    }

    @Override
    public final Creator<BaseEventExtension> getCreator() {
        // Extensions of this event use the generic BaseEventExtension creator.
        return BaseEventExtension.CREATOR;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DatabaseTraceEventModel)) return false;
        // Parent fields must match before dbName is compared; TextUtils.equals treats two null
        // names as equal.
        if (!super.equals(o)) return false;
        DatabaseTraceEventModel that = (DatabaseTraceEventModel) o;
        return TextUtils.equals(dbName, that.dbName);
    }

    @Override
    public final int hashCode() {
        // Combines the parent hash with the parent's getter values and dbName.
        return Objects.hash(super.hashCode(), getAction(), getCode(), getDescription(), getDuration(), getState(), getMessage(), dbName);
    }


    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // dbName is written after the parent's data, so readFromParcel must read it in the same
        // place.
        dest.writeString(dbName);
    }

    @Override
    public final void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Reads dbName back in the position writeToParcel wrote it.
        this.dbName = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<DatabaseTraceEventModel> CREATOR = new Creator<DatabaseTraceEventModel>() {
        @Override
        public DatabaseTraceEventModel createFromParcel(Parcel in) {
            return new DatabaseTraceEventModel(in);
        }

        @Override
        public DatabaseTraceEventModel[] newArray(int size) {
            return new DatabaseTraceEventModel[size];
        }
    };

    public DatabaseTraceEventModel() {

    }

    protected DatabaseTraceEventModel(Parcel in) {
        super(in);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
