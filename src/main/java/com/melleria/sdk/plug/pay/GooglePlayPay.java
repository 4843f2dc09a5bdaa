/*
 * Routes a game's purchase request either to Google Play in-app billing or to an external web
 * store, and answers the game through a stored OptCallBack with JSON carrying a status field. The
 * constructor wires a main-thread Handler, the MBus subscription, two countdown timers and two
 * billing clients; MBus messages of type PayCommunicateDataBean then drive the later stages:
 * launching a purchase, consuming an out-of-app purchase, or passing a final result to the game.
 * Purchase updates and consume results arrive through the BillingUpdatesListener built in
 * initBillingService, which saves order files through LostOrderManager, notifies the server and
 * queues retry tasks. Nearly every failure path funnels into payFailNotify, which clears isPaying,
 * hides the loading tip, reports and calls the game back. mPayCallBack, mProductId, mPritatixNo
 * and mOrderDirPath are shared between these stages, so a later pay overwrites what earlier
 * callbacks read.
 */
package com.melleria.sdk.plug.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingProgramReportingDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.LaunchExternalLinkParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.gson.reflect.TypeToken;
import com.melleria.base.ConfigService;
import com.melleria.base.constant.ResId;
import com.melleria.base.entity.GameConfig;
import com.melleria.base.entity.GooglePlayPayConfig;
import com.melleria.base.entity.PaymentWayConfig;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.FileUtil;
import com.melleria.base.utils.MD5Util;
import com.melleria.base.utils.MapUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.GlobalNotifyBean;
import com.melleria.sdk.bean.LoginBean;
import com.melleria.sdk.bean.PayBackBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.eventbus.MBusEvent;
import com.melleria.sdk.eventbus.Subscribe;
import com.melleria.sdk.eventbus.ThreadMode;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.helper.PayReportMailHelper;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.dialog.OverseaTipsDialog;
import com.melleria.sdk.overseaui.view.OverseaShowTipDialogManager;
import com.melleria.sdk.plug.pay.data.OrderBean;
import com.melleria.sdk.plug.pay.data.OrderTask;
import com.melleria.sdk.plug.pay.data.PayCommunicateDataBean;
import com.melleria.sdk.plug.pay.manager.GoogleBillingManager;
import com.melleria.sdk.plug.pay.manager.GoogleOrderManager;
import com.melleria.sdk.plug.pay.manager.GooglePayConstant;
import com.melleria.sdk.plug.pay.manager.GooglePaymentService;
import com.melleria.sdk.plug.pay.manager.LostOrderManager;
import com.melleria.sdk.utils.PayUtils;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;
import com.melleria.sdk.webview.WebViewManager;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * One instance serves one Activity. Construction registers it on MBus and creates its billing
 * clients, so onDestroy must be called to stop the timers and the lost-order switch. The two
 * onEvent overloads are chosen by MBus from the posted object's type.
 */
public class GooglePlayPay {
    public static final String TAG = "GooglePlayPay";
    /**
     * Message code posted by onResume and handled only by mHandler; it runs a deferred out-of-app
     * purchase query once the app has stayed in the foreground for DELAY_TIME (3000 ms).
     */
    public static final int MSG_QUERY_POINTS_REDEMPTION_PRODUCTS = 18;
    public static final int DELAY_TIME = 3000;
    private GoogleBillingManager mGoogleBillingManager; //google业务
    protected String mOutOrderSaveFileName;
    /**
     * Minimum gap in milliseconds between two accepted pay() calls while a payment is still
     * flagged as running; init() sets it again to 2000.
     */
    protected int mOrderTimeout = 2000;
    private String mGame;
    private String mChannelNo;
    /**
     * Epoch milliseconds of the last accepted pay() call, compared against mOrderTimeout to drop
     * rapid repeats.
     */
    private long mLastPayTime = 0;
    /**
     * Set by pay() and cleared by payFailNotify and payNotifyGame; while true, pay() calls closer
     * than mOrderTimeout to the last one are dropped.
     */
    private boolean isPaying;
    private Activity mActivity;
    /**
     * Dialog shown when no purchase result arrives within the wait time; kept so closeWaitingTimer
     * can dismiss it later.
     */
    private OverseaTipsDialog mPayNoResponseTipDialog;
    /**
     * Built once in init() with mWaitTime; started by startWaitingTimer(TAG_WAIT) after a purchase
     * flow is launched, and its onFinish shows the no-response dialog.
     */
    private CountDownTimer mWaitCountDownTimer; //等待购买返回的计数器
    /**
     * Built once in init() with a fixed 15000 ms duration; started when the user taps retry in the
     * no-response dialog, and on finish shows the dialog again.
     */
    private CountDownTimer mRetryCountDownTimer; //重试的计数器
    /**
     * Tag values accepted by startWaitingTimer; TAG_WAIT starts the wait timer and any other value
     * starts the retry timer.
     */
    private final String TAG_WAIT = "1"; //等待购买返回的计数器
    private final String TAG_RETRY = "2"; //重试的计数器
    /**
     * True between startWaitingTimer and closeWaitingTimer; volatile because it is read from
     * billing callbacks as well as the UI. It gates only the timer cancellation, not the dialog
     * handling.
     */
    private volatile boolean mIsShowedLoading = false;
    /**
     * Default wait of 90000 ms; init() replaces it with the configured value from
     * getGooglePayWaitTime before the wait timer is built.
     */
    private int mWaitTime = 1000 * 90;
    /**
     * Per-user order-file folder; stays an empty string until doSdkPay computes it, and
     * doChannelPay and the purchase callbacks read it afterwards.
     */
    private String mOrderDirPath = "";
    private GooglePlayPayConfig mGooglePlayPayConfig;
    /**
     * Product id of the payment most recently routed; used in failure reports, the no-response
     * dialog and launchWithGoogleCompliance.
     */
    private String mProductId = "";
    /**
     * Order number taken from the latest channel or out-of-app bundle; feeds the no-response
     * dialog and its reports.
     */
    private String mPritatixNo;
    private Handler mHandler;
    /**
     * Set when a purchase update with no purchase list arrives while the app is in the background,
     * so the out-of-app query runs after resume instead.
     */
    private boolean mHasReceivedPurchasesUpdatedCallback = false;
    /**
     * True from onPause until the delayed message fires after onResume; decides whether out-of-app
     * queries are deferred.
     */
    private boolean mHasEnteredBackground = false;
    /**
     * Country code from the Play billing configuration; null until a successful response and reset
     * to null before each new response.
     */
    private String mBillingCountry;

    /**
     * Order matters here: mHandler exists before anything can post to it, the object is on MBus
     * before billing connects, and init() builds the timers and reads config before
     * initBillingService creates the manager whose callbacks use them.
     */
    public GooglePlayPay(Activity context) {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Fires only after the 3000 ms delay posted by onResume; onPause removes a pending
                // copy, so a quick return to the background keeps the background flag set.
                if (msg.what == MSG_QUERY_POINTS_REDEMPTION_PRODUCTS) {
                    mHasEnteredBackground = false;
                    // Runs the out-of-app query only when an update was parked during the
                    // background period, then clears the flag so one parked update gives one
                    // query.
                    if (mHasReceivedPurchasesUpdatedCallback) {
                        queryOutAppProductsInternal();
                        mHasReceivedPurchasesUpdatedCallback = false;
                    }
                }
            }
        };
        mActivity = context;
        MBus.getDefault().register(this);
        //initialized the Google billing client
        init();
        initBillingService();
        initExternalLinkBillingClient();
    }

    /**
     * initBillingService returns at once when a manager exists, so a configuration change only
     * builds one if none was created earlier.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        initBillingService();
    }

    /**
     * Schedules rather than runs the deferred query, so a brief resume followed by onPause within
     * 3000 ms cancels it.
     */
    public void onResume() {
        if (mHasEnteredBackground) {
            mHandler.sendEmptyMessageDelayed(MSG_QUERY_POINTS_REDEMPTION_PRODUCTS, DELAY_TIME);
        }
    }

    /**
     * Dropping the pending message first keeps a stale resume from clearing mHasEnteredBackground
     * while the app is hidden again.
     */
    public void onPause() {
        mHandler.removeMessages(MSG_QUERY_POINTS_REDEMPTION_PRODUCTS);
        mHasEnteredBackground = true;
    }

    public GoogleBillingManager getGoogleBillingManager() {
        return mGoogleBillingManager;
    }

    /**
     * Turns the lost-order loop off, releases the billing manager and cancels both timers. Nulling
     * the timers means a later init() would build fresh ones, since init only creates timers that
     * are null.
     */
    public void onDestroy() {
        LostOrderManager.getInstance().setSwitch(false);
        if (mGoogleBillingManager != null) {
            mGoogleBillingManager.onDestroy();
        }
        if (mWaitCountDownTimer != null) {
            mWaitCountDownTimer.cancel();
            mWaitCountDownTimer = null;
        }
        if (mRetryCountDownTimer != null) {
            mRetryCountDownTimer.cancel();
            mRetryCountDownTimer = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MBusEvent<Object> mBusEvent) {
        try {
            if ("Login_Success".equals(mBusEvent.getMsgType())) {
                LoginBean loginBean = (LoginBean) mBusEvent.getData();
                UserBean userBean = loginBean != null ? loginBean.getUserBean() : UserManager.getInstance().getLoginUser();
                queryPreRegistrationProducts(userBean);
                fetchBillingCountryAndPreCache();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayCommunicateDataBean dataBean) {
        try {
            switch (dataBean.getActionType()) {
                case "1": //支付回调信息通知处理
                    doChannelPay(dataBean.getDataBundle());
                    break;
                case "2":  //兑换/应用外购买回调信息通知处理
                    doOutAppPay(dataBean.getDataBundle());
                    break;
                case "4"://支付通知回调给游戏
                    if ("10003".equals(dataBean.getStatus())) {
                        showBanTipsDialog();
                    }
                    payNotifyGame(dataBean, null);
                    break;
            }
        } catch (Exception e) {
            MLog.e("GooglePlayPay_onEvent_error:", e);
        }
    }

    /**
     * 调用pay方法
     *
     * @param payParamBean
     */
    public void pay(OptCallBack payResult, String payParamBean) {
        // Every call is reported before the duplicate check, so dropped repeats still appear in
        // the charge report.
        MLog.d("游戏调用sdk的google pay接口》" + payParamBean);
        Map<String, Object> extMsg = new HashMap<>();
        extMsg.put("gameParams", payParamBean);
        PayReportHelper.getInstance().chargeReport("GameLaunchSdkPay", "", "", null, extMsg, "游戏调用sdk的google pay接口");
        long currentTime = new Date().getTime();
        // Example: an accepted call at 10000 ms sets isPaying; a second call at 11500 ms is 1500
        // ms later, under the 2000 ms gap, and returns with no callback, while one at 12100 ms
        // goes ahead. Once isPaying is cleared by a result, no gap applies.
        if (isPaying) {
            //时间间隔小于mOrderTimeout，不允许重新生成订单
            if ((currentTime - mLastPayTime) < mOrderTimeout) {
                MLog.e("短时间重复拉起支付");
                return;
            }
        }
        mLastPayTime = currentTime;
        isPaying = true;
        // Gson with a raw Map.class; a null input or the JSON literal null gives a null map, which
        // leaves preferredPaymentChannel null and sends the call to the Google in-app path.
        Map<String, Object> paramMap = GsonUtils.gson().fromJson(payParamBean, Map.class);
        String preferredPaymentChannel = paramMap != null ? (String) paramMap.get("preferredPaymentChannel") : null;
        // Only a preferred channel of exactly "1" enters the routing below; anything else,
        // including a missing key, goes straight to Google in-app billing.
        if (!"1".equals(preferredPaymentChannel)) {
            continueIAPPay(payParamBean, payResult);
            return;
        }

        // 保存支付回调
        if (payResult != null) {
            mPayCallBack = payResult;
        }

        // When the server config has no payment-way entry or its switch is not "1", routing is
        // skipped and Google in-app billing is used.
        PaymentWayConfig paymentWayConfig = ConfigService.getService().getConfigInfo().getPaymentWayConfig();
        if (paymentWayConfig == null || !"1".equals(paymentWayConfig.getOpenSwitch())) {
            continueIAPPay(payParamBean, payResult);
            return;
        }
        String productId = paramMap != null ? (String) paramMap.get("productId") : "";
        UserBean userBean = UserManager.getInstance().getLoginUser();
        // A missing or blank user id fails with code -116 and is tracked as route result 4 with
        // pay type 0, before any cached type is read.
        if (userBean == null || PreCheck.isAnyBlankOrNull(userBean.getUserId())) {
            // 防止出现玩家未登录现象
            trackPayRouteFinish(preferredPaymentChannel, paymentWayConfig.getOpenSwitch(), 0, 4, false);
            Bundle bundle = new Bundle();
            bundle.putString("productId", productId);
            extMsg.put("extMsg", "三方充值失败");
            payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-116)", bundle, extMsg);
            return;
        }
        // Cached pay type chosen earlier by GooglePaymentService: 0 fails with -117, 1 uses Google
        // in-app billing, and every other value builds an external store URL.
        int type = GooglePaymentService.getDefault().getCachedPayType();
        int route_result;
        String externalPayUrl;
        switch (type) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("productId", productId);
                extMsg.put("extMsg", "三方充值失败");
                payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-117)", bundle, extMsg);
                return;
            case 1:
                // 走谷歌
                trackPayRouteFinish(preferredPaymentChannel, paymentWayConfig.getOpenSwitch(), type, 1, false);
                continueIAPPay(payParamBean, payResult);
                return;
            default:
                // The restriction flag decides between opening the store URL directly and going
                // through the Google external-link flow below.
                boolean isRestricted = GooglePaymentService.getDefault().isSanctionedCountries();
                externalPayUrl = buildExternalPayURL(payParamBean);
                if (PreCheck.isAnyBlankOrNull(externalPayUrl)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("productId", productId);
                    extMsg.put("extMsg", "三方充值失败");
                    payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-118)", bundle1, extMsg);
                    return;
                }
                // Route result 2 marks types 2 and 4, route result 3 any other external type; for
                // example type 3 is tracked as route 3.
                route_result = (type == 2 || type == 4) ? 2 : 3;
                trackPayRouteFinish(preferredPaymentChannel, paymentWayConfig.getOpenSwitch(), type, route_result, isRestricted);
                // Set here because launchWithGoogleCompliance reads mProductId rather than taking
                // it as an argument.
                mProductId = productId;
                if (isRestricted) {
                    handleDirectThirdPartyPayment(externalPayUrl, type);
                } else {
                    // 使用 BillingClient launchExternalLink, 调用合规指引
                    launchWithGoogleCompliance(externalPayUrl);
                }
                return;
        }
    }

    /**
     * Stores a non-null callback so a null argument keeps the previous one, then enters the order
     * flow in doSdkPay.
     */
    private void continueIAPPay(String payParamBean, OptCallBack payResult) {
        if (payResult != null) {
            mPayCallBack = payResult;
        }
        doSdkPay(payParamBean);
    }

    /**
     * Types 2 and 4 open the URL in an outside app with ACTION_VIEW; NEW_TASK lets startActivity
     * run even when mActivity is not the caller's task. Other types open it inside the SDK's web
     * view with inside and type both "1".
     */
    private void handleDirectThirdPartyPayment(String url, int type) {
        if (type == 2 || type == 4) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } else {
            Map<String, Object> modalOptions = new HashMap<>();
            modalOptions.put("url", url);
            modalOptions.put("inside", "1");
            modalOptions.put("type", "1");
            WebViewManager.getInstance().launch(GsonUtils.toJson(modalOptions), null);
        }
        // The game gets status "3" right after the page is opened, meaning the payment moved to a
        // third party; no later result for this path comes back through this method.
        Map<String, Object> callbackResult = new HashMap<>();
        callbackResult.put("status", "3");
        callbackResult.put("message", "Third-party payment in progress");
        String resultJson = GsonUtils.toJson(callbackResult);
        if (mPayCallBack != null) {
            mPayCallBack.onComplete(resultJson);
        }
    }

    /**
     * Sends one pay_route_action event. Route result codes used by pay(): 1 Google in-app, 2
     * external for types 2 and 4, 3 other external types, 4 user not logged in. is_restricted is
     * sent as 1 or 0.
     */
    private void trackPayRouteFinish(String preferredChannel, String flagSwitch, int payType, int routeResult, boolean isRestricted) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("preferred_payment_channel", preferredChannel);
        eventData.put("open_switch", flagSwitch);
        eventData.put("lt_pay_type", payType);
        eventData.put("route_result", routeResult);
        eventData.put("is_restricted", isRestricted ? 1 : 0);
        ShushuLogHelper.getInstance().sdkReport("pay_route_action", GsonUtils.toJson(eventData));
    }

    /**
     * Game callback for the current payment; replaced by each pay() with a non-null callback and
     * used by every result path, including the no-response dialog.
     */
    private OptCallBack mPayCallBack;
    /**
     * Callback for out-of-app product queries; kept after use, so deferred queries triggered by
     * purchase updates also answer it.
     */
    private OptCallBack mQueryPointsRedemptionProductsCallback;
    /**
     * Second BillingClient, built with the billing program enabled, used only for the
     * external-link flow.
     */
    private BillingClient mExternalLinkBillingClient;

    private void launchWithGoogleCompliance(String url) {
        // Captures productId and the failure bundle once, so the nested callbacks report the
        // product this launch started with even if mProductId changes meanwhile.
        String productId = mProductId;
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        // Each failure has its own code: -123 client missing, -119 program unavailable, -120 no
        // transaction token, -121 user cancelled, -122 any other launch error.
        if (mExternalLinkBillingClient == null) {
            MLog.e(TAG, "mExternalLinkBillingClient is null");
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("extMsg", "三方充值失败");
            errMap.put("logMsg", "合规支付客户端未初始化");
            payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-123)", bundle, errMap);
            return;
        }
        // Three async steps run strictly in sequence: check the program is available, create
        // reporting details to obtain an external transaction token, then launch the link with
        // that token appended. Each step starts only from the previous step's success callback.
        mExternalLinkBillingClient.isBillingProgramAvailableAsync(
                1,
                (billingResult1, billingProgramAvailabilityDetails) -> {
                    if (billingResult1.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        MLog.d(TAG, "isBillingProgramAvailableAsync unavailable: " + billingResult1.getDebugMessage());
                        Map<String, Object> errMap = new HashMap<>();
                        errMap.put("orderInfo", productId);
                        errMap.put("billingResult", billingResult1.getResponseCode() + ":" + billingResult1.getDebugMessage());
                        errMap.put("extMsg", "三方充值失败");
                        errMap.put("logMsg", "谷歌合规支付计划不可用");
                        payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-119)", bundle, errMap);
                        return;
                    }

                    BillingProgramReportingDetailsParams reportingParams = BillingProgramReportingDetailsParams.newBuilder()
                            .setBillingProgram(1)
                            .build();
                    mExternalLinkBillingClient.createBillingProgramReportingDetailsAsync(reportingParams,
                            (billingResult2, reportingDetails) -> {
                                String finalUrl = url;
                                if (billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK && reportingDetails != null) {
                                    String externalTransactionToken = reportingDetails.getExternalTransactionToken();
                                    try {
                                        // The token is appended with "&" because
                                        // buildExternalPayURL always starts the query string with
                                        // "?cur_game=". If encoding throws, the launch still goes
                                        // ahead without the token.
                                        finalUrl += "&external_transaction_token=" +
                                                URLEncoder.encode(externalTransactionToken, "UTF-8");
                                    } catch (Exception e) {
                                        MLog.e(TAG, "URLEncoder failed", e);
                                    }

                                    // The program value 1 matches enableBillingProgram(1) in
                                    // initExternalLinkBillingClient; the link type and launch mode
                                    // values are passed as they are.
                                    LaunchExternalLinkParams launchParams = LaunchExternalLinkParams.newBuilder()
                                            .setBillingProgram(1)
                                            .setLinkUri(Uri.parse(finalUrl))
                                            .setLinkType(1)
                                            .setLaunchMode(1)
                                            .build();

                                    mExternalLinkBillingClient.launchExternalLink(mActivity, launchParams, billingResult3 -> {
                                        // Success only means the link was opened, so the game is
                                        // told status "3" and must wait for a result from
                                        // elsewhere.
                                        if (billingResult3.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            Map<String, Object> callbackResult = new HashMap<>();
                                            callbackResult.put("status", "3");
                                            callbackResult.put("message", "Third-party payment in progress");
                                            String resultJson = GsonUtils.toJson(callbackResult);
                                            if (mPayCallBack != null) {
                                                mPayCallBack.onComplete(resultJson);//通知游戏等待支付结果
                                            }
                                        } else if (billingResult3.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                            Map<String, Object> errMap = new HashMap<>();
                                            errMap.put("orderInfo", productId);
                                            errMap.put("billingResult", billingResult3.getResponseCode() + ":" + billingResult3.getDebugMessage());
                                            // The userCancel flag makes payFailNotify record the
                                            // cancel text in its report instead of the generic
                                            // failure text.
                                            errMap.put("userCancel", "1");
                                            errMap.put("logMsg", "用户取消充值");
                                            payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-121)", bundle, errMap);
                                        } else {
                                            Map<String, Object> errMap = new HashMap<>();
                                            errMap.put("orderInfo", productId);
                                            errMap.put("billingResult", billingResult3.getResponseCode() + ":" + billingResult3.getDebugMessage());
                                            errMap.put("extMsg", "三方充值失败");
                                            errMap.put("logMsg", "Google launchExternalLink 失败(code=" + billingResult3.getResponseCode() + ")");
                                            payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-122)", bundle, errMap);
                                        }
                                    });
                                } else {
                                    MLog.e(TAG, "createBillingProgramReportingDetailsAsync failed: " + billingResult2.getDebugMessage());
                                    Map<String, Object> errMap = new HashMap<>();
                                    errMap.put("orderInfo", productId);
                                    errMap.put("billingResult", billingResult2.getResponseCode() + ":" + billingResult2.getDebugMessage());
                                    errMap.put("extMsg", "三方充值失败");
                                    errMap.put("logMsg", "获取谷歌外部交易 token 失败");
                                    payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-120)", bundle, errMap);
                                }
                            });
                });
    }

    private String buildExternalPayURL(String payParamBean) {
        // Returns an empty string when no store URL exists for the cached country or the secret
        // cannot be URL-encoded; pay() turns an empty result into failure -118.
        UserBean userBean = UserManager.getInstance().getLoginUser();
        String countryCode = GooglePaymentService.getDefault().getCachedCountryCode();
        String baseUrl = UrlManager.getStoreWebUrl(countryCode);
        if (PreCheck.isAnyBlankOrNull(baseUrl)) {
            return "";
        }

        Map<String, Object> paramMap = GsonUtils.gson().fromJson(payParamBean, Map.class);
        String productId = paramMap != null ? (String) paramMap.get("productId") : null;
        String roleId = paramMap != null ? (String) paramMap.get("roleId") : null;
        String zoneId = paramMap != null ? (String) paramMap.get("zoneId") : null;

        // LinkedHashMap keeps insertion order, so the JSON always lists token, user_id,
        // channel_no, role_id, zone_id in that order, omitting any blank value.
        Map<String, Object> secretParams = new LinkedHashMap<>();

        if (userBean != null && !PreCheck.isAnyBlankOrNull(userBean.getToken())) {
            secretParams.put("token", userBean.getToken());
        }
        if (userBean != null && !PreCheck.isAnyBlankOrNull(userBean.getUserId())) {
            secretParams.put("user_id", userBean.getUserId());
        }
        if (userBean != null && !PreCheck.isAnyBlankOrNull(userBean.getChannelNo())) {
            secretParams.put("channel_no", userBean.getChannelNo());
        }
        if (!PreCheck.isAnyBlankOrNull(roleId)) {
            secretParams.put("role_id", roleId);
        }
        if (!PreCheck.isAnyBlankOrNull(zoneId)) {
            secretParams.put("zone_id", zoneId);
        }

        // The JSON is encrypted with AesUtil and then URL-encoded, since the cipher text may hold
        // characters that are not valid in a query string.
        String secretJson = GsonUtils.toJson(secretParams);
        String secret = AesUtil.encrypt(secretJson);

        String encodedSecret;
        try {
            encodedSecret = URLEncoder.encode(secret, "UTF-8");
        } catch (Exception e) {
            return "";
        }

        GameConfig config = ConfigService.getService().getGameInfo();
        // Example shape: baseUrl?cur_game=G&secret=S&productId=P, where S is the encoded secret.
        // The productId part is dropped when the id is blank or its encoding throws.
        StringBuilder urlBuilder = new StringBuilder(baseUrl)
                .append("?cur_game=").append(config.getGame())
                .append("&secret=").append(encodedSecret);

        if (!PreCheck.isAnyBlankOrNull(productId)) {
            try {
                urlBuilder.append("&productId=").append(URLEncoder.encode(productId, "UTF-8"));
            } catch (Exception e) {
                // ignore
            }
        }
        return urlBuilder.toString();
    }

    private void initExternalLinkBillingClient() {
        // The program is enabled on the builder, and startConnection is called once here; the
        // setup result and a disconnect are only logged, and launchWithGoogleCompliance checks
        // only that the client object exists.
        mExternalLinkBillingClient = BillingClient.newBuilder(mActivity)
                .enableBillingProgram(1)
                .build();
        mExternalLinkBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                MLog.d(TAG, "ExternalLinkBillingClient setup: " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                MLog.d(TAG, "ExternalLinkBillingClient disconnected");
            }
        });
    }

    private void fetchBillingCountryAndPreCache() {
        // Without a billing manager the payment type is cached with a null country. Otherwise the
        // country from the main client's billing config is used, or null when the response is not
        // OK or has no config.
        if (mGoogleBillingManager == null) {
            GooglePaymentService.getDefault().preCachePaymentType(mActivity, null);
            return;
        }
        BillingClient bc = mGoogleBillingManager.getBillingClient();
        bc.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(), (billingResult, config) -> {
            String countryCode = (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && config != null)
                    ? config.getCountryCode()
                    : null;
            GooglePaymentService.getDefault().preCachePaymentType(mActivity, countryCode);
        });
    }

    /**
     * 进行sdk的内部支付操作
     *
     * @param paramsJson 支付参数JSON
     */
    private void doSdkPay(String paramsJson) {
        // Flow: parse the game parameters, set the per-user order folder, start lost-order
        // processing, then either wait for a locked old order of the same product to finish or go
        // straight to the product query and server order.
        MLog.d("GooglePlayPay | doSdkPay 进行SDK支付操作(下单)");
        try {
            if (paramsJson == null) {
                MLog.e("封装游戏支付参数：原始数据解析失败");
                return;
            }
            Map<String, Object> paramsMap = GsonUtils.gson().fromJson(paramsJson, Map.class);
            Map<String, Object> logParams = new HashMap<>();
            logParams.put("gameParams", paramsJson);
            // Only a null map stops the flow here; an empty map goes on to the id check below.
            if (paramsMap == null || paramsMap.size() < 0) {
                MLog.e("充值失败：解析充值参数失败");
                logParams.put("logMsg", "充值失败：解析充值参数失败");
                payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg"), null, logParams);
                return;
            }
            // String.valueOf and string concatenation turn a missing key into the text "null"
            // rather than a Java null, and that text is what the blank check sees.
            String productId = String.valueOf(paramsMap.get("productId"));
            String userId = paramsMap.get("userId") + "";
            if (PreCheck.isAnyBlankOrNull(productId, userId)) {
                MLog.e("充值失败：解析充值参数失败, " + productId + "," + userId);
                logParams.put("logMsg", "充值失败：解析充值参数失败, 缺少必要参数 productId or userId");
                payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg"), null, logParams);
                return;
            }
            mProductId = productId;
            // Example: with files dir /f, game g1, channel c2 and user u3 the folder is
            // /f/ltSeaOrder/g1/c2/u3; mOrderDirPath keeps it for the purchase callbacks.
            String orderDirPath = getOrderDirPath(mActivity.getFilesDir().getAbsolutePath(), userId);
            mOrderDirPath = orderDirPath;
            //查询漏单缓存目录
            List<File> untreatedOrderFiles = LostOrderManager.getInstance().getUntreatedOrderFiles(orderDirPath);
            //启动下定时器处理遗漏单的任务
            startDealLostOrders(orderDirPath);
            //检查是否需要上锁购买下单
            OrderTask orderTask = getNeedLockOrder(productId, orderDirPath, untreatedOrderFiles);
            // A saved order for the same product gets a locking task; the new order is placed only
            // if that task reports true, otherwise the game gets -102 with the product and its
            // order id.
            if (orderTask != null) {
                orderTask.setCallBack(new SingleCall<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        MLog.d("GooglePlayPay | 处理锁单商品完成:" + result);
                        // The tip shown by getNeedLockOrder is hidden before either branch, so the
                        // following product query shows its own loading text.
                        ProgressUtil.dismissPayTip();
                        if (result) {
                            queryProductAndOrder(productId, userId, paramsMap);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("productId", productId);
                            bundle.putString("gameOrderNo", String.valueOf(paramsMap.get("orderId")));
                            payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-102)", bundle, null);
                        }
                    }
                });
                LostOrderManager.getInstance().addTask(orderTask);
            } else {
                queryProductAndOrder(productId, userId, paramsMap);
            }
        } catch (Exception e) {
            // Any exception while preparing the order is reported as -103 without a bundle, so the
            // game receives no product or order fields.
            MLog.e("GooglePlayPay_doSdkPay_error: ", e);
            payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-103)", null, null);
        }

    }

    /**
     * 渠道支付，提取充值信息，调用google支付拉起google的支付窗口
     *
     * @param bundle
     */
    private void doChannelPay(Bundle bundle) {
        // Runs for action "1". The order file is saved before the purchase flow starts so a
        // purchase whose callback is lost can still be found on disk, and the wait timer starts
        // last so it times only the Google flow.
        MLog.d("GooglePlayPay_doChannelPay");
        String productId = "";
        try {
            String developerPayload = bundle.getString("developerPayload");
            mPritatixNo = bundle.getString("pritatixNo");
            productId = bundle.getString("productId");
            String userId = bundle.getString("userId");
            // Updates mProductId and mPritatixNo, which the no-response dialog and failure reports
            // read later.
            mProductId = productId;
            PayReportHelper.getInstance().chargeReport("LaunchGooglePay", mPritatixNo, productId, null, null, "拉起谷歌充值 userId=" + userId);
            OrderBean orderBean = new OrderBean();
            orderBean.setProductId(productId);
            orderBean.setProductType(BillingClient.ProductType.INAPP);
            orderBean.setPritatixNo(mPritatixNo);
            orderBean.setDeveloperPayload(developerPayload);
            orderBean.setUserId(userId);
            //生成订单文件进行保存，
            LostOrderManager.getInstance().saveOrder(mOrderDirPath, orderBean);
            mGoogleBillingManager.initiatePurchaseFlow(productId, BillingClient.ProductType.INAPP, userId, developerPayload, orderBean);//发起购买操作
            startWaitingTimer(TAG_WAIT); //开始计数器计时
        } catch (Exception e) {
            // Any failure while launching, including a missing billing manager, ends as -104 with
            // the product and order number in the bundle.
            MLog.e("GooglePlayPay_doChannelPay_error: ", e);
            Bundle bundleFinal = new Bundle();
            bundleFinal.putString("productId", productId);
            bundleFinal.putString("pritatixNo", mPritatixNo);
            PayReportHelper.getInstance().chargeReport("LaunchGooglePayException", mPritatixNo, productId, null, null, "拉起谷歌充值 异常信息:" + e.getMessage());
            payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-104)", bundleFinal, null);

        }
    }

    /**
     * 应用外支付，提取充值信息，调用google的消耗流程
     *
     * @param bundle
     */
    public void doOutAppPay(final Bundle bundle) {
        // Runs for action "2". Queries owned in-app purchases and hands the first purchase whose
        // first product id equals the requested one to consumeForPointsRedemptionAsync; if the
        // list has purchases but none match, nothing is reported.
        String developerPayload = bundle.getString("developerPayload");
        final String productId = bundle.getString("productId");
        String userId = bundle.getString("userId");
        String pritatixNo = bundle.getString("pritatixNo");
        mPritatixNo = pritatixNo;
        OrderBean orderBean = new OrderBean();
        orderBean.setProductId(productId);
        orderBean.setProductType(BillingClient.ProductType.INAPP);
        orderBean.setPritatixNo(pritatixNo);
        orderBean.setDeveloperPayload(developerPayload);
        orderBean.setUserId(userId);

        try {
            mGoogleBillingManager.queryBillingPurchasesRecord(BillingClient.ProductType.INAPP, (billingResult, list) -> {
                // The wait timer and no-response dialog are closed before the list is checked, so
                // both the empty case and a match end any waiting state.
                closeWaitingTimer(false);
                if (list == null || list.isEmpty()) {
                    MLog.d("");
                    payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(out purchase data null)", bundle, null);
                } else {
                    for (Purchase purchase : list) {
                        List<String> products = purchase.getProducts();
                        if (!products.isEmpty()) {
                            String product = products.get(0);
                            // 用于消耗掉该 purchase
                            if (productId.equals(product)) {
                                mGoogleBillingManager.consumeForPointsRedemptionAsync(purchase, orderBean, null);
                                break;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            MLog.e(e);
            payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(exception happened : out)", bundle, null);
        }
    }

    //---------------------------------------------查询商品以及生成订单操作-------------------------------------------------------------------------------------------------------------------------------------
    private void queryProductAndOrder(final String productId, final String userId, final Map<String, Object> paramsMap) {
        // Shows the loading tip on the UI thread, then queries details for one in-app product.
        // Failures report -105 for a non-OK response, -106 for an empty list and -107 for an
        // exception while building the query.
        MLog.d("GooglePlayPay | 查询商品信息并下单");
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MLog.d("谷歌充值启动 显示loading");
                    String waitOrderTipsMsg = SeaResUtil.getString("lt_android_wait_order_msg");
                    String tipsMsg = PreCheck.isAnyBlank(waitOrderTipsMsg) ? ResUtil.getString(mActivity, ResId.string.lt_wait_order_msg) : waitOrderTipsMsg;
                    ProgressUtil.showPayTip(mActivity, tipsMsg);
                }
            });
        } catch (Exception e) {
            MLog.e(e);
        }
        try {
            //封装产品信息，下单调用
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
            mGoogleBillingManager.queryProductDetailsAsync(productList, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                    // The bundle is filled step by step so each failure path returns as much order
                    // data as is known at that point.
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", productId);
                    bundle.putString("gameOrderNo", String.valueOf(paramsMap.get("orderId")));
                    if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // if response code is ok , parse productDetails list details;
                        List<ProductDetails> productDetailsList = queryProductDetailsResult == null ? null : queryProductDetailsResult.getProductDetailsList();
                        if (productDetailsList == null || productDetailsList.size() < 1) {
                            MLog.e("查询商品信息失败：谷歌返回列表为空");
                            Map<String, Object> logParams = new HashMap<>();
                            logParams.put("logMsg", "查询商品信息失败：谷歌返回列表为空");
                            logParams.put("gameParams",  GsonUtils.toJson(paramsMap));
                            payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-106)", bundle, logParams);
                            return;
                        }
                        // Only the first product in the list is used, since exactly one product id
                        // was requested.
                        ProductDetails productDetail = productDetailsList.get(0);
                        Map<String, Object> productMap = productDetail2Map(productDetail);
                        //保存数据到bundle，以备失败回调的时候返回数据包含
                        bundle.putString("currency", String.valueOf(productMap.get("currency")));
                        bundle.putString("money", String.valueOf(productMap.get("price")));
                        bundle.putString("userId", userId);
                        bundle.putString("isOutAppPay", String.valueOf(paramsMap.get("isOutAppPay")));
                        paramsMap.put("currency", productMap.get("currency"));
                        paramsMap.put("money", productMap.get("price"));
                        //下单依赖的参数整理成 map
                        paramsMap.put("isOutAppPay", paramsMap.get("isOutAppPay"));
                        // The server order is created from the enriched parameters; this method
                        // does not wait for its outcome.
                        Map<String, Object> orderParam = GoogleOrderManager.getInstance().makeOrderParams(paramsMap);
                        //生成海外订单
                        GoogleOrderManager.getInstance().generateGoogleOrder(mActivity, orderParam, bundle);
                    } else {
                        Map<String, Object> logParams = new HashMap<>();
                        logParams.put("logMsg", "查询商品信息失败：billingResult=" + billingResult);
                        logParams.put("gameParams",  GsonUtils.toJson(paramsMap));
                        payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-105)", bundle, logParams);
                    }
                }
            });
        } catch (Exception e) {
            MLog.e("GooglePlayPay_queryProductAndOrder_error:", e);
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("logMsg", "查询商品信息失败：异常 " + e.getMessage());
            logMap.put("gameParams", GsonUtils.toJson(paramsMap));
            payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-107)", null, logMap);

        }
    }

    //---------------------------------------------初始google支付业务以及充值流程-------------------------------------------------------------------------------------------------------------------------------------
    private void initBillingService() {
        // The manager is built only once; onConfigurationChanged relies on this early return.
        if (mGoogleBillingManager != null) {
            return;
        }
        //初始化google支付业务,并执行数据刷新流程
        mGoogleBillingManager = new GoogleBillingManager(mActivity, new GoogleBillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                MLog.d("google service 连接完成");
                // Each successful connection refreshes mBillingCountry from the billing config.
                initBillingCountry();
            }

            @Override
            public boolean onPurchasesOutApp(List<Purchase> purchases) {
                // Returns false for every list.
                return false;
            }

            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesList, String response, OrderBean orderInfo, String fromTag) {
                // Any purchase update ends the wait, so the timers stop and the no-response dialog
                // closes before the result is examined.
                closeWaitingTimer(false); //关闭loading
                Bundle bundle = new Bundle();
                String pritatixNo = "";
                String productId = "";
                if (orderInfo != null) {
                    pritatixNo = orderInfo.getPritatixNo();
                    productId = orderInfo.getProductId();
                }
                bundle.putString("productId", productId);
                bundle.putString("pritatixNo", pritatixNo);
                if (orderInfo != null) {
                    bundle.putString("developerPayload", orderInfo.getDeveloperPayload());
                }
                PayReportHelper.getInstance().chargeReport("PurchasesUpdated", response, productId, billingResult, null, fromTag);
                // A null result fails with -111, with the order and result in the log parameters.
                if (billingResult == null) {
                    Map<String, Object> logParams = new HashMap<>();
                    logParams.put("orderInfo", orderInfo);
                    logParams.put("billingResult", billingResult);
                    payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-111)", bundle, logParams);
                    return;
                }
                int responseCode = billingResult.getResponseCode();//逻辑处理结果状态码
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    try {
                        // An OK update with no purchase list is taken as a purchase made outside
                        // the app; while the app is in the background the query is parked until
                        // onResume's delayed message fires.
                        if (purchasesList == null) {
                            MLog.d("=================>  检测到应用外购买, 走积分兑换流程");
                            if (mHasEnteredBackground) {
                                mHasReceivedPurchasesUpdatedCallback = true;
                            } else {
                                queryOutAppProductsInternal();
                            }
                        } else {
                            // Each purchase is handled on its own: a null entry reports -113 and
                            // the loop goes on to the next one.
                            for (Purchase purchase : purchasesList) {
                                if (purchase == null) {
                                    Map<String, Object> logParams = new HashMap<>();
                                    logParams.put("orderInfo", orderInfo);
                                    logParams.put("billingResult", billingResult);
                                    logParams.put("logMsg", "purchase为空");
                                    payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-113)", bundle, logParams);
                                    continue;
                                }
                                // With no order in memory, the order is reloaded from
                                // productId.json in mOrderDirPath; once found it stays in
                                // orderInfo for the rest of this list.
                                if (orderInfo == null) {
                                    try {
                                        Map<String, Object> mapParams = MapUtil.getInstance().getMapParams(purchase.getOriginalJson());
                                        productId = String.valueOf(mapParams.get("productId"));
                                        //从本地补齐订单相关内容
                                        String json = FileUtil.loadDataWithPath(String.format("%s/%s", mOrderDirPath, productId + ".json"));
                                        if (!PreCheck.isAnyBlankOrNull(json)) {
                                            OrderBean orderInfoFromOldSDK = GsonUtils.fromJson(json, OrderBean.class);
                                            if (orderInfoFromOldSDK != null) {
                                                orderInfo = orderInfoFromOldSDK;
                                            }
                                        }
                                    } catch (Exception e) {
                                        MLog.e(e);
                                    }
                                }
                                // Purchase data and signature are written back to the order file
                                // so the lost-order task has what it needs if consumption or
                                // server notice fails.
                                if (orderInfo != null) {
                                    orderInfo.setGooglePurchaseData(purchase.getOriginalJson());
                                    orderInfo.setGoogleDataSignature(purchase.getSignature());
                                    //保存json数据，方便修复漏单时候获取leitingNo
                                    LostOrderManager.getInstance().saveOrder(mOrderDirPath, orderInfo);
                                }
                                // Only PURCHASED purchases are consumed. Any other state fails
                                // with -112, and the bundle carries the order's productId and
                                // pritatixNo for later lock checks.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    mGoogleBillingManager.consumeAsync(purchase, orderInfo, null); //消耗流程
                                } else {
                                    Map<String, Object> logParams = new HashMap<>();
                                    logParams.put("orderInfo", orderInfo);
                                    logParams.put("billingResult", billingResult);
                                    logParams.put("logMsg", "purchaseState=" + purchase.getPurchaseState());
                                    //发生异常保存productId和leitingNo参数值，方便后面判断是否需要锁单使用
                                    if (orderInfo != null) {
                                        bundle.putString("productId", orderInfo.getProductId());
                                        bundle.putString("pritatixNo", orderInfo.getPritatixNo());
                                    }
                                    payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-112)", bundle, logParams);
                                }
                            }
                        }
                    } catch (Exception e) {
                        MLog.e("GooglePlayPay_onPurchasesUpdated_OK_error:", e);
                        PayReportHelper.getInstance().chargeReport("PurchasesUpdatedException", response, productId, billingResult, null, "OK CODE 回调处理发生异常：" + e.getMessage());
                        Map<String, Object> logParams = new HashMap<>();
                        logParams.put("orderInfo", orderInfo);
                        logParams.put("billingResult", billingResult);
                        logParams.put("logMsg", "GooglePlayPay_onPurchasesUpdated_OK_Exception:" + e.getMessage());
                        payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-114)", null, logParams);
                    }
                } else {
                    //根据结果码来返回充值失败的信息给到游戏
                    try {
                        String release = "";
                        // fromTag "1" only adds a suffix to the failure text. ITEM_ALREADY_OWNED
                        // without that tag does not fail: it hands all in-app purchases to
                        // consumeAllPurchases and returns without calling the game back.
                        if ("1".equals(fromTag)) {
                            release = "(launch pay fail)";
                        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            mGoogleBillingManager.consumeAllPurchases(BillingClient.ProductType.INAPP, orderInfo);
                            return;
                        }
                        // Other errors remove the saved order file so the lost-order task does not
                        // retry a purchase that never happened.
                        LostOrderManager.getInstance().deleteOrder(mOrderDirPath, orderInfo);
                        // Example: response code 1 with debug text "x" and fromTag "1" gives the
                        // failure text followed by ":1,x(launch pay fail)".
                        String errmsg = SeaResUtil.getString("lt_android_pay_fail_msg") + ":" + responseCode + "," + billingResult.getDebugMessage() + release; //提示失败
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, errmsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        Map<String, Object> logParams = new HashMap<>();
                        logParams.put("orderInfo", orderInfo);
                        logParams.put("billingResult", billingResult);
                        // USER_CANCELED adds the cancel flag so payFailNotify records the cancel
                        // text instead of the generic one.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            logParams.put("userCancel", "1");
                        }
                        payFailNotify(errmsg, bundle, logParams);
                    } catch (Exception e) {
                        // Exceptions in the error branch report -115 with the original bundle.
                        MLog.e("GooglePlayPay_onPurchasesUpdated_error: ", e);
                        PayReportHelper.getInstance().chargeReport("PurchasesUpdatedException", response, productId, billingResult, null, "回调处理发生异常：" + e.getMessage());
                        Map<String, Object> logParams = new HashMap<>();
                        logParams.put("orderInfo", orderInfo);
                        logParams.put("billingResult", billingResult);
                        logParams.put("logMsg", "GooglePlayPay_onPurchasesUpdated_error: " + e.getMessage());
                        payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-115)", bundle, logParams);
                    }
                }
            }

            @Override
            public void onConsumeFinished(BillingResult billingResult, String purchaseToken, Purchase purchase, OrderBean orderInfo, String outToken) {
                // A consume result also ends any waiting state, so timers and the dialog are
                // closed first.
                closeWaitingTimer(false); //关闭loading
                String pritatixNo = "";
                String productId = "";
                if (orderInfo != null) {
                    pritatixNo = orderInfo.getPritatixNo();
                    productId = orderInfo.getProductId();
                }
                PayReportHelper.getInstance().chargeReport("GoogleConsumeResult", pritatixNo, productId, billingResult, null, outToken);
                // A null result fails with -108 and no bundle.
                if (billingResult == null) {
                    Map<String, Object> logParams = new HashMap<>();
                    logParams.put("orderInfo", orderInfo);
                    logParams.put("billingResult", billingResult);
                    payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-108)", null, logParams);
                    return;
                }
                int responseCode = billingResult.getResponseCode();//逻辑处理结果状态码
                // ITEM_NOT_OWNED is handled like OK, so a purchase that is no longer owned still
                // goes on to the server notice below.
                if (responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    if (purchase != null) { //消耗成功,刷新订单
                        try {
                            if (orderInfo == null) {
                                MLog.e("An exception occurs in the orderInfo in memory and is recovered from the accountIdentifiers.getObfuscatedAccountId().");
                                //修复丢失orderInfo数据
                                Map<String, Object> mapParams = MapUtil.getInstance().getMapParams(purchase.getOriginalJson());
                                productId = String.valueOf(mapParams.get("productId"));
                                AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                                if (accountIdentifiers != null) {
                                    pritatixNo = accountIdentifiers.getObfuscatedAccountId() + accountIdentifiers.getObfuscatedProfileId();
                                }
                                PayReportHelper.getInstance().chargeReport("RecoveringOrderInfoFromPurchase", pritatixNo, productId, billingResult, null, outToken);
                                String json = FileUtil.loadDataWithPath(String.format("%s/%s", mOrderDirPath, productId + ".json"));
                                if (!PreCheck.isAnyBlankOrNull(json)) {
                                    Type oType = new TypeToken<OrderBean>() {
                                    }.getType();
                                    OrderBean orderInfoFromOldSDK = GsonUtils.fromJson(json, oType);
                                    if (orderInfoFromOldSDK != null) {
                                        orderInfo = orderInfoFromOldSDK;
                                    }
                                }
                            }

                            if (orderInfo != null) {
                                orderInfo.setGooglePurchaseData(purchase.getOriginalJson());
                                orderInfo.setGoogleDataSignature(purchase.getSignature());
                                //保存json数据，方便修复漏单时候获取leitingNo
                                LostOrderManager.getInstance().saveOrder(mOrderDirPath, orderInfo);
                            }

                        } catch (Exception e) {
                            MLog.e("GooglePlayPay_onConsumeFinished_OKorITEM_NOT_OWNED 刷新订单状态:", e);
                        }
                    }
                    // The server notice runs even when purchase is null, using empty strings for
                    // the purchase data and signature.
                    try {
                        String purchaseData = purchase == null ? "" : purchase.getOriginalJson();
                        String dataSignature = purchase == null ? "" : purchase.getSignature();
                        String developerPayload = orderInfo == null ? "" : orderInfo.getDeveloperPayload();
                        // The check token is the MD5 of developer payload, signature and
                        // GooglePayConstant.G_1 joined in that order, sent in lower case.
                        String checkToken = MD5Util.getMd5(developerPayload + dataSignature + GooglePayConstant.G_1);
                        // purchaseData is inserted without quotes because getOriginalJson is
                        // itself a JSON object; the signature is inserted as a quoted string.
                        String message = String.format("{\"purchaseData\":%s,\"dataSignature\":\"%s\"}", purchaseData, dataSignature);
                        Map<String, String> param = new HashMap<>();
                        param.put("data", purchaseData);
                        param.put("sign", dataSignature);
                        param.put("developerPayload", developerPayload);
                        param.put("token", checkToken.toLowerCase());
                        final OrderBean finalOrderInfo = orderInfo;
                        GoogleOrderManager.getInstance().seaGooglePayNotifyToServer(false, pritatixNo, productId, param, message, 3, new SingleCall<String>() {
                            @Override
                            public void call(String obj) {
                                try {
                                    // "done" deletes the order file; any other answer queues a new
                                    // OrderTask for the lost-order manager with the default fail
                                    // count and the productId.json file name.
                                    if ("done".equals(obj)) {
                                        //删除订单文件
                                        if (finalOrderInfo != null) {
                                            // The folder is rebuilt from the order's own user id
                                            // instead of mOrderDirPath, so the file is found under
                                            // the user who placed the order.
                                            String fileDirPath = getOrderDirPath(mActivity.getFilesDir().getAbsolutePath(), finalOrderInfo.getUserId());
                                            LostOrderManager.getInstance().deleteOrder(fileDirPath, finalOrderInfo);
                                        }
                                    } else {
                                        if (finalOrderInfo != null) {
                                            String fileDirPath = getOrderDirPath(mActivity.getFilesDir().getAbsolutePath(), finalOrderInfo.getUserId());
                                            OrderTask orderTask = new OrderTask();
                                            orderTask.setOrderInfo(finalOrderInfo);
                                            orderTask.setFailTimes(LostOrderManager.DEFAULT_FAIL_TIMES);
                                            orderTask.setFileDirPath(fileDirPath);
                                            orderTask.setFileName(finalOrderInfo.getProductId() + ".json");
                                            orderTask.setIsNewTask(true);
                                            LostOrderManager.getInstance().addTask(orderTask);
                                        }

                                    }
                                } catch (Exception e) {
                                    MLog.e("GooglePlayPay_seaGooglePayNotifyToServer_call:", e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        MLog.e("GooglePlayPay_onConsumeFinished_sign:", e);
                        Map<String, Object> logParams = new HashMap<>();
                        logParams.put("logMsg", "GooglePlayPay_onConsumeFinished_sign : " + e.getMessage());
                        payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-109)", null, logParams);
                    }

                } else {//消耗失败
                    // Any other consume response ends as -110 without a bundle.
                    Map<String, Object> logParams = new HashMap<>();
                    logParams.put("logMsg", "消耗失败");
                    payFailNotify(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-110)", null, logParams);
                }
            }

            @Override
            public void onNotify(Object notifyObj) {
                // The try keeps the plain failure text if the format call throws, which happens
                // when the configured text contains a stray percent sign.
                String errmMsg = SeaResUtil.getString("lt_android_pay_fail_msg");
                try {
                    errmMsg = String.format(errmMsg + " [%s] ", notifyObj);
                } catch (Exception e) {
                    MLog.e("GooglePlayPay_onNotify_error:", e);
                }
                Map<String, Object> logParams = new HashMap<>();
                logParams.put("logMsg", errmMsg);
                payFailNotify(errmMsg, null, logParams);
            }

        });
    }

    //----------------------------------------负责商品信息转化------------------------------------------------------------------------------------------------------------------------------------

    private Map<String, Object> productDetailsFormat(ProductDetails productDetails) {
        // Legacy product map for getProductDetails: price is the display string, with the micro
        // amount and currency code beside it. A product without a one-time offer throws here and
        // returns an empty map, which the caller drops.
        try {
            String productId = productDetails.getProductId();//产品ID
            String type = productDetails.getProductType();//产品类型inapp或subs
            String title = productDetails.getTitle();//产品标题
            String name = productDetails.getName();//产品名称
            String description = productDetails.getDescription();//产品描述
            ProductDetails.OneTimePurchaseOfferDetails priceDetails = productDetails.getOneTimePurchaseOfferDetails();
            String price = priceDetails.getFormattedPrice();//产品价格
            long priceAmountMicros = priceDetails.getPriceAmountMicros();//价格最小单位
            String priceCurrencyCode = priceDetails.getPriceCurrencyCode();//价格代码

            //描述信息
            Map<String, Object> map = new HashMap<>();
            map.put("productId", productId);
            map.put("type", type);
            map.put("title", title);
            map.put("name", name);
            map.put("description", description);
            map.put("price", price);
            map.put("price_amount_micros", priceAmountMicros);
            map.put("price_currency_code", priceCurrencyCode);
            map.put("skuDetailsToken", "");//预留字段
            return map;
        } catch (Exception e) {
            MLog.e("GooglePlayPay_productDetailsFormat_error:", e);
            return new HashMap<>();
        }

    }

    private Map<String, Object> productDetail2Map(ProductDetails productDetails) {
        // Map format used by queryProductAndOrder and fetchProductsByIds. A null product gives an
        // empty map; without a one-time offer the price, displayPrice and currency keys are left
        // out.
        Map<String, Object> map = new HashMap<>();
        if (productDetails == null) {
            return map;
        }

        ProductDetails.OneTimePurchaseOfferDetails priceDetails = productDetails.getOneTimePurchaseOfferDetails();
        //描述信息
        map.put("productId", productDetails.getProductId());
        map.put("type", getType(productDetails.getProductType()));
        map.put("name", productDetails.getName());
        map.put("description", productDetails.getDescription());
        if (priceDetails != null) {
            map.put("price", PayUtils.getFormatPrice(priceDetails.getPriceAmountMicros()));
            map.put("displayPrice", priceDetails.getFormattedPrice());
            map.put("currency", priceDetails.getPriceCurrencyCode());
        }
        return map;
    }

    private static String getType(String subscription) {
        // "1" for in-app products; every other product type maps to "4".
        if (subscription.equals(BillingClient.ProductType.INAPP)) {
            return "1";
        }
        return "4";
    }

    /**
     * 开始支付等待计时
     *
     * @param tag
     */
    private void startWaitingTimer(String tag) {
        // The loading flag is set even when the chosen timer is null, so closeWaitingTimer still
        // resets it later.
        mIsShowedLoading = true;
        if (tag.equals(TAG_WAIT)) {
            if (mWaitCountDownTimer != null) {
                mWaitCountDownTimer.start();
            }
        } else {
            if (mRetryCountDownTimer != null) {
                mRetryCountDownTimer.start();
            }
        }

    }

    /**
     * 关闭支付等待页面
     *
     * @param showTip
     */
    private void closeWaitingTimer(boolean showTip) {
        // Timers are cancelled only after a start was recorded; the dialog branch runs on every
        // call. showTip true comes from a timer finishing, false from any purchase or consume
        // result.
        if (mIsShowedLoading) {
            if (mWaitCountDownTimer != null) {
                mWaitCountDownTimer.cancel();
            }
            if (mRetryCountDownTimer != null) {
                mRetryCountDownTimer.cancel();
            }
            mIsShowedLoading = false;
        }
        if (showTip) {
            showTipsDialog();
        } else {
            closeTipsDialog();
        }
    }

    /**
     * The bundle captures mProductId and mPritatixNo when the dialog opens. A later pay does not
     * change what the dialog's buttons report.
     */
    private void showTipsDialog() {
        // payFailNotify in the buttons gets this captured bundle, while noResReport reads
        // mPritatixNo and mProductId at click time.
        final Bundle bundle = new Bundle();
        bundle.putString("productId", mProductId);
        bundle.putString("pritatixNo", mPritatixNo);
        mPayNoResponseTipDialog = OverseaShowTipDialogManager.getInstance().showGpPayNoResponseTipDialog(mActivity, new OverseaShowTipDialogManager.DAddTextClickListener() {
            @Override
            public boolean onClickContent() {
                PayReportHelper.getInstance().noResReport(mActivity, "NoRes_Helper", mPritatixNo, mProductId);
                // The content link opens the customer service center through PlugRouter; returning
                // false leaves the dialog open.
                PlugRouter.getRouter().executeSDKFuncSync("CSPlugin", "showServiceCenter");
                return false;
            }

            @Override
            public boolean left() {
                PayReportHelper.getInstance().noResReport(mActivity, "NoRes_Finished", mPritatixNo, mProductId);
                Map<String, Object> logParams = new HashMap<>();
                logParams.put("logMsg", "充值无响应弹窗:点击已完成");
                // "Finished" ends the payment for the game with the finished text as a failure
                // message, so isPaying is cleared.
                payFailNotify(SeaResUtil.getString("lt_pay_common_finished"), bundle, logParams);
                return false;
            }

            @Override
            public boolean right() {
                PayReportHelper.getInstance().noResReport(mActivity, "NoRes_Retry", mPritatixNo, mProductId);
                // "Retry" starts the 15000 ms retry timer; if it runs out without a result the
                // dialog is shown again.
                startWaitingTimer(TAG_RETRY);
                return false;
            }
        });
        if (mPayNoResponseTipDialog != null) {
            mPayNoResponseTipDialog.setCloseListener(new SingleCall<Object>() {
                @Override
                public void call(Object o) {
                    // Closing the dialog hides the pay loading, pops it from DialogStack and
                    // reports the same finished text as the left button.
                    closePayLoading();
                    DialogStack.getInstance().pop(mActivity);
                    Map<String, Object> logParams = new HashMap<>();
                    logParams.put("logMsg", "充值无响应弹窗:点击关闭");
                    payFailNotify(SeaResUtil.getString("lt_pay_common_finished"), bundle, logParams);
                }
            });
        }

    }

    private void showBanTipsDialog() {
        try {
            // Shown when the game is notified with status "10003"; the left button opens the
            // customer service center and the right button only returns false.
            OverseaShowTipDialogManager.getInstance().showBanRecharge(mActivity, new OverseaShowTipDialogManager.DClickListener() {
                @Override
                public boolean left() {
                    PlugRouter.getRouter().executeSDKFuncSync("CSPlugin", "showServiceCenter");
                    return false;
                }

                @Override
                public boolean right() {
                    return false;
                }
            });
        } catch (Exception e) {
            MLog.e("GooglePlayPay_showBanTipsDialog_error", e);
        }
    }

    private void closeTipsDialog() {
        // The reference is kept after back(), so a later close calls back() on the same dialog
        // object again.
        if (mPayNoResponseTipDialog != null) {
            mPayNoResponseTipDialog.back();
        }
    }

    /**
     * 根据商品id判断是否需要锁单加载
     *
     * @param productId
     * @param list
     * @return
     */
    private OrderTask getNeedLockOrder(String productId, String fileDir, List<File> list) {
        // Returns a locking task for the first saved order of the same product, or null when there
        // is none or reading fails.
        try {
            if (list != null && list.size() > 0) {
                for (File file : list) {
                    String fileName = file.getName();
                    // contains is only a quick filter; the exact check below decides. Example: for
                    // product gem1 the file gem10.json passes contains, but its stored id gem10
                    // does not equal gem1, so it is skipped.
                    if (fileName.contains(productId)) {
                        //符合条件，重新加载订单信息进行处理
                        String content = FileUtil.loadDataWithPath(file.getAbsolutePath());
                        Type oType = new TypeToken<OrderBean>() {
                        }.getType();
                        OrderBean orderInfoFromOldSDK = GsonUtils.gson().fromJson(content, oType);
                        if (orderInfoFromOldSDK != null && productId.equals(orderInfoFromOldSDK.getProductId())) {
                            try {
                                //提示用户数据正在数据核查
                                String waitOrderTipsMsg = SeaResUtil.getString("lt_android_wait_no_finish_order_msg");
                                String tipsMsg = PreCheck.isAnyBlank(waitOrderTipsMsg) ? ResUtil.getString(mActivity, ResId.string.lt_wait_no_finish_order_msg) : waitOrderTipsMsg;
                                ProgressUtil.showPayTip(mActivity, tipsMsg);
                            } catch (Exception e) {
                                MLog.e("GooglePlay_isNeedLockOrder_tips:", e);
                            }

                            // Locking and new-task flags make doSdkPay wait for this order before
                            // placing another one for the product.
                            OrderTask orderTask = new OrderTask();
                            orderTask.setOrderInfo(orderInfoFromOldSDK);
                            orderTask.setFailTimes(LostOrderManager.DEFAULT_FAIL_TIMES);//默认最大失败充值次数，方便提前终止
                            orderTask.setFileName(file.getName());
                            orderTask.setFileDirPath(fileDir);
                            orderTask.setLocking(true);
                            orderTask.setIsNewTask(true);
                            return orderTask;
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            MLog.e("GooglePlayPay_isNeedLockOrder:", e);
        }
        return null;
    }

    //开启定时任务进行遗漏单检测和修复
    private void startDealLostOrders(String fileDir) {
        // The static running flag means only the first call starts the task; later calls, even
        // with another user's folder, leave the running task as it is.
        if (!LostOrderManager.isOrderTaskRunning) {
            //开始计时任务
            LostOrderManager.getInstance().setContext(mActivity);
            LostOrderManager.getInstance().setSwitch(true);//注意渠道调用
            LostOrderManager.getInstance().startDealOrdersTask(mGoogleBillingManager, fileDir);
        }
    }

    /**
     * 获取订单保存路劲
     *
     * @param rootPath：getFilesDir().getAbsolutePath()
     * @return
     */
    private String getOrderDirPath(String rootPath, String userId) {
        // Layout is root/ltSeaOrder/game/channel/userId; the fallback builds the same path by
        // concatenation.
        try {
            return String.format("%s/%s/%s/%s/%s", rootPath, "ltSeaOrder", mGame, mChannelNo, userId);
        } catch (Exception e) {
            MLog.e("GooglePlayPay_getOrderDirPath:", e);
            return rootPath + "/ltSeaOrder/" + mGame + "/" + mChannelNo + "/" + userId;
        }

    }

    public void init() {
        // Resets the repeat-pay guard and reads game, channel and pay config. Timers are created
        // only if null, so repeated calls keep existing ones. If config reading throws, the timers
        // may stay null and startWaitingTimer then starts nothing.
        try {
            mLastPayTime = 0;
            isPaying = false;
            mOrderTimeout = 2 * 1000;
            mGame = ConfigService.getService().getGameInfo().getGame();
            mChannelNo = ConfigService.getService().getGameInfo().getChannel();
            mGooglePlayPayConfig = ConfigService.getService().getConfigInfo().getGooglePlayPayConfig();
            mWaitTime = getGooglePayWaitTime();

            if (mWaitCountDownTimer == null) {
                mWaitCountDownTimer = new CountDownTimer(mWaitTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick checks the activity; without one the timer cancels itself and
                        // is cleared so it never reaches onFinish.
                        if (mActivity == null) {
                            if (mWaitCountDownTimer != null) {
                                mWaitCountDownTimer.cancel();
                                mWaitCountDownTimer = null;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        MLog.d("WaitCountDownTimer onFinish ");
                        // Reaching the end means no purchase result arrived in time, so the
                        // no-response dialog is shown.
                        closeWaitingTimer(true);
                    }
                };
            }
            if (mRetryCountDownTimer == null) {
                mRetryCountDownTimer = new CountDownTimer(15 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (mActivity == null) {
                            if (mRetryCountDownTimer != null) {
                                mRetryCountDownTimer.cancel();
                                mRetryCountDownTimer = null;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        MLog.d("RetryCountDownTimer onFinish");
                        closeWaitingTimer(true);
                    }
                };
            }
        } catch (Exception e) {
            MLog.e("GooglePlayPay_init_error:", e);
        }
    }

    private int getGooglePayWaitTime() {
        // The configured value is read in milliseconds: "60000" gives a 60 s wait. Blank or
        // missing config keeps 90000, and a value that does not parse falls back to 90000 as well.
        int waitTime = 1000 * 90;
        try {
            if (mGooglePlayPayConfig != null) {
                String payWaitTime = mGooglePlayPayConfig.getPayWaitTime();
                if (!PreCheck.isAnyBlankOrNull(payWaitTime)) {
                    waitTime = Integer.parseInt(payWaitTime);
                }
            }
            return waitTime;
        } catch (Exception e) {
            MLog.e("GooglePlayPay_getGooglePayWaitTime():", e);
            return 1000 * 90;
        }
    }

    //----------------------------------------调用支付回调给游戏------------------------------------------------------------------------------------------------------------------------------------
    //支付结果回调给游戏，并提交充值失败日志
    private void payFailNotify(String failMsg, Bundle bundle, Map<String, Object> logParams) {
        // Ends the current payment: clears isPaying so pay() accepts a new call at once, hides the
        // loading tip, then sends {"status":"2","message":failMsg,"data":PayBackBean} to the game.
        isPaying = false;
        closePayLoading();
        PayBackBean resultBean = new PayBackBean();
        resultBean.setStatus("2");
        resultBean.setResultMsg(failMsg);
        String currency = "";
        String gameOrder = "";
        String money = "";
        String pritatixNo = "";
        String extMsg = "";
        // Bundle.getString returns null for absent keys, so a partial bundle leaves those fields
        // null rather than empty.
        if (bundle != null) {
            currency = bundle.getString("currency");
            gameOrder = bundle.getString("gameOrderNo");
            money = bundle.getString("money");
            pritatixNo = bundle.getString("pritatixNo");
            extMsg = bundle.getString("extMsg");
        }
        resultBean.setPritatixNo(pritatixNo);
        resultBean.setMoney(money);
        resultBean.setCurrency(currency);
        resultBean.setGameOrder(gameOrder);
        Map<String, Object> map = new HashMap<>();
        map.put("status", "2");
        map.put("message", failMsg);
        map.put("data", resultBean);
        String jsonObject = GsonUtils.toJson(map);
        // Null or empty log parameters are replaced by a new map so the callback JSON can always
        // be added.
        if (logParams == null || logParams.size() < 1) {
            logParams = new HashMap<>();
        }
        // The report text is the cancel text when userCancel is "1", otherwise the bundle's extMsg
        // or a default failure text. An extMsg entry inside logParams is reported only as an
        // ordinary parameter.
        if ("1".equals(logParams.get("userCancel"))) {
            extMsg = "取消充值";
        } else if (PreCheck.isAnyBlankOrNull(extMsg)) {
            extMsg = "Google充值失败";
        }
        logParams.put("callBackInfo", jsonObject);
        PayReportHelper.getInstance().chargeReport("PayFail", pritatixNo, mProductId, null, logParams, extMsg);
        if (mPayCallBack != null) {
            mPayCallBack.onComplete(jsonObject); //回复游戏支付结果
        }
        PayReportMailHelper.getInstance().payFailReport(pritatixNo, failMsg, "");
    }

    //支付结果回调给游戏，并提交充值失败日志
    private void payNotifyGame(PayCommunicateDataBean bean, Map<String, Object> logParams) {
        // Ends the payment like payFailNotify. Status "1" builds a success result with the
        // bundle's order fields and a non-empty product id; any other status is passed through,
        // with blank replaced by "2", and is reported as a failure.
        isPaying = false;
        closePayLoading();
        PayBackBean resultBean = new PayBackBean();
        String status = bean.getStatus();
        String currency = "";
        String gameOrder = "";
        String money = "";
        String pritatixNo = "";
        Bundle bundle = bean.getDataBundle();
        if (bundle != null) {
            currency = bundle.getString("currency");
            gameOrder = bundle.getString("gameOrderNo");
            money = bundle.getString("money");
            pritatixNo = bundle.getString("pritatixNo");
        }
        String msg = "";
        if ("1".equals(status)) {
            msg = SeaResUtil.getString("lt_android_pay_success_msg");
            resultBean.setStatus("1");
            resultBean.setPritatixNo(pritatixNo);
            resultBean.setMoney(money);
            resultBean.setCurrency(currency);
            resultBean.setGameOrder(gameOrder);
            String productId = bundle.getString("productId");
            if (productId != null && productId.length() > 0) {
                resultBean.setProductId(productId);
            }
            resultBean.setResultMsg(msg);
        } else {
            if (!PreCheck.isAnyBlankOrNull(status)) {
                resultBean.setStatus(status);
            } else {
                status = "2";
                resultBean.setStatus("2");
            }
            msg = bean.getMessage();
            resultBean.setResultMsg(msg);
            if (logParams == null || logParams.size() < 1) {
                logParams = new HashMap<>();
            }
            logParams.put("callBackInfo", GsonUtils.gson().toJson(resultBean));
            PayReportHelper.getInstance().chargeReport("PayFail", pritatixNo, mProductId, null, logParams, "Google充值失败(2)");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("message", msg);
        map.put("data", resultBean);
        String jsonObject = GsonUtils.toJson(map);
        if (mPayCallBack != null) {
            mPayCallBack.onComplete(jsonObject); //回复游戏支付结果
        }
    }

    //关闭充值 loading
    private void closePayLoading() {
        // Dismissing is wrapped so a failure while hiding the tip does not stop the callback that
        // follows.
        try {
            ProgressUtil.dismissPayTip();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 应用外购买查询到结果
     */
    public void outAppPayNotifyGame(String productId, String gpOrderId) {
        // Posts a GlobalNotifyBean of type outAppPayNotify whose data is JSON with productId and,
        // when not blank, gpOrderId.
        Map<String, Object> callBackData = new HashMap<>();
        callBackData.put("cType", "outAppPayNotify");
        callBackData.put("productId", productId);
        if (PreCheck.isNoneBlank(gpOrderId)) {
            callBackData.put("gpOrderId", gpOrderId);
        }
        GlobalNotifyBean notifyRequestBean = new GlobalNotifyBean();
        notifyRequestBean.setcType("outAppPayNotify");
        notifyRequestBean.setData(GsonUtils.gson().toJson(callBackData));
        MBus.getDefault().post(notifyRequestBean);
    }

    public void fetchProductsByIds(OptCallBack gameCallback, String param) { //新版获取商品详情接口调用
        // Takes a JSON array of product ids and queries them all as in-app products. The game gets
        // status "2" with an empty list for a null result (-101), a non-OK code (-102), no
        // products (-103) or an exception in the callback (-104); a failure before the query calls
        // onError instead.
        try {
            //打点
            Map<String, Object> logParams = new HashMap<>();
            logParams.put("gameParams", param);
            PayReportHelper.getInstance().chargeReport("GetProductDetails", "", "", null, logParams, "游戏调用新版获取商品详情接口");
            // Each element is read with optString, so non-string entries are passed as their text
            // form.
            JSONArray jsonArray = new JSONArray(param);//游戏入参转为json
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(jsonArray.optString(i))
                        .setProductType(BillingClient.ProductType.INAPP).build());
            }
            mGoogleBillingManager.queryProductDetailsAsync(productList, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                    try {
                        if (billingResult == null) {
                            Map<String, Object> callBackInfoLabel = new HashMap<>();
                            callBackInfoLabel.put("status", "2");
                            callBackInfoLabel.put("message", "BillingResult is null[-101]");
                            callBackInfoLabel.put("data", new ArrayList<>());
                            String json = GsonUtils.gson().toJson(callBackInfoLabel);
                            Map<String, Object> resultParams = new HashMap<>();
                            resultParams.put("gameParams", param);
                            resultParams.put("result", json);
                            PayReportHelper.getInstance().chargeReport("GetProductDetailsResult", "", "", billingResult, resultParams, "获取商品信息失败[-101]");
                            if (gameCallback != null) {
                                gameCallback.onComplete(json);
                            }
                            return;
                        }
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();

                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            Map<String, Object> callBackInfoLabel = new HashMap<>();
                            callBackInfoLabel.put("status", "2");
                            callBackInfoLabel.put("message", String.format(" [-102]code:[%s]; debugMessage[%s] ", responseCode, debugMessage));
                            callBackInfoLabel.put("data", new ArrayList<>());
                            String json = GsonUtils.gson().toJson(callBackInfoLabel);
                            Map<String, Object> resultParams = new HashMap<>();
                            resultParams.put("gameParams", param);
                            resultParams.put("result", json);
                            PayReportHelper.getInstance().chargeReport("FetchProductDetailsResult", "", "", billingResult, resultParams, "获取商品信息失败[-102]");
                            if (gameCallback != null) {
                                gameCallback.onComplete(json);
                            }
                            return;
                        }

                        List<ProductDetails> inAppProductList = queryProductDetailsResult == null ? null : queryProductDetailsResult.getProductDetailsList();

                        if (inAppProductList == null || inAppProductList.isEmpty()) {
                            Map<String, Object> callBackInfoLabel = new HashMap<>();
                            callBackInfoLabel.put("status", "2");
                            callBackInfoLabel.put("message", "[-103]ProductDetails list is null or empty:" + inAppProductList);
                            callBackInfoLabel.put("data", new ArrayList<>());
                            String json = GsonUtils.gson().toJson(callBackInfoLabel);
                            Map<String, Object> resultParams = new HashMap<>();
                            resultParams.put("gameParams", param);
                            resultParams.put("result", json);
                            PayReportHelper.getInstance().chargeReport("FetchProductDetailsResult", "", "", billingResult, resultParams, "获取商品信息失败[-103]");
                            if (gameCallback != null) {
                                gameCallback.onComplete(json);
                            }
                            return;
                        }

                        List<Map<String, Object>> infoList = new ArrayList<>();

                        // Null entries are skipped, and the list is reordered by
                        // PayUtils.sortProductList to match the order of the requested ids.
                        for (ProductDetails productDetails : inAppProductList) {
                            if (productDetails == null) {
                                continue;
                            }
                            Map<String, Object> map = productDetail2Map(productDetails);
                            infoList.add(map);
                        }
                        //按照请求order进行重排序
                        infoList = PayUtils.sortProductList(jsonArray, infoList);
                        Map<String, Object> callBackInfoLabel = new HashMap<>();
                        callBackInfoLabel.put("status", "1");
                        callBackInfoLabel.put("message", "success");
                        callBackInfoLabel.put("data", infoList);
                        String json = GsonUtils.toJson(callBackInfoLabel);
                        Map<String, Object> resultParams = new HashMap<>();
                        resultParams.put("gameParams", param);
                        resultParams.put("result", json);
                        MLog.d("新版获取商品信息成功：" + json);
                        PayReportHelper.getInstance().chargeReport("FetchProductDetailsResult", "", "", billingResult, resultParams, "获取商品信息成功");
                        if (gameCallback != null) {
                            gameCallback.onComplete(json);
                        }
                    } catch (Exception e) {
                        MLog.e("GooglePlayPay_getProductDetails_onProductDetailsResponse:", e);
                        String json = String.format("{\"%s\":%s,\"%s\":%s,\"%s\":%s}", "status", "2", "message", "\"[-104]exception happened\"", "data", "[]");
                        Map<String, Object> resultParams = new HashMap<>();
                        resultParams.put("gameParams", param);
                        resultParams.put("result", json);
                        PayReportHelper.getInstance().chargeReport("FetchProductDetailsResult", "", "", billingResult, resultParams, "获取商品信息失败[-104]");
                        if (gameCallback != null) {
                            gameCallback.onComplete(json);
                        }
                    }
                }
            });
        } catch (Exception e) {
            MLog.e("GooglePlay_getProductDetails_error:", e);
            Map<String, Object> logParams = new HashMap<>();
            logParams.put("gameParams", param);
            logParams.put("result", "onError");
            PayReportHelper.getInstance().chargeReport("FetchProductDetailsResult", "", "", null, logParams, "获取商品信息失败[-105]");
            if (gameCallback != null) {
                gameCallback.onError(e);
            }
        }
    }

    //获取商品详情
    public void getProductDetails(OptCallBack gameCallback, String param) {// 游戏调用的获取商品详情接口
        // Same query and error codes as fetchProductsByIds, but each product uses the
        // productDetailsFormat layout and products whose map comes back empty are left out.
        try {
            //打点
            Map<String, Object> logParams = new HashMap<>();
            logParams.put("gameParams", param);
            PayReportHelper.getInstance().chargeReport("GetProductDetails", "", "", null, logParams, "游戏调用获取商品详情接口");
            JSONArray jsonArray = new JSONArray(param);//游戏入参转为json
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(jsonArray.optString(i))
                        .setProductType(BillingClient.ProductType.INAPP).build());
            }
            mGoogleBillingManager.queryProductDetailsAsync(productList, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                    try {
                        if (billingResult == null) {
                            //封装返回给游戏的数据
                            Map<String, Object> callBackInfoLabel = new HashMap<>();
                            callBackInfoLabel.put("status", "2");
                            callBackInfoLabel.put("message", "BillingResult is null[-101]");
                            callBackInfoLabel.put("data", new ArrayList<>());
                            String json = GsonUtils.gson().toJson(callBackInfoLabel);
                            Map<String, Object> resultParams = new HashMap<>();
                            resultParams.put("gameParams", param);
                            resultParams.put("result", json);
                            PayReportHelper.getInstance().chargeReport("GetProductDetailsResult", "", "", billingResult, resultParams, "获取商品信息失败[-101]");
                            if (gameCallback != null) {
                                gameCallback.onComplete(json);
                            }
                            return;
                        }
                        //获取谷歌返回信息
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();

                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            //封装返回给游戏的数据
                            Map<String, Object> callBackInfoLabel = new HashMap<>();
                            callBackInfoLabel.put("status", "2");
                            callBackInfoLabel.put("message", String.format(" [-102]code:[%s]; debugMessage[%s] ", responseCode, debugMessage));
                            callBackInfoLabel.put("data", new ArrayList<>());
                            String json = GsonUtils.gson().toJson(callBackInfoLabel);
                            Map<String, Object> resultParams = new HashMap<>();
                            resultParams.put("gameParams", param);
                            resultParams.put("result", json);
                            PayReportHelper.getInstance().chargeReport("GetProductDetailsResult", "", "", billingResult, resultParams, "获取商品信息失败[-102]");
                            if (gameCallback != null) {
                                gameCallback.onComplete(json);
                            }
                            return;
                        }
                        //获取商品列表
                        List<ProductDetails> inAppProductList = queryProductDetailsResult == null ? null : queryProductDetailsResult.getProductDetailsList();
                        if (inAppProductList == null || inAppProductList.isEmpty()) {
                            Map<String, Object> callBackInfoLabel = new HashMap<>();
                            callBackInfoLabel.put("status", "2");
                            callBackInfoLabel.put("message", "[-103]ProductDetails list is null or empty:" + inAppProductList);
                            callBackInfoLabel.put("data", new ArrayList<>());
                            String json = GsonUtils.gson().toJson(callBackInfoLabel);
                            Map<String, Object> resultParams = new HashMap<>();
                            resultParams.put("gameParams", param);
                            resultParams.put("result", json);
                            PayReportHelper.getInstance().chargeReport("GetProductDetailsResult", "", "", billingResult, resultParams, "获取商品信息失败[-103]");
                            if (gameCallback != null) {
                                gameCallback.onComplete(json);
                            }
                            return;
                        }
                        List<Map<String, Object>> infoList = new ArrayList<>();
                        for (ProductDetails productDetails : inAppProductList) {
                            // A product without a one-time offer yields an empty map from
                            // productDetailsFormat and is dropped here.
                            Map<String, Object> map = productDetailsFormat(productDetails);
                            if (!map.isEmpty()) {
                                infoList.add(map);
                            }
                        }
                        //按照请求order进行重排序
                        infoList = PayUtils.sortProductList(jsonArray, infoList);
                        Map<String, Object> callBackInfoLabel = new HashMap<>();
                        callBackInfoLabel.put("status", "1");
                        callBackInfoLabel.put("message", "success");
                        callBackInfoLabel.put("data", infoList);
                        String json = GsonUtils.toJson(callBackInfoLabel);
                        Map<String, Object> resultParams = new HashMap<>();
                        resultParams.put("gameParams", param);
                        resultParams.put("result", json);
                        PayReportHelper.getInstance().chargeReport("GetProductDetailsResult", "", "", billingResult, resultParams, "获取商品信息成功");
                        if (gameCallback != null) {
                            gameCallback.onComplete(json);
                        }
                    } catch (Exception e) {
                        MLog.e("GooglePlayPay_getProductDetails_onProductDetailsResponse:", e);
                        String json = String.format("{\"%s\":%s,\"%s\":%s,\"%s\":%s}", "status", "2", "message", "\"[-104]exception happened\"", "data", "[]");
                        Map<String, Object> resultParams = new HashMap<>();
                        resultParams.put("gameParams", param);
                        resultParams.put("result", json);
                        PayReportHelper.getInstance().chargeReport("GetProductDetailsResult", "", "", billingResult, resultParams, "获取商品信息失败[-104]");
                        if (gameCallback != null) {
                            gameCallback.onComplete(json);
                        }
                    }
                }
            });
        } catch (Exception e) {
            MLog.e("GooglePlay_getProductDetails_error:", e);
            Map<String, Object> logParams = new HashMap<>();
            logParams.put("gameParams", param);
            logParams.put("result", "onError");
            PayReportHelper.getInstance().chargeReport("GetProductDetailsResult", "", "", null, logParams, "获取商品信息失败[-105]");
            if (gameCallback != null) {
                gameCallback.onError(e);
            }
        }
    }

    public void getPaymentWay(OptCallBack payCallBack) {
        MLog.d("游戏调用getPaymentWay接口");
        try {
            // Falls back to a null country when no billing manager or client exists; otherwise the
            // country from the billing config is used. GooglePaymentService answers the game's
            // callback in every branch except an exception here, which calls onError.
            GoogleBillingManager gbm = getGoogleBillingManager();
            if (gbm == null) {
                GooglePaymentService.getDefault().getPaymentType(mActivity, null, payCallBack);
                return;
            }
            BillingClient bc = gbm.getBillingClient();
            if (bc == null) {
                GooglePaymentService.getDefault().getPaymentType(mActivity, null, payCallBack);
                return;
            }
            bc.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(), (billingResult, config) -> {
                String countryCode = (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && config != null)
                        ? config.getCountryCode()
                        : null;
                GooglePaymentService.getDefault().getPaymentType(mActivity, countryCode, payCallBack);
            });
        } catch (Exception e) {
            MLog.e("GooglePlayPay_getPaymentWay_error:", e);
            if (payCallBack != null) {
                payCallBack.onError(e);
            }
        }
    }

    public void queryOutAppProducts(OptCallBack optCallBack) {
        // The callback is kept for later runs too, since purchase updates and the resume handler
        // call the internal query again.
        mQueryPointsRedemptionProductsCallback = optCallBack;
        ShushuLogHelper.getInstance().sdkReport("invoke_query_out_app_products", null, null);
        queryOutAppProductsInternal();
    }

    private void queryOutAppProductsInternal() {
        MLog.d("start queryPointsRedemptionProducts");
        // An empty or null purchase list returns without calling the callback. Otherwise the game
        // gets status "1" with the ".rew" product ids, or status "2" when none of the purchases
        // qualify.
        mGoogleBillingManager.queryBillingPurchasesRecord(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                MLog.d("mGoogleBillingManager onQueryPurchasesResponse： " + list);
                if (list == null || list.isEmpty()) {
                    return;
                }
                List<String> productIdList = getRewProductListFromPurchases(list);
                Map<String, Object> resultMap = new HashMap<>();
                if (productIdList.isEmpty()) {
                    resultMap.put("status", "2");
                    resultMap.put("message", "No points redemption products");
                } else {
                    resultMap.put("status", "1");
                    resultMap.put("message", "Success");
                    resultMap.put("data", productIdList);
                }
                String result = GsonUtils.toJson(resultMap);
                Map<String, Object> map = new HashMap<>();
                map.put("result", resultMap);
                ShushuLogHelper.getInstance().sdkReport("callback_out_app_result", GsonUtils.toJson(map), null);
                if (mQueryPointsRedemptionProductsCallback != null) {
                    MLog.d("queryPointsRedemptionProducts result:" + result);
                    mQueryPointsRedemptionProductsCallback.onComplete(result);
                }
            }
        });
    }

    private List<String> getRewProductListFromPurchases(List<Purchase> purchases) {
        // Collects every product id ending in ".rew" from purchased entries; pending purchases are
        // skipped. Example: a purchased entry with ["a.rew","b"] gives ["a.rew"], and the same id
        // in two purchases appears twice.
        List<String> list = new ArrayList<>();
        Purchase purchase;
        for (Purchase item : purchases) {
            purchase = item;
            List<String> products = purchase.getProducts();
            if (!products.isEmpty() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                for (String productId : products) {
                    if (!productId.endsWith(".rew")) {
                        continue;
                    }
                    list.add(productId);
                }
            }
        }
        return list;
    }

    private Set<Purchase> getPreRegistrationProducts(List<Purchase> purchases) {
        // A Set so a purchase holding several ".prereg" products is added once; only purchased
        // entries count.
        Set<Purchase> set = new HashSet<>();
        Purchase purchase;
        for (Purchase item : purchases) {
            purchase = item;
            List<String> products = purchase.getProducts();
            if (!products.isEmpty() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                for (String productId : products) {
                    if (!productId.endsWith(".prereg")) {
                        continue;
                    }
                    set.add(purchase);
                }
            }
        }
        return set;
    }

    public void queryPreRegistrationProducts(UserBean userBean) {
        // Needs a logged-in user. After tracking the query result, it stops when there are no
        // purchases or no purchased ".prereg" products; each server request then reports a
        // Boolean, and only true leads to consumeAsync with that purchase's token.
        MLog.d(TAG, "start to queryPreRegistrationProducts");
        if (userBean == null) {
            MLog.d(TAG, "userBean is null");
            return;
        }
        ShushuLogHelper.getInstance().sdkReport("pay_google_query_purchases_record_start", null);
        mGoogleBillingManager.queryBillingPurchasesRecord(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                MLog.d(TAG, "mGoogleBillingManager onQueryPurchasesResponse： " + purchases);
                Map<String, Object> map = new HashMap<>();
                Map<String, Object> result = new HashMap<>();
                result.put("responseCode", billingResult.getResponseCode());
                result.put("debugMessage", billingResult.getDebugMessage());
                result.put("purchases", purchases);
                map.put("result", GsonUtils.toJson(result));
                ShushuLogHelper.getInstance().trackEvent("pay_google_query_purchases_record_complete", map);
                if (purchases == null || purchases.isEmpty()) {
                    MLog.d(TAG, "queryBillingPurchasesRecord products is empty");
                    return;
                }

                Set<Purchase> set = getPreRegistrationProducts(purchases);
                if (set.isEmpty()) {
                    MLog.d(TAG, "No pre-registration products");
                    return;
                }

                for (Purchase purchase : purchases) {
                    GoogleOrderManager.getInstance().requestForPreRegistrationProducts(userBean, purchase, new SingleCall<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                mGoogleBillingManager.consumeAsync(purchase.getPurchaseToken());
                            }
                        }
                    });
                }
            }
        });
    }

    private void initBillingCountry() {
        // mBillingCountry is cleared before the response is checked, so a failed refresh leaves
        // null rather than an older country.
        mGoogleBillingManager.getBillingConfigAsync(new BillingConfigResponseListener() {
            @Override
            public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
                mBillingCountry = null;
                MLog.d(TAG, "get mBillingCountry result: " + billingResult);
                if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                    mBillingCountry = billingConfig.getCountryCode();
                    MLog.d(TAG, "mBillingCountry : " + mBillingCountry);
                }
            }
        });
    }

    public String getBillingCountry() {
        // Null until the first successful billing config response after the client connects.
        return mBillingCountry;
    }
}
