/*
 * Opens a community page for the game, either Facebook through the installed app or Discord
 * through a view intent, depending on a JSON request. init stores the context and decides from
 * remote config whether the feature is on. community checks the callback, that flag and the
 * parameter string, then excMethod dispatches on communityName to gotoFacebook or gotoDiscord.
 * Unless the callback is null, each outcome goes back through notifyGame as a JSON string with
 * status, message and data, or through onError when an exception is caught.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import com.melleria.base.ConfigService;
import com.melleria.base.entity.CommunityConfig;
import com.melleria.base.utils.ApkUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.SeaResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 社区（社交）
 */
@APlug
public class CommunityPlugin extends Plug {

    /**
     * Set only by init and used for the toast, the package checks and startActivity; a call made
     * before init throws inside those paths and is reported through onError.
     */
    private Context mActivity;
    /**
     * Starts false by Java default, so calls made before init report status 30 "close" rather than
     * running.
     */
    private boolean mIsOpen;

    /**
     * Keeps its trailing slash because toFacebookFans appends the target id directly after it.
     */
    private final String FACEBOOK_URL = "https://www.facebook.com/";
    /**
     * Has no trailing slash; gotoDiscord inserts "/" before the target.
     */
    private final String DISCORD_URL = "https://discord.gg";

    /**
     * Used both for the installed check and for reading the installed app's versionCode.
     */
    private final String FACEBOOK_PKG_NAME = "com.facebook.katana";


    /**
     * The feature stays on unless a community config exists and its openSwitch is exactly "0"; a
     * missing config or a failing lookup leaves it enabled and only logs.
     */
    @Override
    public void init(Context activity) {
        this.mActivity = activity;
        //是否开启功能
        this.mIsOpen = true;
        try {
            CommunityConfig communityConfig = ConfigService.getService().getConfigInfo().getCommunityConfig();
            if (null != communityConfig && "0".equals(communityConfig.getOpenSwitch())) {
                this.mIsOpen = false;
            }
        } catch (Exception e) {
            MLog.e("初始化失败",e);
        }
    }

    /**
     * Needs no application-level setup; all state comes from init.
     */
    @Override
    public void initOnApplication(Application application) {

    }



    /**
     * 跳转社区(社交)
     * 必传参数：
     * communityName：跳转渠道：facebook、discord
     * communityParam：跳转目标
     * @param callBack 回调
     * @param param 参数
     */
    @APlugFunc("followCommunity")
    public void community(OptCallBack<Object> callBack, String param) {
        try {
            // There is nowhere to report a result, so the call just logs and stops.
            if (null == callBack) {
                MLog.e("传入回调为空！");
                return;
            }
            // Status codes used in this class: "1" success, "2" bad input or failure, "30" feature
            // off; the raw param string is echoed back as data.
            if(!mIsOpen){
                MLog.e("功能不可用！");
                notifyGame("30","close",param,callBack);
                return;
            }
            if(PreCheck.isAnyBlankOrNull(param)){
                MLog.e("param 参数不能为空！");
                notifyGame("2","fail",param,callBack);
                return;
            }
            // A JSON null literal parses to null and "{}" to an empty map; both get "fail[-101]".
            // Malformed JSON throws and ends in onError.
            Map<String,Object> paramMap = GsonUtils.gson().fromJson(param,Map.class);
            if(null==paramMap || paramMap.size()<1){
                notifyGame("2","fail[-101]",param,callBack);
                return;
            }
            excMethod(paramMap,callBack);
        } catch (Exception e) {
            MLog.e("调用community异常",e);
            if (null != callBack) {
                callBack.onError(e);
            }
        }
    }

    private void excMethod(Map<String,Object> paramMap,OptCallBack<Object> callBack){
        try{
            //跳转渠道：facebook、discord
            String communityName = String.valueOf(paramMap.get("communityName"));
            // Matching is exact and case-sensitive; a missing communityName becomes the string
            // "null" and, like "Facebook", falls into default.
            switch (communityName){
                case "facebook":
                    gotoFacebook(paramMap,callBack);
                    break;
                case "discord":
                    gotoDiscord(paramMap,callBack);
                    break;
                default:
                    MLog.e("找不到指定方法,请重新确认!!");
                    notifyGame("2","找不到指定方法,请重新确认",paramMap,callBack);
                    break;
            }
        }catch (Exception e){
            MLog.e("执行方法异常",e);
            if (null != callBack) {
                callBack.onError(e);
            }
        }
    }

    /**
     * Facebook 渠道：未安装 Facebook 时提示并回调失败
     * @param paramMap 参数
     * @param callBack 回调
     */
    private void gotoFacebook(Map<String,Object> paramMap,OptCallBack<Object> callBack){
        try{
            // The app is required because the link schemes built in toFacebookFans are opened by
            // the Facebook app.
            if (ApkUtil.hasInstallApp(mActivity,FACEBOOK_PKG_NAME)){
                toFacebookFans(paramMap,callBack);
            }
            else{
                // Falls back to a fixed English message when the localized resource is blank or
                // missing.
                String errMsg = SeaResUtil.getString("lt_other_common_uninstall_app");
                if (PreCheck.isAnyBlankOrNull(errMsg)) {
                    errMsg = "App not installed";
                }
                // A separate try so a toast failure is only logged and the caller still receives
                // the status 2 result.
                try {
                    Toast.makeText(mActivity,errMsg,Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    MLog.e(e);
                }
                notifyGame("2",errMsg,paramMap,callBack);
            }
        }catch (Exception e){
            MLog.e(e);
            if (null != callBack){
                callBack.onError(e);
            }
        }
    }
    /**
     * discord 渠道：communityParam 拼接到 discord 地址后
     * @param paramMap 参数
     * @param callBack 回调
     */
    private void gotoDiscord(Map<String,Object> paramMap,OptCallBack<Object> callBack){
        try{
            String discordUrl = DISCORD_URL;
            // A non-string communityParam makes this cast throw, which is reported through
            // onError.
            String communityParam = (String) paramMap.get("communityParam");
            // Example: communityParam "abc" opens the base address plus "/abc"; null or blank
            // opens the base address alone.
            if(!PreCheck.isAnyBlankOrNull(communityParam)){
                discordUrl = DISCORD_URL + "/" + communityParam;
            }
            MLog.e("跳转到discord discordUrl=" + discordUrl);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(discordUrl);
            intent.setData(content_url);
            // If no app can handle the view intent, startActivity throws and the caller gets
            // onError instead of success.
            mActivity.startActivity(intent);
            // Success means the activity was launched, not that the page loaded.
            notifyGame("1","success",paramMap,callBack);
        }catch (Exception e){
            MLog.e(e);
            if (null != callBack){
                callBack.onError(e);
            }
        }
    }

    /**
     *  跳转Facebook
     * @param paramMap 跳转渠道：facebook 所需参数
     */
    private void toFacebookFans(Map<String, Object> paramMap,OptCallBack<Object> callBack) {
        try {
            Object communityParam = paramMap.get("communityParam");
            // Any value type is turned into text; a null value stays null and then falls back to
            // "friends" below.
            String paramsMapValue = null == communityParam ? null : String.valueOf(communityParam);//作为跳转目标的id
            String priority = "friends";//目标为空时的默认值

            //目标是否为空
            if(PreCheck.isAnyBlankOrNull(paramsMapValue)){
                paramsMapValue=priority;
            }

            // Throws if the app was removed after the installed check, which ends in onError.
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(FACEBOOK_PKG_NAME, 0);
            //当前安装facebook版本号
            int versionCode = pInfo.versionCode;
            MLog.d("跳转到Facebook粉丝页 versionCode=" + versionCode);

            String FacebookUrl = "";
            if (versionCode >= 3002850) {
                //新版本facebook跳转fan page
                FacebookUrl = "fb://facewebmodal/f?href=" + FACEBOOK_URL + paramsMapValue;
            } else {
                //旧版本facebook跳转fan page
                FacebookUrl = "fb://page/" + paramsMapValue;
            }
            MLog.d("跳转到Facebook粉丝页：" + FacebookUrl);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(FacebookUrl);
            intent.setData(content_url);
            mActivity.startActivity(intent);
            notifyGame("1","success",paramMap,callBack);
        } catch (Exception e) {
            MLog.e(e);
            if (null != callBack){
                callBack.onError(e);
            }
        }
    }

    /**
     * data is either the raw request string or the parsed map, and Gson serializes it into the
     * "data" field; if serialization fails, the callback gets onError instead.
     */
    private void notifyGame(String code,String msg,Object data,OptCallBack callBack){
        try{
            Map<String,Object> resMap = new HashMap<>();
            resMap.put("status",code);
            resMap.put("message",msg);
            resMap.put("data",data);
            if (null != callBack) {
                callBack.onComplete(GsonUtils.toJson(resMap));
            }
        }catch (Exception e){
            MLog.e(e);
            if (null != callBack) {
                callBack.onError(e);
            }
        }
    }

    /**
     * This plugin does not react to lifecycle, permission or result events; these hooks are empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

}
