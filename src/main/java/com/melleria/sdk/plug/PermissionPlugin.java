/*
 * Lets a game ask for single Android permissions, check whether a permission is granted and open
 * this app's system settings page, answering each call through an OptCallBack as a JSON string and
 * reporting each step as a tracking event. A request converts the short name to a full name and
 * records whether this plug has asked for it before. It then hands the request to PermissionUtil,
 * whose result callback sends the game a granted, denied or denied-forever answer. A repeated or
 * permanent denial shows a dialog leading to settings, while a first denial shows a toast. init
 * must first receive an Activity, because requests, toasts, dialogs and the settings page all go
 * through the weak Activity reference. System results reach PermissionUtil only through
 * onRequestPermissionsResult.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import com.melleria.base.BaseManager;
import com.melleria.base.manager.EventManager;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.view.OverseaShowTipDialogManager;
import com.melleria.sdk.plug.utils.PermissionUtil;
import com.melleria.sdk.utils.SeaResUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 权限中心，处理权限相关问题
 */
@APlug(name = "PermissionPlugin")
public class PermissionPlugin extends Plug {
    private static final String PLUG_STATUS_DENIED_FOREVER = "3";
    // 存放申请过的权限，再申请的权限弹出的弹窗是去设置权限弹窗:避免权限请求被永久化拒绝时，弹出的新的权限请求弹窗无任何弹窗现象
    private List<String> mRequestPermissionCache = new ArrayList<>();
    /**
     * Held weakly so the plug does not keep the Activity alive, so get() can return null once the
     * Activity is collected.
     */
    private WeakReference<Activity> mWeakActivity;

    @Override
    public void init(Context context) {
        try {
            // If the context is not an Activity, the cast throws and is logged, and the previous
            // reference is kept, which is null on a first init.
            mWeakActivity = new WeakReference<>((Activity) context);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void initOnApplication(Application application) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * 单个权限处理
     * @param permission 权限名称
     **/
    @APlugFunc("requestOnePermission")
    public void requestOnePermission(OptCallBack back, String permission) {
        // The start event records the name exactly as the game passed it, before conversion to the
        // full name.
        trackToShushu("permission_request_start", "", permission, "", "");
        MLog.d("传入请求单个权限：" + permission);
        final String finalPermission = PermissionUtil.getInstance().permissionShortNameToFullName(permission);
        MLog.d("请求权限转换权限全名：" + finalPermission);
        // 是否权限重复请求
        final boolean finalIsSame;
        // The first request for a permission stores it and yields false, so a denial shows a
        // toast. A second request for the same permission yields true, so a denial opens the
        // settings dialog instead.
        if (mRequestPermissionCache.contains(finalPermission)) {
            finalIsSame = true;
        } else {
            finalIsSame = false;
            mRequestPermissionCache.add(finalPermission);
        }
        // Exceptions thrown while starting the request, such as a NullPointerException when init
        // never stored an Activity, are sent to the game as errors here. Later failures arrive
        // through onException instead.
        try {
            PermissionUtil.getInstance()
                    .requestPermission(mWeakActivity.get(), finalPermission, new PermissionUtil.PermissionResultCallback() {
                        @Override
                        public void onPermissionGranted() {
                            callbackGranted(back, finalPermission);
                        }

                        @Override
                        public void onPermissionDenied(List<String> deniedPermissions) {
                            callbackDenied(back, finalIsSame, deniedPermissions, finalPermission);
                        }

                        @Override
                        public void onPermissionDeniedForever(List<String> deniedPermissions,
                                                              List<String> deniedForeverPermissions) {
                            callbackDeniedForever(back, deniedPermissions, deniedForeverPermissions, finalPermission);
                        }

                        @Override
                        public void onException(Exception e) {
                            if (back != null) {
                                back.onError(e);
                                // The failure event is tracked only when a callback exists, unlike
                                // the outer catch, which logs regardless.
                                trackToShushu("permission_request_fail", "", finalPermission, "请求权限异常：" + e.getMessage(),"");
                            }
                        }
                    });
        } catch (Exception e) {
            if (back != null) {
                back.onError(e);
                trackToShushu("permission_request_fail", "", finalPermission, "请求权限异常：" + e.getMessage(),"");
            }
            MLog.e(e);
        }
    }

    @APlugFunc("getPermissionStatus")
    public void getPermissionStatus(OptCallBack back, String permission) {
        MLog.d("游戏调用【getPermissionStatus】接口查询权限：" + permission);
        // Keeps the name as passed for the start event. Later events use the converted full name.
        String permissionName = permission;
        try {
            trackToShushu("permission_check_status_start", "", permissionName, "", "");
            permission = PermissionUtil.getInstance().permissionShortNameToFullName(permission);
            MLog.d("游戏调用【getPermissionStatus】接口查询权限转换后：" + permission);
            // Checks with the host context from BaseManager rather than the weak Activity, so this
            // check does not depend on init having received an Activity.
            boolean checkPermission = PermissionUtil.getInstance().checkPermission(BaseManager.getInstance().getHostContext(), permission);
            MLog.d("游戏调用【getPermissionStatus】接口查询权限：" + permission + "》授权结果"+checkPermission);
            Map maps = new HashMap();
            // "1" means granted and "2" means not granted, for example {"status":"1"}.
            maps.put("status", checkPermission ? "1" : "2");
            String data = GsonUtils.toJson(maps);
            if (back != null) {
                back.onComplete(data);
            }
            trackToShushu("permission_check_status_complete",  "", permission, "", data);
        } catch (Exception e) {
            if (back != null) {
                // Any exception is reported to the game as not granted ("2") rather than as an
                // error.
                Map maps = new HashMap();
                maps.put("status", "2");
                String data = GsonUtils.toJson(maps);
                back.onComplete(data);
                // The permission logged here is the raw name or the full name, depending on
                // whether the conversion had finished before the exception.
                trackToShushu("permission_check_status_complete",  "", permission, "检查权限状态异常："+e.getMessage(), data);
            }
        }
    }

    @APlugFunc
    public void openPermissionSetting() {
        MLog.d("游戏调用【openPermissionSetting】接口打开权限设置页面");
        trackToShushu("permission_open_settingpage_start",  "", "", "", "");
        try {
            // This checks only the reference object. If the Activity itself was collected, get()
            // returns null, getPackageName throws, and the catch below tracks a failure.
            if (mWeakActivity != null) {
                // This is the Settings.ACTION_APPLICATION_DETAILS_SETTINGS action. A
                // "package:<name>" URI opens the details page of this app.
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", mWeakActivity.get().getPackageName(), null));
                mWeakActivity.get().startActivity(localIntent);
                trackToShushu("permission_open_settingpage_success",  "", "", "", "");
            } else {
                trackToShushu("permission_open_settingpage_fail",  "", "", "mWeakActivity为空", "");
            }
        } catch (Exception e) {
            trackToShushu("permission_open_settingpage_fail",  "", "", "打开权限设置页面异常："+e.getMessage(), "");
        }
    }


    /**
     * 授予回调， 无提示弹窗
     **/
    private void callbackGranted(OptCallBack back, String permission) {
        // Status "1" with empty data. The status codes "1", "2" and "3" match those used by the
        // denied and denied-forever paths.
        callbackGame(back, "1", "granted", "");
        trackToShushu("permission_request_success",  "1", permission, "", "");
    }

    /**
     * 拒绝回调，首次请求时弹出提示吐司，重复请求时弹窗引导去设置
     **/
    private void callbackDenied(OptCallBack back, boolean isSameRequest, List<String> deniedPermissions, String permission) {
        Map _maps = new HashMap();
        _maps.put("deniedPermissions", deniedPermissions);
        // The map becomes a JSON string that callbackGame then nests as a string value, e.g. data
        // "{\"deniedPermissions\":[\"android.permission.CAMERA\"]}".
        String _data = GsonUtils.toJson(_maps);
        callbackGame(back, "2", "denied", _data);
        trackToShushu("permission_request_fail",  "2", permission, "denied", _data);

        String deniedPermission = "";
        // Only the first denied permission chooses the tip text. A null or empty list leaves ""
        // and falls back to the generic message.
        if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
            deniedPermission = deniedPermissions.get(0);
        }
        if (isSameRequest) {
            showGoSettingDialog(deniedPermission);
        } else {
            showDeniedTips(deniedPermission);
        }
    }

    /**
     * 拒绝回调，针对权限被永久拒绝的情况，弹窗引导去设置
     **/
    private void callbackDeniedForever(OptCallBack back, List<String> deniedPermissions, List<String> deniedForeverPermissions, String permission) {
        Map _maps = new HashMap();
        _maps.put("deniedPermissions", deniedPermissions);
        _maps.put("deniedForeverPermissions", deniedForeverPermissions);
        String _data = GsonUtils.toJson(_maps);
        callbackGame(back, "3", "denied forever", _data);
        trackToShushu("permission_request_fail",  "3", permission, "denied forever", _data);
        String deniedPermission = "";
        // Prefers the first permanently denied permission and falls back to the first merely
        // denied one, so the dialog text names a permission when either list has one.
        if (deniedForeverPermissions != null && !deniedForeverPermissions.isEmpty()) {
            deniedPermission = deniedForeverPermissions.get(0);
        } else if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
            deniedPermission = deniedPermissions.get(0);
        }
        showGoSettingDialog(deniedPermission);
    }

    /**
     * 拒绝提示,吐司
     **/
    private void showDeniedTips(String permission) {
        String tips = getPermissionDenyTips(permission);
        Toast.makeText(mWeakActivity.get(), tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * 引导设置
     **/
    private void showGoSettingDialog(String permission) {
        // 针对权限重复请求时存放申请权限缓存移除，避免后续在申请同一个权限弹出设置页面，系统未弹出请求权限弹窗导致无响应的异常
        if (mRequestPermissionCache != null && !mRequestPermissionCache.isEmpty()) {
            // Removing the entry makes the next request for this permission count as a first
            // request again, so a later denial shows a toast instead of another dialog. The
            // removal uses the denied name, which matters only if it equals the cached full name.
            mRequestPermissionCache.remove(permission);
        }
        try {
            // 获取权限提示语
            String message = getPermissionDenyTips(permission);
            // The arguments are the title, the message, the left (cancel) label and the right
            // (settings) label. Only the right button acts, opening the settings page for the
            // current Activity.
            OverseaShowTipDialogManager.getInstance().showCommonTipsDialog(mWeakActivity.get(),
                    SeaResUtil.getString("lt_other_common_tips"), message,
                    SeaResUtil.getString("lt_other_common_cancel"), SeaResUtil.getString("lt_android_setting_text"),
                    false, true, new OverseaShowTipDialogManager.DClickListener() {
                        @Override
                        public boolean right() {
                            if (mWeakActivity != null) {
                                PermissionUtil.getInstance().openSettingPage(mWeakActivity.get());
                            }
                            return false;
                        }

                        @Override
                        public boolean left() {
                            return false;
                        }
                    }, null, null);
        } catch (Exception e){
            MLog.e(e);
        }
    }

    /**
     * 获取权限被拒绝时的提示语，如果找不到获取通用的
     * @return 提示语
     */
    private String getPermissionDenyTips(String permission){
        String msg = "";
        // A blank or null name, such as the "" from an empty denied list, goes straight to the
        // generic text.
        if(PreCheck.isAnyBlankOrNull(permission)){
            return SeaResUtil.getString("lt_android_request_permission_msg2");
        }
        try {
            // 取出权限名称,通过权限名称匹配
            msg = SeaResUtil.getString("lt_permission_tips_"+permission.replace("android.permission.","").toLowerCase());
        } catch (Exception e){
            MLog.e(e);
        }
        // Both a thrown lookup and a blank result fall back to the generic text, so the caller
        // gets the generic text whenever no specific tip is found.
        if(PreCheck.isAnyBlankOrNull(msg)){
            MLog.e("读取"+permission+"权限专用翻译失败");
            msg = SeaResUtil.getString("lt_android_request_permission_msg2");
        }
        return msg;
    }

    /**
     * 回调游戏结果
     **/
    private void callbackGame(OptCallBack back, String status, String message, String data) {
        // Every game answer has this shape: status, message and data, where data is a JSON string
        // or "".
        Map maps = new HashMap();
        maps.put("status", status);
        maps.put("message", message);
        maps.put("data", data);
        // With a null callback nothing is sent, but the callers still track their events.
        if (back != null) {
            back.onComplete(GsonUtils.toJson(maps));
        }
    }

    /**
     * 数数 上报
     */
    private void trackToShushu(String shushuEventName, String status, String params, String failReason, String result) {
        // Every tracking failure is caught and logged at debug level, so reporting cannot
        // interrupt a permission flow.
        try {
            HashMap shushuParams = new HashMap();
            shushuParams.put("status", status);
            shushuParams.put("params", params);
            shushuParams.put("fail_reason", failReason);
            shushuParams.put("result", result);
            EventManager.sharedInstance().track(shushuEventName, shushuParams);
        } catch (Exception e) {
            MLog.d("权限相关上报请求异常："+e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to the same PermissionUtil singleton that issued the request in
        // requestOnePermission.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
