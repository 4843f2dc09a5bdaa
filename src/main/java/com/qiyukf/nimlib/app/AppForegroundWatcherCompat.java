package com.qiyukf.nimlib.app;

import android.app.ActivityManager;

/**
 * Whether this app is in the foreground, from the process importance the system reports.
 */
public final class AppForegroundWatcherCompat {

    public static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
