/*
 * Writes each message line to logcat as its own entry with the given priority and tag, and reports
 * itself not loggable while the shared Setting has logcat printing turned off.
 */
package com.melleria.sdk.log.export;

import android.util.Log;

import com.melleria.sdk.log.Exporter;
import com.melleria.sdk.log.Setting;

/**
 * 输出到 logcat，一行一条；Setting.printToLogcat(false) 时不输出
 */
public class LogcatExporter extends Exporter {

    private final Setting setting;

    public LogcatExporter(Setting setting) {
        this.setting = setting;
    }

    @Override
    protected boolean isLoggable(int priority, String tag) {
        // Read from the shared Setting each time instead of copied.
        return setting.isPrintToLogcat();
    }

    @Override
    public void log(int priority, String tag, String[] message, String[] args, long time) {
        for (String line : message) {
            Log.println(priority, tag, line);
        }
    }
}
