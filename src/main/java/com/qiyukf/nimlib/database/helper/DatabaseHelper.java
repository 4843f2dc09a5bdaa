package com.qiyukf.nimlib.database.helper;

import android.content.Context;

import com.qiyukf.nimlib.log.Logger;

import java.io.File;

public final class DatabaseHelper {

    /** Logs whether the database file exists and its size, for an exception report. */
    public static void checkDatabase(Context context, String dbName) {
        File file = context.getDatabasePath(dbName);
        Logger.info("DatabaseHelper", "checkDatabase " + dbName + " exists: " + file.exists() + ", size: " + file.length());
    }
}
