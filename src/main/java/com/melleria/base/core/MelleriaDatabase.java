/*
 * Wraps one SQLite database named melleria to run raw SQL statements and queries. init must be
 * called before use: it builds the shared instance and sets sInit, and while sInit is false every
 * query or exec method returns null or false or hands that value to its callback. The async
 * variants queue work on one single-thread executor, so they run one at a time in submission
 * order. Each SQL failure is logged and also reported as a db_error event through PlugRouter to
 * the SHUSHU_REPORT plugin.
 */
package com.melleria.base.core;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melleria.base.constant.Plugin;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MelleriaDatabase extends SQLiteOpenHelper {

    public static final String TAG = MelleriaDatabase.class.getSimpleName();
    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "melleria";
    /**
     * Double-checked locking in initInternal needs volatile so another thread never sees a
     * reference to a partly built instance.
     */
    private static volatile MelleriaDatabase INSTANCE = null;
    private static boolean sInit = false;

    private Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Calling init again keeps the first instance and its Context and only sets sInit to true
     * again; only IllegalArgumentException is caught, so any other error escapes to the caller.
     */
    public static void init(Context context) {
        try {
            initInternal(context);
            sInit = true;
        } catch (IllegalArgumentException e) {
            sInit = false;
            MLog.e(TAG, "MelleriaDatabase init error", e);
        }
    }

    private static void initInternal(Context context) {
        if (INSTANCE == null) {
            synchronized (MelleriaDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MelleriaDatabase(context);
                }
            }
        }
    }

    /**
     * Returns null until init has run.
     */
    public static MelleriaDatabase getInstance() {
        return INSTANCE;
    }

    public MelleriaDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Creates no tables, so every table that later SQL uses must be created through execSqlSync or
     * execSqlAsync.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 执行查询SQL(Select)，异步执行
     *
     * @param sql      完整的sql
     * @param callback 完成回调
     */
    public void selectAsync(String sql, String[] selectionArgs, SingleCall<Cursor> callback) {
        // Here the callback runs at once on the calling thread with null; on the normal path it
        // runs on the executor thread instead.
        if (!sInit) {
            MLog.e(TAG, String.format("exec sql (%s) failed, database not init", sql));
            callback.call(null);
            return;
        }
        mExecutor.execute(() -> {
            Cursor cursor = selectSync(sql, selectionArgs);
            // The cursor is closed as soon as the callback returns, so the callback must read
            // every row it needs before returning; cursor is null when the query failed.
            try {
                callback.call(cursor);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        MLog.e(TAG, "selectAsync cursor close error", e);
                    }
                }
            }
        });
    }

    /**
     * 执行查询SQL(Select)，同步执行
     *
     * @param sql sql
     * @return cursor 游标
     */
    public Cursor selectSync(String sql, String[] selectionArgs) {
        if (!sInit) {
            MLog.e(TAG, String.format("exec sql (%s) failed, database not init", sql));
            return null;
        }
        // The returned cursor belongs to the caller, who must close it; selectionArgs fill the ?
        // placeholders in sql in order.
        try {
            SQLiteDatabase db = getReadableDatabase();
            return db.rawQuery(sql, selectionArgs);
        } catch (SQLException e) {
            MLog.e(TAG, String.format("exec sql (%s) failed ", sql), e);
            trackErrorData(sql, e);
        } catch (Throwable e) {
            MLog.e(TAG, String.format("exec sql (%s) failed ", sql), e);
            trackErrorData(sql, e);
        }
        return null;
    }

    public void execSqlAsync(String sql, SingleCall<Boolean> callback) {
        execAsync(sql, callback);
    }

    public void execSqlAsync(String sql) {
        execAsync(sql, null);
    }

    private void execAsync(String sql, SingleCall<Boolean> callback) {
        if (!sInit) {
            MLog.e(TAG, String.format("exec sql (%s) failed, database not init", sql));
            if (callback != null) callback.call(false);
            return;
        }
        mExecutor.execute(() -> {
            boolean ans = execSqlSync(sql);
            if (callback != null) {
                callback.call(ans);
            }
        });
    }

    /**
     * Packs the SQL text and error message into a map, turns it into JSON and hands it to
     * SHUSHU_REPORT as the sdkReport action with event name db_error, asynchronously and with a
     * null callback.
     */
    private void trackErrorData(String sql, Throwable e) {
        Map<String, Object> errCode = new HashMap<>();
        errCode.put("sql", sql);
        errCode.put("err_message", e.getMessage());
        errCode.put("element_name", "数据库操作失败");
        PlugRouter.getRouter().executeSDKFuncAsync(null, Plugin.SHUSHU_REPORT,
                new Object[]{Plugin.AC_SDK_REPORT, "db_error", GsonUtils.toJson(errCode)});
    }

    /**
     * 执行SQL，同步执行
     *
     * @param sql sql
     */
    public boolean execSqlSync(String sql) {
        if (!sInit) {
            MLog.e(TAG, String.format("exec sql (%s) failed, database not init", sql));
            return false;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
            MLog.i(TAG, String.format("exec sql (%s) success ", sql));
            return true;
        } catch (SQLException e) {
            MLog.e(TAG, String.format("exec sql (%s) failed ", sql), e);
            trackErrorData(sql, e);
            return false;
        } catch (Throwable e) {
            trackErrorData(sql, e);
            MLog.e(TAG, String.format("exec sql (%s) failed ", sql), e);
            return false;
        }
    }

}
