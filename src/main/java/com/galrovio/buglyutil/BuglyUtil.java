/*
 * Static wrapper that lets callers without a Java Context drive the Bugly crash-report SDK. One of
 * the two initBugly overloads must run first, and a shared flag makes it run only once; the other
 * methods forward straight to CrashReport. Methods that take an Activity use it only to reach the
 * application context via getContextFromActivity. postException takes its extra data as a JSON
 * string and parses it into a map before forwarding.
 */
package com.galrovio.buglyutil;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;

public class BuglyUtil {
    private static final String LOG_TAG = "buglyutil";

    /**
     * Shared by both initBugly overloads, so whichever runs first wins and any later call to
     * either only logs an error.
     */
    private static boolean _inited = false;
    private static CrashReport.UserStrategy _strategy = null;
    
    public static void initBugly(
        Activity activity,
        String strAppId,
        String strChannal,
        String strAppVersion, 
        String strUserId,
        long lDelay,
        boolean debug
    ) {

        if (_inited)
        {
            Log.e(LOG_TAG, "bugly sdk already inited");
            return;
        }

        Context context = getContextFromActivity(activity, "cant get context when init bugly");
        _strategy = new CrashReport.UserStrategy(context);
        
        // A null channel or version, or a delay of zero or less, leaves that strategy setting at
        // the SDK's default.
        if (strChannal != null)
            _strategy.setAppChannel(strChannal);

        if (strAppVersion != null)
            _strategy.setAppVersion(strAppVersion);
        
        if (lDelay > 0)
            _strategy.setAppReportDelay(lDelay);
        
        CrashReport.initCrashReport(context, strAppId, debug, _strategy);
        _inited = true;
        
        // The user id is applied only after the SDK has been initialised.
        if (strUserId != null)
            CrashReport.setUserId(strUserId);
    }
    
    public static void initBugly(Activity activity)  {
        
        if (_inited)
        {
            Log.e(LOG_TAG, "bugly sdk already inited");
            return;
        }
        
        Context context = getContextFromActivity(activity, "cant get context when init bugly");
        // Initialises with the SDK's defaults, without the app id, strategy or debug flag that the
        // longer overload passes.
        CrashReport.initCrashReport(context);
        _inited = true;
    }
    
    public static void postException(
        int errorType, 
        String errorName, 
        String message, 
        String stackTrace,
        String jsonExtra
    )
    {
        Log.w(LOG_TAG, "postException:extra=" + jsonExtra);
        
        // parse the JSON extra data into a map
        Gson gson = new Gson();
        // Parsed into a raw HashMap, so values come back as Gson's default object types, with JSON
        // numbers becoming Double.
        HashMap extraMap = gson.fromJson(jsonExtra, new TypeToken<HashMap>() {}.getType());
        Log.w(LOG_TAG, "extraMap=" + extraMap);
        
        CrashReport.postException(errorType, errorName, message, stackTrace, extraMap);
    }
    
    public static void postException(
        int errorType, 
        String errorName, 
        String message, 
        String stackTrace
    )
    {
        // Passes an empty map so the SDK always receives a non-null extra argument.
        CrashReport.postException(errorType, errorName, message, stackTrace, new HashMap<String, String>());
    }
 
    public static void postCatchedException(String ex) {
         // The message is wrapped in a new Exception, so the reported stack trace is this Java
         // call's stack, not the caller's.
         CrashReport.postCatchedException(new Exception(ex));
     }
   
    public static void setDeviceID(Activity activity, String imei) {
       
        Context context = getContextFromActivity(activity, "cant get context when set device id");
        CrashReport.setDeviceId(context, imei);
    }
                                        
    public static void setDeviceModel(Activity activity, String model) {
                                    
        Context context = getContextFromActivity(activity, "cant get context when set device model");
        CrashReport.setDeviceModel(context, model);
    }
                     
    public static void setAppChannel(Activity activity, String channel) {
    
        Context context = getContextFromActivity(activity, "cant get context when set app channel");
        CrashReport.setAppChannel(context, channel);
    }
    
    public static void setAppVersion(Activity activity, String version) {
                                
        Context context = getContextFromActivity(activity, "cant get context when set app version");
        CrashReport.setAppVersion(context, version);
    }
    
    public static void setAppPackage(Activity activity, String strPackage) {
    
        Context context = getContextFromActivity(activity, "cant get context when set app package");
        CrashReport.setAppPackage(context, strPackage);
    }

    public static void setUserID(String id) {
    
        CrashReport.setUserId(id);
    }
    
    public static void putUserData(Activity activity, String key, String value) {
                                                                            
        Context context = getContextFromActivity(activity, "cant get context when put user data");
        CrashReport.putUserData(context, key, value);
    }
    
    public static void setUserSceneTag(Activity activity, int sceneID) {
                                                                                            
        Context context = getContextFromActivity(activity, "cant get context when put scene id");
        CrashReport.setUserSceneTag(context, sceneID);
    }
    
    public static void printLog(String info) {
        // Logs at error level whatever the message.
        Log.e(LOG_TAG, info);
    }
    
    private static Context getContextFromActivity(Activity activity, String errorMsg) {

        // Always uses the application context rather than the activity itself. A null result is
        // only logged and is still returned to the caller.
        Context context = activity.getApplication().getApplicationContext();
        if (context == null)
            Log.e(LOG_TAG, errorMsg);
        
        return context;
    }
    
    public static void testJavaCrash() {
        
        CrashReport.testJavaCrash();
    }
}
