/*
 * Wraps Android runtime permission requests behind one shared instance. requestPermissions filters
 * out permissions already granted, stores the caller's callback under a fresh request code and
 * asks the activity. The activity must then pass its own onRequestPermissionsResult arguments to
 * this class's method of the same name. That method finds the callback by code, sorts the outcome
 * into granted, denied or denied forever, and removes the entry. The last requesting activity is
 * held weakly so the result handler can query rationale state without keeping it alive.
 */
package com.melleria.sdk.plug.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.log.MLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 权限相关方法
 */
public class PermissionUtil
{
    /**
     * Pending callbacks keyed by request code; an entry stays until a result with that code
     * arrives.
     */
    private HashMap<Integer, PermissionResultCallback> mCallbackCache = new HashMap<>();
    /**
     * Set only when requestPermissions gets a non-null activity, so it refers to the most recent
     * caller and a later request replaces it.
     */
    private WeakReference<Activity> mWeakActivity;
    /**
     * Public mutable counter; each request sent to the system pre-increments it, so the first code
     * used is 10491.
     */
    public static int PERMISSION_REQUEST_CODE = 10490;
    public interface PermissionResultCallback {
        /**
         * 当申请的权限均已被同意时，回调该函数
         */
        void onPermissionGranted();
        /**
         * 当申请权限时，用户拒绝了其中的一个或完全拒绝时，回调该函数
         * @param permissions 被用户拒绝的权限
         */
        void onPermissionDenied(List<String> permissions);
        /**
         * 当权限申请过程出现异常时，回调该函数
         * @param e 产生的异常
         */
        void onException(Exception e);

        //当权限申请过程中部分权限已被禁止，则回调该函数
        void onPermissionDeniedForever(List<String> ungrantedPermissions,List<String> deniedForeverPermission);
    }

    /**
     * Initialization-on-demand holder: the instance is created once, when getInstance first
     * touches PermissionHolder.
     */
    public static PermissionUtil getInstance() {
        return PermissionHolder.INSTANCE;
    }

    private static class PermissionHolder {
        private static final PermissionUtil INSTANCE = new PermissionUtil();
    }

    //检查某个单一权限
    public boolean checkPermission(Context context, String permission)
    {
        boolean isPermissionGranted = false;
        try
        {
            // A null context throws here; the catch logs it and the method reports not granted.
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
            {
                isPermissionGranted = true;
            }
        }
        catch (Exception e)
        {
            MLog.e(e);
        }
        return isPermissionGranted;
    }

    //请求单一权限
    public void requestPermission(Activity activity, String permission, PermissionResultCallback callback)
    {
        try
        {
            // Wraps the single permission in a one-element array, so it gets the same filtering
            // and callback routing.
            requestPermissions(activity,new String[]{permission}, callback);
        }
        catch (Exception e)
        {
            MLog.e(e);
        }
    }

    //请求权限，包含检测的功能
    public void requestPermissions(Activity activity, String[] permissions, PermissionResultCallback callback)
    {
        if (permissions == null || permissions.length < 1)
        {
            MLog.e("requestPermissions方法传入的permissions数组为空！");
            return;
        }

        if (activity != null)
        {
            //持有Activity的弱引用，用于在回调中判断是否有权限被禁用
            mWeakActivity = new WeakReference<>(activity);
        }

        //筛选出本地未被同意的权限
        List<String> neededPermissions = new ArrayList<>();
        for (String permission : permissions)
        {
            // With a null activity every check fails, so every permission is counted as needed.
            if (!checkPermission(activity,permission))
            {
                neededPermissions.add(permission);
            }
        }
        MLog.d("申请的权限："+Arrays.toString(permissions));
        MLog.d(neededPermissions+"未被同意，本次需要申请");
        // If every permission is already granted, the callback fires at once and no request code
        // is used.
        if (!neededPermissions.isEmpty())
        {
            // With a null activity and ungranted permissions, nothing is requested and no callback
            // is invoked.
            if (activity != null)
            {
                //请求权限
                final int requestCode = ++PERMISSION_REQUEST_CODE;

                if (mCallbackCache != null)
                {
                    mCallbackCache.put(requestCode, callback);
                }

                try
                {
                    MLog.d("开始请求权限：requestCode = " + PERMISSION_REQUEST_CODE
                            + "，neededPermissions = " + neededPermissions);
                    activity.requestPermissions(neededPermissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                }catch (Exception exception){
                    // If the system call throws, the callback gets onException and its entry stays
                    // in the cache.
                    if (callback !=null){
                        callback.onException(exception);
                    }
                }

            }
        }
        else
        {
            //申请的权限全部都已被同意
            if (callback != null)
            {
                callback.onPermissionGranted();
            }
        }
    }

    //在Activity的onRequestPermissionsResult回调中调用该方法
    //注意：如果未通过requestPermissions()方法申请权限，则无回调 onPermissionDenied 和 onPermissionGranted 事件。
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try {
            MLog.d("PermissionUtil-onRequestPermissionsResult，"
                    + "requestCode = " + requestCode + "，"
                    + "permissions = " + Arrays.toString(permissions) + "，"
                    + "grantResults = " + Arrays.toString(grantResults));

            //找出对应requestCode的回调
            PermissionResultCallback callback = mCallbackCache.get(requestCode);
            if (callback != null)
            {
                // A null or empty result is reported as a denial with a null list.
                if (permissions == null || grantResults == null || permissions.length < 1 || grantResults.length < 1)
                {
                    callback.onPermissionDenied(null);
                    mCallbackCache.remove(requestCode);
                    return;
                }
                else
                {
                    List<String> deniedPermissions = new ArrayList<>();
                    List<String>deniedForeverPermissions=new ArrayList<>();
                    // permissions and grantResults are parallel arrays, so index i names the
                    // permission whose result is grantResults[i].
                    for (int i = 0; i < grantResults.length; i++)
                    {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                            deniedPermissions.add(permissions[i]);
                        }
                    }

                    //如果有被拒绝的
                    if (!deniedPermissions.isEmpty())
                    {
                        for (String permission:deniedPermissions){
                            //判断mWeakActivity是否被释放
                            if (mWeakActivity != null && (mWeakActivity.get() !=null && !mWeakActivity.get().shouldShowRequestPermissionRationale(permission))){
                                deniedForeverPermissions.add(permission);
                            }
                        }

                        // Denied-forever takes precedence: with CAMERA denied once and
                        // RECORD_AUDIO denied forever, both go in the first list, only
                        // RECORD_AUDIO goes in the second, and onPermissionDenied is not called.
                        if (!deniedForeverPermissions.isEmpty()){
                            callback.onPermissionDeniedForever(deniedPermissions,deniedForeverPermissions);
                        }else {
                            callback.onPermissionDenied(deniedPermissions);
                        }

                    }
                    else
                    {
                        callback.onPermissionGranted();
                    }
                }
            }
            //已回调，移出Map
            mCallbackCache.remove(requestCode);
        }catch (Exception e){
            MLog.e(e);
        }
    }

    /**
     * 展示到系统真实的设置权限页面
     */
    public void openSettingPage(Context context)
    {
        try
        {
            // Opens this app's details screen in system settings, where denied-forever permissions
            // can be turned back on; a failure to start it is only logged.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            MLog.e(e);
        }
    }

    /**
     *
     * 权限简称转权限全名
     * String permission = Manifest.permission.CAMERA;
     */
    public String permissionShortNameToFullName(String shortNamePermission) {
        // Blank or null input yields "" rather than null.
        if (PreCheck.isAnyBlankOrNull(shortNamePermission)) return "";
        String fullNamePermission = shortNamePermission;
        try {
            // Unknown names pass through unchanged, so a full name such as
            // "android.permission.CAMERA" is returned as is; each short name maps to one
            // permission, e.g. "location" to ACCESS_FINE_LOCATION.
            switch (shortNamePermission) {
                case "phone":
                    fullNamePermission = Manifest.permission.READ_PHONE_STATE;
                    break;
                case "contacts":
                    fullNamePermission = Manifest.permission.READ_CONTACTS;
                    break;
                case "microphone":
                    fullNamePermission = Manifest.permission.RECORD_AUDIO;
                    break;
                case "camera":
                    fullNamePermission = Manifest.permission.CAMERA;
                    break;
                case "location":
                    fullNamePermission = Manifest.permission.ACCESS_FINE_LOCATION;
                    break;
                case "storage":
                    fullNamePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    break;
                case "sms":
                    fullNamePermission = Manifest.permission.READ_SMS;
                    break;
                case "sensors":
                    fullNamePermission = Manifest.permission.BODY_SENSORS;
                    break;
                case "calendar":
                    fullNamePermission = Manifest.permission.READ_CALENDAR;
                    break;
                default:
                    break;
            }
        }catch (Exception e) {
            MLog.d("权限简称转全名异常》：" + e.getMessage());
        }
        return fullNamePermission;
    }
}
