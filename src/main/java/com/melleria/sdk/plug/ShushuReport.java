/*
 * Collects SDK and game analytics events, builds them into report payloads, and posts them over
 * HTTP. Events that arrive before the plugin is ready, or that fail to send, are kept in a local
 * table for later batch upload. Settings read in the application-stage intercept fix the switches,
 * app ids, URLs, batch sizes and timezone. init then marks the plugin ready, flushes stored rows,
 * and starts the timer and the aggregator. Stored rows leave through flushLocalData, driven by the
 * timer, a row-count threshold, login and going to background. Two atomic flags let only one SDK
 * flush and one game flush run at a time.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.core.MelleriaDatabase;
import com.melleria.base.core.Scheduler;
import com.melleria.base.entity.EventConfig;
import com.melleria.base.entity.GameShuShuConfig;
import com.melleria.base.entity.SdkShuShuConfig;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.ApkUtil;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.LoginBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.eventbus.MBusEvent;
import com.melleria.sdk.eventbus.Subscribe;
import com.melleria.sdk.eventbus.ThreadMode;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.intercept.ILifecycleIntercept;
import com.melleria.sdk.framework.intercept.InterceptDepatch;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.LTThread;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.LanguageUtil;
import com.melleria.sdk.utils.PhoneUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin registered under the event category. Its mutable fields are written from the intercept,
 * main-thread bus events and background HTTP callbacks without locking, apart from the two flush
 * flags.
 */
@APlug(category = "EVENT_CATEGORY", name = "ShushuReportPlugin")
public class ShushuReport extends Plug {

    private final static String TAG = "ShushuReport";
    // 数数sdk插件
    // SDK配置-上报基础信息
    private final static String SDK_APP_ID = "YOUR_SHUSHU_APP_ID";           // SDK数数上报缺省appId
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";                 // 上报时间格式
    /**
     * Fallback offset used both when no zone is configured and when formatting a zone throws.
     */
    private static final String DEFAULT_TIME_ZONE = "8";                          // 默认时区
    /**
     * Counts down once per retry until it drops below 1, so a value of 3 allows up to four
     * requests for one payload (3, 2, 1, 0).
     */
    private static int TIMES_PUSH = 3;                                              // 上报重试次数

    private String mGame;                                   //游戏名称
    private String mChannelNo;                              //渠道号
    private String mMedia;                                  //推广渠道号
    private String mSdkVersion;                             //sdk版本
    private String mOsVersion;                              //操作系统版本号
    private String mDeviceName;                             //手机品牌型号
    private String mAndroidId;                              // androidId,AES加密传递
    private String mMac;                                    // Mac地址,AES加密传递
    private String mResolution;                             // 屏幕分辨率
    private String mSysLanguage;                            // 设备系统语言
    private int mAppVersionCode;                            // 应用版本号
    private String mDeviceId;                               // 设备id

    // 游戏玩家的信息
    private String mDistinctId;                             //数数访客id
    /**
     * Set only by a Login_Success bus event. It is sent as #account_id in every payload and is
     * preferred over the auto-login user for sid.
     */
    private String mUserId;                                 //用户在平台的唯一标识id
    private String mUserName;                               //用户登录账号

    /**
     * AES-encrypted gaid, filled later by the async lookup in init or by setGaid. It only becomes
     * the distinct id or device id if it is present the first time a payload is built.
     */
    private String mGaid;

    // db操作
    private ShushuTable mShushuTable = new ShushuTable(MelleriaDatabase.getInstance());

    // sdk配置项
    private String mSdkAppId;
    /**
     * Taken from config or, failing that, from the default-URL function of another plugin. While
     * it is blank, SDK batch flushes stop early.
     */
    private String mSdkReportUrl;
    /**
     * Any configured value other than "0", null included, leaves this switch on.
     */
    private boolean mIsSdkReportSwitchOpen = true;  // SDK数数上报开关
    // 游戏配置项
    private String mGameAppId;
    private String mGameReportUrl;
    /**
     * Stays true when no game config exists at all. In that case appId and URL are null, and
     * gameReport stores rows that flushGameEvents will not send.
     */
    private boolean mIsGameOpenShushu = true; // user config switch
    // 公共配置项
    private boolean mIsRealTimeReport = false;

    // 时区相关
    private String mShuShuTimeZone;         // 最终使用时区
    /**
     * Derived from mShuShuTimeZone by updateTimeZone and rebuilt lazily in getTimeZoneFormat when
     * blank.
     */
    private String mTimezoneFormat;         // 用于数数上报格式化时间, GMT+08
    private String mConfigGameTimeZone;     // sdk 配置游戏时区
    private String mGameTimeZone;           // 游戏传递时区

    /**
     * Set only at the end of init. Before that, sdkReport and gameReport store events instead of
     * sending them, unless real-time reporting is on.
     */
    private boolean mInit = false;              // 初始化标志, true-已初始化完成
    /**
     * Created lazily and only when the timer switch is on, so it stays null otherwise and the
     * pause and resume hooks skip it.
     */
    private Scheduler mScheduler;
    /**
     * Held true from the moment a flush wins compareAndSet until its select returns nothing or its
     * batch callback fires.
     */
    private final AtomicBoolean mSdkFlushing = new AtomicBoolean(false);
    private final AtomicBoolean mGameFlushing = new AtomicBoolean(false);

    /**
     * 聚合策略
     */
    // 1. 客户端按照两种条件同步本地数据，两个条件满足一个即会同步数据
    //    a. 间隔 mFlushInterval 的时间
    //    b. 数据库中累积超过阈值的数据条数
    // 2. 同步信息时，同步数据 <= mBatchSize 条数的信息
    // 3. 退后台时，同步 <= mBackgroundBatchSize 条数的信息

    // 热更配置项
    private boolean mBackgroundSwitch = true;    // 是否开启退后台同步
    /**
     * When false, no scheduler is created, and pause and resume leave it alone.
     */
    private boolean mTimerSwitch = true;         // 是否开起定时器各事件自动同步
    private boolean mThresholdSwitch = true;     // 是否开启条数超过阈值自动同步

    /**
     * A flush starts only when the row count is strictly above this value.
     */
    private int mThreshold = 100;                // 条数超过阈值自动同步的阈值

    private int mBatchSize = 20;                 // 每次同步给数数上报的数据条数
    /**
     * Starts at 100. Config recomputes it with a floor of BACKGROUND_MIN_BATCH_SIZE.
     */
    private int mBackgroundBatchSize = mBatchSize * 5; // 退后台时每次同步数据的条数
    private final static int BACKGROUND_MIN_BATCH_SIZE = 100; // mBackgroundBatchSize最小值
    /**
     * Handed to Scheduler.start as both the initial delay and the period.
     */
    private int mFlushInterval = 10 * 60; // 将本地数据同步给数数的时间间隔，单位s

    public ShushuReport() {
        super();
    }

    /**
     * Registers an interceptor with InterceptDepatch that fills every config-derived and device
     * field, so init and the report paths assume it has run first.
     */
    @Override
    public void initOnApplication(Application application) {
        InterceptDepatch.intercept().register(4, false,
                new ILifecycleIntercept() {
                    @Override
                    public void intercept(Context context, Object sender, OptCallBack callBack) {
                        // The callback completes before any config is read, so the chain moves on
                        // without waiting. A parse or config exception below is only logged and
                        // leaves the remaining fields at their defaults.
                        callBack.onComplete(null);
                        try {
                            // Any of the three config sections may be absent. Each missing section
                            // keeps the matching defaults declared on the fields.
                            IConfig iConfig = ConfigService.getService().getConfigInfo();
                            SdkShuShuConfig sdkShuShuConfig = null;
                            GameShuShuConfig gameShuShuConfig = null;
                            EventConfig eventConfig = null;
                            if (iConfig != null) {
                                sdkShuShuConfig = iConfig.getSdkShuShuConfig();
                                gameShuShuConfig = iConfig.getGameShuShuConfig();
                                eventConfig = iConfig.getEventConfig();
                            }

                            // 读取热更配置，未配置的项保持默认值
                            if (sdkShuShuConfig != null) {
                                mIsSdkReportSwitchOpen = !"0".equals(sdkShuShuConfig.getOpenSwitch());
                                mBackgroundSwitch = !"0".equals(sdkShuShuConfig.getBackgroundSwitch());
                                mTimerSwitch = !"0".equals(sdkShuShuConfig.getTimerSwitch());
                                mThresholdSwitch = !"0".equals(sdkShuShuConfig.getThresholdSwitch());

                                // For example, a batch size of 10 gives max(50, 100) = 100
                                // background rows, and 30 gives max(150, 100) = 150. A non-numeric
                                // value throws NumberFormatException into the catch, which skips
                                // every assignment after it.
                                if (!PreCheck.isAnyBlankOrNull(sdkShuShuConfig.getBatchSize())) {
                                    mBatchSize = Integer.parseInt(sdkShuShuConfig.getBatchSize());
                                    mBackgroundBatchSize = Math.max(mBatchSize * 5, BACKGROUND_MIN_BATCH_SIZE);
                                }

                                if (!PreCheck.isAnyBlankOrNull(sdkShuShuConfig.getFlushInterval())) {
                                    mFlushInterval = Integer.parseInt(sdkShuShuConfig.getFlushInterval());
                                }

                                if (!PreCheck.isAnyBlankOrNull(sdkShuShuConfig.getThreshold())) {
                                    mThreshold = Integer.parseInt(sdkShuShuConfig.getThreshold());
                                }

                                if (!PreCheck.isAnyBlankOrNull(sdkShuShuConfig.getAppId())) {
                                    mSdkAppId = sdkShuShuConfig.getAppId();
                                }
                                if (!PreCheck.isAnyBlankOrNull(sdkShuShuConfig.getUrl())) {
                                    mSdkReportUrl = sdkShuShuConfig.getUrl();
                                }
                            }

                            // 如果SDK——appId未能从热更中取到，则使用缺省值
                            if (PreCheck.isAnyBlankOrNull(mSdkAppId)) {
                                mSdkAppId = SDK_APP_ID;
                            }

                            // 如果mSdkReportUrl未能从热更中取到，则使用缺省值
                            if (PreCheck.isAnyBlankOrNull(mSdkReportUrl)) {
                                // The fallback URL comes from a synchronous call into another
                                // plugin. If that call yields nothing, the URL stays blank.
                                mSdkReportUrl = (String) PlugRouter.getRouter()
                                        .executeSDKFuncSync("CompanyentityPlugin", "getShuShuDefaultUrl");
                            }

                            if (gameShuShuConfig != null) {
                                mIsGameOpenShushu = !"0".equals(gameShuShuConfig.getOpenSwitch());
                                mGameReportUrl = gameShuShuConfig.getUrl();
                                mGameAppId = gameShuShuConfig.getAppId();
                                mConfigGameTimeZone = gameShuShuConfig.getTimeZone();
                                // An app id or URL that is missing turns game reporting off
                                // entirely. After that, gameReport returns false, and gameReport
                                // does not store the event.
                                if (PreCheck.isAnyBlankOrNull(mGameAppId) || PreCheck.isAnyBlankOrNull(mGameReportUrl)) {
                                    MLog.d(TAG, "数数 配置GameAppId或GameReportUrl为空，暂不上报");
                                    mIsGameOpenShushu = false;
                                }
                            }

                            // These game identity values end up in every payload through
                            // getCommonParams.
                            mGame = ConfigService.getService().getGameInfo().getGame();
                            mChannelNo = ConfigService.getService().getGameInfo().getChannel();
                            mMedia = ConfigService.getService().getGameInfo().getMedia();


                            mSdkVersion = ConfigService.getService().getGameInfo().getSdkVer();
                            mOsVersion = PhoneUtil.getOsVersion();
                            mDeviceName = PhoneUtil.getDeviceMODEL();
                            // The androidId and MAC are stored only in encrypted form. The
                            // androidId doubles as the distinct id and device id when no gaid is
                            // known.
                            mAndroidId = AesUtil.aesEncrypt(PhoneUtil.getAndroidId(context));
                            mMac = AesUtil.aesEncrypt(PhoneUtil.getMac(context));
                            mResolution = PhoneUtil.getResolution(context);

                            mSysLanguage = LanguageUtil.getSdkSysLanguageCode(context);
                            mAppVersionCode = ApkUtil.getVersionCode(context);

                            // Resolves the zone with the priority config, then game, then "8", and
                            // formats it, so game timestamps are right from the first event.
                            updateTimeZone(getNewShuShuTimeZoneValue());

                            // 实时上报开关打开时，直接上报
                            if (eventConfig != null && "1".equals(eventConfig.getRealTimeReportSwitch())) {
                                // Real-time mode makes sdkReport and gameReport send directly even
                                // before init sets mInit, and rows stored earlier are flushed
                                // right away.
                                mIsRealTimeReport = true;
                                // 各项信息初始化完成后，同步本地缓存的数据
                                flushLocalData(mBackgroundBatchSize);
                            }

                            MLog.d(TAG, "初始化数数完成：" + mGame + "|" + mChannelNo + "|" + mMedia + "|" + mSdkVersion + "|" + mOsVersion + "|"
                                    + mDeviceName + " | "
                                    + mGaid + " | "
                                    + mShuShuTimeZone
                            );

                            MLog.d(TAG, "数数实时上报状态：" + mIsRealTimeReport);
                        } catch (Exception e) {
                            MLog.e("ShushuReport_beforeInit:", e);
                        }
                    }
                });
    }

    /**
     * Runs after the application-stage setup. It starts the gaid lookup, subscribes to login
     * events, marks the plugin ready, flushes stored rows, and starts the timer and the
     * aggregator, in that order.
     */
    @Override
    public void init(Context context) {
        try {
            // 初始化gaid
            PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
                @Override
                public void onComplete(Object result, Object... args) {
                    String gaid = String.valueOf(result);
                    MLog.d(TAG, "数数获取gaid：" + gaid);
                    if (!PreCheck.isAnyBlankOrNull(gaid)) {
                        mGaid = AesUtil.aesEncrypt(gaid);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    MLog.e("数数获取gaid失败：", throwable);
                }
            }, "GoogleServicesPlugin", "getGaidAsync", context);

            // Without this registration onEvent never fires, so mUserId and mUserName stay null.
            MBus.getDefault().register(this);
        } catch (Exception e) {
            MLog.e(e);
        }
        MLog.d(TAG, "ShushuReportPlugin init, mIsRealTimeReport: "+ mIsRealTimeReport);
        // Set outside the try, so a failing gaid lookup or bus registration does not keep events
        // queued forever.
        mInit = true;
        // Sends up to mBackgroundBatchSize stored rows of each kind, covering events kept while
        // mInit was false.
        flushLocalData(mBackgroundBatchSize);
        initScheduler();
        initAggregator();
    }

    /**
     * Schedules the periodic flush. With the timer switch off, it returns before creating the
     * scheduler, which leaves mScheduler null.
     */
    private void initScheduler() {
        MLog.d(TAG, "初始化数数定时器, mFlushInterval: "+ mFlushInterval
                + ", mTimerSwitch: "+ mTimerSwitch
                + ", mThreshold: "+ mThreshold
                + ", mBackgroundSwitch: "+ mBackgroundSwitch
        );
        if (!mTimerSwitch) return;
        if (mScheduler == null) {
            mScheduler = new Scheduler(TAG + ":flush_local_data_task");
        }
        // Each tick flushes one normal-size batch, mBatchSize rows, of each kind.
        mScheduler.start(new Runnable() {
            @Override
            public void run() {
                flushLocalData();
            }
        }, mFlushInterval, mFlushInterval);
    }

    /**
     * Runs on the main thread. Only Login_Success is handled, and any other message type is just
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MBusEvent<LoginBean> event) {
        MLog.d(TAG, "Plugin ShushuReport | onEvent event.getMsgType():" + event.getMsgType());
        try{
            if("Login_Success".equals(event.getMsgType())){
                // 登录成功后，重新上报一下登录之前的存到数数上报的本地离线存储数据
                flushLocalData(mBackgroundBatchSize);
                LoginBean loginBean = event.getData();
                mUserId = loginBean.getUserBean().getUserId();
                mUserName = loginBean.getUserBean().getUserName();
                MLog.d(String.format("Plugin ShushuReport | onEvent mUserId:%s,mUserName:%s", mUserId,mUserName));
            }
        }catch (Exception e){
            MLog.e(e);
        }
    }

    /**
     * Applies the same encryption as the async lookup in init. A blank gaid leaves the current
     * value as it is.
     */
    public void setGaid(String gaid) {
        MLog.d(TAG, "ShushuReportPlugin | 设置gaid");
        if (!PreCheck.isAnyBlankOrNull(gaid)) {
            mGaid = AesUtil.aesEncrypt(gaid);
        }
    }

    /**
     * 游戏上报时区
     *
     * @param timeZone +8  or  -8
     */
    @APlugFunc("setReportTimeZone")
    public void setReportTimeZone(String timeZone) {
        MLog.d(TAG, "游戏调用setReportTimeZone,设置时区：" + timeZone);
        // This value only takes effect when no timezone is set in config, because the config zone
        // has priority.
        mGameTimeZone = timeZone;
        // Re-resolves and reformats the zone at once. Game events after this call use the new
        // offset.
        updateTimeZone(getNewShuShuTimeZoneValue());

        // 上报核心游戏埋点，游戏设置数数上报时区
        reportSetReportTimeZone(timeZone);
    }

    /**
     * 获取项目Id
     *
     * @return 获取数数appId
     */
    @APlugFunc
    public String getProjectId() {
        // Returns null until the config intercept has set a game app id.
        return mGameAppId;
    }

    /**
     * 上报SDK埋点数据
     *
     * @param callBack 返回结果回调
     * @param key      事件key
     * @param data     事件value, json String类型
     */
    @APlugFunc
    public void sdkReport(final OptCallBack callBack, final String key, final String data) {
        // Builds an SDK event stamped in GMT+08. Before init (without real-time) the event is
        // cached or stored, and the callback is not called. After init it goes either to the
        // aggregator or to a direct send.
        if (!mIsSdkReportSwitchOpen) {
            MLog.d(TAG, "sdk数数上报开关未打开");
            if (callBack != null) {
                callBack.onComplete(false);
            }
            return;
        }

        // 解析data参数为map
        // 构造上报的appId和url
        // 如果未初始化完成前，则直接写入数据库或聚合缓存
        // 如果已初始化完成，则走正常上报流程

        // 获取北京时间
        String sdkTime = DateUtil.getTimeFormatWithZone(new Date(), TIME_FORMAT, "GMT+08");

        // Seeds the stored JSON with the build time and the key. Keys of the same name in data
        // replace them during putAll.
        Map<String, Object> publicParams = new HashMap<>();
        publicParams.put("#time", sdkTime);
        publicParams.put("eventKey", key);

        ShushuEntity shushuEntity = new ShushuEntity();

        try {
            if (PreCheck.isAnyBlankOrNull(data)) {
                // nothing
            } else {
                // Malformed JSON in data throws here. The catch reports it through onError, and
                // nothing is stored.
                Map dataMap = GsonUtils.fromJson(data, Map.class);
                publicParams.putAll(dataMap);
            }

            String shushuDataJson = GsonUtils.gson().toJson(publicParams);

            // 构造上报实体
            shushuEntity.isGameReport = false;
            shushuEntity.appId = mSdkAppId;
            shushuEntity.url = mSdkReportUrl;
            shushuEntity.eventKey = key;
            shushuEntity.eventValue = shushuDataJson;
            // An empty type makes getPublicParams default #type to "track", unless the data
            // carries event_type.
            shushuEntity.type = "";
        } catch (Exception e) {
            MLog.e(e);
            if (callBack != null) {
                callBack.onError(e);
            }
            return;
        }

        // 如果未初始化完成
        if (!mInit && !mIsRealTimeReport) {
            MLog.d(TAG, "sdk事件, 初始化未完成，仅缓存到本地："+ key + "-"+ data);
            // Events the aggregator accepts go to its pre-init cache. All others are written to
            // the table for the next flush.
            if (ShuShuLogAggregator.needAggregate(shushuEntity)) {
                ShuShuLogAggregator.getInstance().addLogToCache(shushuEntity);
            } else {
                insert(shushuEntity);
            }
            return;
        }

        // 是否需要做上报聚合
        if (ShuShuLogAggregator.needAggregate(shushuEntity)) {
            // Aggregated logs are sent later through the flush listener set in initAggregator, so
            // this callback is never called for them.
            ShuShuLogAggregator.getInstance().addLog(shushuEntity);
        } else {
            eventReport(shushuEntity, callBack);
        }
    }

    /**
     * 将ShushuEntity对象插入到本地数据库
     *
     * @param shushuEntity 实体对象
     */
    private void insert(ShushuEntity shushuEntity) {
        // Queues the write, then optionally counts rows. For example, with a threshold of 100, a
        // count of 101 triggers one mBatchSize flush of each kind, while 100 does not.
        mShushuTable.insertAsync(shushuEntity);
        if (mThresholdSwitch) {
            mShushuTable.count (new SingleCall<Integer>() {
                @Override
                public void call(Integer count) {
                    if (count <= mThreshold) return;
                    MLog.d(TAG, "数据库中数据条数超过阈值，触发同步操作："+ count);
                    flushLocalData();
                }
            });
        }
    }

    /**
     * Runs the SDK and game flushes independently with the same row limit. Each one checks its own
     * switch, config and in-flight flag.
     */
    private void flushLocalData(int batchSize) {
        MLog.d(TAG, "同步本地数据, "+ batchSize);
        flushSdkEvents(batchSize);
        flushGameEvents(batchSize);
    }

    /**
     * Normal-size flush used by the timer and the threshold trigger.
     */
    private void flushLocalData() {
        flushLocalData(mBatchSize);
    }

    /**
     * 读取本地缓存的SDK数据，批量上报
     */
    private void flushSdkEvents(int batchSize) {
        // Rows stored while the switch is off stay in the table untouched.
        if (!mIsSdkReportSwitchOpen) {
            return;
        }

        // Returns before taking the flag, so a missing config does not leave mSdkFlushing stuck at
        // true.
        if (PreCheck.isAnyBlankOrNull(mSdkAppId, mSdkReportUrl)) {
            MLog.d(TAG, "批量上报SDK据失败：sdk数数配置读取为空");
            return;
        }

        // If another SDK flush is already running, this call does nothing. Every exit path below
        // must reset the flag, or SDK flushing stops for the rest of the process.
        if (!mSdkFlushing.compareAndSet(false, true)) {
            return;
        }
        // Reads up to batchSize rows that are not game rows. The lambda runs when the table
        // delivers its result.
        mShushuTable.selectByGameReport(false, batchSize, (shushuEntities)->{
            if (shushuEntities == null || shushuEntities.isEmpty()) {
                MLog.d(TAG, "批量上报SDK据失败：本地不存在待上报的SDK事件");
                mSdkFlushing.set(false);
                return;
            }
            MLog.d(TAG, "本地待上报的批量SDK数据：" + GsonUtils.toJson(shushuEntities));
            // Sends with the shared retry budget. A failed batch is not re-inserted, because its
            // rows are still in the table.
            doBatchReport(false, mSdkReportUrl, mSdkAppId, shushuEntities, TIMES_PUSH, new OptCallBack() {
                @Override
                public void onComplete(Object result, Object... args) {
                    MLog.d(TAG, "批量SDK数据上报结果：" + result);
                    mSdkFlushing.set(false);
                    if (result != null) {
                        boolean isSuccess = (boolean) result;
                        if (isSuccess) {
                            // Only a true result removes the batch here. A false result or an
                            // error keeps the rows for the next flush.
                            mShushuTable.deleteList(shushuEntities);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    MLog.e(TAG, "批量SDK数据上报异常：" + throwable);
                    mSdkFlushing.set(false);
                }
            });
        });
    }

    /**
     * 读取本地缓存的Game数据，批量上报
     */
    private void flushGameEvents(int batchSize) {
        // Game rows stay in the table while game reporting is off.
        if (!mIsGameOpenShushu) {
            return;
        }

        // Mirrors the SDK check. Rows inserted by gameReport while appId or URL was blank wait
        // here until both are configured.
        if (PreCheck.isAnyBlankOrNull(mGameAppId, mGameReportUrl)) {
            MLog.d(TAG, "初始化完成后批量上报Game数据失败：无数数相关配置");
            return;
        }

        // Same single-flight rule as mSdkFlushing. Each branch below clears the flag.
        if (!mGameFlushing.compareAndSet(false, true)) {
            return;
        }
        // 读取本地待上报的Game数据
        mShushuTable.selectByGameReport(true, batchSize, new SingleCall<List<ShushuEntity>>() {
            @Override
            public void call(List<ShushuEntity> shushuEntities) {
                if (shushuEntities == null || shushuEntities.isEmpty()) {
                    MLog.d(TAG, "批量上报Game数据失败：本地不存在待上报的SDK事件");
                    mGameFlushing.set(false);
                    return;
                }
                String string = GsonUtils.toJson(shushuEntities);

                MLog.d(TAG, "本地待上报的Game批量数据：" + string);

                // The game batch callback only ends the current flush. Rows leave the table only through the
                // deleteList inside doBatchReport on a code-0 reply.
                doBatchReport(true, mGameReportUrl, mGameAppId, shushuEntities, TIMES_PUSH, new OptCallBack() {
                    @Override
                    public void onComplete(Object result, Object... args) {
                        mGameFlushing.set(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mGameFlushing.set(false);
                    }
                });
            }
        });
    }

    /**
     * 统计游戏事件
     *
     * @param callBack 返回结果回调
     * @param key      事件key
     * @param data     事件value, json String类型
     */
    @APlugFunc("gameReport")
    public void gameReport(OptCallBack callBack, String key, String data) {
        // Builds a game event stamped in the resolved game timezone. It stores the event when it
        // cannot be sent yet, and otherwise sends it directly, bypassing the aggregator.
        if (!mIsGameOpenShushu) {
            MLog.d(TAG, "数数上报开启未开启 mIsGameOpenShushu="+ mIsGameOpenShushu);
            if (callBack != null) {
                callBack.onComplete(false);
            }
            return;
        }
        ShushuEntity shushuEntity = new ShushuEntity();
        shushuEntity.isGameReport = true;
        shushuEntity.appId = mGameAppId;
        shushuEntity.eventKey = key;
        shushuEntity.url = mGameReportUrl;

        // Uses getTimeZoneFormat, so the #time reflects the config zone, game zone or default. SDK
        // events use GMT+08 instead.
        String sdkTime = DateUtil.getTimeFormatWithZone(new Date(), TIME_FORMAT, getTimeZoneFormat());
        Map<String, Object> publicParams = new HashMap<>();
        publicParams.put("#time", sdkTime);
        publicParams.put("eventKey", key);

        // Unlike sdkReport, a parse failure here is only logged. The event is still recorded with
        // just #time and eventKey.
        try {
            if (!PreCheck.isAnyBlankOrNull(data)) {
                Map dataMap = GsonUtils.fromJson(data, Map.class);
                publicParams.putAll(dataMap);
                MLog.d("originalParams: "+ data);
                MLog.d("jsonParams: "+ GsonUtils.toJson(dataMap));
            }
        } catch (Exception ex) {
            MLog.e("游戏数数上报解析参数异常： ", ex);
        }

        shushuEntity.eventValue = GsonUtils.gson().toJson(publicParams);

        try {
            // 数数容错, 未初始化完成时、appId/url为空时，仅缓存本地
            if (!mInit && !mIsRealTimeReport) {
                // In this path the event goes to the table only, and the callback is not invoked.
                MLog.d(TAG, "未初始化完成前的上报保存到本地："+ shushuEntity.eventValue);
                insert(shushuEntity);
                return;
            }

            // Blank appId or URL means the config lacked them. The row waits in the table instead
            // of being sent.
            if (PreCheck.isAnyBlankOrNull(shushuEntity.appId, shushuEntity.url)) {
                MLog.d(TAG, "游戏上报时检测到appId和url为空，将事件写入到本地："+ shushuEntity.eventValue);
                insert(shushuEntity);
                return;
            }

            eventReport(shushuEntity, callBack);
        } catch (Exception e) {
            MLog.e("数数上报异常", e);
            callBack.onError(e);
        }
    }

    /**
     * Turns one entity into a single-event payload and hands it to doReport. Blank url and appId
     * are filled from the SDK or game fields that match isGameReport.
     */
    public void eventReport(ShushuEntity shushuEntity, final OptCallBack callBack) {
        try {
            if (PreCheck.isAnyBlankOrNull(shushuEntity.url)) {
                shushuEntity.url = shushuEntity.isGameReport ? mGameReportUrl : mSdkReportUrl;
            }
            String uploadAppId = shushuEntity.appId;
            if (PreCheck.isAnyBlankOrNull(uploadAppId)) {
                uploadAppId = shushuEntity.isGameReport ? mGameAppId : mSdkAppId;
                shushuEntity.appId = uploadAppId;
            }

            // Starts from #account_id, a fresh #time, #type and #distinct_id. Stored values then
            // override #time, account and type.
            Map<String, Object> publicParams = getPublicParams(shushuEntity.isGameReport, shushuEntity.type);
            if (!PreCheck.isAnyBlankOrNull(shushuEntity.eventKey)) {
                publicParams.put("#event_name", shushuEntity.eventKey);
            }
            // Every key that is not mapped to a '#' field, including the stored eventKey, lands in
            // this properties map.
            Map commonParams = getCommonParams();
            if (!PreCheck.isAnyBlankOrNull(shushuEntity.eventValue)) {
                Map dataMap = GsonUtils.fromJson(shushuEntity.eventValue, Map.class);
                Set<Map.Entry<String, Object>> entrys = dataMap.entrySet();
                for (Map.Entry<String, Object> entry : entrys) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if ("#time".equals(key)) {
                        publicParams.put("#time", value);
                        continue;
                    }
                    // A blank or whitespace-only account_id is dropped, keeping the logged-in
                    // mUserId as #account_id.
                    if ("account_id".equals(key)) {
                        if (!PreCheck.isAnyBlankOrNull(String.valueOf(value).trim())) {
                            publicParams.put("#account_id", value);
                        }
                        continue;
                    }
                    // A non-blank event_type overrides #type. A value other than "track" removes
                    // #event_name below.
                    if ("event_type".equals(key)) {
                        if (!PreCheck.isAnyBlankOrNull(String.valueOf(value).trim())) {
                            publicParams.put("#type", value);
                        }
                        continue;
                    }
                    commonParams.put(key, value);
                }
            }

            // For example, when event_type is "user_set", #type is "user_set", #event_name is
            // removed, and no #zone_offset is added. When #type is "track", the event name stays
            // and the device's zone offset goes into properties.
            if ("track".equals(String.valueOf(publicParams.get("#type")))) {
                commonParams.put("#zone_offset", DateUtil.getZoneOffset());
            } else {
                publicParams.remove("#event_name");
            }

            //判断是否测试服务器
            if (ConfigService.getService().getConfigInfo().getSdkDomainConfig() != null &&
                    ConfigService.getService().getConfigInfo().getSdkDomainConfig().getLoginUrl() != null) {
                // env_type is "1" when the login URL contains "test" and "2" otherwise. It is sent
                // only when a domain config with a login URL exists.
                String loginUrl = ConfigService.getService().getConfigInfo().getSdkDomainConfig().getLoginUrl();
                // env_type: 1测试 2生产
                commonParams.put("env_type", loginUrl.contains("test") ? "1" : "2");
            }

            // The header map is embedded as a JSON string inside properties.
            commonParams.put("headers", generatePublicHeader());

            publicParams.put("properties", commonParams);

            // The body carries appid, client "1" and the whole event serialized as one JSON string
            // under data.
            Map<String, Object> data = new HashMap<>();
            data.put("appid", uploadAppId);
            data.put("client", "1");
            data.put("data", GsonUtils.gson().toJson(publicParams));

            doReport(shushuEntity, data, TIMES_PUSH, callBack);
        } catch (Exception e) {
            MLog.e("数数上报异常_eventReport:", e);
            if (callBack != null) {
                callBack.onError(e);
            }
        }
    }

    /**
     * Posts one payload and retries on a blank or non-zero-code reply until times runs out. The
     * entity is stored for later batch upload on final failure, on a malformed reply, and on a
     * transport error.
     */
    private void doReport(ShushuEntity shushuEntity, Map<String, Object> data, int times, OptCallBack callBack) {
        HttpUtils.post()
                .url(shushuEntity.url)
                .callbackThread(LTThread.BACKGROUND)
                .params(data)
                .enqueue(new StringCallback() {
                    @Override
                    protected void onSuccess(String result) {
                        try {
                            // A reply with code 0 is the only success. A blank body counts as a
                            // failed attempt and is retried.
                            if (!PreCheck.isAnyBlankOrNull(result)) {
                                JSONObject res = new JSONObject(result);
                                int code = res.getInt("code");
                                if (code == 0) {
                                    MLog.d(TAG, "shushu report success");
                                    if (callBack != null) {
                                        callBack.onComplete(true);
                                    }
                                    return;
                                }
                            }
                            // Once the count is used up, the entity goes to the table, which may
                            // trigger a threshold flush, and the callback gets false.
                            if (times < 1) {
                                MLog.d(TAG, "shushu report fail");
                                // Storing here is how a direct send that fails reaches
                                // flushLocalData later.
                                insert(shushuEntity);
                                if (callBack != null) {
                                    callBack.onComplete(false);
                                }
                            } else {
                                doReport(shushuEntity, data, times - 1, callBack);
                            }
                        } catch (JSONException e) {
                            MLog.e("doReport_onResponse:", e);
                            // 保存到本地
                            insert(shushuEntity);
                            if (callBack != null) {
                                callBack.onError(e);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int errCode, Throwable ex) {
                        // Transport failures are not retried. The entity is stored straight away
                        // and the error is forwarded.
                        MLog.e("shushuLogHelper_doReport_onError:", ex);
                        // 保存到本地
                        insert(shushuEntity);
                        if (callBack != null) {
                            callBack.onError(ex);
                        }
                    }
                });
    }

    /**
     * Builds one data_list from many entities and posts it, retrying like doReport. It deletes the
     * given rows only on a code-0 reply and, unlike doReport, never calls insert.
     */
    private void doBatchReport(boolean isGame, String url, String appId, List<ShushuEntity> shushuModels, int times, OptCallBack callBack) {
        List<Map<String, Object>> shushuBeanList = new ArrayList<>();
        Map<String, Object> publicParams = getPublicParams(isGame, "");
        Map commonParams = getCommonParams();
        // 遍历群组
        for (ShushuEntity shushuModel : shushuModels) {
            // 构造publicParams
            Map<String, Object> mp = new HashMap<>();
            // Each entity gets its own copies of the shared public and common maps, so per-event
            // overrides do not leak into the next entry.
            mp.putAll(publicParams);
            Map cp = new HashMap<>();
            cp.putAll(commonParams);
            try {
                // A row whose eventValue fails to parse is logged and left out of data_list. It is
                // still in shushuModels, so a code-0 reply deletes it too.
                Map dataMap = GsonUtils.fromJson(shushuModel.eventValue, Map.class);
                Set<Map.Entry<String, Object>> entrys = dataMap.entrySet();

                for (Map.Entry<String, Object> entry : entrys) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // "eventKey" becomes "#event_name", and a stored "#time" replaces the batch
                    // build time.
                    if ("#time".equals(key)) {
                        mp.put("#time", value);
                        continue;
                    }
                    if ("eventKey".equals(key)) {
                        mp.put("#event_name", value);
                        continue;
                    }
                    if ("account_id".equals(key)) {
                        if (!PreCheck.isAnyBlankOrNull(String.valueOf(value).trim())) {
                            mp.put("#account_id", value);
                        }
                        continue;
                    }
                    if ("event_type".equals(key)) {
                        if (!PreCheck.isAnyBlankOrNull(String.valueOf(value).trim())) {
                            mp.put("#type", value);
                        }
                        continue;
                    }
                    cp.put(key, value);
                }

                // The same track rule as eventReport. Batch entries take their event name from the
                // stored eventKey and carry no env_type or headers.
                if ("track".equals(String.valueOf(mp.get("#type")))) {
                    cp.put("#zone_offset", DateUtil.getZoneOffset());
                } else {
                    mp.remove("#event_name");
                }

                mp.put("properties", cp);

                // Entries keep the order of the given list.
                shushuBeanList.add(mp);
            } catch (Exception e) {
                MLog.e("doBatchReport_failed:", e);
            }
        }

        Map<String, Object> data = new HashMap<>();
        data.put("appid", appId);
        data.put("client", "1");
        // The list goes as a JSON string under data_list, next to appid and client "1".
        String encodeString = GsonUtils.toJson(shushuBeanList);
        data.put("data_list", encodeString);

        HttpUtils.post()
                .url(url)
                .callbackThread(LTThread.BACKGROUND)
                .params(data)
                .enqueue(new StringCallback() {
                    @Override
                    protected void onSuccess(String s) {
                        try {
                            if (!PreCheck.isAnyBlankOrNull(s)) {
                                JSONObject res = new JSONObject(s);
                                int code = res.getInt("code");
                                if (code == 0) {
                                    // Deleting only after a code-0 reply means any other outcome
                                    // leaves the rows in the table for the next flush.
                                    mShushuTable.deleteList(shushuModels);
                                    MLog.d(TAG, "shushu batch report success");
                                    if (callBack != null) {
                                        callBack.onComplete(true);
                                    }
                                    return;
                                }
                            }
                            // After the last retry the callback gets false. That clears the flush
                            // flag in flushSdkEvents and flushGameEvents.
                            if (times < 1) {
                                MLog.d(TAG, "shushu report fail");
                                if (callBack != null) {
                                    callBack.onComplete(false);
                                }
                            } else {
                                // Re-sends the same list, rebuilding every entry with fresh public
                                // and common values.
                                doBatchReport(isGame, url, appId, shushuModels, times - 1, callBack);
                            }
                        } catch (JSONException e) {
                            MLog.e("doReport_onResponse:", e);
                            if (callBack != null) {
                                callBack.onError(e);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int errCode, Throwable ex) {
                        // Not retried. The error goes to the callback so the flush flag is
                        // released.
                        MLog.e("shushuLogHelper_doReport_onError:", ex);
                        if (callBack != null) {
                            callBack.onError(ex);
                        }
                    }
                });

    }

    /**
     * 获取上报的基本数据  sdk上报基础信息
     * #account_id   发生事件的账号ID（当前登录用户id）
     * #time       事件时间，格式“yyyy-MM-dd HH:mm:ss.SSS”
     * #type       事件类型，未指定时为track
     * #distinct_id  访客ID，依次使用gaid、androidId
     */
    private Map<String, Object> getPublicParams(boolean isGame, String type) {
        // Builds the top-level fields shared by every event. Game events are timed in the resolved
        // game zone and SDK events in GMT+08. Any exception yields the map built so far.
        Map<String, Object> mp = new HashMap<>();
        try {
            // This build time is a fallback only. A #time stored with the event replaces it in
            // both the single and the batch path.
            String nowTime = isGame ? DateUtil.getTimeFormatWithZone(new Date(), TIME_FORMAT, getTimeZoneFormat())
                    : DateUtil.getTimeFormatWithZone(new Date(), TIME_FORMAT, "GMT+08");
            mp.put("#account_id", mUserId);
            mp.put("#time", nowTime);
            if (PreCheck.isAnyBlankOrNull(type)) {
                mp.put("#type", "track"); // 表示用户行为
            } else {
                mp.put("#type", type);
            }
            // Chosen once and cached: the gaid if already known, else the encrypted androidId.
            // Later calls reuse that first choice.
            if (PreCheck.isAnyBlankOrNull(mDistinctId)) {
                if (!PreCheck.isAnyBlankOrNull(mGaid)) {
                    mDistinctId = mGaid;
                } else {
                    mDistinctId = mAndroidId;
                }
            }
            mp.put("#distinct_id", mDistinctId);
        } catch (Exception e) {
            MLog.e("shushuLogHelper_getPublicParams:", e);
        }
        return mp;
    }

    /**
     * 获取上报的基本数据  sdk上报公共信息
     */
    private Map getCommonParams() {
        // Builds the properties shared by every event from the cached device and game fields plus
        // live values from other components. An exception returns whatever was added before it.
        Map<String, Object> params = new HashMap<>();
        try {
            // The auto-login user is a fallback for the name and id only while no login event has
            // set mUserName and mUserId.
            UserBean userBean = UserManager.getInstance().getAutoLoginUser();
            String userName = mUserName;    // 登录用户名
            if(PreCheck.isAnyBlankOrNull(userName)){
                if (userBean == null) {
                    userName = "";
                } else {
                    userName = userBean.getUserName();
                }
            }
            if (PreCheck.isAnyBlankOrNull(userName)) {
                // The account key is always written, as an empty string when no name is known.
                params.put("pritatix_account", ""); //登录账号
            } else {
                params.put("pritatix_account", userName);
            }
            String userId = mUserId;        // 登录用户id
            if (PreCheck.isAnyBlankOrNull(userId)) {
                if (userBean == null) {
                    userId = "";
                } else {
                    userId = userBean.getUserId();
                }
            }
            // sid may be null when the auto-login user has no id, and empty when there is no such
            // user at all.
            params.put("sid", userId); //平台账号id
            params.put("version", mSdkVersion); //sdk版本
            params.put("game_code", mGame); //游戏id
            params.put("channel", mChannelNo); //渠道号
            params.put("os_version", mOsVersion); //操作系统版本
            params.put("session_id", PhoneUtil.getLtSessionId());    //sessionid
            params.put("device_name", mDeviceName); //手机品牌型号
            params.put("media", mMedia); //推广渠道号
            params.put("androidid", mAndroidId); //androidId
            params.put("lt_uuid", PhoneUtil.getLtDeviceUUID(BaseFramework.getInstance().getHostContext())); //ltUuid
            params.put("#system_language", mSysLanguage); // 设置系统语言
            params.put("#app_version", mAppVersionCode); // 应用版本号
            params.put("mac", mMac);            // mac地址
            // The device-info map returned by another plugin is merged next. Its keys overwrite
            // any of the entries above that share a name.
            params.put("screen_dpi", mResolution); // 屏幕分辨率

            // 获取设备信息
            params.putAll((Map) PlugRouter.getRouter().executeSDKFuncSync(
                    "DeviceAccessPlugin", "getReportBaseInfoMap", "1"));

            // 上报device_id
            if (PreCheck.isAnyBlankOrNull(mDeviceId)) {
                // Cached on first use, like mDistinctId: the gaid if known then, else the
                // androidId.
                if (!PreCheck.isAnyBlankOrNull(mGaid)) {
                    mDeviceId = mGaid;
                } else {
                    mDeviceId = mAndroidId;
                }
            }
            // Written after the device-info merge, so this value wins over any device_id from that
            // map. If the merge throws, this line and the gaid line are skipped.
            params.put("device_id", mDeviceId); // 设备id

            // 上报gaid
            if (!PreCheck.isAnyBlankOrNull(mGaid)) {
                params.put("gaid", mGaid);
            }
        } catch (Exception e) {
            MLog.e("shushuLogHelper_getCommonParams:", e);
        }

        return params;
    }

    /**
     * 将clickData 转为 Map<String, Object>
     *
     * @param data clickData 参数
     * @return json object
     */
    private Map<String, Object> getParams(Object data) {
        // Accepts a JSON string or a Map and returns it as a Map. For null, unparsable text or any
        // other type it returns null after logging.
        Map<String, Object> jsonObject;
        if (data == null) {
            MLog.d(TAG, "data 不能为空！");
            return null;
        }
        if (data instanceof String) {
            try {
                JSONObject dataObject = new JSONObject((String) data);
                jsonObject = jsonToHashMap(dataObject);

            } catch (Exception e) {
                MLog.e("shushuLogHelper_getParams:", e);
                return null;
            }

        } else if (data instanceof Map) {
            // The Map is returned as given, with an unchecked cast and no copy.
            jsonObject = (Map<String, Object>) data;
        } else {
            MLog.d(TAG, "data 必须为map对象或者json字符串！");
            return null;
        }
        return jsonObject;
    }

    /**
     * Flattens one level of a JSON object. Every value becomes its optString text, so a nested
     * object or number arrives as a string.
     */
    private Map<String, Object> jsonToHashMap(JSONObject jsonObject) throws Exception {
        Map<String, Object> result = new HashMap<>();
        Iterator iterator = jsonObject.keys();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = String.valueOf(iterator.next());
            value = jsonObject.optString(key);
            result.put(key, value);
        }
        return result;
    }

    /**
     * Rebuilds the format from mShuShuTimeZone when it is blank. If that zone is also null,
     * updateTimeZone falls back to "GMT+8".
     */
    private String getTimeZoneFormat() {
        if (PreCheck.isAnyBlankOrNull(mTimezoneFormat)) {
            updateTimeZone(mShuShuTimeZone);
        }
        MLog.d(TAG, "getTimeZone = " + mTimezoneFormat);
        return mTimezoneFormat;
    }

    /**
     * Writes only mTimezoneFormat. Which zone string is used is decided by
     * getNewShuShuTimeZoneValue.
     */
    private void updateTimeZone(String timeZone) {
        try {
            // For example, "8" and "+8" give "GMT+8" and "-5" gives "GMT-5". A null zone throws,
            // and the catch falls back to "GMT+8".
            if (timeZone.contains("-") || timeZone.contains("+")) {
                mTimezoneFormat = String.format("GMT%s", timeZone);
            } else {
                mTimezoneFormat = String.format("GMT+%s", timeZone);
            }
        } catch (Exception e) {
            MLog.e(e);
            mTimezoneFormat = String.format("GMT+%s", DEFAULT_TIME_ZONE);
        }
    }

    /**
     * 获取新数数时区设置
     */
    private String getNewShuShuTimeZoneValue() {
        // The config zone beats the game-supplied zone, and "8" is used only when both are blank.
        // For example, config "-5" and game "+9" resolve to "-5", which becomes "GMT-5".
        if (!PreCheck.isAnyBlankOrNull(mConfigGameTimeZone)) {
            mShuShuTimeZone = mConfigGameTimeZone;
            MLog.d(TAG, "刷新TimeZone[使用SDK配置] " + mShuShuTimeZone);
        } else if (!PreCheck.isAnyBlankOrNull(mGameTimeZone)) {
            mShuShuTimeZone = mGameTimeZone;
            MLog.d(TAG, "刷新TimeZone[使用游戏配置] " + mShuShuTimeZone);
        } else {    // 加入默认值8
            mShuShuTimeZone = DEFAULT_TIME_ZONE;
            MLog.d(TAG, "刷新TimeZone[使用默认配置] " + mShuShuTimeZone);
        }
        return mShuShuTimeZone;
    }

    /**
     * 游戏设置数数上报时区被设置，上报核心游戏埋点
     */
    private void reportSetReportTimeZone(String timeZone) {
        // Reports the change as an SDK event with no callback. It goes through sdkReport, so it is
        // cached or stored if it arrives before init.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("element_name", "游戏设置数数上报时区");
            jsonObject.put("time_zone", timeZone);
            // JSON key order is not fixed, and the whole object becomes the data string merged by
            // sdkReport.
            sdkReport(null, "SetReportTimeZone", jsonObject.toString());
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Initializes the aggregator now and again one second later on the main looper, then routes
     * each of its flushes into an SDK batch upload.
     */
    private void initAggregator() {
        ShuShuLogAggregator.getInstance().init();
        // 延迟1秒后再次初始化聚合器
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            // The second init runs on the main thread regardless of which thread called init.
            ShuShuLogAggregator.getInstance().init();
        }, 1000);

        // 设置聚合数据同步给数数的回调
        ShuShuLogAggregator.getInstance().setOnLogsFlushListener((logs)->{
            // Aggregated logs are always sent as SDK events with no callback, so a failed upload
            // is only logged.
            doBatchReport(false, mSdkReportUrl, mSdkAppId, logs, TIMES_PUSH, null);
        });
    }

    /**
     * Builds the header map sent inside each single-event payload, with the SDK version as LtKid
     * and the game as LtAid.
     */
    private String generatePublicHeader() {
        String kid = ConfigService.getService().getGameInfo().getSdkVer();
        String deviceType = PhoneUtil.getLtDeviceName();
        String aid = ConfigService.getService().getGameInfo().getGame();
        String uuid = PhoneUtil.getLtDeviceUUID(BaseFramework.getInstance().getHostContext());

        Map<String, String> headerMap = new HashMap<>();
        // The device UUID is sent encrypted, through AesUtil.encrypt rather than the aesEncrypt
        // used for the device fields.
        headerMap.put("LT-DEVICE-ID", AesUtil.encrypt(uuid));
        try {
            // UTF-8 is a required charset, so the catch does not drop the device type in practice.
            headerMap.put("LT-DEVICE-TYPE", URLEncoder.encode(deviceType, "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
        }
        headerMap.put("LtKid", kid);
        headerMap.put("LtAid", aid);
        headerMap.put("LT-SESSION-ID", PhoneUtil.getLtSessionId());

        // The result is a JSON string, not a nested object.
        return GsonUtils.toJson(headerMap);
    }

    /**
     * The start, stop and restart hooks have no work in this plugin.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {

    }

    /**
     * Going to background optionally pushes a larger batch of each kind and pauses the periodic
     * flush until onResume.
     */
    @Override
    public void onPause() {
        if (mBackgroundSwitch) {
            flushLocalData(mBackgroundBatchSize);
        }
        if (mTimerSwitch) {
            if (mScheduler != null) {
                // Cancelling here pairs with resume in onResume, and both are skipped when the
                // timer was never created.
                mScheduler.cancel();
            }
        }
    }

    @Override
    public void onResume() {
        // Restarts the periodic flush that onPause cancelled. There is no flush on resume itself.
        if (mTimerSwitch) {
            if (mScheduler != null) {
                mScheduler.resume();
            }
        }
    }

    /**
     * The remaining lifecycle and result hooks are empty. The scheduler and the bus registration
     * are not released here.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
