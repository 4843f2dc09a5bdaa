/*
 * Resolves the SDK's starting language during application start-up and loads the matching local
 * text before letting start-up continue, then refreshes that text in init. The remaining plugin
 * functions delegate to LocalLanguageUtil. initOnApplication registers an interceptor that picks
 * the language in priority order: the code saved in shared preferences, then the game's default,
 * then the system language when the default is "system", then a hard fallback. It stores the
 * choice in SdkConfigManager and in mLanguageCode. init later reads mLanguageCode, which only that
 * interceptor sets, to check for updated language data and reload it.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.intercept.InterceptDepatch;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.utils.LocalLanguageUtil;
import com.melleria.sdk.utils.LanguageUtil;

@APlug(name = "LocalizationPlugin")
public class SeaLocalization extends Plug {

    private String  mLanguageCode;

    @Override
    public void initOnApplication(Application application) {
        // 6：应用初始化拦截
        InterceptDepatch.intercept().register(6 , false, (context, data, cb) -> {

            //获取存储的语种
            mLanguageCode = "";
            // A saved code wins outright; for example a stored ja is used as-is and the game
            // default is never read.
            String lastTimeLanguageCode = getRecordLanguageCode();
            if(!PreCheck.isAnyBlankOrNull(lastTimeLanguageCode)){
                mLanguageCode = lastTimeLanguageCode;
            }
            if(PreCheck.isAnyBlankOrNull(mLanguageCode)){
                //获取渠道语种
                try {
                    // If reading the game info throws, mLanguageCode stays empty and falls through
                    // to the fallback below.
                    mLanguageCode = ConfigService.getService().getGameInfo().getDefaultLanguage();
                }catch (Exception e){
                    MLog.e(e);
                }

                // system is a marker, not a language code, and is replaced by the device's
                // language.
                if("system".equals(mLanguageCode)){
                    mLanguageCode = LanguageUtil.getSdkSysLanguageCode(context);
                }
                if(PreCheck.isAnyBlankOrNull(mLanguageCode)){
                    //兜底为英语
                    mLanguageCode = "en";
                    // For example, with no saved code, a default of system and an empty system
                    // result, the code becomes en, or vi when LocalLanguageUtil reports isGzone.
                    if(LocalLanguageUtil.getInstance().isGzone()){
                        mLanguageCode = "vi";
                    }
                    MLog.d("获取语言标识为空，使用兜底语言标识:"+mLanguageCode);
                }
            }

            //设置结果
            SdkConfigManager.getInstance().setInitLanguageCode(mLanguageCode);

            loadLanguageContent( new OptCallBack() {
                @Override
                public void onComplete(Object o, Object... args) {
                    if(cb != null)cb.onComplete(data);

                }

                @Override
                public void onError(Throwable t) {
                    if(cb != null)cb.onComplete(data);

                }
            }, mLanguageCode);
        });
    }

    @Override
    public void init(Context context) {
        // Language data is checked and updated first; whatever the outcome, the text is reloaded
        // with the code chosen at start-up, passing no callback.
        updateLanguageContent( new OptCallBack() {
            @Override
            public void onComplete(Object data, Object... args) {
                //更新文本
                loadLanguageContent(null, mLanguageCode);
            }

            @Override
            public void onError(Throwable t) {
                //更新文本
                loadLanguageContent(null, mLanguageCode);
            }
        }, context, mLanguageCode);

    }

    @APlugFunc("switchLanguage")
    public void switchLanguage(OptCallBack cb, String languageCode) {
        LocalLanguageUtil.getInstance().switchLanguage(cb, languageCode , getContext() , false);
    }


    /**
     * Every exported function that needs a context takes it from BaseManager's host context.
     */
    private Context getContext(){
        return BaseManager.getInstance().getHostContext();
    }

    @APlugFunc("getLanguageCodeList")
    public void getLanguageCodeList(OptCallBack cb){
        LocalLanguageUtil.getInstance().getLanguageCodeList(cb , getContext());
    }

    @APlugFunc("getSystemLanguage")
    public String getSystemLanguage(){
        return LocalLanguageUtil.getInstance().getSystemLanguage(getContext());
    }

    @APlugFunc("getCurrentVersion")
    public String getCurrentVersion( String languageCode ){
        return  LocalLanguageUtil.getInstance().getCurrentVersion(languageCode);
    }

    @APlugFunc("getCurrentLanguage")
    public String getCurrentLanguage(  ){
        return LocalLanguageUtil.getInstance().getCurrentLanguage();
    }

    @APlugFunc("getText")
    public String getLanguageText( String value ){
        return LocalLanguageUtil.getInstance().getLanguageText(value , getContext());
    }

    @APlugFunc("getLastTimeLanguageCode")
    public String getLastTimeLanguageCode(){
        // Returns the raw saved code, empty when none is stored, not the resolved mLanguageCode.
        return getRecordLanguageCode();
    }

    /**
     * 上次隐私弹窗的语种标识
     */
    @APlugFunc
    public String getFirstPrivacyLanguageCode(){
        return LocalLanguageUtil.getInstance().getFirstPrivacyLanguageCode();
    }

    /**
     * 设置上次隐私弹窗的语种
     * @param languageCode
     */
    @APlugFunc
    public void setFirstPrivacyLanguageCode(String languageCode){
        LocalLanguageUtil.getInstance().setFirstPrivacyLanguageCode(languageCode);
    }


    /**
     * 上次隐私弹窗的语种版本号
     */
    @APlugFunc
    public String getFirstPrivacyLanguageVersion(){
        return LocalLanguageUtil.getInstance().getFirstPrivacyLanguageVersion();
    }


    /**
     * 设置上次隐私弹窗的语种版本号
     * @param version
     */
    @APlugFunc
    public void setFirstPrivacyLanguageVersion(String version){
        LocalLanguageUtil.getInstance().setFirstPrivacyLanguageVersion(version);
    }

    /**
     * 第一次触发隐私展示的信息
     */
    @APlugFunc
    public String getFirstPrivacyInfo(){
        return LocalLanguageUtil.getInstance().getFirstPrivacyInfo();
    }

    @APlugFunc
    public void setFirstPrivacyInfo(String firstPrivacyInfo){
        LocalLanguageUtil.getInstance().setFirstPrivacyInfo(firstPrivacyInfo);
    }

    /**
     * 加载本地语言文件内容
     */
    private void loadLanguageContent(OptCallBack callback, String mLanguageCode) {
        // The parameter mLanguageCode shadows the field, so this loads whatever code the caller
        // passes; the callback may be null, and each outcome is forwarded only when it is set.
        LocalLanguageUtil.getInstance().loadLocalLanguageData(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o , Object... args) {
                if(callback != null)callback.onComplete(o);
            }

            @Override
            public void onError(Throwable throwable) {
                if(callback != null)callback.onError(throwable);
            }
        }, getContext(), mLanguageCode , true, false);

    }

    /**
     * 更新本地语言标签
     */
    private void updateLanguageContent(OptCallBack callback, Context context, String languageCode) {
        LocalLanguageUtil.getInstance().checkAndUpdateLanguageData(callback, context, languageCode , true);
    }


    /**
     * 在SP中存储的语言标识获取
     */
    private String getRecordLanguageCode(){
        String localLanguageTagsFile = "localization_language_tags_file";
        // Empty string is the default when nothing is saved, which the start-up interceptor treats
        // as no saved code.
        return SPUtils.getString(localLanguageTagsFile, "type", "");
    }


    /**
     * These lifecycle overrides have empty bodies; the plugin does nothing on these events.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

}
