/*
 * Builds payment report bodies and hands them to ShushuLogHelper. chargeReport puts the order
 * number, product, extra message, failure text and a timestamp at the top level. It nests a second
 * map under "params" that holds the current localization language code and version and, when
 * given, the Google billing result. noResReport sends a smaller body with the same nested language
 * fields, but as a click report rather than a recharge report. One shared instance comes from a
 * lazily loaded holder class, and both reports catch and log every exception instead of throwing.
 */
package com.melleria.sdk.plug.pay;

import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PayReportHelper {

    /**
     * The JVM initializes the nested holder class once, on the first call, and does so
     * thread-safely, so no locking is needed here.
     */
    public static PayReportHelper getInstance() {
        return PayReportHelper.PayReportHolder.INSTANCE;
    }

    private PayReportHelper() {
    }

    /**
     * 充值上报
     *
     * @param reportCode        上报事件code
     * @param orderNo           订单号
     * @param productId         商品ID
     * @param billingResult     @nullable Google支付结果
     * @param languageParamsMap @nullable 附加参数
     */
    public void chargeReport(String reportCode, String orderNo, String productId, BillingResult billingResult, Map<String, Object> languageParamsMap, String extendMsg) {
        // Passes an empty failMessage, so the "failInfo" key is still present in the body, holding
        // "".
        chargeReport(reportCode, orderNo, productId, billingResult, languageParamsMap, extendMsg, "");
    }

    /**
     * 充值上报
     *
     * @param reportCode        上报事件code
     * @param orderNo           订单号
     * @param productId         商品ID
     * @param billingResult     @nullable Google支付结果
     * @param languageParamsMap @nullable 附加参数
     * @param failMessage       失败信息
     */
    public void chargeReport(String reportCode, String orderNo, String productId, BillingResult billingResult, Map<String, Object> languageParamsMap, String extendMsg, String failMessage) {
        try {
            // 上报参数组装
            Map<String, Object> params = new HashMap<>();
            // The pattern includes milliseconds, so two reports built within the same second still
            // get distinct times.
            params.put("triggerTime", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
            params.put("pritatixNo", orderNo);
            params.put("productId", productId);
            params.put("extendMsg", extendMsg);
            params.put("failInfo", failMessage);
            // A null or empty map is replaced with a new HashMap. A non-empty map is the caller's
            // own object, and the language and billing keys below are written straight into it.
            if (languageParamsMap == null || languageParamsMap.size() < 1) {
                languageParamsMap = new HashMap<>();
            }

            // The language is read once and reused, so "languageVer" always describes the same
            // language as "languageCode".
            String languageCode = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
            languageParamsMap.put("languageCode", languageCode);
            languageParamsMap.put("languageVer", LocalizationLanguageUtil.getInstance().getCurrentVersion(languageCode));

            // With a null billingResult neither "googleBillResult" nor "resultCode" is added, so a
            // report without a Google result simply lacks both keys.
            if (billingResult != null && !PreCheck.isAnyBlank(String.valueOf(billingResult.getResponseCode()))) {
                languageParamsMap.put("googleBillResult", billingResult.toString());
                languageParamsMap.put("resultCode", billingResult.getResponseCode());
            }

            // The extra map is nested rather than merged, so in the JSON the language and billing
            // fields sit one level below the order fields.
            params.put("params", languageParamsMap);

            String jsonBodyString = GsonUtils.gson().toJson(params);

            // 执行上报
            ShushuLogHelper.getInstance().rechargeReport(reportCode, jsonBodyString, null);
        } catch (Exception e) {
            // Serialization and sending failures stop here after logging, so the payment flow that
            // called this continues.
            MLog.e(e);
        }
    }

    /**
     * 对应产品无可用资源上报
     *
     * @param context    上下文
     * @param reportCode 上报事件code
     * @param orderNo    订单号
     * @param productId  商品ID
     */
    public void noResReport(Context context, String reportCode, String orderNo, String productId) {
        try {
            String triggerTime = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
            // 上报参数组装
            Map<String, Object> params = new HashMap<>();
            params.put("productId", productId);
            params.put("pritatixNo", orderNo);
            params.put("triggerTime", triggerTime);
            String languageCode = LocalizationLanguageUtil.getInstance().getCurrentLanguage();

            // A fresh map is built on every call, so unlike chargeReport nothing the caller owns
            // is modified, and the body carries no extendMsg or failInfo.
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("languageCode", languageCode);
            commonParams.put("languageVer", LocalizationLanguageUtil.getInstance().getCurrentVersion(languageCode));
            params.put("params", commonParams);

            String jsonBodyString = GsonUtils.gson().toJson(params);
            // 执行上报  点击事件
            ShushuLogHelper.getInstance().clickReport(reportCode, jsonBodyString, null);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Holding the instance in a nested class delays its creation until getInstance first touches
     * it.
     */
    private static class PayReportHolder {
        private final static PayReportHelper INSTANCE = new PayReportHelper();
    }

}
