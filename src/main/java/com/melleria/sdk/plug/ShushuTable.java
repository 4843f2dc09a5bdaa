/*
 * Stores report records in a SQLite table so they can be read back later, counted, updated or
 * removed. The constructor creates the table if it is missing, so every other method can assume it
 * exists. Inserts build a literal INSERT statement and pass each text value through escape. The
 * synchronous and callback variants then read the new row id back through getLastInsertRowId and
 * store it on the entity, and delete and updateExtra use that id to find the row. Reads go through
 * selectAsync, convert each row with cursorToModel and hand the resulting list to a SingleCall.
 */
package com.melleria.sdk.plug;

import android.database.Cursor;

import com.melleria.base.core.MelleriaDatabase;
import com.melleria.sdk.framework.callback.SingleCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 数数上报缓存表
 */
public class ShushuTable {
    /**
     * Shared by all methods; execSqlSync, execSqlAsync, selectSync and selectAsync decide whether
     * an operation blocks or reports back through a callback.
     */
    private final MelleriaDatabase mDatabase;

    private static final String TABLE = "tb_shushu";

    //id
    public static final String COLUMN_ID = "id";
    /**
     * Written as 1 or 0 by booleanToInt and read back as true only when the stored value equals 1.
     */
    public static final String COLUMN_IS_GAME_REPORT = "isGameReport"; // 1: 游戏上报 0： sdk上报
    //url
    public static final String COLUMN_URL = "url";
    //指定appId
    public static final String COLUMN_APP_ID = "appId";
    //指定类型
    public static final String COLUMN_TYPE = "type";
    //附加数据
    public static final String COLUMN_EXTRA = "extra";
    //自定义事件key
    public static final String COLUMN_EVENT_KEY = "eventKey";
    //自定义事件value
    public static final String COLUMN_EVENT_VALUE = "eventValue";

    /**
     * IF NOT EXISTS makes it harmless to run this on every construction; the AUTOINCREMENT id is
     * assigned by SQLite, so inserts leave that column out.
     */
    public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
            + TABLE + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_IS_GAME_REPORT + " INT,"
            + COLUMN_URL + " TEXT,"
            + COLUMN_APP_ID + " TEXT,"
            + COLUMN_TYPE + " TEXT,"
            + COLUMN_EXTRA + " TEXT,"
            + COLUMN_EVENT_KEY + " TEXT,"
            + COLUMN_EVENT_VALUE + " TEXT"
            + ")";

    /**
     * Creates the table right away, so a table object is usable as soon as it is built.
     */
    public ShushuTable(MelleriaDatabase database) {
        mDatabase = database;
        createTable();
    }

    public void createTable() {
        mDatabase.execSqlSync(CREATE);
    }

    /**
     * Every value, isGameReport included, is written inside quotes; the INT column affinity makes
     * SQLite store '1' or '0' as an integer.
     */
    public void insertSync(ShushuEntity shushuEntity) {
        mDatabase.execSqlSync("INSERT INTO " + TABLE
                + "("
                + COLUMN_IS_GAME_REPORT + ","
                + COLUMN_URL + ","
                + COLUMN_APP_ID + ","
                + COLUMN_TYPE + ","
                + COLUMN_EXTRA + ","
                + COLUMN_EVENT_KEY + ","
                + COLUMN_EVENT_VALUE
                + ")"
                + " VALUES"
                + " ('"
                + booleanToInt(shushuEntity.isGameReport) + "','"
                + escape(shushuEntity.url) + "','"
                + escape(shushuEntity.appId) + "','"
                + escape(shushuEntity.type) + "','"
                + escape(shushuEntity.extra) + "','"
                + escape(shushuEntity.eventKey) + "','"
                + escape(shushuEntity.eventValue)
                + "')");
        // last_insert_rowid reports the most recent insert on the connection, so this must run
        // directly after the insert above to pick up this row's id.
        shushuEntity.id = getLastInsertRowId();
    }

    /**
     * Fire-and-forget insert with no callback, so the entity's id field is not updated here.
     */
    public void insertAsync(ShushuEntity shushuEntity) {
        mDatabase.execSqlAsync("INSERT INTO " + TABLE
                + "("
                + COLUMN_IS_GAME_REPORT + ","
                + COLUMN_URL + ","
                + COLUMN_APP_ID + ","
                + COLUMN_TYPE + ","
                + COLUMN_EXTRA + ","
                + COLUMN_EVENT_KEY + ","
                + COLUMN_EVENT_VALUE
                + ")"
                + " VALUES"
                + " ('"
                + booleanToInt(shushuEntity.isGameReport) + "','"
                + escape(shushuEntity.url) + "','"
                + escape(shushuEntity.appId) + "','"
                + escape(shushuEntity.type) + "','"
                + escape(shushuEntity.extra) + "','"
                + escape(shushuEntity.eventKey) + "','"
                + escape(shushuEntity.eventValue)
                + "')", null);
    }

    /**
     * The id is fetched and the callback invoked only when the insert reports true; on failure the
     * callback is never called.
     */
    public void insertAsyncAndGetId(final ShushuEntity model, final SingleCall<Integer> callback) {
        mDatabase.execSqlAsync("INSERT INTO " + TABLE
                        + "("
                        + COLUMN_IS_GAME_REPORT + ","
                        + COLUMN_URL + ","
                        + COLUMN_APP_ID + ","
                        + COLUMN_TYPE + ","
                        + COLUMN_EXTRA + ","
                        + COLUMN_EVENT_KEY + ","
                        + COLUMN_EVENT_VALUE
                        + ")"
                        + " VALUES"
                        + " ('"
                        + booleanToInt(model.isGameReport) + "','"
                        + escape(model.url) + "','"
                        + escape(model.appId) + "','"
                        + escape(model.type) + "','"
                        + escape(model.extra) + "','"
                        + escape(model.eventKey) + "','"
                        + escape(model.eventValue)
                        + "')",
                new SingleCall<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // Reads the id inside the completion callback because the asynchronous
                            // insert has only finished at this point.
                            model.id = getLastInsertRowId();
                            if (callback != null) {
                                callback.call(model.id);
                            }
                        }
                    }
                });

    }

    /**
     * If the database hands back a null cursor, the callback is never called.
     */
    public void selectAll(final SingleCall<List<ShushuEntity>> call) {
        mDatabase.selectAsync("SELECT * FROM " + TABLE, null, new SingleCall<Cursor>() {
            @Override
            public void call(Cursor cursor) {
                if (cursor == null) {
                    return;
                }
                List<ShushuEntity> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(cursorToModel(cursor));
                }
                call.call(list);
            }
        });
    }

    /**
     * Builds, for example with true and 50, "SELECT * FROM tb_shushu WHERE isGameReport = 1 limit
     * 50", so at most limit rows of one report kind are returned.
     */
    public void selectByGameReport(boolean isGameReport, int limit, SingleCall<List<ShushuEntity>> call) {
        mDatabase.selectAsync("SELECT * FROM " + TABLE
                        + " WHERE "
                        + COLUMN_IS_GAME_REPORT + " = "
                        + booleanToInt(isGameReport) + " limit "
                        + limit
                , null, cursor -> {
                    // Unlike selectAll, a null cursor is still reported, as a null list, so
                    // callers must handle null.
                    if (cursor == null) {
                        call.call(null);
                        return;
                    }
                    List<ShushuEntity> list = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        list.add(cursorToModel(cursor));
                    }
                    call.call(list);
                });
    }

    /**
     * Columns are looked up by name, so the column order returned by SELECT * does not matter.
     */
    private ShushuEntity cursorToModel(Cursor cursor) {
        ShushuEntity entity = new ShushuEntity();
        entity.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        entity.isGameReport = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_GAME_REPORT)) == 1;
        entity.url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
        entity.appId = cursor.getString(cursor.getColumnIndex(COLUMN_APP_ID));
        entity.type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
        entity.extra = cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA));
        entity.eventKey = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_KEY));
        entity.eventValue = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_VALUE));
        return entity;
    }

    /**
     * Matches the row only by the id set during insert or read; the statement runs asynchronously.
     */
    public void delete(ShushuEntity shushuEntity) {
        mDatabase.execSqlAsync("DELETE FROM " + TABLE
                + " WHERE "
                + COLUMN_ID
                + " = "
                + shushuEntity.id);
    }

    /**
     * Runs synchronously on the writable database directly rather than through execSqlSync or
     * execSqlAsync.
     */
    public void deleteAll() {
        mDatabase.getWritableDatabase().execSQL("DELETE FROM " + TABLE);
    }

    /**
     * Issues one asynchronous DELETE per entity instead of a single batched statement.
     */
    public void deleteList(List<ShushuEntity> unitLevelList) {
        for (ShushuEntity bean : unitLevelList) {
            delete(bean);
        }
    }

    /**
     * Returns -1 when no cursor is returned; the cursor is closed here before returning.
     */
    public int getLastInsertRowId() {
        Cursor cursor = mDatabase.selectSync("SELECT last_insert_rowid()" + " FROM " + TABLE, null);
        int id = -1;
        if (cursor != null) {
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * Rewrites only the extra column of the row with the entity's id, with the same quote escaping
     * as the inserts.
     */
    public void updateExtra(ShushuEntity bean) {
        mDatabase.execSqlAsync("UPDATE " + TABLE
                + " SET "
                + COLUMN_EXTRA
                + " = '" + escape(bean.extra) + "'"
                + " WHERE "
                + COLUMN_ID
                + " = "
                + bean.id);
    }

    /**
     * The callback fires only when a cursor with a first row comes back; otherwise nothing is
     * reported.
     */
    public void count(final SingleCall<Integer> call) {
        mDatabase.selectAsync("SELECT count(*) FROM " + TABLE, null, cursor -> {
            if (cursor == null) {
                return;
            }
            if (cursor.moveToNext()) {
                call.call(cursor.getInt(0));
            }
        });
    }

    private static int booleanToInt(boolean bl) {
        return bl ? 1 : 0;
    }

    // escapes single quotes so the value can be placed inside an SQL string literal
    private static String escape(String value) {
        // For example it's becomes it''s, which SQL reads back as a single quote.
        return value == null ? null : value.replace("'", "''");
    }
}
