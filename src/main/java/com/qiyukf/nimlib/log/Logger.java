package com.qiyukf.nimlib.log;

import android.util.Log;

/**
 * Logging facade of the library over android.util.Log. {@link #e} and {@link #error} log at error
 * level, {@link #f} marks a fatal condition, and the one-argument {@link #log} uses the tag "NIM".
 */
public final class Logger {

    private static final String TAG = "NIM";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void f(String tag, String msg) {
        Log.e(tag, "FATAL " + msg);
    }
}
