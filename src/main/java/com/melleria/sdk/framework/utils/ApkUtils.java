package com.melleria.sdk.framework.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Process and manifest helpers.
 */
public class ApkUtils {

    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName());
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    /**
     * The &lt;application&gt; meta-data value as text (a number is given as its text), or null when
     * it is not declared.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData == null || appInfo.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(appInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
