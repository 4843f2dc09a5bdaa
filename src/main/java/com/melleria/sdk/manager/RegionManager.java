/*
 * Gets the logged-in user's region for the game and sends a region chosen by the game to a remote
 * service. Both calls POST JSON to a base URL that getRegionUrl resolves. getRegion first tries a
 * one-field memory cache, then the region stored under KEY_REGION, and only then the network. A
 * non-blank region from the network is written back into both caches, and clearCacheRegion empties
 * both. Each getRegion outcome reaches the caller's callback as one JSON string built by
 * callbackFailed or callbackSucceed. Every path of both public methods also sends an analytics
 * event tagged getRegion or reportRegion.
 */
package com.melleria.sdk.manager;

import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.SdkDomainConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户地区管理类
 */
public class RegionManager {

    /**
     * Key of the stored region. getRegion reads it before going to the network and writes it only
     * when the server returns a non-blank region; clearCacheRegion removes it.
     */
    private static final String KEY_REGION = "melleria_region";

    /**
     * These are the status codes in the JSON handed to the game's callback, not the server's
     * codes. The server reports success as status "0", which onSuccess turns into "1"; every
     * failure here is "2".
     */
    private static final String STATUS_FAILED = "2";
    private static final String STATUS_SUCCESS = "1";

    /**
     * Event names passed to ShushuLogHelper, one for each public entry point, so analytics can
     * tell the two calls apart.
     */
    private static final String EVENT_GET_REGION = "getRegion";
    private static final String EVENT_REPORT_REGION = "reportRegion";

    /**
     * 单例实例
     */
    private static class Holder {
        /**
         * Created when Holder is first touched, that is on the first getInstance call; JVM class
         * initialisation runs this once, even across threads.
         */
        public static final RegionManager INSTANCE = new RegionManager();
    }

    /**
     * @return 管理类实例
     */
    public static RegionManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 私有构造函数
     */
    private RegionManager() {

    }

    /**
     * 获取用户地区
     *
     * @param getRegionCallback 对外回调接口
     */
    public void getRegion(final OptCallBack<String> getRegionCallback) {
        // shushu report
        ShushuLogHelper.getInstance().interfaceReport(EVENT_GET_REGION, null);

        // 当前用户
        final UserBean currentUser = UserManager.getInstance().getLoginUser();
        // Login is checked before either cache, so even a cached region is not returned while no
        // user, or a user with a blank id, is logged in.
        MLog.d("getRegion，当前user:" + currentUser);

        // 判断用户是否已经登录
        if (currentUser == null || PreCheck.isAnyBlank(currentUser.getUserId())) {
            // 用户未登录
            callbackFailed(getRegionCallback, SeaResUtil.getString("lt_android_no_login_msg"));
            MLog.e("get region failed, user did not login");

            // shushu report
            Map<String, String> eventValues = new HashMap<>();
            eventValues.put("result", "get region failed, user did not login");
            ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValues));

            return;
        }

        // 从内存缓存中获取
        if (!PreCheck.isAnyBlankOrNull(mMemoryCacheRegion)) {
            // The cached region is not stored per user: the answer always carries the current
            // user's id, but the region stays whatever was cached until clearCacheRegion runs.
            MLog.d("getRegion has cache data in memory, so return directly");
            // The cached answer is a map of userId and region, which callbackSucceed nests under
            // "data", e.g. {"status":"1","message":"success","data":{"userId":"u1","region":"X"}}.
            Map<String, Object> data = new HashMap<>();
            data.put("userId", currentUser.getUserId());
            data.put("region", mMemoryCacheRegion);
            callbackSucceed(getRegionCallback, data);

            // shushu report
            Map<String, String> eventValues = new HashMap<>();
            eventValues.put("result", "get region from memory: " + GsonUtils.toJson(data));
            ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValues));
            return;
        }

        // 从磁盘中获取
        String diskCache = SPUtils.getString(KEY_REGION, "");
        // Reached only when memory is empty, e.g. after a process restart. A non-blank stored
        // value is also copied into memory, so the next call returns at the step above.
        if (!PreCheck.isAnyBlankOrNull(diskCache)) {
            // 缓存到内存
            mMemoryCacheRegion = diskCache;

            // 向外回调
            MLog.d("getRegion has cache data in disk cache, so return directly");
            Map<String, Object> data = new HashMap<>();
            data.put("userId", currentUser.getUserId());
            data.put("region", diskCache);
            callbackSucceed(getRegionCallback, data);

            // shushu report
            Map<String, String> eventValues = new HashMap<>();
            eventValues.put("result", "get region from disk cache: " + GsonUtils.toJson(data));
            ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValues));
            return;
        }

        // 获取配置的域名
        final String regionUrl = getRegionUrl();

        MLog.d("game invoke getRegion method, regionUrl: " + regionUrl);
        // The URL is resolved only after both caches miss, so a missing URL does not block answers
        // that are already cached.
        if (PreCheck.isAnyBlankOrNull(regionUrl)) {
            // 获取failed
            callbackFailed(getRegionCallback, "region url is invalid");

            // shushu report
            Map<String, String> eventValues = new HashMap<>();
            eventValues.put("result", "region url is invalid");
            ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValues));

            MLog.e("get region failed, region url is invalid");
            return;
        }

        // 参数组装
        Map<String, String> postParams = new HashMap<>();
        // Request body, e.g. {"gameCode":"g","userId":"u1"}. The result reaches the caller only
        // through the StringCallback below, not from getRegion itself.
        postParams.put("gameCode", ConfigService.getService().getGameInfo().getGame());
        postParams.put("userId", currentUser.getUserId());

        // 网络请求，获取地区
        HttpHelper
                .postJson(GsonUtils.toJson(postParams))
                .url(regionUrl + "/api/outer/get_user_region")
                .enqueue(new StringCallback() {
                    @Override
                    protected void onSuccess(String result) {
                        // shushu report
                        Map<String, String> eventValues = new HashMap<>();
                        // The raw body is reported before parsing, so analytics still get it when
                        // parsing fails.
                        eventValues.put("result", result);
                        ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValues));

                        try {
                            // The body is parsed into a generic Map. For example,
                            // {"status":"0","data":{"region":"X"}} gives the caller
                            // {"status":"1","message":"success","data":{"region":"X"}} and caches
                            // X. A blank region still reaches the caller as success but is not
                            // cached, so the next call asks the server again. Any other status
                            // passes the server's message field through under status "2".
                            Map<String, Object> userRegionLibData = (Map) GsonUtils.fromJson(result, Map.class);
                            // 接口的status == 0: 成功
                            if ("0".equals("" + userRegionLibData.get("status"))) {
                                // 地区数据
                                Map<String, Object> data = (Map<String, Object>) userRegionLibData.get("data");

                                // SDK封装地区返回值
                                callbackSucceed(getRegionCallback, data);

                                // 地区参数
                                String region = (String) data.get("region");

                                // 数据有效缓存到内存
                                if (!PreCheck.isAnyBlankOrNull(region)) {
                                    // 缓存数据
                                    mMemoryCacheRegion = region;

                                    // 缓存数据到sp
                                    SPUtils.put(KEY_REGION, region);
                                }
                            } else {
                                // 返回接口返回的错误信息
                                callbackFailed(getRegionCallback, "" + userRegionLibData.get("message"));
                            }
                        } catch (Exception e) {
                            // Exceptions from parsing or from the casts above land here, and the
                            // caller gets status "2" with "parse failed".
                            e.printStackTrace();
                            MLog.e("parse getRegion data failed");
                            callbackFailed(getRegionCallback, "parse failed");
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, Throwable throwable) {
                        // Transport failures give the caller only a fixed message; the error code
                        // and throwable go to analytics alone, through failMsg.
                        callbackFailed(getRegionCallback, "get region failed");
                        String failMsg = "get region failed, errorCode: " + errorCode + ", errorMsg: " + throwable;

                        // shushu report
                        Map<String, String> eventValues = new HashMap<>();
                        eventValues.put("result", failMsg);
                        ShushuLogHelper.getInstance().sdkReport(EVENT_GET_REGION, GsonUtils.toJson(eventValues));
                    }
                });
    }

    /**
     * 失败对外回调
     *
     * @param getRegionCallback 对外回调
     * @param message           错误消息
     */
    private void callbackFailed(OptCallBack<String> getRegionCallback, String message) {
        // A null callback is allowed; the result is then dropped, while the caller's logging and
        // reporting still happen.
        if (getRegionCallback != null) {
            Map<String, String> result = new HashMap<>();
            // For example, "region url is invalid" becomes {"status":"2","message":"region url is
            // invalid"}.
            result.put("status", STATUS_FAILED);
            result.put("message", message);
            getRegionCallback.onComplete(GsonUtils.toJson(result));
        }
    }

    /**
     * 成功对外回调
     *
     * @param getRegionCallback 对外回调
     * @param data              地区数据
     */
    private void callbackSucceed(OptCallBack<String> getRegionCallback, Object data) {
        if (getRegionCallback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("status", STATUS_SUCCESS);
            result.put("message", "success");
            // data is a map, so it is serialised as a nested JSON object rather than a string, and
            // the game reads the region one level down.
            result.put("data", data);
            getRegionCallback.onComplete(GsonUtils.toJson(result));
        }
    }

    /**
     * 获取配置的region域名
     *
     * @return region的url
     */
    private String getRegionUrl() {
        // 先读取插件提供的域名
        String regionUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getProphetUrl");

        // 获取配置文件里面的配置域名
        IConfig config = ConfigService.getService().getConfigInfo();
        // The plugin is asked first on every call, but its URL is only a fallback. A non-blank
        // prophet URL in the SDK domain config wins. A null config, a null domain config or a
        // blank configured URL each return the plugin value, which may itself be blank.
        if (config == null) {
            return regionUrl;
        }

        SdkDomainConfig domainConfig = config.getSdkDomainConfig();
        if (domainConfig == null) {
            return regionUrl;
        }
        String oldRegionUrl = domainConfig.getProphetUrl();
        if (PreCheck.isAnyBlankOrNull(oldRegionUrl)) {
            return regionUrl;
        }
        return oldRegionUrl;
    }

    /**
     * 上报地区信息
     *
     * @param region 地区信息
     */
    public void reportRegion(String region) {
        // shushu report
        ShushuLogHelper.getInstance().interfaceReport(EVENT_REPORT_REGION, null);

        // 获取配置的域名
        final String regionUrl = getRegionUrl();

        // eventValues
        final Map<String, String> eventValues = new HashMap<>();
        // eventValues is captured by the callback below and gets its result entry only later. The
        // same map therefore carries params on the early exits, and the server reply or error
        // afterwards.
        eventValues.put("params", region);

        MLog.d("game invoke reportRegion method, regionUrl: " + regionUrl + ", region: " + region);
        // Unlike getRegion, the checks run region, then URL, then login, and none of them tells
        // the game anything: reportRegion returns nothing and failures show only in logs and
        // analytics.
        if (PreCheck.isAnyBlankOrNull(region)) {
            MLog.e("report region failed, region is empty");

            // shushu report
            eventValues.put("result", "report region failed, region is empty");
            ShushuLogHelper.getInstance().sdkReport(EVENT_REPORT_REGION, GsonUtils.toJson(eventValues));
            return;
        }

        if (PreCheck.isAnyBlankOrNull(regionUrl)) {
            MLog.e("report region failed, region url is invalid");

            // shushu report
            eventValues.put("result", "report region failed, region url is invalid");
            ShushuLogHelper.getInstance().sdkReport(EVENT_REPORT_REGION, GsonUtils.toJson(eventValues));
            return;
        }

        // 当前用户
        final UserBean currentUser = UserManager.getInstance().getLoginUser();
        MLog.d("reportRegion，当前user:" + currentUser);

        // 判断用户是否已经登录
        if (currentUser == null || PreCheck.isAnyBlank(currentUser.getUserId())) {
            // 用户未登录
            MLog.e("report region failed, user did not login");

            // A blank user id counts as not logged in, the same rule getRegion uses.
            eventValues.put("result", "report region failed, user did not login");

            // shushu report
            ShushuLogHelper.getInstance().sdkReport(EVENT_REPORT_REGION, GsonUtils.toJson(eventValues));
            return;
        }

        // 参数组装
        Map<String, String> postParams = new HashMap<>();
        // Body, e.g. {"gameCode":"g","userId":"u1","region":"X"}. Reporting does not touch the
        // local caches, so getRegion keeps returning any earlier cached region until
        // clearCacheRegion runs.
        postParams.put("gameCode", ConfigService.getService().getGameInfo().getGame());
        postParams.put("userId", currentUser.getUserId());
        postParams.put("region", region);

        // 网络请求，上报地区
        HttpHelper
                .postJson(GsonUtils.toJson(postParams))
                .url(regionUrl + "/api/outer/report_user_region")
                .enqueue(new StringCallback() {
                    @Override
                    protected void onSuccess(String result) {
                        // shushu report
                        eventValues.put("result", result);
                        // Any HTTP success is reported as is. The body is not parsed, so a
                        // server-side rejection shows up only in analytics.
                        ShushuLogHelper.getInstance().sdkReport(EVENT_REPORT_REGION, GsonUtils.toJson(eventValues));
                    }

                    @Override
                    protected void onFail(int errorCode, Throwable throwable) {
                        // The error code and throwable are put into the same map that already
                        // holds params, so the failure event shows both what was sent and why it
                        // failed.
                        String failMsg = "report region failed, errorCode: " + errorCode + ", errorMsg: " + throwable;
                        eventValues.put("result", failMsg);

                        // shushu report
                        ShushuLogHelper.getInstance().sdkReport(EVENT_REPORT_REGION, GsonUtils.toJson(eventValues));
                    }
                });
    }

    /**
     * 内存缓存数据
     */
    private String mMemoryCacheRegion;

    /**
     * 清除内存和本地的缓存地区数据
     */
    public void clearCacheRegion() {
        // 内存
        mMemoryCacheRegion = null;

        // 磁盘
        SPUtils.remove(KEY_REGION);
    }
}
