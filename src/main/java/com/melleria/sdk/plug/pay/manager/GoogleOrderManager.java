/*
 * Builds a signed order request from the game's payment parameters, then creates the order on the
 * pay server from a background thread. It turns the server's reply into either a pay-action event
 * or a failure event on the MBus event bus. After a purchase it asks the server to verify the
 * charge, retrying on failure, and it also submits pre-registration purchases. makeOrderParams
 * must run before generateGoogleOrder, because it fills the single instance's fields mProductId,
 * mAmount, mGameOrderNo and mCurrency. The create-order reply later fills mPritatixNo and
 * mDeveloperPayload. The verification step reads all six fields back into its success bundle, so
 * every order shares this one set of fields.
 */
package com.melleria.sdk.plug.pay.manager;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.melleria.base.ConfigService;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SignUtil;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.BaseBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.base.Singleton;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.pay.PayReportHelper;
import com.melleria.sdk.plug.pay.data.PayCommunicateDataBean;
import com.melleria.sdk.plug.util.GoogleOrderUtils;
import com.melleria.sdk.utils.OrderInfoProvider;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责下单、通知服务端校验充值等
 */
public class GoogleOrderManager {

    /**
     * Bundle key under which dealOrderResponseData stores the payload from the create-order reply;
     * the verify request reads a notify parameter with the same key name.
     */
    public static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";
    /**
     * Lazily builds the one instance that getInstance returns, so every caller reads and writes
     * the same order fields below.
     */
    private static final Singleton<GoogleOrderManager> SeaOrderManagerSingleton = new Singleton<GoogleOrderManager>() {
        @Override
        public GoogleOrderManager create() {
            return new GoogleOrderManager();
        }
    };
    /**
     * 游戏订单号
     */
    protected String mGameOrderNo;
    /**
     * 服务端生成的订单号
     */
    protected String mPritatixNo;
    /**
     * Product id of the order most recently built by makeOrderParams; it is copied into the bundle
     * that a successful verification posts.
     */
    protected String mProductId;

    /**
     * Integer amount as text, for example "12" for a money value of 12.99, because makeOrderParams
     * truncates the price before storing it.
     */
    protected String mAmount;
    /**
     * Raw pritatixNo text from the decrypted create-order data; mPritatixNo is derived from it
     * through GoogleOrderUtils.getDecryptedOrderId.
     */
    protected String mDeveloperPayload;

    /**
     * Game and channel are read once from ConfigService when the singleton is built; they feed the
     * order sign and the pre-registration body.
     */
    private String mGame = ConfigService.getService().getGameInfo().getGame();
    private String mChannelNo = ConfigService.getService().getGameInfo().getChannel();
    /**
     * Reset to "HKD" on every makeOrderParams call unless the game passes a currency; it is read
     * again when a verification succeeds.
     */
    private String mCurrency;
    /**
     * Set by generateGoogleOrder and passed to the compliance dialogs that some order replies
     * open.
     */
    private Activity mActivity;

    public static GoogleOrderManager getInstance() {
        return SeaOrderManagerSingleton.get();
    }

    /**
     * Private so that getInstance is the only way to get the shared instance.
     */
    private GoogleOrderManager() {

    }

    /**
     * Returns the body for the create-order request, or null when productId or userId is blank or
     * when any step throws. As a side effect it stores the order fields that a later verification
     * reads.
     */
    public Map<String, Object> makeOrderParams(Map<String, Object> params) {
        Map<String, Object> gameOrderParams = null;
        try {
            gameOrderParams = new HashMap<>();
            String channelNo = this.mChannelNo;
            String game = this.mGame;
            // A missing key turns into the four-letter text "null" through String.valueOf, and
            // that text is what the blank check receives.
            String productId = String.valueOf(params.get("productId"));
            if (PreCheck.isAnyBlankOrNull(productId)) {
                MLog.d("游戏传入productId为空：" + productId);
                return null;
            }
            String sid = String.valueOf(params.get("userId"));
            if (PreCheck.isAnyBlankOrNull(sid)) {
                MLog.d("游戏传入userId为空：" + sid);
                return null;
            }
            // 游戏传入的金额值为多少就是多少
            int price = Double.valueOf(String.valueOf(params.get("money"))).intValue();
            // The default is assigned before any later step can throw, so a failure below still
            // leaves mCurrency set for this call.
            mCurrency = "HKD";
            if (params.get("currency") != null) {
                mCurrency = String.valueOf(params.get("currency"));
            }
            // Optional fields: an absent orderId or roleId becomes an empty string, not "null".
            String gameOrderNo = "";
            if (params.get("orderId") != null) {
                gameOrderNo = String.valueOf(params.get("orderId"));
            }
            String roleId = "";
            if (params.get("roleId") != null) {
                roleId = String.valueOf(params.get("roleId"));
            }
            // A blank notify URI is replaced with an empty string before signing, so the signed
            // value and the sent notifyUrl match.
            String notifyUri = String.valueOf(params.get("notifyUri"));
            if (PreCheck.isAnyBlankOrNull(notifyUri)) {
                notifyUri = "";
            }
            // zoneId is not normalised, so a missing key is signed and sent as the text "null".
            String zoneId = String.valueOf(params.get("zoneId"));

            // 下单签名
            String sign = SignUtil.getOrderSign(GooglePayConstant.AES_KEY, "" + price, channelNo, mCurrency,
                    game, zoneId, gameOrderNo, notifyUri, productId, roleId, sid, UserManager.getInstance().getLoginToken());

            // The body repeats the values passed to getOrderSign. The amount is signed as its
            // decimal text but sent as an int, and the login token is both signed and sent, so
            // changing one field here without the sign call makes them disagree.
            gameOrderParams.put("gameOrderNo", gameOrderNo);
            gameOrderParams.put("channelNo", channelNo);
            gameOrderParams.put("game", game);
            gameOrderParams.put("amount", price);
            gameOrderParams.put("currency", mCurrency);
            gameOrderParams.put("sid", sid);
            gameOrderParams.put("roleId", roleId);
            gameOrderParams.put("gameArea", zoneId);
            gameOrderParams.put("notifyUrl", notifyUri);
            gameOrderParams.put("productId", productId);
            // extInfo is passed through as given, may be null and is not part of the sign.
            gameOrderParams.put("extInfo", params.get("extInfo"));
            gameOrderParams.put("sign", sign);
            gameOrderParams.put("serial", PhoneUtil.getSerialno());
            gameOrderParams.put("token", UserManager.getInstance().getLoginToken());

            // 保存订单信息，用于支付成功后的回调数据
            mProductId = productId;
            // These fields are written only after the map is complete, so an early return for a
            // blank productId or userId leaves the previous order's values in place.
            mAmount = String.valueOf(price);
            // This reads back the gameOrderNo just put in the map, so it equals gameOrderNo, which
            // is "" when the game gave no orderId.
            mGameOrderNo = String.valueOf(gameOrderParams.get("gameOrderNo"));
            // The order is registered locally before the server has created it, with the truncated
            // amount and the chosen currency.
            OrderInfoProvider.getInstance().onOrderCreated(gameOrderNo,
                    String.valueOf(price), mCurrency);
        } catch (Exception e) {
            // Fields assigned before the failing step keep their new values even though null is
            // returned.
            MLog.e("SeaOrderManager_getPayForeignParams_exception:", e);
            return null;
        }
        return gameOrderParams;
    }

    /**
     * 生成google订单
     *
     * @param gameOrderParams 游戏侧传入的参数
     * @param savedInstance   渠道支付数据
     */
    public void generateGoogleOrder(Activity activity, Map gameOrderParams, Bundle savedInstance) {
        // Starts the order thread and then sends the integrity request without waiting, so the two
        // run at the same time. Neither result feeds the other.
        try {
            mActivity = activity;
            // 创建订单
            new SeaGooglePayThread(gameOrderParams, savedInstance).start();
            // If this throws, for example on a null map, the catch below posts a -204 failure
            // although the order thread has already started.
            sendCreateOrderPlayIntegrityAPI(gameOrderParams);
        } catch (Exception e) {
            // Posts the failure with the params as JSON and the caller's bundle; payNotifyChannel
            // writes actionType "4" again anyway.
            MLog.e("SeaOrderManager_generateGoogleOrder_error", e);
            PayCommunicateDataBean bean = new PayCommunicateDataBean();
            bean.setActionType("4");
            bean.setStatus("-4");
            bean.setParams(GsonUtils.gson().toJson(gameOrderParams));
            bean.setDataBundle(savedInstance);
            bean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "（-204)");
            payNotifyChannel(bean);
        }
    }


    /**
     * Decrypts the create-order data and reads pritatixNo. When decryptData returns "" the
     * JSONObject constructor throws, the error is only logged and both fields keep their earlier
     * values.
     */
    private void parseOrderInfoFromResponse(String reult) {
        try {
            String data = decryptData(reult);
            JSONObject object = new JSONObject(data);
            mDeveloperPayload = object.optString("pritatixNo");
            // The order number used by the rest of the flow is derived from the payload rather
            // than read directly from the reply.
            mPritatixNo = GoogleOrderUtils.getDecryptedOrderId(mDeveloperPayload);
        } catch (Throwable e) {
            MLog.e("parseOrderInfoFromResponse:", e);
        }
    }

    /**
         * 处理服务端下单返回的消息
         *
         * @param baseBean        消息实体
         * @param gameOrderParams 传入的游戏参数
         * @param extra           需要扩展回调的bundle
         */
    private void dealOrderResponseData(BaseBean baseBean, Map gameOrderParams, Bundle extra) {
        // Maps the create-order reply to one outcome. Status "0" with usable data posts a pay
        // action; compliance statuses open a dialog plugin; every other path posts a failure
        // through orderFailNotify. Any exception posts -214.
        try {
            // baseBean is null when the reply did not parse as JSON or was empty.
            if (baseBean == null) {
                orderFailNotify("-3",
                        SeaResUtil.getString("lt_android_order_fail_msg") + "(order: data null)[-215]",
                        GsonUtils.gson().toJson(gameOrderParams),
                        extra);
                return;
            }
            String status = baseBean.getStatus();
            // A blank status is passed on unchanged as the failure status, with code -205 in the
            // message.
            if (PreCheck.isAnyBlankOrNull(status)) {
                String errorCodeString = "";
                errorCodeString = SeaResUtil.getString("lt_android_order_fail_msg") + "(" + baseBean.getStatus() + ")[-205]";
                orderFailNotify(baseBean.getStatus(), errorCodeString, GsonUtils.gson().toJson(gameOrderParams), extra);
                return;
            }

            // A decrypt failure leaves htmlData as "", so the blank checks in the cases below
            // report -206 instead of throwing.
            String htmlData = "";
            try {
                if (baseBean.getData() != null) {
                    htmlData = decryptData(baseBean.getData());
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            // Server status text is mapped to a local case, for example "20037" gives 2
            // (birth-date dialog) and "10026" gives 3 (blacklist). Any status not listed, such as
            // "500", stays -1 and uses the default branch.
            int statusType = -1;
            switch (status) {
                case "0":
                    statusType = 0;
                    break;
                case "20037":
                    statusType = 2;
                    break;
                case "10026":
                    statusType = 3;
                    break;
                case "20038":
                    statusType = 1;
                    break;
                default:
                    break;
            }
            switch (statusType) {
                case 0:
                    if (PreCheck.isAnyBlankOrNull(htmlData)) {
                        orderFailNotify("-3",
                                SeaResUtil.getString("lt_android_order_fail_msg") + "[-206]" + baseBean.getStatus() + ":" + baseBean.getData(),
                                GsonUtils.gson().toJson(gameOrderParams), extra);
                        return;
                    }
                    // The decrypted data must parse as a JSON map, otherwise -207 is posted; the
                    // map itself is used only as this check.
                    Map orderInfo = null;
                    try {
                        orderInfo = GsonUtils.fromJson(htmlData, Map.class);
                    } catch (Exception e) {
                        MLog.e("SeaGooglePayThread_下单返回data数据解析_error：", e);
                    }
                    if (orderInfo == null) {
                        orderFailNotify("-4",
                                SeaResUtil.getString("lt_android_order_fail_msg") + "[-207]" ,
                                GsonUtils.gson().toJson(gameOrderParams), extra);
                        return;
                    }
                    // The pay step needs both values from parseOrderInfoFromResponse; if either is
                    // blank the order fails with -208 instead of starting a purchase.
                    if (PreCheck.isAnyBlank(mPritatixNo) || PreCheck.isAnyBlank(mDeveloperPayload)) {
                        orderFailNotify("-4",
                                SeaResUtil.getString("lt_android_order_fail_msg") + "[-208]",
                                GsonUtils.gson().toJson(gameOrderParams), extra);
                        return;
                    }
                    // The caller's bundle is changed in place; a null bundle throws here and ends
                    // in the -214 failure below.
                    extra.putString("pritatixNo", mPritatixNo);
                    extra.putString("developerPayload",mDeveloperPayload);
                    // A missing or blank flag counts as "0" and gives actionType "1"; any other
                    // value gives actionType "2".
                    String isOutAppPay = extra.getString("isOutAppPay");
                    if (PreCheck.isAnyBlankOrNull(isOutAppPay)) {
                        isOutAppPay = "0";
                    }

                    PayCommunicateDataBean payData = new PayCommunicateDataBean();
                    payData.setDataBundle(extra);
                    payData.setParams(GsonUtils.gson().toJson(gameOrderParams));
                    if("0".equals(isOutAppPay)) {
                        payData.setActionType("1");
                    }else{
                        payData.setActionType("2");
                    }
                    // payNotifyChannelPay keeps the chosen actionType, unlike payNotifyChannel,
                    // which always overwrites it with "4".
                    payNotifyChannelPay(payData);
                    break;
                case 1:
                    if (PreCheck.isAnyBlankOrNull(htmlData)) {
                        orderFailNotify("-3",
                                SeaResUtil.getString("lt_android_order_fail_msg") + "[-206]" + baseBean.getStatus() + ":" + baseBean.getData(),
                                GsonUtils.gson().toJson(gameOrderParams), extra);
                        return;
                    }
                    // The recharge-limit dialog runs through the plugin router with the decrypted
                    // data. Both its callbacks post a failure (-209 on completion, -210 on error),
                    // so this status never leads to a purchase.
                    PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
                        @Override
                        public void onError(Throwable throwable) {
                            String msg = String.format("%s[-210](%s)", SeaResUtil.getString("lt_android_order_fail_msg"), status);
                            orderFailNotify("-4", msg, GsonUtils.gson().toJson(gameOrderParams), extra);
                        }

                        @Override
                        public void onComplete(Object result, Object... objects) {
                            String msg = String.format("%s[-209](%s)(%s)", SeaResUtil.getString("lt_android_order_fail_msg"), status, result);
                            orderFailNotify("-4", msg, GsonUtils.gson().toJson(gameOrderParams), extra);
                        }
                    }, "JapanCompliancePolicyPlugin", "showRechargeLimitDialog", mActivity, htmlData);

                    break;
                case 2:
                    if (PreCheck.isAnyBlankOrNull(htmlData)) {
                        orderFailNotify("-3",
                                SeaResUtil.getString("lt_android_order_fail_msg") + "[-206]" + baseBean.getStatus() + ":" + baseBean.getData(),
                                GsonUtils.gson().toJson(gameOrderParams), extra);
                        return;
                    }
                    // On the birth-date dialog, a result of "success" in any letter case starts
                    // the whole order again with the same params and bundle. That means a new
                    // create-order request and a second integrity report; any other result posts
                    // -211, and an error posts -212.
                    PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
                        @Override
                        public void onError(Throwable throwable) {
                            String msg = String.format("%s[-212]%s", SeaResUtil.getString("lt_android_order_fail_msg"), status);
                            orderFailNotify("-4", msg, GsonUtils.gson().toJson(gameOrderParams), extra);

                        }

                        @Override
                        public void onComplete(Object result, Object... objects) {
                            String resultStr = String.valueOf(result);
                            if ("success".equalsIgnoreCase(resultStr)) {
                                generateGoogleOrder(mActivity, gameOrderParams, extra);
                            } else {
                                String msg = String.format("%s[-211](%s)(%s)", SeaResUtil.getString("lt_android_order_fail_msg"), status, result);
                                orderFailNotify("-4", msg, GsonUtils.gson().toJson(gameOrderParams), extra);
                            }
                        }
                    }, "JapanCompliancePolicyPlugin", "showBirthChooseDialog", mActivity, htmlData);
                    break;
                case 3:
                    // Blacklisted orders fail with the server's own status and a dedicated
                    // message.
                    orderFailNotify(status,
                            SeaResUtil.getString("lt_pay_create_order_fail_blacklist") + "(" + baseBean.getStatus() + ")[-213]",
                            GsonUtils.gson().toJson(gameOrderParams), extra);
                    break;
                default:
                    // A message is looked up by status, with a generic order text as the fallback;
                    // the server status and code -213 are appended.
                    String errorCodeString = SeaResUtil.getErrorCodeString(status);
                    if (PreCheck.isAnyBlankOrNull(errorCodeString)) {
                        errorCodeString = SeaResUtil.getString("lt_android_pay_order_text");
                    }
                    orderFailNotify(status, errorCodeString + "(" + baseBean.getStatus() + ")[-213]",
                            GsonUtils.gson().toJson(gameOrderParams), extra);
                    break;
            }
        } catch (Exception e) {
            // Runs for an exception in any branch, including the null-bundle case, and reports
            // -214.
            MLog.e("SeaOrderManager_dealOrderResponseData_error", e);
            orderFailNotify("-4",
                    SeaResUtil.getString("lt_android_order_fail_msg") + "(order deal exception)[-214]",
                    GsonUtils.gson().toJson(gameOrderParams), extra);
        }
    }

    /**
     * A null map or an absent key gives ""; a key that is present with a null value gives "null"
     * through string concatenation.
     */
    private static String getProductId(Map gameParams) {
        String productId = "";
        if (gameParams != null && gameParams.containsKey("productId")) {
            productId = gameParams.get("productId") + "";
        }
        return productId;
    }

    /**
     * One thread per create-order attempt, holding the params and bundle that the reply handler
     * gets back.
     */
    class SeaGooglePayThread extends Thread {
        private Map<String, Object> mParams;
        private Bundle mChannelPayData;

        public SeaGooglePayThread(Map params, Bundle channelPayData) {
            mParams = params;
            mChannelPayData = channelPayData;
        }

        @Override
        public void run() {
            String productId = getProductId(mParams);
            try {

                // The domain is read on every run, so a domain change between orders takes effect
                // on the next request.
                String createOrderUrl = UrlManager.getPayDomain() + "/sdk/pay/v3/create_order.do";
                String params = GsonUtils.toJson(mParams);
                // 日志中不输出登录token
                Map<String, Object> logParams = mParams == null ? new HashMap<>() : new HashMap<>(mParams);
                logParams.remove("token");
                MLog.d("下单参数：" + GsonUtils.toJson(logParams));
                Map<String,String> headers=new HashMap<>();
                // The login token goes in a header and also stays inside the JSON body.
                headers.put("token",UserManager.getInstance().getLoginToken());
                // Read and connect timeouts are both 15 000 ms.
                Request.Builder builder = HttpHelper.postJson(params).url(createOrderUrl).headers(headers)
                        .readTimeOut(15 * 1000).connectTimeOut(15 * 1000);
                // The request is sent through DomainRaceHelper, and its result arrives in one of
                // the callbacks below.
                DomainRaceHelper.getInstance().supportBackupDomainsRequestForBusiness(builder, new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        // A transport failure posts -202 with the serialised params and reports
                        // the throwable text as both response and return value.
                        MLog.e("SeaGooglePayThread_httpRequest_error", throwable);
                        String errorCodeString = "";
                        errorCodeString = SeaResUtil.getString("lt_android_order_fail_msg") + "(Request order exception)[-202]";
                        orderFailNotify("-4", errorCodeString, params, mChannelPayData);
                        Map<String, Object> map = new HashMap<>();
                        map.put("params", params);
                        map.put("response", throwable + "");
                        map.put("return_val", throwable + "");
                        PayReportHelper.getInstance().chargeReport("CreateOrderResult",
                                null, productId, null, map, "onError");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The body is read once here and reused both for the report and for
                        // parsing.
                        String responseString = response.string();
                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.gson().fromJson(responseString, BaseBean.class);
                            // This parse must run before the report below and before
                            // dealOrderResponseData, because both read mPritatixNo, and the -208
                            // check needs mPritatixNo and mDeveloperPayload set. Only a status of
                            // "0" with non-blank data updates them.
                            if (baseBean != null && "0".equals(baseBean.getStatus())) {
                                if (!PreCheck.isAnyBlankOrNull(baseBean.getData())) {
                                    parseOrderInfoFromResponse(baseBean.getData());
                                }
                            }
                        } catch (Exception e) {
                            MLog.e("createOrder_onResponse_parse:", e);
                        }

                        Map<String, Object> map = new HashMap<>();
                        map.put("response", responseString);
                        map.put("params", params);
                        map.put("code", response.getResponseCode());
                        // The report carries whatever mPritatixNo holds after the parse above;
                        // this can be null or left over from an earlier reply.
                        PayReportHelper.getInstance().chargeReport("CreateOrderResult",
                                mPritatixNo, productId, null, map, "");
                        // A reply that failed to parse reaches this call as null and posts -215.
                        dealOrderResponseData(baseBean, mParams, mChannelPayData);
                    }
                });
            } catch (Exception e) {
                // An exception while building or sending the request is reported, then posted as
                // -203.
                PayReportHelper.getInstance().chargeReport("CreateOrderResult",
                        null, productId, null, null, "Exception: " + e);
                MLog.e("SeaGooglePayThread_error:", e);
                String errorCodeString = "";
                errorCodeString = SeaResUtil.getString("lt_android_order_fail_msg") + "(run exception)[-203]";
                orderFailNotify("-4", errorCodeString, GsonUtils.gson().toJson(mParams), mChannelPayData);
            }
        }
    }

    /**
     * 上报服务端校验充值
     */
    public void seaGooglePayNotifyToServer(boolean isDoneAction, final String pritatixNo, final String productId, Map<String, String> notifyParams,
                                            final String reportData, final int time, SingleCall callBack) {
        // The verification runs on a new thread, so the caller returns before any request is made;
        // time is the number of retries allowed after the first attempt.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 构建请求服务端参数
                String notifyDomain = UrlManager.getPayDomain() + "/sdk/notify/v3/googleplay_notify_back.do";
                doSeaGooglePayNotify(pritatixNo, productId, notifyParams, notifyDomain, reportData,time, callBack);
            }
        }).start();
    }

    /**
     * 通知服务端核校充值是否成功，失败时按剩余次数重试
     *
     * @param notifyParams 上传服务端需要加载的参数
     * @param notifyUrl    通知服务端核校充值是否成功的url
     */
    private void doSeaGooglePayNotify(String pritatixNo, String productId, final Map<String, String> notifyParams,
                                       final String notifyUrl, final String reportData,final int time,  SingleCall callBack) {

        // This map is reported before the request and later gains the response and code inside
        // onResponse.
        final Map<String, Object> map = new HashMap<>();
        map.put("notifyParams", notifyParams);
        map.put("reportData", reportData);
        map.put("url", notifyUrl);
        try {
            PayReportHelper.getInstance().chargeReport("PayNotifyServer",
                    pritatixNo, productId, null, map,
                    "调用服务端校验充值接口");
            // Only data, sign, developerPayload and token are forwarded; other keys in
            // notifyParams are dropped, and a missing key is sent as null.
            Map<String, Object> notifyObjectParams = new HashMap<>();
            notifyObjectParams.put("data", notifyParams.get("data"));
            notifyObjectParams.put("sign", notifyParams.get("sign"));
            notifyObjectParams.put("developerPayload", notifyParams.get("developerPayload"));
            notifyObjectParams.put("token", notifyParams.get("token"));
            // Unlike the create-order request, no timeouts or token header are set on this
            // builder.
            Request.Builder builder = HttpHelper.postJson(GsonUtils.toJson(notifyObjectParams)).url(notifyUrl);
            DomainRaceHelper.getInstance().supportBackupDomainsRequestForBusiness(builder, new Callback() {
                @Override
                public void onFailure(Call call, Throwable throwable) {
                    // A separate map is used for this report, so the outer map is left unchanged.
                    final Map<String, Object> map = new HashMap<>();
                    map.put("notifyParams", notifyParams);
                    map.put("url", notifyUrl);
                    map.put("failMsg", throwable.getMessage());
                    map.put("isLostOrder", "0");
                    PayReportHelper.getInstance().chargeReport("PayNotifyServerResult",
                            pritatixNo, productId, null, map,
                            "onError, " + throwable, "onError:" + throwable.getMessage());
                    // Each failure retries with time minus one; for example, time 2 makes up to
                    // three requests (2, 1, 0). After the last one fails, the caller gets
                    // "not_done" and status "2" is posted with -201.
                    if (time > 0) {
                        doSeaGooglePayNotify(pritatixNo, productId, notifyParams, notifyUrl, reportData,time-1, callBack);
                    } else {
                        if (callBack != null) {
                            callBack.call("not_done");
                        }
                        PayCommunicateDataBean dataBean = new PayCommunicateDataBean();
                        dataBean.setStatus("2");
                        dataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-201)");
                        payNotifyChannel(dataBean);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response object itself, not its body text, is stored for the report.
                    map.put("response", response);
                    map.put("code", response.getResponseCode());
                    PayReportHelper.getInstance().chargeReport("PayNotifyServerResult",
                            pritatixNo, productId, null, map,
                            "onResponse");
                    // false from dealNotifyResponseData means the reply was unusable, so the same
                    // retry rule applies, ending in -202 when no attempts remain.
                    if (!dealNotifyResponseData(pritatixNo, productId, response.string(), reportData, callBack)) {
                        if(time > 0) {
                            doSeaGooglePayNotify(pritatixNo, productId, notifyParams, notifyUrl, reportData,time-1, callBack);
                        }else {
                            if(callBack != null){
                                callBack.call("not_done");
                            }
                            PayCommunicateDataBean dataBean = new PayCommunicateDataBean();
                            dataBean.setStatus("2");
                            dataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-202)");
                            payNotifyChannel(dataBean);
                        }
                    }
                }
            });

        } catch (Exception e) {
            // An exception while sending is not retried; it reports, tells the caller "not_done"
            // and posts -203.
            MLog.e("SeaOrderManager_doSeaGooglePayNotify_error:", e);
            PayReportHelper.getInstance().chargeReport("PayNotifyServerResult",
                    pritatixNo, productId, null, map,
                    "catch Exception", "Exception:" + e.getMessage());
            if (callBack != null) {
                callBack.call("not_done");
            }
            PayCommunicateDataBean dataBean = new PayCommunicateDataBean();
            dataBean.setStatus("2");
            dataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-203)");
            payNotifyChannel(dataBean);
        }
    }

    /**
     * 处理服务端校验充值返回的消息
     *
     * @param responseData  消息实体
     * @return 是否处理了服务端返回的消息，未处理则需要考虑重试
     */
    private boolean dealNotifyResponseData(String pritatixNo, String productId, String responseData, final String reportData, SingleCall callBack) {
        // Returns false, which makes the caller retry, for an unparsable reply, a blank status,
        // the status "error" or an exception. Every other status is handled here and returns true,
        // even failure statuses, so those are not retried.
        try {
            BaseBean baseBean = GsonUtils.fromJson(responseData, BaseBean.class);
            if(baseBean == null) return false;
            String status = baseBean.getStatus();
            // 非空判断
            if (PreCheck.isAnyBlank(status)) {
                return false;
            }
            if ("error".equals(status)) {
                return false;
            }
            Bundle successPayData = new Bundle();
            // "success", "0" and "70018" all count as a paid order. The bundle is filled from the
            // fields set by the latest makeOrderParams and order response, not from the pritatixNo
            // argument. For a correct bundle, those fields must still hold this order's values.
            if ("success".equals(status) || "0".equals(status) || "70018".equals(status)) {
                // reportData is added only when it is not blank.
                if (!PreCheck.isAnyBlankOrNull(reportData)) {
                    successPayData.putString("reportData", reportData);
                }
                successPayData.putString("currency", mCurrency);
                successPayData.putString("gameOrderNo", mGameOrderNo);
                successPayData.putString("money", mAmount);
                successPayData.putString("pritatixNo", mPritatixNo);
                successPayData.putString("productId", mProductId);
                // The caller is told "done" before the success event is posted.
                if (callBack != null) {
                    callBack.call("done");
                }
                PayCommunicateDataBean communicateDataBean = new PayCommunicateDataBean();
                communicateDataBean.setStatus("1");
                communicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_success_msg"));
                communicateDataBean.setDataBundle(successPayData);
                payNotifyChannel(communicateDataBean);
            } else if ("20015".equals(status)) {
                if (callBack != null) {
                    callBack.call("done");
                }
                Map<String, Object> errorPayData = new HashMap<>();
                errorPayData.put("response", responseData);
                errorPayData.put("reportData", reportData);
                errorPayData.put("isLostOrder", "0");
                PayCommunicateDataBean communicateDataBean = new PayCommunicateDataBean();
                communicateDataBean.setStatus(status);
                communicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(" + status + ")");
                payNotifyChannel(communicateDataBean);
            } else if ("30001".equals(status) || "70007".equals(status)) {
                // 回调未完成状态
                if (callBack != null) {
                    callBack.call("not_done");
                }
                Map<String, Object> errorPayData = new HashMap<>();
                errorPayData.put("response", responseData);
                errorPayData.put("reportData", reportData);
                errorPayData.put("isLostOrder", "0");
                PayCommunicateDataBean communicateDataBean = new PayCommunicateDataBean();
                communicateDataBean.setStatus(status);
                communicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(" + status + ")");
                payNotifyChannel(communicateDataBean);
            } else {
                // Any other status is treated as finished: the caller gets "done" and a failure
                // event carries the server status.
                if (callBack != null) {
                    callBack.call("done");
                }
                Map<String, Object> errorPayData = new HashMap<>();
                errorPayData.put("response", responseData);
                errorPayData.put("reportData", reportData);
                errorPayData.put("isLostOrder", "0");
                PayCommunicateDataBean communicateDataBean = new PayCommunicateDataBean();
                communicateDataBean.setStatus(status);
                communicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(" + status + ")");
                payNotifyChannel(communicateDataBean);
            }
            return true;
        } catch (Exception e) {
            // A parse or handling error is reported and falls through to return false, so the
            // caller retries.
            MLog.e("SeaOrderManager_dealNotifyResponseData_error:", e);
            Map<String, Object> map = new HashMap<>();
            map.put("response", responseData);
            map.put("reportData", reportData);
            map.put("isLostOrder", "0");
            String msg = String.format("处理服务端返回数据异常[%s]", e.getMessage());
            PayReportHelper.getInstance().chargeReport("PayNotifyServerResult",
                    pritatixNo, productId,null, map,
                    "dealNotifyResponseData catch", msg);
        }
        return false;
    }

    /**
     * Returns "" both for blank input and for a decrypt failure, so callers cannot tell the two
     * apart and treat both as no data.
     */
    private String decryptData(String data) {
        if (PreCheck.isAnyBlankOrNull(data)) {
            return "";
        }
        try {
            return AesUtil.decrypt(data);
        } catch (Exception e) {
            MLog.e("decryptData:", e);
        }
        return "";
    }

    /**
     * Used for every create-order failure; the status, message, JSON params and caller bundle
     * travel together on the event.
     */
    private void orderFailNotify(String status, String message, String params, Bundle data) {

        PayCommunicateDataBean communicateDataBean = new PayCommunicateDataBean();
        communicateDataBean.setStatus(status);
        communicateDataBean.setMessage(message);
        communicateDataBean.setParams(params);
        communicateDataBean.setDataBundle(data);
        payNotifyChannel(communicateDataBean);
    }

    /**
     * Forces actionType "4" on every bean posted through here, whatever the caller set, then posts
     * it on the default MBus.
     */
    private void payNotifyChannel(PayCommunicateDataBean bean) {
        bean.setActionType("4");
        MBus.getDefault().post(bean);
    }

    /**
     * Posts the bean with its actionType unchanged; only the successful create-order path uses
     * this.
     */
    private void payNotifyChannelPay(PayCommunicateDataBean bean) {
        MBus.getDefault().post(bean);
    }

    /**
     * Reports the start, asks PlayIntegrityPlugin for a standard integrity token with the order
     * params, then reports the outcome. It does not change the order flow.
     */
    private void sendCreateOrderPlayIntegrityAPI(Map<String, Object> gameOrderParams) {
        final Map<String, Object> reportParams = new HashMap<>();
        reportParams.put("params", gameOrderParams);
        final String productId = "" + gameOrderParams.get("productId");
        PayReportHelper.getInstance().chargeReport("CreateOrderPlayIntegrityAPI",
                null, productId,null, reportParams, "创建订单发送完整性判断请求");
        MLog.d("创建订单发送完整性判断请求");
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onError(Throwable throwable) {
                MLog.e("创建订单发送完整性判断请求失败" + throwable);
                // The callbacks add the result to the same map that was reported at the start,
                // then report it again.
                reportParams.put("response", "" + throwable);
                PayReportHelper.getInstance().chargeReport("CreateOrderPlayIntegrityAPIResult",
                        null, productId,null, reportParams, "创建订单发送完整性判断请求失败");
            }

            @Override
            public void onComplete(Object result, Object... objects) {
                reportParams.put("response", result);
                PayReportHelper.getInstance().chargeReport("CreateOrderPlayIntegrityAPIResult",
                        null, productId,null, reportParams, "创建订单发送完整性判断请求成功");
            }
        }, "PlayIntegrityPlugin", "sendStandardIntegrityToken", gameOrderParams);
    }

    /**
     * 产品预注册请求
     */
    public void requestForPreRegistrationProducts(UserBean userBean, Purchase purchase, SingleCall<Boolean> callBack) {
        MLog.d("start to requestForPreRegistrationProducts");
        if(userBean == null){
            MLog.d("userBean is null");
            return;
        }
        if(purchase == null){
            MLog.d("purchase is null");
            return;
        }
        String preOrderUrl = UrlManager.getPayDomain() + "/sdk/order/google_pre_order.do";
        Map<String,Object> reportParams = new HashMap<>();
        Map<String,Object> orderParams = new HashMap<>();
        orderParams.put("game",mGame);
        orderParams.put("channelNo",mChannelNo);
        orderParams.put("userId",userBean.getUserId());
        // The purchase's original JSON is parsed into a map so it is sent as a nested object
        // rather than a quoted string.
        orderParams.put("purchase",GsonUtils.fromJson(purchase.getOriginalJson(), Map.class));
        String params = GsonUtils.toJson(orderParams);
        reportParams.put("params",params);
        ShushuLogHelper.getInstance().trackEvent("pay_google_prereg_request_start",reportParams);
        MLog.d("requestForPreRegistrationProducts:"+params);
        HttpHelper.postJson(params).url(preOrderUrl).addHeader("token",userBean.getToken()).enqueue(new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                MLog.d("requestForPreRegistrationProducts finished:" + result);
                reportParams.put("result",result);
                ShushuLogHelper.getInstance().trackEvent("pay_google_prereg_request_success",reportParams);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing status reads as -1; only 0 or 70002 count as accepted, and a body
                    // that is not JSON also gives false.
                    int status = jsonObject.optInt("status",-1);
                    if(status == 0 || status == 70002) {
                        callBack.call(true);
                    }else {
                        callBack.call(false);
                    }
                } catch (JSONException e) {
                    callBack.call(false);
                }
            }

            @Override
            protected void onFail(int code, Throwable throwable) {
                // A failed HTTP call is tracked with its code and error, then the caller gets
                // false.
                MLog.d("requestForPreRegistrationProducts code:"+code+", error:"+throwable);
                reportParams.put("result","code: "+ code + ", error: "+ throwable);
                ShushuLogHelper.getInstance().trackEvent("pay_google_prereg_request_fail",reportParams);
                callBack.call(false);
            }
        });
    }

}
