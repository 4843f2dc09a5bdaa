/*
 * Builds and posts a JSON report of a token for the logged-in user, then records in local storage
 * the day each user, role and business type last reported successfully. isReportYdToken reads that
 * record so a caller can skip a second report on the same day. doYdTokenReport writes the record
 * only when the server answers with status 0. Screen resolution and the encrypted MAC are computed
 * on first use and cached in fields of the shared instance from getInstance. The device token
 * field is a plain holder that this class only stores and returns.
 */
package com.melleria.sdk.helper;

import com.melleria.base.ConfigService;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.MD5Util;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.DeviceInfoBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.PhoneUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 易盾token上报
 */
public class YdTokenHelper {
    private static final String TAG = "YidunRiskPlugin";
    /**
     * 业务类型-风控
     */
    public static final String RISK_BUSINESS_TYPE = "1";
    /**
     * 业务类型-设备
     */
    public static final String DEVICE_BUSINESS_TYPE = "2";

    /**
     * Used as both the read and the connect timeout of the report request, in milliseconds.
     */
    private final int REQUEST_TIME_OUT = 5000;//5s超时

    private String mYdDeviceToken; //易盾设备token
    private String mScreenDpi; //屏幕分辨率
    private String mMac; //加密后的mac地址

    /**
     * Holder idiom: INSTANCE is created only when getInstance first touches this nested class, and
     * JVM class initialization makes that happen once.
     */
    private static class YdTokenHelperHolder {
        private final static YdTokenHelper INSTANCE = new YdTokenHelper();
    }

    public YdTokenHelper() {
    }

    public static YdTokenHelper getInstance() {
        return YdTokenHelperHolder.INSTANCE;
    }

    /**
     * 上报易盾token
     *
     * @param url          上报地址
     * @param businessType 业务种类（1-风控，2-设备）
     */
    public void doYdTokenReport(final String url, final String token, String roleId, final String businessType, String msg) {
        // Every exception thrown while building or enqueuing the request is caught at the bottom
        // and only logged, so callers never see a failure.
        try {
            if (PreCheck.isAnyBlankOrNull(url)) {
                MLog.d(TAG, "易盾token上报失败，上报地址为空");
                return;
            }

            final UserBean user = UserManager.getInstance().getLoginUser();
            if (user == null || PreCheck.isAnyBlankOrNull(user.getUserId())) {
                MLog.d(TAG, "易盾token上报失败，用户未登录");
                return;
            }

            final String date = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
            final String gameCode = ConfigService.getService().getGameInfo().getGame();
            final String channel = ConfigService.getService().getGameInfo().getChannel();
            final String sdkVersion = ConfigService.getService().getGameInfo().getSdkVer();
            // Resolution and MAC are looked up once and reused by later reports; they are looked
            // up again only while still blank, for example when the earlier lookup returned
            // nothing.
            if (PreCheck.isAnyBlankOrNull(mScreenDpi)) {
                mScreenDpi = PhoneUtil.getResolution(BaseFramework.getInstance().getHostContext());
            }
            if (PreCheck.isAnyBlankOrNull(mMac)) {
                mMac = AesUtil.aesEncrypt(PhoneUtil.getMac(BaseFramework.getInstance().getHostContext()));
            }

            // For example, channel "abc" and user ID "123" give the account name "abc123".
            final String accountName = channel + user.getUserId(); //渠道号+SDK用户ID

            DeviceInfoBean deviceInfoBean = SdkConfigManager.getInstance().getDeviceInfoBean();
            // IPv4 is preferred and IPv6 is the fallback; without device info the empty string is
            // sent.
            String ip = "";
            if (deviceInfoBean != null) {
                if (!PreCheck.isAnyBlankOrNull(deviceInfoBean.getIpv4())) {
                    ip = deviceInfoBean.getIpv4();
                } else {
                    ip = deviceInfoBean.getIpv6();
                }
            }

            // These values are serialized to a JSON string and sent as the single "extend"
            // parameter, so the body carries JSON nested inside a string field.
            final Map<String, String> extendParamsMap = new HashMap<>();
            extendParamsMap.put("encode", "1");
            extendParamsMap.put("mac", mMac);
            extendParamsMap.put("sdkVersion", sdkVersion);
            extendParamsMap.put("screenDpi", mScreenDpi);
            extendParamsMap.put("bType", businessType);

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("gameCode", gameCode);
            paramsMap.put("channel", channel);
            paramsMap.put("accountName", accountName);
            paramsMap.put("createDate", date);
            paramsMap.put("username", user.getUsername());
            // With a blank token an empty token is sent and the caller's msg goes into extend
            // instead; msg is sent only in this case.
            if (PreCheck.isAnyBlankOrNull(token)) {
                paramsMap.put("token", "");
                extendParamsMap.put("msg", msg);
            } else {
                String transToken = AesUtil.transStr(token);
                paramsMap.put("token", transToken);
            }
            // The signature is the 32-character MD5 of a fixed prefix plus the same date string
            // sent as createDate, lowercased, so it matches only that timestamp.
            paramsMap.put("sign", MD5Util.md5Encode32("#YOUR_SIGN_KEY#!" + date).toLowerCase());
            paramsMap.put("os", "1");
            paramsMap.put("ip", ip);
            paramsMap.put("extend", GsonUtils.toJson(extendParamsMap));

            MLog.d(TAG, "易盾token 上报请求url》" + url);
            MLog.d(TAG, "易盾token 上报请求参数》" + paramsMap);
            HttpHelper.postJson(GsonUtils.toJson(paramsMap))
                    .url(url)
                    .readTimeOut(REQUEST_TIME_OUT)
                    .connectTimeOut(REQUEST_TIME_OUT)
                    .enqueue(new StringCallback() {
                        @Override
                        protected void onSuccess(String result) {
                            MLog.d(TAG, String.format("业务%s易盾token上报返回数据>%s", businessType, result));
                            try {
                                if (!PreCheck.isAnyBlankOrNull(result)) {
                                    JSONObject resultObj = new JSONObject(result);
                                    // Only status 0 counts as success; a body without an integer
                                    // status throws JSONException, which is logged. The key
                                    // concatenates user ID, role ID and business type with no
                                    // separator, the same key isReportYdToken reads, and the value
                                    // is today's compact date.
                                    if (resultObj.getInt("status") == 0) {
                                        //上报成功，保存本地
                                        String nowTime = DateUtil.getDateStrCompact(new Date());
                                        SPUtils.put(user.getUserId() + roleId + businessType, nowTime);
                                    }
                                }
                            } catch (JSONException e) {
                                MLog.e(TAG, String.format("业务%s易盾token请求结果解析异常>%s", businessType, e.getMessage()));
                            }
                        }

                        @Override
                        protected void onFail(int statusCode, Throwable reason) {
                            // Failures are only logged; no record is written, so isReportYdToken
                            // still allows a retry the same day.
                            MLog.e(TAG, String.format("业务%s易盾token请求失败>%s", businessType, reason.getMessage()));
                        }
                    });
        } catch (Exception e) {
            MLog.e(TAG, String.format("业务%s 上报token请求异常>%s", businessType, e.getMessage()));
        }
    }

    /**
     * 判断是否需要上报token，当天已上报过则不再上报
     *
     * @param roleId       角色ID
     * @param businessType 业务种类
     * @return 是否需要上报
     */
    public boolean isReportYdToken(String roleId, String businessType) {
        // Returns false when no user is logged in. Otherwise it returns true unless the stored
        // date for this user, role and type equals today's compact date. For example, a record
        // from yesterday differs from today's string, so reporting is allowed again.
        UserBean user = UserManager.getInstance().getLoginUser();
        if (user != null && !PreCheck.isAnyBlankOrNull(user.getUserId())) {
            String lastTokenTime = SPUtils.getString(user.getUserId() + roleId + businessType, "");
            if (!PreCheck.isAnyBlankOrNull(lastTokenTime)) {
                MLog.d(TAG, String.format(":该用户%s本地有上报易盾业务类型%s记录：%s", user.getUserId(), businessType, lastTokenTime));
                String nowTime = DateUtil.getDateStrCompact(new Date());
                if (nowTime.equals(lastTokenTime)) {
                    MLog.d(TAG, String.format(":该用户%s当天有上报易盾业务类型%s记录：%s", user.getUserId(), businessType, nowTime));
                    return false;
                }
            }
            return true;
        } else {
            MLog.d(TAG, "易盾token上报失败，用户未登录");
            return false;
        }
    }

    public String getYdDeviceToken() {
        return mYdDeviceToken;
    }

    public void setYdDeviceToken(String ydDeviceToken) {
        mYdDeviceToken = ydDeviceToken;
    }
}
