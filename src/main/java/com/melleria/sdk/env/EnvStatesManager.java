/*
 * Tracks which backend environment the SDK runs in, release ("1") or test ("2"), and switches
 * between them on request. setEnv validates the requested type, skips a switch to the current type
 * and consults the online config switch. It then calls startTestEnv or stopTestEnv, which update
 * the flag and the current type, show or remove the floating ball, toggle domain racing, report
 * the change, show a toast and log out. Test login and pay base URLs are resolved through a
 * fallback chain: online config, local env map, company plugin, then a built-in default. The class
 * also resolves the web store URL by country.
 */
package com.melleria.sdk.env;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.PaymentWayConfig;
import com.melleria.base.entity.ServiceEnvConfig;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.task.ConfigRequest;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.Map;

/**
 * @Description 切换环境管理
 */
public class EnvStatesManager {
    private final String TAG = getClass().getSimpleName();

    private final EnvFloatViewManager mEnvFloatViewManager;
    /**
     * 是否为测试环境
     */
    private boolean mOnTestEnvFlag = false;
    /**
     * 环境类型, 默认为正式环境
     */
    private String mCurRunningEnvType = ENV_RELEASE;
    /**
     * 正式环境
     */
    public static final String ENV_RELEASE = "1";
    /**
     * 测试环境
     */
    public static final String ENV_TEST = "2";
    /**
     * 测试环境地址
     */
    private final String testBaseUrl = "https://sdk-test.example";
    /**
     * 测试环境关键字
     */
    private final String TEST_BASE_URL_KEY = "testBaseUrl";

    /**
     * The env map is taken from ConfigRequest once, when the singleton is built, and is read only
     * for its testBaseUrl entry.
     */
    Map<String, String> mEnvMapData;
    private EnvStatesManager() {
        this.mEnvMapData = ConfigRequest.getInstance().getmEnvMapData();
        this.mEnvFloatViewManager = EnvFloatViewManager.getInstance();
    }

    private static class EnvStatesManagerHolder {
        private final static EnvStatesManager INSTANCE = new EnvStatesManager();
    }

    public static EnvStatesManager getInstance() {
        return EnvStatesManagerHolder.INSTANCE;
    }

    /**
     * 设置环境参数
     * @return 设置后当前运行的环境类型
     */
    public String setEnv(String envType) {
        // Any value other than "1" or "2", including null, is rejected, and the current type is
        // returned unchanged.
        if (!TextUtils.equals(envType, ENV_TEST)
                && !TextUtils.equals(envType, ENV_RELEASE)) {
            Log.i(TAG, "请检查设置环境输入参数");
            return this.mCurRunningEnvType;
        }
        // 与当前环境一致则不切换
        if (TextUtils.equals(envType, this.mCurRunningEnvType)) {
            Log.i(TAG, "设置环境与当前环境一致");
            return this.mCurRunningEnvType;
        }

        // 判断线上开关是否打开
        if (!canSwitchEnv()) {
            Log.i(TAG, "线上配置文件关闭切换环境功能");
            // Only the disabled-switch case is reported; invalid or no-op requests are just
            // logged.
            ShushuLogHelper.getInstance().reportSetEnvResult("设置环境失败", "配置开关已关闭");
            return this.mCurRunningEnvType;
        }
        // Example: while running "1", setEnv("2") with the switch not set to "0" runs startTestEnv
        // and returns "2", because startTestEnv updates mCurRunningEnvType before the return reads
        // it.
        if (TextUtils.equals(envType, ENV_TEST)) {
            //切换成功场景
            startTestEnv();
            return this.mCurRunningEnvType;
        } else if (TextUtils.equals(envType, ENV_RELEASE)) {
            stopTestEnv();
            return this.mCurRunningEnvType;
        }
        return this.mCurRunningEnvType;
    }

    /**
     * 开启测试环境
     */
    public void startTestEnv() {
        // This method is public and performs no checks, so calling it directly skips setEnv's
        // validation and the online switch, and repeats every side effect even when already in
        // test.
        MLog.i(TAG, "已切换到测试环境");
        this.mOnTestEnvFlag = true;
        this.mEnvFloatViewManager.showTestEnvView();
        // Domain racing is turned off in test, and stopTestEnv turns it back on.
        DomainRaceHelper.getInstance().setIsOpen(false);
        this.mCurRunningEnvType = ENV_TEST;
        ShushuLogHelper.getInstance().reportSetEnvResult("设置为测试环境", "");
        Toast.makeText(BaseManager.getInstance().getHostContext(), "SDK已切换到测试环境", Toast.LENGTH_LONG).show();
        // 切换环境后登出一次
        logout();
    }

    /**
     * 切换到正式环境
     */
    public void stopTestEnv() {
        MLog.i(TAG, "切换到正式环境");
        // Removing the ball also cancels a show that is still waiting for onStart.
        this.mEnvFloatViewManager.removeTestEnvView();
        this.mOnTestEnvFlag = false;
        DomainRaceHelper.getInstance().setIsOpen(true);
        this.mCurRunningEnvType = ENV_RELEASE;
        ShushuLogHelper.getInstance().reportSetEnvResult("设置为正式环境", "");
        Toast.makeText(BaseManager.getInstance().getHostContext(), "SDK已切换到正式环境", Toast.LENGTH_LONG).show();
        // 切换环境后登出一次
        logout();
    }

    /**
     * 是否为测试环境标志
     */
    public boolean isOnTestEnv() {
        return this.mOnTestEnvFlag;
    }

    /**
     * 获取登录测试环境地址
     */
    public String getTestLoginUrl() {
        // Sources are tried in a fixed order and the first non-empty one wins: online service
        // config, then the env map's testBaseUrl entry, then the company plugin's default, and
        // last the built-in address.
        IConfig configInfo = ConfigService.getService().getConfigInfo();
        if(configInfo != null){
            ServiceEnvConfig serviceEnvConfig = configInfo.getServiceEnvConfig();
            if(serviceEnvConfig != null && !TextUtils.isEmpty(serviceEnvConfig.getTestBaseUrl())){
                MLog.i(TAG , "获取配置文件中测试地址");
                return serviceEnvConfig.getTestBaseUrl();
            }
        }
        if (this.mEnvMapData != null && !TextUtils.isEmpty(this.mEnvMapData.get(this.TEST_BASE_URL_KEY))){
            MLog.i(TAG , "joyboxenv.json中获取配置文件中测试地址");
            return this.mEnvMapData.get(this.TEST_BASE_URL_KEY);
        }

        // A null or empty plugin result falls through to the built-in address.
        String baseUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getLoginDefaultTestUrl");
        if(!TextUtils.isEmpty(baseUrl)){
            MLog.i(TAG , "获取不同公司主体下面公司登录测试域名");
            return baseUrl;
        }

        MLog.i(TAG , "配置文件为空获取内存中测试地址");
        return this.testBaseUrl;
    }

    /**
     * 获取支付测试环境地址
     */
    public String getTestPayUrl() {
        // Uses the same chain as getTestLoginUrl and only the plugin function name differs, so
        // both methods return the same config or env-map value when one is set.
        IConfig configInfo = ConfigService.getService().getConfigInfo();
        if(configInfo != null){
            ServiceEnvConfig serviceEnvConfig = configInfo.getServiceEnvConfig();
            if(serviceEnvConfig != null && !TextUtils.isEmpty(serviceEnvConfig.getTestBaseUrl())){
                MLog.i(TAG , "获取配置文件中测试地址");
                return serviceEnvConfig.getTestBaseUrl();
            }
        }
        if (this.mEnvMapData != null && !TextUtils.isEmpty(this.mEnvMapData.get(this.TEST_BASE_URL_KEY))) {
            MLog.i(TAG , "joyboxenv.json中获取配置文件中测试地址");
            return this.mEnvMapData.get(this.TEST_BASE_URL_KEY);
        }

        //调取各自主体下面获取测试域名
        String baseUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getPayDefaultTestUrl");
        if(!TextUtils.isEmpty(baseUrl)){
            MLog.i(TAG , "获取不同公司主体下面公司支付测试域名");
            return baseUrl;
        }

        MLog.i(TAG , "配置文件为空获取内存中测试地址");
        return this.testBaseUrl;
    }

    /**
     * 从线上配置文件读取切换环境开关
     */
    private boolean canSwitchEnv() {
        IConfig configInfo = ConfigService.getService().getConfigInfo();
        if (configInfo != null) {
            ServiceEnvConfig serviceEnvConfig = configInfo.getServiceEnvConfig();
            if (serviceEnvConfig != null) {
                // 开关关闭
                if (TextUtils.equals(serviceEnvConfig.getEnvSwitch(), "0")) {
                    return false;
                }
            }
        }
        Log.i(TAG, "允许打开测试环境");
        return true;
    }

    /**
     * 登出
     */
    public void logout(OptCallBack back) {
        try {
            // Errors thrown while dispatching are logged and passed to back.onError; a null back
            // is allowed, and the error is then only logged.
            PlugRouter.getRouter().executeSDKFuncAsync(back, "logout");
        } catch (Exception e) {
            MLog.e(e);
            if (back != null) {
                back.onError(e);
            }
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // Supplies a callback that only logs the outcome, so the environment switch does not wait
        // for logout to finish.
        logout(new OptCallBack() {
            @Override
            public void onError(Throwable t) {
                MLog.e(EnvStatesManager.this.TAG, "env logout failed", t);
            }

            @Override
            public void onComplete(Object plugName, Object... obj) {
                MLog.i(EnvStatesManager.this.TAG, "env logout success");
            }
        });
    }

    /**
     * 获取网页充值地址
     */
    public String getStoreWebUrl(String countryCode) {
        // The comparison ignores case, and a null code simply counts as non-US.
        boolean isUSArea = "us".equalsIgnoreCase(countryCode);
        IConfig configInfo = ConfigService.getService().getConfigInfo();
        PaymentWayConfig paymentWayConfig = configInfo == null ? null : configInfo.getPaymentWayConfig();
        if (isUSArea) {
            // A missing config or a blank URL falls back to the company plugin's default, and the
            // cast expects that plugin to return a String or null.
            if(paymentWayConfig == null || PreCheck.isAnyBlankOrNull(paymentWayConfig.getUsStoreWebUrl())){
                return (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getUsStoreWebDefaultUrl");
            }
            return paymentWayConfig.getUsStoreWebUrl();
        }

        if(paymentWayConfig == null || PreCheck.isAnyBlankOrNull(paymentWayConfig.getStoreWebUrl())){
            return (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getStoreWebDefaultUrl");
        }
        return paymentWayConfig.getStoreWebUrl();
    }

    /**
     * 设置浮标状态
     */
    public void setFloatingViewState() {
        // Delegates to the float view manager, which shows the ball only when ConfigRequest
        // reports an env-driven data change.
        this.mEnvFloatViewManager.setEnvFloatingViewStatus();
    }

}
