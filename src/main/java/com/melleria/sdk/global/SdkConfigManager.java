/*
 * Process-wide SDK settings in two kinds. Some getters read the remote config from ConfigService
 * and fall back to a fixed default when the config, an entry or a value is missing, or when any
 * exception is thrown. The rest are plain holders for session state set during init and login and
 * read by other helpers, such as PayReportMailHelper reading the login channel type. The instance
 * is created on first use, while the login UserBean lives in a static field.
 */
package com.melleria.sdk.global;

import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.CustomerServiceConfig;
import com.melleria.base.entity.MainlandInterceptConfig;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.bean.DeviceInfoBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;

/**
 * SDK的一些配置程序
 */
public class SdkConfigManager {

    /**
     * 获取客服邮箱
     * 优先使用配置中邮箱数据
     */
    public String getHelperEmail() {
        // Fetched before the try so it can be returned on every fallback path: no customer service
        // config, a blank email, or an exception.
        String defaultEmail = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getDefaultHelperEmail");
        try {
            CustomerServiceConfig customerServiceConfig = ConfigService.getService().getConfigInfo()
                    .getCustomerServiceConfig();
            if (customerServiceConfig == null) {
                return defaultEmail;
            }
            String tmpEmail = customerServiceConfig.getEmail();
            if (PreCheck.isAnyBlankOrNull(tmpEmail)) {
                return defaultEmail;
            }
            return tmpEmail;
        } catch (Exception e) {
            MLog.e(e);

        }
        return defaultEmail;
    }

    /**
     * 是否支持客服系统打开
     * 默认都是开的，为['1']
     */
    public boolean isSupportCustomerService() {
        try {
            IConfig configInfo = ConfigService.getService().getConfigInfo();
            CustomerServiceConfig customerServiceConfig = configInfo.getCustomerServiceConfig();
            // A missing config entry or a blank switch counts as "1", so only a non-blank value
            // other than "1" (for example "0") turns customer service off.
            String openSwitch = customerServiceConfig != null && !PreCheck.isAnyBlankOrNull(customerServiceConfig.getOpenSwitch())?
                    customerServiceConfig.getOpenSwitch():"1";
            return "1".equals(openSwitch);
        } catch (Exception e) {
            MLog.e(e);
        }
        // Reached only on an exception, such as a null configInfo, so failures leave customer
        // service enabled.
        return true;
    }

    public String getMainlandCheckUrl() {
        String mainlandCheckUrl = "https://zh.wikipedia.org";
        try {
            IConfig configInfo = ConfigService.getService().getConfigInfo();
            if (configInfo != null) {
                MainlandInterceptConfig interceptConfig = configInfo.getMainlandInterceptConfig();
                if (interceptConfig != null) {
                    String url = interceptConfig.getUrl();
                    if (!PreCheck.isAnyBlankOrNull(url) && url.contains("http")) {
                        mainlandCheckUrl = url;
                    }
                }
            }

        } catch (Exception e) {
            MLog.e("SdkConfigManager_getMainlandCheckUrl:", e);
        }
        return mainlandCheckUrl;
    }

    public String getMainlandCheckBackupUrl() {
        // Same acceptance rule as getMainlandCheckUrl, applied to the config's backup URL.
        String mainlandCheckUrl = "https://www.google.com.hk/";
        try {
            IConfig configInfo = ConfigService.getService().getConfigInfo();
            if (configInfo != null) {
                MainlandInterceptConfig interceptConfig = configInfo.getMainlandInterceptConfig();
                if (interceptConfig != null) {
                    String url = interceptConfig.getBackupURL();
                    if (!PreCheck.isAnyBlankOrNull(url) && url.contains("http")) {
                        mainlandCheckUrl = url;
                    }
                }
            }

        } catch (Exception e) {
            MLog.e("SdkConfigManager_getMainlandCheckBackupUrl:", e);
        }
        return mainlandCheckUrl;
    }

    public void setLoginUserBean(UserBean mUserBean) {
        // Writes the static field, so the value is shared by every SdkConfigManager instance.
        SdkConfigManager.mUserBean = mUserBean;
    }

    public UserBean getLoginUserBean() {
        // Never returns null: before the first set it creates an empty UserBean once and keeps
        // returning that same object.
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }
        return mUserBean;
    }


    /**
     * SDK初始化时间
     */
    private long mInitTimeL = 0L;

    /**
     * 设置SDK初始化时间
     * @param time 初始化的时间戳
     */
    public void setInitTime(long time){
        // Stays 0 until set.
        mInitTimeL = time;

    }

    /**
     * 获取SDK初始化时间
     * @return 初始化的时间戳
     */
    public long getInitTime(){
        return mInitTimeL;
    }

    /**
     * 是否自动登录
     */
    private String mLoginIsAuto = "";
    /**
     * 设置上一次是否自动登录
     */
    public void setLoginIsAuto(String auto){
        mLoginIsAuto = auto;

    }
    /**
     * 获取上一次登录是否自动登录
     * @return 是否是自动登录
     */
    public String getLoginIsAuto(){
        // Empty string until setLoginIsAuto is called.
        return mLoginIsAuto;
    }

    /**
     * 上一次登录渠道名称
     */
    private String mLoginChannelType;
    /**
     * 设置上一次登录渠道名称
     */
    public void setLoginChannelType(String channelType){
        mLoginChannelType = channelType;

    }
    /**
     * 获取上一次登录渠道名称
     * @return 登录渠道名称的类型
     */
    public String getLoginChannelType(){
        // Null until set; PayReportMailHelper sends no report while this is blank.
        return mLoginChannelType;
    }

    /**
     * 初始化时语言编码
     */
    private String mInitLanguageCode;

    public String getInitLanguageCode() {
        // Null until set.
        return mInitLanguageCode;
    }

    public void setInitLanguageCode(String initLanguageCode) {
        mInitLanguageCode = initLanguageCode;
    }

    /**
     * 上一次登录时是否是由Solo切换过来的<br>
     */
    private String mSwitchFromSolo = "";

    /**
     * Empty string until set.
     */
    public String getSwitchFromSolo() { return mSwitchFromSolo; }

    public void setSwitchFromSolo(String switchFromSolo) { mSwitchFromSolo = switchFromSolo; }

    /**
     * 本次登录是否显示隐私政策
     */
    private boolean mIsShowSeaPolicy = false;
    /**
     * False until set for this login.
     */
    public boolean isThisTimeShowSeaPolicy() { return mIsShowSeaPolicy; }

    public void setThisTimeShowSeaPolicy(boolean isThisTimeShowSeaPolicy) { mIsShowSeaPolicy = isThisTimeShowSeaPolicy; }

    /**
     * 中转设备信息
     */
    private DeviceInfoBean mDeviceInfoBean;
    public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean){
        mDeviceInfoBean = deviceInfoBean;

    }
    public DeviceInfoBean getDeviceInfoBean(){
        // Null until set.
        return mDeviceInfoBean;
    }

    /**
     * @return true：打开游戏开关，否则关闭游戏开关
     */
    public boolean isGameCanControlIntercept(){
        try {
            IConfig configInfo = ConfigService.getService().getConfigInfo();
            MainlandInterceptConfig mainlandInterceptConfig = null;
            if (configInfo != null) {
                 mainlandInterceptConfig = configInfo.getMainlandInterceptConfig();
            }
            // Only the exact value "1" enables the game switch; no config, no entry or any other
            // value compares against or as something else and gives false.
            if("1".equals(mainlandInterceptConfig != null ? mainlandInterceptConfig.getGameSwitch():"")){
                return true;
            }

        }catch (Exception e){
            MLog.e(e);
        }
        return false;
    }

    /**
     * sdk配置是否打开中国拦截判断
     * @return true:拦截打开  false：拦截关闭
     */
    public boolean isSdkOpenMainlandIntercept(){
        try {
            IConfig configInfo = ConfigService.getService().getConfigInfo();
            if (configInfo != null) {
                MainlandInterceptConfig mainlandInterceptConfig = configInfo.getMainlandInterceptConfig();
                // The reverse of isGameCanControlIntercept: only the exact value "0" turns
                // interception off, and a missing config or an exception leaves it on.
                if("0".equals(mainlandInterceptConfig != null ? mainlandInterceptConfig.getSdkSwitch():"")){
                    return false;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return true;
    }

    /**
     * Field is not final; getInstance fills it on first call.
     */
    private static class SdkConfigManagerHolder {
        private static SdkConfigManager sInstance = null;
    }

    private static UserBean mUserBean;

    public static SdkConfigManager getInstance() {
        // Creates the instance on the first call and returns that same object on later calls.
        if (SdkConfigManagerHolder.sInstance == null) {
            SdkConfigManagerHolder.sInstance = new SdkConfigManager();
        }
        return SdkConfigManagerHolder.sInstance;
    }
}
