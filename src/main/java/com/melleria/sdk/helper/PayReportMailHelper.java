/*
 * Sends failed recharge reports as a JSON POST to a log server. The single instance is built on
 * the first getInstance call. Its constructor captures game, channel, SDK version, language, base
 * URL and the report switch once, so later config changes are not seen. payFailReport checks the
 * switch, a logged-in user and a login channel type from SdkConfigManager. It then builds the
 * payload and enqueues the request with 5 second timeouts, logging the outcome without returning
 * it.
 */
package com.melleria.sdk.helper;

import android.app.Activity;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.PayReportConfig;
import com.melleria.base.entity.SdkDomainConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.PhoneUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 *  充值失败上报
 */
public class PayReportMailHelper {
    private static final String TAG = "PayReportHelper";
    /** 充值失败上报 API */
    private static final String PAY_FAIL_REPORT_API = "/api/sdklog/charge_fail";
    /** 充值失败上报事件 */
    private static final String CHARGE_FAIL_EVENT = "charge_fail";
    /** 充值失败上报请求超时 */
    private static final int REQUEST_TIME_OUT = 5000;

    /** 初始化中的游戏 */
    private final String mGame;
    /** 初始化中的渠道 */
    private final String mChannel;
    /** 初始化中的版本 */
    private final String mSdkVersion;
    /** 语言编码 */
    private final String mSdkLangCode;
    /** 上报域名 */
    private String mSdkLogosUrl;
    /** 上报开关 */
    private boolean mReportSwitch = true;

    /**
     * Runs once, during the holder's class initialisation; an exception here escapes that
     * initialisation, so getInstance throws instead of returning.
     */
    private PayReportMailHelper() {
        mGame = ConfigService.getService().getGameInfo().getGame();
        mChannel = ConfigService.getService().getGameInfo().getChannel();
        mSdkVersion = ConfigService.getService().getGameInfo().getSdkVer();
        mSdkLangCode = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
        // String.valueOf turns a null plugin result into the text "null"; a non-blank configured
        // domain below replaces it.
        mSdkLogosUrl = String.valueOf(PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin",
                "getSdkLogosUrl"));

        IConfig configInfo = ConfigService.getService().getConfigInfo();
        // With no config, the plugin URL and the default switch of true are kept.
        if (configInfo == null) {
            return;
        }
        SdkDomainConfig sdkDomainConfig = configInfo.getSdkDomainConfig();
        if (sdkDomainConfig != null && !PreCheck.isAnyBlankOrNull(sdkDomainConfig.getSdkLogosUrl())) {
            mSdkLogosUrl = sdkDomainConfig.getSdkLogosUrl();
        }

        PayReportConfig payReportConfig = configInfo.getPayReportConfig();
        // A missing or blank switch leaves reporting on; only a non-blank value other than "1"
        // turns it off.
        if (payReportConfig != null && !PreCheck.isAnyBlankOrNull(payReportConfig.getReportMailSwitch())) {
            if (!"1".equals(payReportConfig.getReportMailSwitch())) {
                mReportSwitch = false;
            }
        }
    }

    private static class PayReportHelperHolder {
        /**
         * The JVM initialises the holder class once, on the first getInstance call, so only one
         * instance is built even with concurrent callers.
         */
        private static final PayReportMailHelper INSTANCE = new PayReportMailHelper();
    }

    public static PayReportMailHelper getInstance() {
        return PayReportHelperHolder.INSTANCE;
    }

    /**
     * 充值失败上报 http
     *
     * @param pritatixNo   充值订单号
     * @param reason      充值失败原因
     * @param content     自定义内容
     */
    public void payFailReport(String pritatixNo, String reason, String content) {
        if (!mReportSwitch) {
            MLog.w(TAG, "充值失败上报功能已关闭");
            return;
        }

        try {
            // A report needs both a logged-in user and a non-blank login channel type; without
            // either it returns quietly with a debug log.
            final UserBean loginUser = UserManager.getInstance().getLoginUser();
            if (loginUser == null) {
                MLog.d(TAG, "用户未登录，不进行上报");
                return;
            }
            final String loginChannelType = SdkConfigManager.getInstance().getLoginChannelType();
            if (PreCheck.isAnyBlankOrNull(loginChannelType)) {
                MLog.d(TAG, "用户 登录渠道类型为空不进行上报");
                return;
            }

            final String uid = loginUser.getUserId();
            final String reportTime = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
            final Activity mainActivity = BaseManager.getInstance().getMainActivity();
            // Base URL and path are joined as plain text, with no separator handling.
            final String requestUrl = mSdkLogosUrl + PAY_FAIL_REPORT_API;
            Map<String, Object> reportParams = new HashMap<>();
            reportParams.put("event", CHARGE_FAIL_EVENT);
            reportParams.put("eventTime", reportTime);
            reportParams.put("game", mGame);
            reportParams.put("channelType", loginChannelType);
            reportParams.put("channelNo", mChannel);
            reportParams.put("userId", uid);
            reportParams.put("pritatixNo", pritatixNo);
            reportParams.put("reason", reason);
            reportParams.put("model", PhoneUtil.getDeviceMODEL());
            reportParams.put("sdkVersion", mSdkVersion);
            reportParams.put("osVer", PhoneUtil.getOsVersion());
            // A null main activity throws here; the catch below logs it and no report is sent.
            reportParams.put("packageName", mainActivity.getPackageName());
            // content is left out of the payload entirely when it is blank.
            if (!PreCheck.isAnyBlankOrNull(content)) {
                reportParams.put("content", content);
            }
            reportParams.put("sdkLanguage", mSdkLangCode);
            MLog.d(TAG, "充值失败上报加密前》" + reportParams);
            // 上报充值失败
            HttpHelper.postJson(GsonUtils.toJson(reportParams))
                    .url(requestUrl)
                    .readTimeOut(REQUEST_TIME_OUT)
                    .connectTimeOut(REQUEST_TIME_OUT)
                    .enqueue(new StringCallback() {

                        // The callback runs after payFailReport has returned; the response is only
                        // logged.
                        @Override
                        protected void onSuccess(String json) {
                            MLog.d(TAG, "充值失败上报返回数据》" + json);
                        }

                        @Override
                        protected void onFail(int code, Throwable t) {
                            MLog.e(TAG, "充值失败上报错误》" + t.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Any failure while building or enqueueing the report is only logged, at debug level.
            MLog.d(TAG, "payFailReport异常》" + e);
        }

    }

}
