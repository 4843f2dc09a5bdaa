// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (com.tencent.bugly:crashreport, not
// on Maven Central): it uploads nothing and keeps what it is given (the init settings, the reports, the user
// id, user data and tags), logging each under the tag "CrashReport".
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static boolean inited;
    public static String appId;
    public static boolean debug;
    public static UserStrategy strategy;
    public static String userId;
    public static int sceneTag;
    /** Device and app tags by name ("deviceId", "deviceModel", "appChannel", "appVersion", "appPackage"). */
    public static final Map<String, String> tags = new LinkedHashMap<>();
    public static final Map<String, String> userData = new LinkedHashMap<>();
    /** Each report as "type name: message" or the caught exception's text. */
    public static final List<String> reports = new ArrayList<>();
    public static final List<Map<String, String>> reportExtras = new ArrayList<>();

    public static class UserStrategy {
        public String appChannel;
        public String appVersion;
        public long appReportDelay;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppReportDelay(long appReportDelay) {
            this.appReportDelay = appReportDelay;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.debug = debug;
        CrashReport.strategy = strategy;
        // No uncaught-exception handler is installed, so a real crash, testJavaCrash's included,
        // never reaches reports, unlike Bugly, which records Java crashes once initialised.
        inited = true;
        Log.i(TAG, "init appId=" + appId + " debug=" + debug);
    }

    /** As Bugly does, the app id comes from the manifest's meta-data BUGLY_APPID. */
    public static void initCrashReport(Context context) {
        String id = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            id = info.metaData == null ? null : info.metaData.getString("BUGLY_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
        initCrashReport(context, id, false, null);
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "userId=" + id);
    }

    public static void postException(int type, String name, String message, String stack, Map<String, String> extra) {
        reports.add(type + " " + name + ": " + message);
        reportExtras.add(extra);
        Log.i(TAG, "report " + type + " " + name + ": " + message + " extra=" + extra);
    }

    public static void postCatchedException(Throwable e) {
        // Only the exception's toString is kept, so its stack trace is dropped, whereas Bugly
        // sends the stack with the report.
        reports.add(e.toString());
        reportExtras.add(null);
        Log.i(TAG, "report " + e);
    }

    public static void setDeviceId(Context context, String id) {
        tags.put("deviceId", id);
    }

    public static void setDeviceModel(Context context, String model) {
        tags.put("deviceModel", model);
    }

    public static void setAppChannel(Context context, String channel) {
        tags.put("appChannel", channel);
    }

    public static void setAppVersion(Context context, String version) {
        tags.put("appVersion", version);
    }

    public static void setAppPackage(Context context, String appPackage) {
        tags.put("appPackage", appPackage);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
        Log.i(TAG, "userData " + key + "=" + value);
    }

    public static void setUserSceneTag(Context context, int tag) {
        sceneTag = tag;
    }

    /** Bugly's test crash: throws on the calling thread. */
    public static void testJavaCrash() {
        throw new RuntimeException("Bugly test crash");
    }
}
