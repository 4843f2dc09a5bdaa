/*
 * Decides how payments are routed by asking the pay server for a pay type and country code,
 * caching the answer, and separately learning the store currency of the first configured Google
 * Play product. preCachePaymentType and getPaymentType both go through requestPayType and then
 * write the volatile cachedPayType and cachedCountryCode, which getCachedPayType,
 * getCachedCountryCode and isSanctionedCountries read. preCachePaymentType only reports analytics,
 * while getPaymentType also answers an OptCallBack with a JSON status string. init runs a separate
 * chain: requestProductList posts the package and game, parseProductId decrypts the reply into a
 * PaymentWayEntity, and queryProductDetailsAsync asks the billing manager for that product's
 * one-time offer currency. Each step reports events through trackEvent, and one shared instance
 * comes from getDefault.
 */
package com.melleria.sdk.plug.pay.manager;

import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.GameConfig;
import com.melleria.base.entity.PaymentWayConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.pay.GooglePlayPay;
import com.melleria.sdk.plug.pay.entity.PaymentWayEntity;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GooglePaymentService {

    public final static String TAG = "GooglePaymentService";
    public final static String USA_2 = "US";
    public final static String USA_M_2 = "UM";
    public final static String CURRENCY_USD = "USD";
    /**
     * 默认屏蔽的国家列表: 俄罗斯(RU), 白俄罗斯(BY)
     */
    private static final String DEFAULT_EXCLUDED_COUNTRIES = "RU,BY";

    /**
     * Last entity decoded by parseProductId; it is replaced on each successful parse and kept when
     * parsing throws.
     */
    private PaymentWayEntity mPaymentWayEntity;
    /**
     * Currency of the first product's one-time offer, set at the end of init's chain; it stays
     * empty until that query returns a non-blank code.
     */
    private String mPriceCurrencyCode = "";
    /**
     * Set in init only after the payment way is found open, so it stays null if init stops
     * earlier.
     */
    private String mSimOperator;
    private Locale mLocale;

    // ── 支付方式预缓存 ──

    /** 预缓存的支付类型（0~5，默认 1=IAP） */
    private volatile int cachedPayType = 1;
    /** 预缓存的国家码 */
    private volatile String cachedCountryCode = null;

    /**
     * 获取预缓存的支付类型
     *
     * @return 支付类型（0~5，默认 1=IAP）
     */
    public int getCachedPayType() {
        return cachedPayType;
    }

    /**
     * 获取预缓存的国家码（小写）
     *
     * @return 国家码，可能为 null
     */
    public String getCachedCountryCode() {
        return cachedCountryCode;
    }

    /**
     * 判断预缓存的国家码是否在制裁国家列表中
     * <p>
     * 优先从服务器配置（PaymentWayConfig）读取制裁国家列表，
     * 若服务器未配置则使用本地默认值 {@link #DEFAULT_EXCLUDED_COUNTRIES}。
     * 逗号分隔，不区分大小写、忽略前后空格比较。
     *
     * @return true=制裁国家，false=正常国家或缓存未就绪
     */
    public boolean isSanctionedCountries() {
        // With no cached country nothing can match, so a skipped or failed lookup counts as not
        // sanctioned.
        if (PreCheck.isAnyBlankOrNull(cachedCountryCode)) {
            return false;
        }
        // 优先使用服务器配置的列表，兜底使用本地默认值
        PaymentWayConfig paymentConfig = ConfigService.getService().getConfigInfo().getPaymentWayConfig();
        // Example: with no server list the default gives ["RU","BY"]; a cached "ru" matches
        // "RU".trim() ignoring case, so this returns true. Spaces such as "RU, BY" are handled by
        // the trim.
        String excludedStr = (paymentConfig != null && !PreCheck.isAnyBlankOrNull(paymentConfig.getExcludedCountries()))
                ? paymentConfig.getExcludedCountries() : DEFAULT_EXCLUDED_COUNTRIES;
        String[] excludedArray = excludedStr.split(",");
        for (String country : excludedArray) {
            if (country.trim().equalsIgnoreCase(cachedCountryCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Values of PaymentWayEntity.getOpenType(); init compares only against TYPE_CLOSE, which stops
     * the chain.
     */
    public static final String TYPE_CLOSE = "0";
    public static final String TYPE_WEBVIEW = "1";
    public static final String TYPE_BROWSER = "2";

    /**
     * Status strings written into the JSON that notifySucceed and notifyFailed hand to the
     * OptCallBack.
     */
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_FAILED = "2";

    /**
     * 支付类型回调接口，用于 requestPayType 异步返回结果
     */
    interface PayTypeCallback {
        /**
         * 返回 payType 结果
         *
         * @param payType     0:未知, 1:GooglePlayPay, 2:官网H5, 3:引导到系统浏览器, 4: Stripe Android SDK, 5: Braintree Android SDK
         * @param countryCode 国家码（可能为 null）
         * @param e           异常（成功时为 null）
         */
        void onResult(int payType, String countryCode, Exception e);
    }

    /**
     * Private, so the only instance is the one created in Holder.
     */
    private GooglePaymentService() {
    }

    /**
     * Holder is loaded on the first getDefault call, so the instance is created lazily and once,
     * with class initialization publishing it safely to all threads.
     */
    private static class Holder {
        private static final GooglePaymentService INSTANCE = new GooglePaymentService();
    }

    public static GooglePaymentService getDefault() {
        return Holder.INSTANCE;
    }

    /**
     * Returns nothing. The chain stops quietly when the product request fails or parsing throws; a
     * nonzero status or blank data reaches the callback as null and is only logged.
     */
    public void init(Context context, GooglePlayPay googlePlayPay) {
        requestProductList(context, new SingleCall<PaymentWayEntity>() {
            @Override
            public void call(PaymentWayEntity paymentWayEntity) {
                //获取商品的数据
                if (paymentWayEntity == null) {
                    MLog.d(TAG, "payment way is null");
                    return;
                }

                //是否关闭
                if (TYPE_CLOSE.equals(paymentWayEntity.getOpenType())) {
                    MLog.d(TAG, "open type is close");
                    return;
                }

                mSimOperator = PhoneUtil.getSimOperator(context);
                mLocale = Locale.getDefault();

                // Only the first product id is queried; a null or empty list leaves the currency
                // unset.
                List<String> productId = paymentWayEntity.getProductId();
                if (productId != null && !productId.isEmpty()) {
                    //取第一个产品的
                    queryProductDetailsAsync(productId.get(0), googlePlayPay, new SingleCall<String>() {
                        @Override
                        public void call(String currencyCode) {

                            // A blank currency keeps the previous value of mPriceCurrencyCode.
                            if (PreCheck.isAnyBlankOrNull(currencyCode)) {
                                MLog.d(TAG, "price currency code is null");
                                return;
                            }

                            MLog.d(TAG, "price currency code is " + currencyCode);

                            mPriceCurrencyCode = currencyCode;
                        }
                    });
                }
            }
        });
    }

    /**
     * 预缓存支付方式（静默，不回调外部）
     * 预先缓存 payType 和 countryCode
     * 开关位 PaymentWayConfig.getOpenSwitch() == "1" 时才调用接口
     *
     * @param context 上下文
     * @param billingCountry 用户选择的国家码
     */
    public void preCachePaymentType(Context context, String billingCountry) {
        // 检查开关位
        PaymentWayConfig paymentConfig = ConfigService.getService().getConfigInfo().getPaymentWayConfig();
        // Any value other than the exact string "1", including a null config, skips the network
        // call and resets the cache to IAP (1) with no country, so isSanctionedCountries then
        // returns false.
        if (paymentConfig == null || !"1".equals(paymentConfig.getOpenSwitch())) {
            // 开关未打开：不请求接口，默认使用 IAP 支付
            cachedPayType = 1;
            cachedCountryCode = null;
            Map<String, Object> skipMap = new HashMap<>();
            skipMap.put("open_switch", paymentConfig != null ? paymentConfig.getOpenSwitch() : "null");
            trackEvent("pay_precache_skip", skipMap);
            return;
        }

        // 开关打开状态下：正常走预缓存逻辑（调用 requestPayType）

        String simCountry = PhoneUtil.getCellularOperator(context);
        String area = Locale.getDefault().getCountry().toLowerCase();

        Map<String, Object> trackData = new HashMap<>();
        trackData.put("sim_country", simCountry);
        trackData.put("area", area);
        trackData.put("billing_country", billingCountry);
        trackEvent("paytype_precache_start", trackData);

        requestPayType(context, billingCountry, new PayTypeCallback() {
            @Override
            public void onResult(int payType, String countryCode, Exception e) {
                Map<String, Object> resultMap = new HashMap<>();
                if (e == null) {
                    // 缓存正常值
                    if (payType >= 0 && payType <= 5) {
                        cachedPayType = payType;
                    } else {
                        cachedPayType = 1;
                    }
                    cachedCountryCode = (countryCode != null) ? countryCode.toLowerCase() : null;
                    MLog.d(TAG, "cachedPayType=" + cachedPayType + ", cachedCountryCode=" + cachedCountryCode);

                    resultMap.put("result", "{\"payType\":" + payType + ",\"countryCode\":\"" + countryCode + "\"}");
                    trackEvent("paytype_precache_success", resultMap);
                } else {
                    // fallback：IAP
                    cachedPayType = 1;
                    cachedCountryCode = null;
                    MLog.e(TAG, "getPaymentType failed, fallback to IAP");

                    resultMap.put("fail_reason", e.getMessage());
                    trackEvent("paytype_precache_fail", resultMap);
                }
            }
        });
    }

    /**
     * 获取支付方式类型
     * 内部调用 requestPayType 获取 payType 和 countryCode，解析后直接写入缓存字段
     *
     * @param context        上下文
     * @param billingCountry 用户选择的国家码
     * @param callback       结果回调
     */
    public void getPaymentType(Context context, String billingCountry, OptCallBack callback) {
        //默认的
        cachedPayType = 0;

        String simCountry = PhoneUtil.getCellularOperator(context);
        String area = Locale.getDefault().getCountry().toLowerCase();

        Map<String, Object> trackData = new HashMap<>();
        trackData.put("sim_country", simCountry);
        trackData.put("area", area);
        trackData.put("billing_country", billingCountry);
        trackEvent("pay_google_getpaymentway_start", trackData);

        // Until this request completes, getCachedPayType returns the 0 set at the top of this
        // method.
        requestPayType(context, billingCountry, new PayTypeCallback() {
            @Override
            public void onResult(int payType, String countryCode, Exception e) {
                Map<String, Object> resultMap = new HashMap<>();
                if (e == null) {
                    // 解析成功：缓存正常值
                    if (payType >= 0 && payType <= 5) {
                        // Same clamping as preCachePaymentType. The callback receives the clamped
                        // value as a string, so a raw 9 is passed on as "1".
                        cachedPayType = payType;
                    } else {
                        cachedPayType = 1;
                    }
                    cachedCountryCode = (countryCode != null) ? countryCode.toLowerCase() : null;
                    MLog.d(TAG, "cachedPayType=" + cachedPayType + ", cachedCountryCode=" + cachedCountryCode);

                    resultMap.put("result", "{\"payType\":" + payType + ",\"countryCode\":\"" + countryCode + "\"}");
                    // notifySucceed overwrites the "result" entry put just above with the callback
                    // JSON before the event is tracked.
                    notifySucceed(callback, String.valueOf(cachedPayType), resultMap);
                } else {
                    // 请求失败：fallback IAP
                    cachedPayType = 1;
                    cachedCountryCode = null;
                    MLog.e(TAG, "getPaymentType failed, fallback to IAP");

                    resultMap.put("fail_reason", e.getMessage());
                    // The caller still gets onComplete, with status "2", so both outcomes reach
                    // OptCallBack through the same method.
                    notifyFailed(callback, STATUS_FAILED, "getPaymentType failed", resultMap);
                }
            }
        });
    }

    /**
     * Reports start and completion events, then passes the first product's one-time offer currency
     * to priceCurrencyCodeCall. An empty product list or a product with no one-time offer returns
     * without calling it, so the caller's callback does not fire in those cases.
     */
    private void queryProductDetailsAsync(String productId, GooglePlayPay googlePlayPay, SingleCall<String> priceCurrencyCodeCall) {

        Map<String, Object> trackData = new HashMap<>();
        trackData.put("product_id", productId);
        trackEvent("pay_google_getpaymentway_queryproductdetails_start", trackData);

        googlePlayPay.getGoogleBillingManager().queryProductDetailsAsync(productId, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {

                // trackData is shared with the start event, so the completion event carries
                // product_id plus this result string. The outcome is judged only by whether a
                // product list came back.
                trackData.put("result", "billingResult: " + billingResult + " queryProductDetailsResult: " + queryProductDetailsResult);

                trackEvent("pay_google_getpaymentway_queryproductdetails_complete", trackData);

                List<ProductDetails> list = queryProductDetailsResult == null ? null : queryProductDetailsResult.getProductDetailsList();
                if (list == null || list.isEmpty()) {
                    return;
                }

                // just take the first product now
                ProductDetails.OneTimePurchaseOfferDetails oneTimeOfferDetails = list.get(0).getOneTimePurchaseOfferDetails();
                if (oneTimeOfferDetails == null) {
                    return;
                }

                // e.g "USD"
                String priceCurrencyCodeFromBilling = oneTimeOfferDetails.getPriceCurrencyCode();
                priceCurrencyCodeCall.call(priceCurrencyCodeFromBilling);
            }
        });
    }

    /**
     * 通知用户支付失败
     *
     * @param optCallBack 回调对象
     * @param statusCode  状态码
     * @param message     提示信息
     */
    private void notifyFailed(OptCallBack optCallBack, String statusCode, String message, Map<String, Object> resultMap) {
        // Builds JSON holding status and message, hands it to the caller first, then stores it
        // under "result" in resultMap for the completion event. The message is fixed; the cause
        // travels only as fail_reason in resultMap.
        Map<String, Object> resultData = new HashMap<>();
        resultData.put("status", statusCode);
        resultData.put("message", message);

        String resultJson = GsonUtils.toJson(resultData);

        optCallBack.onComplete(resultJson);

        resultMap.put("result", resultJson);

        trackEvent("pay_google_getpaymentway_complete", resultMap);
    }

    /**
     * 通知用户支付成功
     *
     * @param optCallBack 回调对象
     * @param data        数据
     */
    private void notifySucceed(OptCallBack optCallBack, Object data, Map<String, Object> resultMap) {
        // Builds JSON holding status "1", message "success" and data, where data is the pay type
        // string, for example "2". The same string goes to the caller and into the completion
        // event.
        Map<String, Object> resultData = new HashMap<>();
        resultData.put("status", STATUS_SUCCESS);
        resultData.put("message", "success");
        resultData.put("data", data);

        String resultJson = GsonUtils.toJson(resultData);

        optCallBack.onComplete(resultJson);

        resultMap.put("result", resultJson);

        trackEvent("pay_google_getpaymentway_complete", resultMap);
    }

    /**
     * 获取商品的产品id
     *
     * @param context 上下文
     * @param call    结果回调
     */
    private void requestProductList(Context context, SingleCall<PaymentWayEntity> call) {
        // Product ids come from the pay domain, keyed by package name and game; the reply is
        // handled by parseProductId.
        String requestUrl = UrlManager.getPayDomain() + "/sdk/user/v3/get_google_product.do";

        Map<String, Object> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("game", ConfigService.getService().getGameInfo().getGame());

        String requestParams = GsonUtils.toJson(params);

        MLog.d(TAG, "requestForPaymentWay: " + requestParams);

        Map<String, Object> trackData = new HashMap<>();
        trackData.put("params", requestParams);
        trackEvent("pay_google_getpaymentway_request_start", trackData);

        // onFail only reports an event and does not invoke call, so init's callback does not run
        // after a network failure.
        HttpHelper.postJson(requestParams).url(requestUrl).enqueue(new StringCallback() {
            @Override
            protected void onSuccess(String response) {

                trackData.put("response", response);
                trackEvent("pay_google_getpaymentway_request_success", trackData);

                parseProductId(response, call);
            }

            @Override
            protected void onFail(int code, Throwable error) {
                trackData.put("code", code);
                trackData.put("error", "" + error);
                trackEvent("pay_google_getpaymentway_request_fail", trackData);
            }
        });
    }

    /**
     * 解析产品id
     *
     * @param data 接口返回数据
     * @param call 结果回调
     */
    private void parseProductId(String data, SingleCall<PaymentWayEntity> call) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing status defaults to -1, so any reply without status 0 leads to call(null).
            int status = jsonObject.optInt("status", -1);
            if (status != 0) {
                call.call(null);
                return;
            }

            String jsonData = jsonObject.optString("data");
            if (PreCheck.isAnyBlankOrNull(jsonData)) {
                call.call(null);
                return;
            }

            // data holds an encrypted string; AesUtil.decrypt yields the JSON that Gson maps to
            // PaymentWayEntity.
            String decryptedData = AesUtil.decrypt(jsonData);

            MLog.d(TAG, "parse mPaymentWayEntity: " + decryptedData);

            mPaymentWayEntity = GsonUtils.fromJson(decryptedData, PaymentWayEntity.class);

            call.call(mPaymentWayEntity);
        } catch (Exception e) {
            // Exceptions from decrypting or mapping are only logged. call is not invoked, and
            // mPaymentWayEntity keeps its earlier value if the throw came before the assignment.
            MLog.e(TAG, "parse mPaymentWayEntity failed", e);
        }
    }

    /**
     * Serializes the params once for the debug log and again for ShushuLogHelper.sdkReport.
     * Callers reuse the same map across events, so a later event also carries the earlier event's
     * keys.
     */
    private void trackEvent(String eventName, Map<String, Object> trackParams) {
        MLog.d(TAG, "trackEvent: " + eventName + " : " + GsonUtils.toJson(trackParams));
        ShushuLogHelper.getInstance().sdkReport(eventName, GsonUtils.toJson(trackParams));
    }

    /**
     * 向后台请求当前发起支付时的支付方式类型
     *
     * @param context        上下文
     * @param billingCountry 用户选择的国家码
     * @param callback       异步回调对象
     */
    public void requestPayType(Context context, String billingCountry, PayTypeCallback callback) {
        // The login user may be null; userId and token are sent only when they are present and
        // non-blank.
        UserBean mSdkUserBean = UserManager.getInstance().getLoginUser();
        GameConfig gameConfig = ConfigService.getService().getGameInfo();

        String simCountry = PhoneUtil.getCellularOperator(context);
        // area is the locale's region lowercased, for example "us" for an en_US locale; an empty
        // region is left out of the body.
        String area = Locale.getDefault().getCountry().toLowerCase();

        Map<String, Object> params = new HashMap<>();
        params.put("game", gameConfig.getGame());
        params.put("channelNo", gameConfig.getChannel());
        if (mSdkUserBean != null && !PreCheck.isAnyBlankOrNull(mSdkUserBean.getUserId())) {
            params.put("userId", mSdkUserBean.getUserId());
        }
        if (mSdkUserBean != null && !PreCheck.isAnyBlankOrNull(mSdkUserBean.getToken())) {
            params.put("token", mSdkUserBean.getToken());
        }
        // SDK 行为数据
        if (!PreCheck.isAnyBlankOrNull(simCountry)) {
            params.put("simCountry", simCountry);
        }
        if (!PreCheck.isAnyBlankOrNull(area)) {
            params.put("area", area);
        }

        if (!PreCheck.isAnyBlankOrNull(billingCountry)) {
            params.put("billingCountry", billingCountry);
        }

        String requestParams = GsonUtils.toJson(params);

        String requestUrl = UrlManager.getPayDomain() + "/sdk/pay/getPayType_android.do";

        HttpHelper.postJson(requestParams).url(requestUrl).enqueue(new StringCallback() {
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");

                    // status is read as a string, and org.json's optString converts a numeric 0 to
                    // "0", so both forms match.
                    if ("0".equals(status)) {
                        String dataStr = jsonObject.optString("data");
                        // data is parsed a second time as JSON. A missing payType gives 0 and a
                        // missing countryCode gives null.
                        JSONObject dataObj = new JSONObject(dataStr);
                        int payType = dataObj.optInt("payType", 0);
                        String countryCode = dataObj.optString("countryCode", null);
                        callback.onResult(payType, countryCode, null);
                    } else if ("11001".equals(status)) {
                        // 所在国家/地区支付拦截：直接应用IAP
                        callback.onResult(1, null, null);
                    } else {
                        // Any other status becomes an exception carrying the server message, so
                        // callers treat it as a failure with payType 0.
                        Exception e = new Exception(jsonObject.optString("message"));
                        callback.onResult(0, null, e);
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "requestPayType parse error", e);
                    // A malformed body, including data that is not JSON, is also reported as a
                    // failure with payType 0.
                    callback.onResult(0, null, e);
                }
            }

            @Override
            protected void onFail(int code, Throwable error) {
                MLog.e(TAG, "requestPayType failed, code=" + code);
                // Wrapping the Throwable as a cause makes getMessage() return its toString, which
                // is what fail_reason later records.
                Exception e = new Exception(error);
                callback.onResult(0, null, e);
            }
        });
    }

}
