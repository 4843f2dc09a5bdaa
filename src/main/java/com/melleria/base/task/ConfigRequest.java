/*
 * Loads this app's layered configuration from local files, refreshes it over HTTP, and publishes
 * the merged result. The singleton is set up by init: it reads manifest metadata into a
 * GameConfig, builds per-game directory paths and download URLs, seeds the local files from assets
 * when the common folder is empty, and registers common, game and channel ConfigTask entries.
 * loadConfigData decrypts and merges each task's file into one shared map in list order, applies
 * environment overrides, and registers a snapshot tagged with an MD5. After the registered launch
 * interceptor runs, updateConfig downloads the files in parallel, waits on a latch, then reloads
 * and posts a bus event.
 */
package com.melleria.base.task;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.BackupDomainsConfig;
import com.melleria.base.entity.GameConfig;
import com.melleria.base.entity.LogConfig;
import com.melleria.base.entity.SdkDomainConfig;
import com.melleria.base.http.BackupDomainsModel;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.manager.EventManager;
import com.melleria.base.utils.ApkUtil;
import com.melleria.base.utils.AssetsCopyer;
import com.melleria.base.utils.MD5Util;
import com.melleria.base.utils.PropertiesUtil;
import com.melleria.sdk.digest.EncryptHelper;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.eventbus.MBusEvent;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.config.delegate.ConfigData;
import com.melleria.sdk.framework.intercept.InterceptDepatch;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.HttpClient;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.LTThread;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.http.util.ObjectUtils;
import com.melleria.sdk.log.MLog;
import com.mtl.check.utils.EnvUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Reached only through getInstance; init must run first, because every path, URL and task below is
 * built there from mContext and the manifest data.
 */
public class ConfigRequest {
    private GameConfig mGameInfo;

    private final String FILE_NAME_COMMON = "common_config.json";
    /**
     * Not final because init overwrites it with the formatted channel name, e.g. channel "1001"
     * gives "1001_config.json".
     */
    private String FILE_NAME_CHANNEL = "%s_config.json";
    private final String FILE_NAME_GAME = "game_config.json";

    /**
     * These type codes only choose the event-name prefix that WorkerRunnable reports for each
     * download.
     */
    public static final int TYPE_COMMON_CONFIG = 0;
    public static final int TYPE_CHANNEL_CONFIG = 1;
    public static final int TYPE_GAME_CONFIG = 2;

    /**
     * 标识是否被环境配置更改过
     */
    private boolean correctByEnv = false;

    /**
     * Directory strings are null until init fills them from the app's private files directory.
     */
    private String CONFIG_DIR_ROOT;
    private String CONFIG_DIR_TEMP;
    private String CONFIG_DIR_COMMON;
    private String CONFIG_DIR_GAME;

    /**
     * Base URL from the plugin router; the three per-file URLs are derived from it in init.
     */
    private String CONFIG_URL;
    private String CONFIG_URL_COMMON;
    private String CONFIG_URL_GAME;
    private String CONFIG_URL_CHANNEL;

    private Application mContext;

    /**
     * 测试环境配置，从assets读取
     */
    private Map<String, String> mEnvMapData;

    /**
     * 新开一个线程池
     */
    private Executor mExecutor = Executors.newCachedThreadPool();
    /**
     * Order here is merge precedence: common, then game, then channel, so a later file's values
     * win for the same key in mConfigData.
     */
    private List<ConfigTask> configTasks = new ArrayList<>();

    /**
     * 存放所有有效配置内容
     */
    private Map<String, Object> mConfigData = new ConcurrentHashMap<>();

    /**
     * http 请求config超时时间 默认0
     */
    private int mRequestConfigTimeout = 0;
    /**
     * Stays null unless init found a non-empty config/common/joyboxenv.json asset.
     */
    public Map<String, String> getmEnvMapData() {
        return mEnvMapData;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to ConfigRequestHolder, so creation
     * is lazy and happens once even across threads.
     */
    public static ConfigRequest getInstance() {
        return ConfigRequestHolder.INSTANCE;
    }

    private ConfigRequest() {

    }

     /**
      * Builds the GameConfig once and caches it. Before init sets mContext, the lookup throws
      * inside the try and the method returns null. Any exception is logged and yields null without
      * caching, so a later call tries again.
      */
     public GameConfig getGameInfo() {
        if (null != mGameInfo) {
            return mGameInfo;
        }

        try {
            Bundle metaData = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;

            // Read only as a string, with no int fallback like the keys below use.
            String mainactivity = metaData.getString("MELLERIA_MAIN_ACTIVITY");

            if (mainactivity == null || mainactivity.isEmpty()) {
                throw new RuntimeException("未声明JOYBOX_MAIN_ACTIVITY,请检查是否在application节点下～");
            }

            String game = "";
            try {
                game = metaData.getString("MELLERIA_GAME");
            } catch (Exception e) {
                // 尝试用int获取一遍
            }

            if (game == null || game.isEmpty()) {
                // A numeric manifest value such as 1001 is stored in the Bundle as an int, so
                // getString gives null and this reads the int, yielding "1001". containsKey guards
                // getInt, which would otherwise return 0 and produce "0" for a missing key.
                game = metaData.containsKey("MELLERIA_GAME") ? "" + metaData.getInt("MELLERIA_GAME") : "";

                if (game == null || game.isEmpty()) {
                    throw new RuntimeException("未声明JOYBOX_GAME,请检查是否在application节点下～");
                }
            }

            String appName = ApkUtil.getAppName(mContext);
            if (appName.isEmpty()) {
                throw new RuntimeException("无法获取此游戏的AppName");
            }

            String channel = "";
            try {
                channel = metaData.getString("MELLERIA_CHANNEL");
            } catch (Exception e) {
            }

            if (channel == null || channel.isEmpty()) {
                channel = metaData.containsKey("MELLERIA_CHANNEL") ? "" + metaData.getInt("MELLERIA_CHANNEL") : "";

                if (channel == null || channel.isEmpty()) {
                    throw new RuntimeException("未声明JOYBOX_CHANNEL,请检查是否在application节点下～");
                }
            }

            String screenOrientation = "";
            try {
                screenOrientation = metaData.getString("MELLERIA_SCREENORIENTATION");
            } catch (Exception e) {
            }

            if (screenOrientation == null || screenOrientation.isEmpty()) {
                screenOrientation = metaData.containsKey("MELLERIA_SCREENORIENTATION")
                        ? "" + metaData.getInt("MELLERIA_SCREENORIENTATION") : "";

                if (screenOrientation == null || screenOrientation.isEmpty()) {
                    throw new RuntimeException("未声明JOYBOX_SCREENORIENTATION,请检查是否在application节点下～");
                }
            }

            String sdkVersion = "";
            try {
                sdkVersion = metaData.getString("MELLERIA_SDKVERSION");
            } catch (Exception e) {
            }

            // The SDK version and channel list have no int fallback, so each must be stored as a
            // string value.
            if (sdkVersion == null || sdkVersion.isEmpty()) {
                throw new RuntimeException("未声明JOYBOX_SDKVERSION,请检查是否在application节点下～");
            }

            String channels = "";
            try {
                channels = metaData.getString("MELLERIA_CHANNELS");
            } catch (Exception e) {
            }

            if (channels == null || channels.isEmpty()) {
                throw new RuntimeException("未声明JOYBOX_CHANNELS,请检查是否在application节点下～");
            }

            // The default language is optional and may stay null; no check follows.
            String defaultlanguage = "";
            try {
                defaultlanguage = metaData.getString("MELLERIA_DEFAULT_LANGUAGE");
            } catch (Exception e) {
            }

            mGameInfo = new GameConfig();
            mGameInfo.setMainactivity(mainactivity);
            mGameInfo.setGame(game);
            mGameInfo.setGameName(appName);
            mGameInfo.setChannel(channel);
            mGameInfo.setScreenOrientation(screenOrientation);
            mGameInfo.setSdkVer(sdkVersion);
            mGameInfo.setChannels(channels);
            mGameInfo.setDefaultLanguage(defaultlanguage);

            String media = PropertiesUtil.getPropertiesValue(PropertiesUtil.PROPERTY_MEDIA_KEY);
            mGameInfo.setMedia(media);

            // The manifest gives seconds: 5 becomes 5000 ms. A missing value or 0 leaves
            // mRequestConfigTimeout at 0, which is passed unchanged to the HTTP builder.
            int temp = metaData.getInt("MELLERIA_REQUEST_CONFIG_TIMEOUT", 0);
            if (temp != 0) {
                mRequestConfigTimeout = temp * 1000;
            }
            return mGameInfo;

        } catch (Exception e) {
            MLog.e("请检查是否相关配置的格式等：", e);
            return null;
        }
    }

    /**
     * The steps are order-dependent: mContext must be set before getGameInfo, and the game and
     * channel values must exist before the paths, URLs and tasks are built. Each call appends
     * three more tasks, so it expects a single call.
     */
    public void init(Application application) {
        mContext = application;

        // 初始化环境配置
        try {
            // Failures here are swallowed; correctionData later reads whatever EnvUtils holds.
            EnvUtils.getInstance().init(BaseManager.getInstance().getHostContext());
        } catch (Exception e) {
        }

        getGameInfo();

        loadTestEnvData(application);

        // For game "7" this gives files/config/common/ and files/config/game/7/ under the app's
        // files directory.
        CONFIG_DIR_ROOT = application.getFilesDir().getAbsolutePath() + File.separator + "config/";
        CONFIG_DIR_TEMP = CONFIG_DIR_ROOT + "tmp";
        CONFIG_DIR_COMMON = CONFIG_DIR_ROOT + "common" + File.separator;
        CONFIG_DIR_GAME =
                CONFIG_DIR_ROOT + "game" + File.separator + mGameInfo.getGame() + File.separator;
        // Turns the "%s_config.json" template into the concrete channel file name used by both the
        // channel URL and its task.
        FILE_NAME_CHANNEL = String.format(FILE_NAME_CHANNEL, mGameInfo.getChannel());

        Object urlObj = PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getConfigUrl");

        // The plugin result is cast directly, so it must be a String.
        CONFIG_URL = (String) urlObj;
        // The common file sits under /Android/common/. The game and channel files share the same
        // /Android/game/<game>/ folder and differ only by file name.
        CONFIG_URL_COMMON = String.format("%s/Android/common/%s", CONFIG_URL, FILE_NAME_COMMON);
        CONFIG_URL_GAME = String.format("%s/Android/game/%s/%s", CONFIG_URL, mGameInfo.getGame(),
                FILE_NAME_GAME);
        CONFIG_URL_CHANNEL =
                String.format("%s/Android/game/%s/%s", CONFIG_URL, mGameInfo.getGame(),
                        FILE_NAME_CHANNEL);

        File confFolder = new File(CONFIG_DIR_ROOT);
        // Directories are created only when the config root is missing. mkdirs also creates any
        // missing parents.
        if (!confFolder.exists()) {
            try {
                isExistDir(CONFIG_DIR_ROOT);
                isExistDir(CONFIG_DIR_COMMON);

                isExistDir(CONFIG_DIR_GAME);
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        // Reported as opportunity_type: "1" means files were just copied from assets, "2" means
        // existing local files are used, and "3" (in updateConfig) means after an online refresh.
        String loadType = "2";
        try {
            File common_path = new File(CONFIG_DIR_COMMON);
            // 检查文件夹是否存在配置，如果不存在，直接从assets中拷贝出来，并进行读取
            if (!common_path.exists() || common_path.list().length < 1) {
                loadType = "1";
                // 从assets拷贝本地的配置文件过去
                String commonAssetsPath = "config/common";
                copyAssetsFile(application, commonAssetsPath, CONFIG_DIR_COMMON);
                String gameAssetsPath = "config/game/" + mGameInfo.getGame();
                copyAssetsFile(application, gameAssetsPath, CONFIG_DIR_GAME);
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        // The channel task reuses the game directory, so both files are stored and downloaded side
        // by side.
        ConfigTask commonConfig = new ConfigTask(FILE_NAME_COMMON, CONFIG_DIR_COMMON, CONFIG_URL_COMMON,
                TYPE_COMMON_CONFIG);
        configTasks.add(commonConfig);
        ConfigTask gameConfig =
                new ConfigTask(FILE_NAME_GAME, CONFIG_DIR_GAME, CONFIG_URL_GAME, TYPE_GAME_CONFIG);
        configTasks.add(gameConfig);
        ConfigTask channelConfig = new ConfigTask(FILE_NAME_CHANNEL, CONFIG_DIR_GAME,
                CONFIG_URL_CHANNEL, TYPE_CHANNEL_CONFIG);
        configTasks.add(channelConfig);

        // Runs synchronously on the calling thread, so local configuration is registered before
        // init returns and before any download.
        loadConfigData(loadType);

        // The callback is completed first, so the launch chain is not held. updateConfig then only
        // queues the refresh on the executor.
        InterceptDepatch.intercept().register(1, false, (finalResponse, mLaunchObject,
                callback) -> {
            callback.onComplete(null);
            updateConfig();
        });

    }

     /**
      * Copies backup-domain settings and the SDK login URL from the parsed config into a fresh
      * model. Either section may be absent; the model is still handed to DomainRaceHelper with
      * those fields left unset.
      */
     private void setBackupDomains() {
        BackupDomainsConfig backupDomainsConfig =
                ConfigService.getService().getConfigInfo().getBackupDomainsConfig();
        SdkDomainConfig sdkDomainConfig =
                ConfigService.getService().getConfigInfo().getSdkDomainConfig();
        BackupDomainsModel backupDomainsModel = new BackupDomainsModel();
        if (null != backupDomainsConfig) {
            backupDomainsModel.setOpenSwitch(backupDomainsConfig.getOpenSwitch());
            backupDomainsModel.setSdkConfigBackupDomains(
                    backupDomainsConfig.getSdkConfigBackupDomains());
            backupDomainsModel.setBusinessBackupDomains(
                    backupDomainsConfig.getBusinessBackupDomains());
        }
        if (null != sdkDomainConfig) {
            backupDomainsModel.setDefaultMasterUrl(
                    sdkDomainConfig.getLoginUrl());
        }
        DomainRaceHelper.getInstance().setBackupDomains(backupDomainsModel);
    }
    /**
     * The latch is sized to the task count, and each worker counts it down once when its request
     * fails or finishes. The coordinator runs on the same cached pool and blocks on await; a
     * cached pool starts new threads as needed, so the workers still run.
     */
    private void updateConfig() {
        CountDownLatch latch = new CountDownLatch(configTasks.size());
        mExecutor.execute(() -> {
            try {
                long startClock = System.currentTimeMillis();

                Map<String, Object> data = new HashMap<>();
                data.put("opportunity_type", "3");
                EventManager.sharedInstance().track("config_allonline_request_start", data);

                for (ConfigTask configTask : configTasks) {
                    Runnable worker = new WorkerRunnable(latch, configTask);
                    mExecutor.execute(worker);
                }
                // No timeout: this thread waits until every request callback has counted down.
                latch.await();

                MLog.d("======= 配置全部加载完成 =======");
                long endClock = System.currentTimeMillis();
                data.put("request_time", (endClock - startClock));
                EventManager.sharedInstance().track("config_allonline_request_complete", data);

                // Clearing is required because neither loadData nor mergeMap removes keys; without
                // it, a key dropped from a downloaded file would survive the reload. Files whose
                // download failed keep their previous local copy and are read again.
                mConfigData.clear();
                loadConfigData("3");

                MBusEvent event = new MBusEvent<String>();
                event.setMsgType("Load_Configs_Finished");
                // Posted only after the reload, so listeners see the refreshed registration.
                MBus.getDefault().post(event);
            } catch (Exception e) {
                MLog.e(e);
            }
        });
    }


    /**
     * Merges every task's file, then applies environment overrides, registers a snapshot, and
     * applies domain and log settings. type is only the opportunity_type reported in the events.
     */
    private void loadConfigData(String type) {
        Map<String, Object> data = new HashMap<>();
        data.put("opportunity_type", type);
        EventManager.sharedInstance().track("config_load_start", data);

        for (ConfigTask task : configTasks) {
            loadData(task);
        }


        correctionData();

        // A copy is registered, so the later clear in updateConfig does not empty data already
        // handed out. The MD5 of its JSON lets consumers tell whether the content changed.
        Map<String, Object> keyData = new HashMap<>(mConfigData);
        ConfigData configData = new ConfigData();
        configData.setMd5(MD5Util.getMd5(GsonUtils.toJson(keyData)));
        configData.setConfigData(keyData);

        BaseManager.getInstance().registerConfigData(configData);

        setBackupDomains();

        // mConfigData is never null; it is empty only when no file produced data and the
        // environment added none.
        if (mConfigData == null || mConfigData.isEmpty()) {
            MLog.e("config content is null!!!");
            data.put("fail_reason", "[-101]config content is null!!!");
            EventManager.sharedInstance().track("config_load_fail", data);
        } else {
            EventManager.sharedInstance().track("config_load_complete", data);
        }

        setLogConfig();
    }

    /**
     * The proxy is set only for a non-blank address. Each flag is on only for the exact string
     * "1"; null or any other value turns it off.
     */
    private void setLogConfig() {
        try {
            LogConfig logConfig = ConfigService.getService().getConfigInfo().getLogConfig();

            if (logConfig != null) {
                if (null != logConfig.getProxyAddress() && !logConfig.getProxyAddress().trim().isEmpty()) {
                    HttpClient.getDefault().setProxyAddress(logConfig.getProxyAddress());
                }

                MLog.getSetting().simpleMode("1".equals(logConfig.getSimpleMode()));

                MLog.getSetting().printToLogcat("1".equals(logConfig.getShowLogcat()));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 最终配置修正，通过环境变量/列表配置
     */
    private void correctionData() {
        // Runs after all files are merged, so environment values win over common, game and channel
        // values. correctByEnv is set only when data exists and is never reset to false.
        Map<String, Object> dataByEnv = EnvUtils.getInstance().getEnvInfo();
        // 接入环境数据上报
        Map<String, Object> data = new HashMap<>();
        data.put("data", GsonUtils.toJson(dataByEnv));
        EventManager.sharedInstance().track("init_loadenvappconfig_start", data);

        if (null != dataByEnv && !dataByEnv.isEmpty()) {
            correctByEnv = true;

            // When the target is still empty, the first source is copied in directly.
            if (mConfigData.isEmpty()) {
                mConfigData.putAll(dataByEnv);
            } else {
                mergeMap(mConfigData, dataByEnv);
            }
        }

        EventManager.sharedInstance().track("init_loadenvappconfig_complete", data);
    }

    /**
     * Reads the stored file, decrypts it, and parses JSON. It returns silently when any stage
     * yields nothing, and logs other errors, so one bad file does not stop the others. Gson parses
     * a plain Map with numbers as Double, e.g. 5 becomes 5.0.
     */
    private void loadData(ConfigTask task) {
        try {
            String data = AssetsCopyer.loadData(task.getFileDir(), task.getFileName());
            if (data == null || "".equals(data.trim())) {
                return;
            }

            data = EncryptHelper.EAesDecodeNative(data);
            if (data == null || data.isEmpty()) {
                return;
            }

            Map map = GsonUtils.gson().fromJson(data, Map.class);
            if (null == map || map.isEmpty()) {
                return;
            }

            // When the target is still empty, the first file is copied in directly.
            if (mConfigData.isEmpty()) {
                mConfigData.putAll(map);
            } else {
                mergeMap(mConfigData, map);
            }

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * The cast is unchecked: values from the JSON may be numbers or maps despite the declared
     * String type.
     */
    private void loadTestEnvData(Context context) {
        String content = AssetsCopyer.readFromAssets(context, "config/common/joyboxenv.json");
        if (!TextUtils.isEmpty(content)) {
            mEnvMapData = (Map<String, String>) GsonUtils.fromJson(content, Map.class);
        }
    }

    /**
     * Merges dmap into mmap in place, and dmap wins. Keys only in dmap are added. A nested map is
     * merged key by key instead of replaced. A string value that parses as a non-empty JSON map is
     * merged the same way. Any other value overwrites. Example: mmap {a:{x:1},c:1}, dmap
     * {a:{y:2},b:3,c:5} gives {a:{x:1,y:2},b:3,c:5}. It does nothing when either map is null or
     * when dmap is empty.
     */
    private void mergeMap(Map<String, Object> mmap, Map<String, Object> dmap) {
        if (null == mmap || null == dmap || dmap.isEmpty()) {
            return;
        }

        // First pass adds keys that exist only in dmap; the second pass then resolves keys present
        // in both.
        for (Map.Entry m : dmap.entrySet()) {
            String key = (String) m.getKey();
            if (!mmap.containsKey(key)) {
                mmap.put((String) m.getKey(), m.getValue());
            }
        }

        for (Map.Entry d : mmap.entrySet()) {
            String key = (String) d.getKey();

            Object dValue = dmap.get(key);
            // A key whose dmap value is null is skipped, so null never erases an existing value.
            if (null == dValue) {
                continue;
            }
            if (dValue instanceof Map && d.getValue() instanceof Map) {
                mergeMap((Map<String, Object>) d.getValue(), (Map<String, Object>) dValue);
            } else {
                // A non-String dValue, such as 3.0, fails the cast and is caught, so it
                // overwrites. A String that is not JSON, or parses to an empty map like "{}", also
                // overwrites.
                try {
                    Map<String, Object> dValueMap =
                            (Map<String, Object>) GsonUtils.fromJson((String) dValue, Map.class);
                    if (null != dValueMap && !dValueMap.isEmpty()) {
                        mergeMap((Map<String, Object>) d.getValue(), dValueMap);
                    } else {
                        mmap.put((String) d.getKey(), dValue);
                    }
                } catch (Throwable e) {
                    mmap.put((String) d.getKey(), dValue);
                }
            }
        }
    }

    /**
     * Copy failures are only logged, so init continues with whatever files exist.
     */
    private void copyAssetsFile(Context context, String assetsFilePath, String targetPath) {
        try {
            AssetsCopyer.releaseAssets(context, assetsFilePath, targetPath);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Creates the parent first and then the directory itself. The results of mkdirs are not
     * checked.
     */
    private void isExistDir(String saveDir) {
        File downloadFile = new File(saveDir);
        if (!downloadFile.getParentFile().exists()) {
            downloadFile.getParentFile().mkdirs();
        }

        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
    }

    /**
     * True once any environment data has been merged during a load.
     */
    public boolean dataChangedByEnv() {
        return correctByEnv;
    }

    private static class ConfigRequestHolder {
        private static final ConfigRequest INSTANCE = new ConfigRequest();
    }

    /**
     * 配置下载请求，工作线程
     */
    class WorkerRunnable implements Runnable {
        /**
         * One download per ConfigTask. Every path through a callback must count the shared latch
         * down exactly once, or updateConfig waits forever.
         */
        ConfigTask task;
        private final CountDownLatch countDownLatch;

        WorkerRunnable(CountDownLatch countDownLatch, ConfigTask task) {
            this.countDownLatch = countDownLatch;
            this.task = task;
        }

        @Override public void run() {
            try {
                if (null == task) {
                    return;
                }
                String fileName = task.getFileName();

                // The same ID goes in the LT-REQUEST-ID header and in every tracked event, so one
                // request can be matched across both.
                String requestId = UUID.randomUUID().toString();
                long startClock = System.currentTimeMillis();
                String event_type = "";
                // The type picks the event prefix, e.g. a game task reports
                // config_onlinegame_request_start, _request_fail or _request_success.
                if (task.getType() == TYPE_GAME_CONFIG) {
                    event_type = "config_onlinegame";
                } else if (task.getType() == TYPE_CHANNEL_CONFIG) {
                    event_type = "config_onlinechannel";
                } else if (task.getType() == TYPE_COMMON_CONFIG) {
                    event_type = "config_onlinecommon";
                }

                String startEvent = String.format("%s_request_start", event_type);
                String failEvent = String.format("%s_request_fail", event_type);
                String successEvent = String.format("%s_request_success", event_type);

                Map<String, Object> data = new HashMap<>();
                data.put("url", task.getDownloadUrl());
                data.put("request_id", requestId);
                EventManager.sharedInstance().track(startEvent, data);

                // Callbacks run on a background thread, so the file write below stays off the
                // caller. Both timeouts use the manifest-derived milliseconds.
                Request.Builder builder =
                        HttpUtils.get().addHeader("LT-REQUEST-ID", requestId).url(task.getDownloadUrl())
                                .callbackThread(LTThread.BACKGROUND)
                                .connectTimeOut(mRequestConfigTimeout)
                                .readTimeOut(mRequestConfigTimeout);

                // The builder and callback are handed to DomainRaceHelper, which issues the
                // request for the SDK config.
                DomainRaceHelper.getInstance().supportBackupDomainsRequestForSdkConfig(builder, new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable e) {
                        // The latch is counted down first, so the waiting thread is released even
                        // if logging or tracking throws.
                        countDownLatch.countDown();

                        MLog.e(fileName + " 下载失败" + ", countDownLatch: " + countDownLatch.getCount() + ", ", e);

                        long endClock = System.currentTimeMillis();
                        data.put("request_time", (endClock - startClock));
                        data.put("fail_reason", e + "");
                        EventManager.sharedInstance().track(failEvent, data);
                    }

                    @Override
                    public void onResponse(Call call, Response result) {
                        long endClock = System.currentTimeMillis();
                        data.put("request_time", (endClock - startClock));

                        int code = result.getResponseCode();
                        // Any non-200 code leaves the existing local file untouched and counts the
                        // request as failed.
                        if (code != 200) {
                            countDownLatch.countDown();
                            data.put("fail_reason", "responseCode is " + code);
                            EventManager.sharedInstance().track(failEvent, data);
                            return;
                        }

                        EventManager.sharedInstance().track(successEvent, data);


                        // The body is written raw over the local file; decryption happens later,
                        // when loadData reads it.
                        File file = new File(task.getFileDir() + File.separator + fileName);

                        FileOutputStream fs = null;
                        try {
                            byte[] body = result.bytes();
                            fs = new FileOutputStream(file);
                            fs.write(body);
                            fs.flush();
                            MLog.d(fileName + " 下载结束"
                                    + ",countDownLatch:  "
                                    + countDownLatch.getCount());
                        } catch (Exception e) {
                            MLog.d(fileName + " 下载失败， ", e);
                        } finally {
                            ObjectUtils.closeQuietly(fs);
                            // Counted down in finally, so the latch is released even when reading
                            // the body or writing the file fails.
                            countDownLatch.countDown();
                        }
                    }
                });
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }
}
