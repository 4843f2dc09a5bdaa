/*
 * Supplies fixed product settings to the plugin framework: a corporate name, a support address and
 * the base addresses or full endpoints for config, language, login, payment, store, ad data,
 * account deletion, IP lookup, logging, email and phone binding and privacy pages. Each getter is
 * exposed with @APlugFunc and returns a constant, with no state. getLanguageUrl is the only one
 * that takes input, and it falls back to the config host. The lifecycle overrides are empty.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;

/**
 * @Description 产品定义
 */
@APlug
public class CompanyentityPlugin extends Plug {

    /**
     * Constant name with no lookup or configuration behind it.
     */
    @APlugFunc
    public String getCorporateName() {
        return "examplecorp";
    }

    /**
     * The same host is written out again as the fallback in getLanguageUrl, so both must change
     * together.
     */
    @APlugFunc
    public String getConfigUrl() {
        return "https://cfgsdkos.studio-one.example";
    }

    /**
     * Example: a service path P gives P + "/language"; null or blank gives the default config host
     * + "/language". A path with a trailing slash yields a double slash.
     */
    @APlugFunc
    public String getLanguageUrl(String mSdkConfigServicePath) {
        if (!PreCheck.isAnyBlankOrNull(mSdkConfigServicePath)) {
            return mSdkConfigServicePath + "/language";
        }else{
            return "https://cfgsdkos.studio-one.example" + "/language";
        }
    }
 

    @APlugFunc
    public String getProphetUrl() {
        return "https://prophetoverseascyjksxxgat.portal-two.example";
    }

    @APlugFunc
    public String getProtocolUrl() {
        return "https://game.portal-one.example";
    }

    @APlugFunc
    public String getShuShuDefaultUrl() {
        // Unlike the base-host getters, this returns a full endpoint path.
        return "https://sdkosshushu.studio-one.example/sync_data";
    }

    //--------------登录渠道地址对齐-----------------

    @APlugFunc
    public String getLoginDefaultUrl() {
        // Production login host; getLoginDefaultTestUrl is its test counterpart.
        return "https://sdkoverseas.studio-one.example";
    }

    @APlugFunc
    public String getLoginDefaultTestUrl() {
        return "https://testsdkoverseasbeta.studio-one.example";
    }

    //--------------支付渠道地址对齐-----------------

    @APlugFunc
    public String getPayDefaultUrl() {
        // Same hosts as the login pair, kept in separate getters so login and payment can point
        // elsewhere independently.
        return "https://sdkoverseas.studio-one.example";
    }

    @APlugFunc
    public String getPayDefaultTestUrl() {
        return "https://testsdkoverseasbeta.studio-one.example";
    }

    @APlugFunc
    public String getStoreWebDefaultUrl() {
        // This and getUsStoreWebDefaultUrl share the same path and differ only in host.
        return "https://gamepay.portal-one.example/addCredit";
    }

    @APlugFunc
    public String getUsStoreWebDefaultUrl() {
        return "https://gamepayus.portal-one.example/addCredit";
    }

    //--------------飞轮渠道地址对齐--------------------
    @APlugFunc
    public String getFlyingDefaultUrl() {
        // Full endpoint under the host that getFlyingDomainUrl returns; changing that host means
        // updating all three ad getters.
        return "https://adsapi.portal-one.example/api/monetize_data/ironsource_v2";
    }

    @APlugFunc
    public String getFlyingPayPerfDefaultUrl() {
        return "https://adsapi.portal-one.example/api/pay_optimize/search";
    }

    @APlugFunc
    public String getFlyingDomainUrl() {
        return "https://adsapi.portal-one.example";
    }


    //---------------注销账户------------------------
    @APlugFunc
    public String getDestroyAccountUrl() {
        // Deletion page; getCancelDestroyAccountUrl returns a separate host for undoing it.
        return "https://sdkos.portal-one.example/logout/index";
    }

    @APlugFunc
    public String getCancelDestroyAccountUrl() {
        return "https://loginwebos.portal-one.example";
    }

    //---------------Ip地址获取------------------------
    @APlugFunc
    public String getIpHelperosUrl() {
        return "https://iphelperos.portal-one.example";
    }

    @APlugFunc
    public String getDefaultHelperEmail() {
        // Fixed support email address returned as is.
        return "support@studio-one.example";
    }

    //---------------我的IP------------------------
    @APlugFunc
    public String getIpResolverUrl() {
        // Primary IP lookup; the backup below uses the same path on a different host.
        return "https://myip.portal-two.example/myip";
    }

    @APlugFunc
    public String getIpResolverBackupUrl() {
        return "https://myip.portal-one.example/myip";
    }

    @APlugFunc
    public String getYdTokenReportUrl() {
        // Endpoint under the host returned by getSdkLogosUrl.
        return "https://sdklogos.portal-two.example/api/device/yd_saas";
    }

    @APlugFunc
    public String getSdkLogosUrl() {
        return "https://sdklogos.portal-two.example";
    }

    //---------------周知邮箱------------------------
    @APlugFunc
    public String getSubscribeEmailUrl() {
        // This, the phone binding and the privacy getters share one host with
        // getDestroyAccountUrl.
        return "https://sdkos.portal-one.example/userOperation/bindUserEmailInfo";
    }

    //---------------绑定手机号------------------------
    @APlugFunc
    public String getBindPhonelUrl() {
        return "https://sdkos.portal-one.example/userOperation/bindUserPhoneInfo";
    }

    //---------------隐私页面------------------------
    @APlugFunc
    public String getEuPolicyUrl() {
        return "https://sdkos.portal-one.example/userOperation/privacyPolicy";
    }

    /**
     * No state to set up, since every getter returns a constant.
     */
    @Override
    public void init(Context activity) {

    }

    @Override
    public void initOnApplication(Application application) {

    }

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
