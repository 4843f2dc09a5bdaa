/*
 * Connects a game to LevelPlay rewarded video ads. init reads the remote ad config, sets consent
 * and starts LevelPlay; on success it creates the rewarded ad object and starts the first load.
 * The game calls handleIronsource with a JSON string, which is checked on the calling thread and
 * then run on a four-thread pool, either to ask whether an ad can play (business "1") or to show
 * one (business "2"). Each answer and each later ad event is turned into {status, message, data}
 * JSON and passed to the callback saved from the latest call. Impression revenue is added up in
 * shared preferences and reported in a batch once it reaches 0.01.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.content.Context;

import com.melleria.base.ConfigService;
import com.melleria.base.EuropeConsentUtils;
import com.melleria.base.entity.OfficialAdConfig;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.ShushuLogHelper;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * init must run before handleIronsource, because the executor is created there. Called earlier,
 * execute hits a null executor, and the catch in handleIronsource sends that exception to onError.
 */
@APlug(name = "OfficialAdPlugin")
public class OfficialSeaAdPlugin extends Plug {
    private final String TAG = "OfficialAdPlugin";

    private final String MESSAGE_SUCCESS = "success";

    /**
     * The game's adPlatform value "1" selects LevelPlay. The same value is written as adPlatform
     * in every status report.
     */
    private final String PLATFORM_IRONSOURCE = "1";
    // 常量定义
    private final String TYPE_IRONSOURCE_R_VID = "1";

    /**
     * Taken from init and used to show ads, launch the test suite and post callbacks to the UI
     * thread.
     */
    private Activity mActivity;

    private ExecutorService mExecutor = null;

    /**
     * Set only in onInitSuccess. Until then, ironSourceExec answers every request with status "2".
     */
    private boolean mIsIronSourceInitComplete;

    private boolean mIsIronSourceAdQualityDebugOpen;
    private boolean mIsIronSourceCheckOpen;
    /**
     * Cleared when the config switch is exactly "0" or when reading the config throws. When
     * cleared, handleIronsource answers platform "1" with status "30".
     */
    private boolean mIronSourceIsOpen;
    private String mIronSourceAppKey;
    private String mRewardedAdUnitId;

    /**
     * The param JSON of the latest accepted call. It is echoed as data.param in every listener
     * event.
     */
    private String mGameParam = "";

    /**
     * mAdType, mAdPlace and mSid hold the latest call's values and are copied into every status
     * report. They are still empty when init sends its status 1 report.
     */
    private String mAdType = "";

    private String mAdPlace = "";
    private String mSid = "";

    /**
     * Listener events go to this one callback, so once a newer call replaces it, an earlier caller
     * receives no further ad events.
     */
    private OptCallBack<Object> mCallable = null;

    // 重试计数器
    private int mRetryCount = 0;

    // 广告加载状态标记
    private boolean isLoadingRewardedAd = false;

    /**
     * Created only in onInitSuccess. While it is null, loadAd returns at once and ironSourceExec
     * answers "2".
     */
    private LevelPlayRewardedAd mLevelPlayRewardedAd = null;

    @Override
    public void init(Context context) {
        // The context passed in must be an Activity. This cast is outside any try, so any other
        // Context throws out of init.
        mActivity = (Activity) context;

        // 欧洲用户合规处理
        LevelPlay.setConsent(EuropeConsentUtils.checkEuropeConsent("ironSource","s803","1","3","4","7"));

        // Defaults before the config is read: LevelPlay on, test suite off. A null config keeps
        // these defaults, but then the key and unit id stay null and the blank checks below stop
        // init.
        mIronSourceIsOpen = true;
        mIsIronSourceAdQualityDebugOpen = false;
        mIsIronSourceCheckOpen = false;

        try {
            // 使用线程池
            mExecutor = Executors.newFixedThreadPool(4);
            OfficialAdConfig config = ConfigService.getService().getConfigInfo().getOfficialSeaAdConfig();
            if (config != null) {
                // Only the exact string "0" turns LevelPlay off, and only the exact string "1"
                // turns on the check and debug switches.
                if("0".equals(config.getOpenIronSourceSwitch())){
                    mIronSourceIsOpen = false;
                }

                if ("1".equals(config.getIronSourceCheckSwitch())) {
                    mIsIronSourceCheckOpen = true;
                }

                if ("1".equals(config.getIronSourceAdQualityTestSwitch())) {
                    mIsIronSourceAdQualityDebugOpen = true;
                }
                mIronSourceAppKey = config.getIronSourceKey();
                mRewardedAdUnitId = config.getRewardedAdUnitId();
            }
        }catch (Exception e){
            // Any exception while reading the config turns LevelPlay off, so init stops at the
            // next check.
            MLog.e(TAG, "OfficialAdConfig配置读取异常:", e);
            // 配置读取异常时关闭IronSource
            mIronSourceIsOpen = false;
        }

        MLog.d(TAG,
                "ironSource 配置, mRewardedAdUnitId:" + mRewardedAdUnitId
                        + " mIronSourceIsOpen:" + mIronSourceIsOpen
                        + " mIsIronSourceCheckOpen:" + mIsIronSourceCheckOpen);



        // Each failed precondition reports ironsourcesdk_init with a reason and returns. The
        // init-complete flag stays false, so later requests are answered with "2".
        if (!mIronSourceIsOpen) {
            ShushuLogHelper.getInstance().initProcessEventReport("ironsourcesdk_init", "IronSource初始化失败，配置关闭");
            return;
        }

        if (PreCheck.isAnyBlankOrNull(mIronSourceAppKey)) {
            ShushuLogHelper.getInstance().initProcessEventReport("ironsourcesdk_init", "IronSource初始化失败，IronSourceAppKey 配置为空");
            return;
        }
        if (PreCheck.isAnyBlankOrNull(mRewardedAdUnitId)) {
            ShushuLogHelper.getInstance().initProcessEventReport("ironsourcesdk_init", "IronSource初始化失败，RewardedAdUnitId 配置为空");
            return;
        }
        try {
            // 测试套件
            if (mIsIronSourceCheckOpen) {
                // The test-suite metadata is set before LevelPlay.init. The suite itself is
                // launched once init succeeds.
                LevelPlay.setMetaData("is_test_suite", "enable");
            }

            // Status 1 is reported before LevelPlay.init, while the ad type, place and sid fields
            // are still empty.
            flyingReport(1, PLATFORM_IRONSOURCE, null);
            shushuReport(1, PLATFORM_IRONSOURCE, null);



            // Registered before init, so every impression reaches dealImpressionData.
            LevelPlay.addImpressionDataListener(new LevelPlayImpressionDataListener() {
                @Override
                public void onImpressionSuccess(LevelPlayImpressionData levelPlayImpressionData) {
                    // 处理展示数据
                    dealImpressionData(levelPlayImpressionData);
                }
            });



            // 构建初始化请求
            LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(mIronSourceAppKey)
                    .build();

            // The result arrives later through this listener, not as a return value.
            LevelPlay.init(mActivity, initRequest, new LevelPlayInitListener() { // Initialize the Mediation sdk
                @Override
                public void onInitSuccess(LevelPlayConfiguration configuration) {
                    MLog.d(TAG," onInitializationComplete: " + configuration);

                    // 标记初始化已完成
                    mIsIronSourceInitComplete = true;

                    // An empty message marks success in the ironsourcesdk_init report.
                    ShushuLogHelper.getInstance().initProcessEventReport("ironsourcesdk_init", "");

                    // The rewarded ad is created only after init succeeds, and its listener is
                    // attached before the first load starts.
                    mLevelPlayRewardedAd = new LevelPlayRewardedAd(mRewardedAdUnitId);
                    mLevelPlayRewardedAd.setListener(mLevelPlayRewardedAdListener);

                    if (mIsIronSourceCheckOpen) {
                        LevelPlay.launchTestSuite(mActivity);
                    }

                    loadAd();
                }

                @Override
                public void onInitFailed(LevelPlayInitError error) {
                    // After a failed init, the ad object stays null and the complete flag stays
                    // false, so every later request is refused with "2".
                    MLog.e(TAG, "第三方广告插件初始化失败: " + error);
                    ShushuLogHelper.getInstance().initProcessEventReport("ironsourcesdk_init", "IronSource初始化异常" + error);

                }
            });

        } catch (Exception e) {
            // 处理SDK加载异常
            MLog.e(TAG, "第三方广告插件初始化失败: ", e);
            ShushuLogHelper.getInstance().initProcessEventReport("ironsourcesdk_init", "IronSource初始化异常" + e.getMessage());
        }
    }



    /**
     * 加载广告
     */
    private synchronized void loadAd() {
        MLog.d(TAG, "start to load ad");
        // Called from the pool threads and from listener callbacks. It is synchronized, so the
        // readiness check, the loading check and setting the flag happen as one step.
        if(mLevelPlayRewardedAd == null){
            return;
        }
        if (mLevelPlayRewardedAd.isAdReady()) {
            MLog.d(TAG, "广告已就绪, 无需重新加载");
            return;
        }

        // The flag is cleared only by resetRewardedAdLoadFlags, which onAdLoaded and
        // onAdLoadFailed call, so at most one load is in flight.
        if (isLoadingRewardedAd){
            MLog.d(TAG, "正在加载中，请勿重复加载");
            return;
        }
        // The flag is set in the same synchronized block, so a second caller sees it and returns.
        mLevelPlayRewardedAd.loadAd();
        isLoadingRewardedAd = true;
    }



    /**
     * 对外暴露的插件方法
     */
    @APlugFunc
    public void handleIronsource(OptCallBack callable, String param) {
        try {
            // A null callback gets no reply at all, because there is nowhere to send one.
            if (callable == null) {
                MLog.e(TAG, "传入回调为空！");
                return;
            }
            // From here on, a rejected request is answered with status "2" and the reason in
            // message.
            if (PreCheck.isAnyBlankOrNull(param)) {
                MLog.e(TAG, "param 参数不能为空！");
                notifyGame("2", "param 参数不能为空！", param, callable);
                return;
            }

            // Saved before the JSON is parsed, so later listener events go to this caller even if
            // a check below rejects the request.
            mCallable = callable;
            mGameParam = param;

            Map paramMap = (Map) GsonUtils.fromJson(param, Map.class);
            if (paramMap == null || paramMap.size() < 1) {
                MLog.e(TAG, "参数解析异常，请检查！");
                notifyGame("2", "参数解析异常，请检查！", param, callable);
                return;
            }
            // String.valueOf turns a missing key into the text "null", not a null reference.
            String adPlatform = String.valueOf(paramMap.get("adPlatform"));
            String adType = String.valueOf(paramMap.get("adType"));

            String business = String.valueOf(paramMap.get("business"));

            String place = String.valueOf(paramMap.get("place"));
            String sid = String.valueOf(paramMap.get("userId"));

            // Checked before the field checks, so a disabled platform "1" answers "30" even when
            // other fields are missing.
            if(!isOpen(adPlatform)){
                MLog.e(TAG, "功能不可用:" + adPlatform);
                notifyGame("30", "功能不可用:" + adPlatform, param, callable);
                return;
            }

            //-------------------- 通用 ------------------
            //1. 平台标志验证
            if (PreCheck.isAnyBlankOrNull(adPlatform)) {
                MLog.e(TAG, "adPlatform为空！");
                notifyGame("2", "adPlatform为空！", param, callable);
                return;
            }
            //2. 广告样式验证

            if (PreCheck.isAnyBlankOrNull(adType)) {
                MLog.e(TAG, "adType为空！");
                notifyGame("2", "adType为空！", param, callable);
                return;
            }

            //3. 业务类型 1是否可播放 2是否播放验证
            if (PreCheck.isAnyBlankOrNull(business)) {
                MLog.e(TAG, "business为空！");
                notifyGame("2", "business为空！", param, callable);
                return;
            }
            //4. business是播放时候需要验证place和sid
            if (!"1".equals(business)) {
                if (PreCheck.isAnyBlankOrNull(place)) {
                    MLog.e(TAG, "place为空！");
                    notifyGame("2", "place为空！", param, callable);
                    return;
                }

                if (PreCheck.isAnyBlankOrNull(sid)) {
                    MLog.e(TAG, "sid为空！");
                    notifyGame("2", "sid为空！", param, callable);
                    return;
                }
            }

            // Kept for status reports sent later from listener callbacks.
            mAdType = adType;
            mAdPlace = place;
            mSid = sid;

            //start
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread. execMethod catches its own exceptions and sends them
                    // to onError.
                    execMethod(adPlatform, adType, business, place, sid, param,callable);
                }
            });
        } catch (Exception e) {
            // Covers JSON parse errors and a null executor; these go to the callback's onError
            // instead of a status reply.
            MLog.e(TAG, "start 发生异常！", e);
            notifyGame(e, callable);
        }
    }

    /**
     * Only platform "1" can be switched off. Any other value passes here and is then refused by
     * execMethod with "2".
     */
    private boolean isOpen(String adPlatform){
        switch (adPlatform){
            case PLATFORM_IRONSOURCE:
                return mIronSourceIsOpen;
            default:
                return true;
        }
    }

    private void execMethod(String adPlatform, String adType, String business, String place, String sid, String param,OptCallBack<Object> callable) {
        try {
            // Only platform "1" has a handler.
            switch (adPlatform) {
                case PLATFORM_IRONSOURCE:
                    ironSourceExec(adType, business, place, sid, param, callable);
                    break;
                default:
                    MLog.e(TAG, "当前不支持该广告平台");
                    notifyGame("2", "当前不支该该广告平台", param, callable);
                    break;
            }
        } catch (Exception e) {
            MLog.e(TAG, e);
            notifyGame(e, callable);
        }
    }

    private void ironSourceExec(String adType, String business, String place, String sid, String param, OptCallBack<Object> callable) {
        // Init must have finished and created the ad object; otherwise the request is refused with
        // "2".
        if (!mIsIronSourceInitComplete) {
            MLog.e(TAG, "ironsource初始化尚未完成");
            notifyGame("2", "ironsource初始化尚未完成", param, callable);
            return;
        } else if (mLevelPlayRewardedAd == null) {
            MLog.e(TAG, "ironsource初始化配置错误");
            notifyGame("2", "ironsource初始化配置错误", param, callable);
            return;
        }

        // Readiness is read once and used by both business branches.
        boolean isAdReady = mLevelPlayRewardedAd.isAdReady();

        // 处理SDK加载完成逻辑
        switch (adType) {
            case TYPE_IRONSOURCE_R_VID:
                //判断广告是否可播放
                if ("1".equals(business)) {
                    // Playable means the ad is ready and the place is not capped. For example,
                    // ready=true and capped=false gives code "1", while ready=true and capped=true
                    // gives code "0".
                    boolean isPlacementCapped = LevelPlayRewardedAd.isPlacementCapped(place);
                    boolean available = isAdReady && !isPlacementCapped;
                    MLog.d(TAG, "激励视屏 available ：" + available
                            + " isAdReady ："+ isAdReady
                            + " isPlacementCapped ："+ isPlacementCapped);
                    Map resultMap = new HashMap();

                    if (available) {
                        resultMap.put("code", "1");
                        resultMap.put("msg", "广告可以播放");
                    } else {
                        resultMap.put("code", "0");
                        resultMap.put("msg", "广告不能播放");
                    }

                    // Status "1" only means the query ran; the answer is in data.code.
                    notifyGame("1", MESSAGE_SUCCESS, param, resultMap, callable);
                } else if ("2".equals(business)) {
                    //展示当前广告
                    if (!isAdReady) {
                        // When no ad is ready, a load is started, and showAd below is still
                        // called.
                        loadAd();
                        MLog.e(TAG, "激励视屏 广告未就绪");
                    }

                    // Status 3 (show requested) is reported before showAd runs.
                    flyingReport(3, PLATFORM_IRONSOURCE, null);
                    shushuReport(3, PLATFORM_IRONSOURCE, null);
                    try {
                        // Whether the ad displays is reported later through the listener. Only an
                        // exception thrown right here is answered with "2".
                        mLevelPlayRewardedAd.showAd(mActivity);
                    } catch (Exception e) {
                        MLog.e(TAG, e);
                        notifyGame("2", "IronSource.showRewardedVideo发生异常", param, callable);
                    }


                }
                break;
            default:
                // Only adType "1" (rewarded video) is handled.
                MLog.d(TAG, "不存在对应的adType:" + adType);
                notifyGame("2", "不存在对应的adType:" + adType, param, callable);
        }
    }

    /**
     * Synchronized with loadAd, so clearing the flag cannot interleave with a check-and-set in
     * progress.
     */
    private synchronized void resetRewardedAdLoadFlags() {
        isLoadingRewardedAd = false;
    }


    @APlugFunc("refreshConsentData")
    public void refreshConsentData() {
        // Recomputes consent with the same arguments as init and pushes it to LevelPlay. It can be
        // called at any time, including before init.
        boolean consent = EuropeConsentUtils.checkEuropeConsent("ironSource", "s803", "1", "3", "4", "7");
        MLog.d(TAG, "refreshConsentData: LevelPlay.setConsent("+ consent +")");
        LevelPlay.setConsent(consent);
    }


    /**
     * With no result map, data holds only the echoed param.
     */
    private void notifyGame(String code, String message, String param, OptCallBack<Object> callable) {
        notifyGame(code, message, param, null, callable);
    }

    private void notifyGame(String code, String msg, String param, Map resultMap, OptCallBack<Object> callable) {
        try {
            //返回结构
            if (resultMap == null || resultMap.size() <= 0) {
                resultMap = null;
            }

            if (resultMap == null) {
                resultMap = new HashMap();
            }

            resultMap.put("param", param);

            // Example result:
            // {"status":"1","message":"success","data":{"code":"3","msg":...,"param":<game
            // JSON>}}.
            Map newResultMap = new HashMap();
            newResultMap.put("status", code);
            newResultMap.put("message", msg);
            newResultMap.put("data", resultMap);
            MLog.d(TAG, "通知游戏参数：" + GsonUtils.toJson(newResultMap));
            String result = GsonUtils.toJson(newResultMap);
            // The JSON is built before posting, so the callback runs on the UI thread with a ready
            // string. If mActivity is null, the call throws and the catch below sends onError
            // instead.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callable != null) {
                        callable.onComplete(result);
                    }
                }
            });
        } catch (Exception e) {
            MLog.e(TAG, e);
            // Falls back to onError, which has its own null-activity path, so the error still
            // reaches the callback.
            notifyGame(e, callable);
        }
    }


    private void notifyGame(Exception exception, OptCallBack<Object> callable) {
        // Without an activity, the callback runs on the current thread.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callable != null) {
                        callable.onError(exception);
                    }
                }
            });
        } else {
            if (callable != null) {
                callable.onError(exception);
            }
        }
    }

    /**
     * 上报广告状态到飞天
     */
    private void flyingReport(int status, String adPlatform, String extend) {
        try {
            // Status codes used: 1 init started, 2 loaded, 3 show requested, 4 displayed, 5
            // closed, 7 display failed, 8 clicked, 10 rewarded. The map goes synchronously through
            // PlugRouter to FlyingAdLogPlugin's sdkReport, and failures are only logged.
            Map reportMap = new HashMap();
            reportMap.put("status", status);
            reportMap.put("adPlatform", adPlatform);
            reportMap.put("adType", mAdType);
            reportMap.put("place", mAdPlace);
            reportMap.put("sid", mSid);
            reportMap.put("extend", extend);
            PlugRouter.getRouter().executeSDKFuncSync("FlyingAdLogPlugin", new Object[]{"sdkReport", GsonUtils.gson().toJson(reportMap)});
        } catch (Exception e) {
            MLog.e(TAG, "飞天上报发生异常 ", e);
        }
    }

    /**
     * 上报广告状态到数数
     */
    private void shushuReport(int status, String adPlatform, String extend) {
        try {
            // Same fields as flyingReport plus logType. Status 11 (load failed) is sent only
            // through this method.
            Map reportMap = new HashMap();
            reportMap.put("status", status);
            reportMap.put("adPlatform", adPlatform);
            reportMap.put("adType", mAdType);
            reportMap.put("place", mAdPlace);
            reportMap.put("sid", mSid);
            reportMap.put("extend", extend);
            reportMap.put("logType", "OfficialSeaAd");

            ShushuLogHelper.getInstance().doSdkIronSourceLogReport(GsonUtils.gson().toJson(reportMap));
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
    }


    /**
     * Created when the plugin is constructed and attached in onInitSuccess. Each event answers
     * mCallable with status "1" and data.code: "1" loaded, "2" rewarded, "3" displayed, "4"
     * clicked, "5" closed, "6" display failed, "0" load failed.
     */
    private final LevelPlayRewardedAdListener mLevelPlayRewardedAdListener = new LevelPlayRewardedAdListener() {
        // 广告加载回调
        @Override
        public void onAdLoaded(LevelPlayAdInfo adInfo) {
            MLog.d(TAG, "ironsource onAdLoaded,adInfo: " + adInfo);
            // The loading flag is cleared before anything else, so later loadAd calls are no
            // longer blocked.
            resetRewardedAdLoadFlags();
            Map resultMap = new HashMap();
            resultMap.put("code", "1");
            resultMap.put("msg", "广告可以播放");

            flyingReport(2, PLATFORM_IRONSOURCE, null);
            shushuReport(2, PLATFORM_IRONSOURCE, null);
            notifyGame("1", MESSAGE_SUCCESS, mGameParam, resultMap, mCallable);
        }

        // 开始播放回调
        @Override
        public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            MLog.d(TAG, "ironsource onAdOpened adInfo=" + adInfo);

            flyingReport(4, PLATFORM_IRONSOURCE, null);
            shushuReport(4, PLATFORM_IRONSOURCE, null);

            Map resultMap = new HashMap();
            resultMap.put("code", "3");
            resultMap.put("msg", "显示广告");
            notifyGame("1", MESSAGE_SUCCESS, mGameParam, resultMap, mCallable);
        }

        @Override
        public void onAdClosed(LevelPlayAdInfo adInfo) {
            // The super calls run the listener interface's default implementations before this
            // code.
            LevelPlayRewardedAdListener.super.onAdClosed(adInfo);
            MLog.d(TAG, " ironsource onAdClosed adInfo=" + adInfo);

            flyingReport(5, PLATFORM_IRONSOURCE, null);
            shushuReport(5, PLATFORM_IRONSOURCE, null);
            Map resultMap = new HashMap();
            resultMap.put("code", "5");
            resultMap.put("msg", "关闭广告");
            notifyGame("1", MESSAGE_SUCCESS, mGameParam, resultMap, mCallable);

            // Starts the next load after a close. loadAd skips it if an ad is already ready or a
            // load is running.
            loadAd(); // 广告关闭后重新加载
        }

        @Override
        public void onAdClicked(LevelPlayAdInfo adInfo) {
            LevelPlayRewardedAdListener.super.onAdClicked(adInfo);
            MLog.d(TAG, "ironsource onAdClicked:" + adInfo);

            flyingReport(8, PLATFORM_IRONSOURCE, null);
            shushuReport(8, PLATFORM_IRONSOURCE, null);

            Map resultMap = new HashMap();
            resultMap.put("code", "4");
            resultMap.put("msg", "点击广告");
            resultMap.put("placementName", adInfo.getPlacementName());
            notifyGame("1", MESSAGE_SUCCESS, mGameParam, resultMap, mCallable);
        }

        @Override
        public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
            LevelPlayRewardedAdListener.super.onAdDisplayFailed(error, adInfo);



            // The error text is also passed as extend in both reports and appended to msg for the
            // game.
            MLog.d(TAG, "ironsource onAdShowFailed,ironSourceError:" + error.toString() + " \n adInfo=" + adInfo);

            flyingReport(7, PLATFORM_IRONSOURCE, error.toString());
            shushuReport(7, PLATFORM_IRONSOURCE, error.toString());

            Map resultMap = new HashMap();
            resultMap.put("code", "6");
            resultMap.put("msg", "广告播放失败：" + error.toString());
            // Status stays "1" even here; the failure is carried by code "6".
            notifyGame("1", MESSAGE_SUCCESS, mGameParam, resultMap, mCallable);
        }

        @Override
        public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo) {
            MLog.d(TAG, "ironsource onAdRewarded,placement:" + reward + " \n adInfo=" + adInfo);

            flyingReport(10, PLATFORM_IRONSOURCE, null);
            shushuReport(10, PLATFORM_IRONSOURCE, null);

            Map resultMap = new HashMap();
            resultMap.put("code", "2");
            resultMap.put("msg", "发放视频奖励状态");
            resultMap.put("placementName", adInfo.getPlacementName());
            resultMap.put("rewardName", reward.getName());
            // Placement, reward name and amount are passed to the game alongside code "2".
            resultMap.put("rewardAmount", reward.getAmount());
            notifyGame("1", MESSAGE_SUCCESS, mGameParam, resultMap, mCallable);

        }

        @Override
        public void onAdLoadFailed(LevelPlayAdError error) {
            MLog.d(TAG, " ironsource onAdLoadFailed() " + error);
            // The flag is cleared before the retry, so the loadAd call below gets past the loading
            // guard.
            resetRewardedAdLoadFlags();
            Map resultMap = new HashMap();
            resultMap.put("code", "0");
            resultMap.put("msg", "广告不能播放");
            notifyGame("1", MESSAGE_SUCCESS, mGameParam, resultMap, mCallable);

            // The counter is only ever incremented, so load failures trigger at most three reloads
            // over the plugin's lifetime. A fourth failure still notifies the game but starts no
            // reload.
            if (mRetryCount < 3) {
                mRetryCount++;
                MLog.d(TAG, "start to reload rewarded ad" );
                loadAd();
            }
            shushuReport(11, PLATFORM_IRONSOURCE, null);
        }



    };


    //-----------------------------------------经营分析上报-----------------------------------------

    private double getValue() {
        // Reads the revenue carried over below the 0.01 threshold, with 0.0 when nothing is
        // stored.
        return (double) SPUtils.getDouble("taichi_troas_file", TaichiTroasCache, 0.0d);
    }

    private void saveValue(double value) {
        SPUtils.put("taichi_troas_file", TaichiTroasCache, value);
    }

    /**
     * An instance field, so it is set at construction even though it is declared after the methods
     * that use it.
     */
    private final String TaichiTroasCache = "TaichiTroasCache";

    private void dealImpressionData(LevelPlayImpressionData impressionData) {
        // 广告收益上报：单条、实时，累计金额达到0.01后批量上报


        MLog.d(TAG, "收到ImpressionData对象=" + impressionData);
        try {
            // A null impression is reported with marker -101, and processing stops there.
            if (impressionData == null) {
                MLog.d(TAG, "收到ImpressionData is null： " + impressionData);

                Map reportEvent = new HashMap();
                reportEvent.put("extendMsg","收到广告ImpressionData数据[-101]");
                ShushuLogHelper.getInstance().seaIsAdRevenueEvent(reportEvent);
                return;
            }

            MLog.d(TAG, "收到ImpressionData.getAllData() ： " + impressionData.getAllData());
            String impressionValueStr = impressionData.getAllData().toString();

            Map reportEvent = new HashMap();
            reportEvent.put("extendMsg","收到广告ImpressionData数据");
            HashMap params = new HashMap();
            params.put("impressionData",impressionValueStr);
            reportEvent.put("params",params);
            ShushuLogHelper.getInstance().seaIsAdRevenueEvent(reportEvent);





            // Revenue is reported with the currency fixed as "USD" below.
            double uDouble = (double) impressionData.getRevenue();
            Map reportMap = new HashMap();
            reportMap.put("lt_ad_platform", "ironSource"); //adPlatform
            reportMap.put("lt_ad_network", impressionData.getAdNetwork()); //adNetwork
            reportMap.put("lt_ad_unit", impressionData.getMediationAdUnitId()); //adUnitId
            reportMap.put("lt_ad_instance_name", impressionData.getInstanceName()); //instanceName
            reportMap.put("lt_ad_currency", "USD"); //currency
            reportMap.put("lt_ad_price", String.valueOf(uDouble)); //revenue
            reportMap.put("lt_ad_impression_data", impressionValueStr); //impressionDataValue

            //单条上报
            reportMap.put("type", "9997");
            // The same map is reused and only type changes between sends, so each JSON snapshot
            // carries its own type: 9997 single, 9998 real-time.
            report("ad_impression", GsonUtils.toJson(reportMap));
            //实时
            reportMap.put("type", "9998");
            report("Ad_Impression_Revenue", GsonUtils.toJson(reportMap));


            // Example: cached 0.004 plus 0.003 gives 0.007, which is below 0.01, so it is saved.
            // The next impression of 0.005 gives 0.012, which is reported as type 9999 with the
            // cache reset to 0.
            double cacheRevenue = getValue();
            double totalRevenue = cacheRevenue + uDouble;
            MLog.d(TAG, String.format("缓存的价格=%s, 本次价格=%s , 累加后的价格=%s", cacheRevenue, uDouble, totalRevenue));
            if (totalRevenue >= 0.01) {
                //批量上报
                reportMap.put("lt_ad_price", String.valueOf(totalRevenue));
                reportMap.put("type", "9999");
                // The cache is reset before report runs, and report catches its own exceptions.
                saveValue(0.0);
                report("Total_Ads_Revenue_001", GsonUtils.toJson(reportMap));
            } else {
                // Below the threshold, the running total is kept for the next impression, and the
                // sub-threshold state is logged through seaIsAdRevenueEvent.
                saveValue(totalRevenue);

                Map reportEventMsg = new HashMap();
                reportEventMsg.put("extendMsg","上报广告变现累计金额<0.01");
                HashMap eventParams = new HashMap();
                eventParams.put("impressionData",impressionValueStr);
                eventParams.put("cacheRevenue",cacheRevenue);
                eventParams.put("totalRevenue",totalRevenue);
                reportEventMsg.put("params",eventParams);
                ShushuLogHelper.getInstance().seaIsAdRevenueEvent(reportEventMsg);
            }
        } catch (Exception e) {
            // Any failure while handling the impression is reported with marker -102.
            MLog.e(e);
            Map reportEvent = new HashMap();
            reportEvent.put("extendMsg","处理广告返回数据异常[-102]:" + e.getMessage());
            ShushuLogHelper.getInstance().seaIsAdRevenueEvent(reportEvent);
        }
    }

    /**
     * Builds two event maps with the same key and value, one per plugName, turns each into JSON
     * and logs it under the DATA-REPORT tag.
     */
    private void report(String eventName, String value) {
        MLog.d(TAG, String.format("广告Impression上报 eventName=%s , eventValue=%s", eventName, value));
        try {
            Map event = new HashMap();
            event.put("plugName", "AppsflyerLogPlugin");
            event.put("eventKey", eventName);
            event.put("eventValue", value);
            String jsonString = GsonUtils.toJson(event);
            MLog.d("DATA-REPORT", jsonString);

            Map event1 = new HashMap();
            event1.put("plugName", "FirebasePlugin");
            event1.put("eventKey", eventName);
            event1.put("eventValue", value);
            String jsonString1 = GsonUtils.toJson(event1);
            MLog.d("DATA-REPORT", jsonString1);

        } catch (Exception e) {
            // Failures are reported with marker -103, together with the event name and value.
            MLog.e(e);
            Map reportEvent = new HashMap();
            reportEvent.put("extendMsg","上报广告返回数据异常[-103]:" + e.getMessage());
            reportEvent.put("reportEventName",eventName);
            reportEvent.put("reportEventData",value);
            ShushuLogHelper.getInstance().seaIsAdRevenueEvent(reportEvent);
        }
    }
}
