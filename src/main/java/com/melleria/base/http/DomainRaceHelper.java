/*
 * Routes HTTP requests through one shared instance that can retry them against other hosts by
 * racing parallel probes on a thread pool. setBackupDomains loads the on/off switch, the business
 * master host and two backup sets from a config object. The two request entry points then either
 * send the request once or start a race. A config race swaps each backup host into the original
 * URL and gives the caller the first 200 response. A business race starts only after the first
 * attempt fails; the winning probe sets the host for re-sending the caller's builder.
 */
package com.melleria.base.http;

import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.CallbackHelper;
import com.melleria.sdk.http.HttpClient;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DomainRaceHelper {

    public static final String TAG = "DomainRaceHelper";
    public static final String PARAM_TARGET_URL = "targetUrl";

    public static final String PARAM_BACKUP_DOMAINS = "backupdomains";
    public static final String PARAM_ERROR_MESSAGE = "errorMessage";

    public static final String EVENT_RACE_SUCCESS = "raceForBackupDomains_success";
    public static final String EVENT_RACE_FAIL = "raceForBackupDomains_fail";

    public static final String PARAM_ORIGINAL_URL = "originalUrl";
    public static final String PARAMS = "targetUrl";


    /**
     * Starts true, so racing is on until setBackupDomains reads a switch other than "1".
     */
    private boolean mIsOpen = true;
    /**
     * Holds the server switch; while it is false, setIsOpen leaves mIsOpen unchanged.
     */
    private boolean mIsSupportControl;

    /**
     * Backup hosts for config requests; replaceDomainInUrl places each one into the request URL.
     */
    private Set<String> mSdkConfigBackupDomains = new CopyOnWriteArraySet<>();
    /**
     * Backup entries for business requests; a race requests each entry as a whole URL, and a win
     * swaps that entry out for the failed host.
     */
    private Set<String> mBusinessBackupDomains = new CopyOnWriteArraySet<>();

    private String mMasterNetForConfig;
    /**
     * While racing is on, this host is put into every business request; a race run with
     * changeMasterNet set replaces it with the winning entry.
     */
    private String mMasterNetForBusiness;

    /**
     * Threads are created on demand, so a race over n domains can hold n threads at once, plus one
     * for the business race itself.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    /**
     * Holder.INSTANCE is built once, on the first call, as part of class initialisation.
     */
    public static DomainRaceHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final DomainRaceHelper INSTANCE = new DomainRaceHelper();
    }

    private DomainRaceHelper() {
    }

    public void setBackupDomains(BackupDomainsModel backupDomainsBean) {
        if (backupDomainsBean == null) {
            return;
        }

        // 保存默认域名后续要用
        this.mMasterNetForBusiness = backupDomainsBean.getDefaultMasterUrl();
        // Only the exact string "1" turns racing on, and the same value decides whether setIsOpen
        // may later override it.
        mIsOpen = mIsSupportControl = backupDomainsBean.getOpenSwitch().equals("1") ? true : false;
        MLog.d(TAG, "域名竞速开启状态： " + mIsOpen);

        // The set is replaced only when the JSON parses into a non-empty list; a null, empty or
        // unparseable string keeps the previous backups.
        if (backupDomainsBean.getSdkConfigBackupDomains() != null && !backupDomainsBean.getSdkConfigBackupDomains().isEmpty()) {
            try {
                List<String> sdkConfigBackupDomains = GsonUtils.fromJson(backupDomainsBean.getSdkConfigBackupDomains(), List.class);
                if (sdkConfigBackupDomains != null && !sdkConfigBackupDomains.isEmpty()) {
                    mSdkConfigBackupDomains.clear();
                    mSdkConfigBackupDomains.addAll(sdkConfigBackupDomains);
                }
            } catch (Exception e) {
                MLog.e(TAG, "setBackupDomains error, " + e);
            }
        }

        // Same rule as the config list: an empty result or a parse error leaves the current
        // business backups in place.
        if (backupDomainsBean.getBusinessBackupDomains() != null && backupDomainsBean.getBusinessBackupDomains().length() > 0) {
            try {
                List<String> branchtransBackupDomains = GsonUtils.fromJson(backupDomainsBean.getBusinessBackupDomains(), List.class);
                if (branchtransBackupDomains != null && branchtransBackupDomains.size() > 0) {
                    mBusinessBackupDomains.clear();
                    mBusinessBackupDomains.addAll(branchtransBackupDomains);
                }
            } catch (Exception e) {
                MLog.e(TAG, "setBackupDomains error, " + e);
            }
        }
    }


    /**
     * 设置是否开启域名竞速
     */
    public void setIsOpen(boolean isOpen) {
        // Example: with switch "0", mIsSupportControl is false, so setIsOpen(true) has no effect
        // and racing stays off.
        if (mIsSupportControl) {
            mIsOpen = isOpen;
        }
    }

    /**
     * 域名竞速请求兜底逻辑
     */
    public void supportBackupDomainsRequestForSdkConfig(Request.Builder builder, Callback callback) {
        // With no backups or with racing off, the request is sent once to its own URL; otherwise
        // no direct request is made and the race is the first attempt.
        if (mSdkConfigBackupDomains == null || mSdkConfigBackupDomains.isEmpty() || !mIsOpen) {
            MLog.d(TAG, "域名竞速关闭，直接请求：" + builder.getUrl());
            builder.enqueue(callback);
            return;
        }
        MLog.d(TAG, "域名竞速打开：" + builder.getUrl());
        raceForBackupDomainsForConfig(mSdkConfigBackupDomains, builder, callback);
    }

    /**
     * 业务请求：使用默认域名，请求失败时进行域名竞速
     */
    public void supportBackupDomainsRequestForBusiness(Request.Builder builder, Callback callback) {
        if (mIsOpen) {
            if (mMasterNetForBusiness != null && !mMasterNetForBusiness.trim().isEmpty()) {
                // Only the scheme and host change; the caller's path, query and port stay. After a
                // race win, later requests therefore go straight to the winning host.
                String url = replaceDomainInUrl(builder.getUrl(), mMasterNetForBusiness);
                MLog.d(TAG, "business 域名竞速打开：" + url);
                builder.url(url);
            }
        }

        // Wraps the caller's callback so that a failure or non-200 reply can start a race instead
        // of reaching the caller.
        builder.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                // 请求失败就进行域名竞速
                if (mBusinessBackupDomains != null && !mBusinessBackupDomains.isEmpty() && mIsOpen) {
                    MLog.d(TAG, "域名竞速, 请求失败：" + builder.getUrl() + ", 开启域名竞速");
                    // The race runs on the pool, not on the callback thread, because each probe
                    // blocks in call.execute(). Passing true lets a winner replace
                    // mMasterNetForBusiness.
                    mExecutorService.execute(() ->
                            raceForBackupDomainsForBusiness(mBusinessBackupDomains, true, builder, callback));
                } else {
                    CallbackHelper.onFailure(call, throwable, callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status other than 200 is handled like a transport failure: it either starts
                // a race or reaches the caller with response.getError().
                if (response.getResponseCode() != 200) {
                    // 请求失败就进行域名竞速
                    onFailure(call, response.getError());

                } else {
                    CallbackHelper.onResponse(call, response, callback);
                }
            }
        });
    }

    /**
     * 域名竞速
     */
    private void raceForBackupDomainsForConfig(Set<String> domains, Request.Builder builder, Callback callback) {
        // Read once, so every task builds its target from the same original URL.
        final String url = builder.getUrl();
        MLog.d(TAG, "================进入域名竞速逻辑 raceForBackupDomainsForConfig================ " + url);
        // 标记是否已经得到响应
        final AtomicBoolean isResponseHandled = new AtomicBoolean(false);

        // 计数器，用于跟踪未完成的任务数量
        final AtomicInteger counter = new AtomicInteger(domains.size());

        // 创建一个Map来存储每个域名的请求
        final Map<String, Future<?>> futureMap = new ConcurrentHashMap<>();

        MLog.d(TAG, "原始 url：" + url);
        // One task per domain. For example, three backups set counter to 3 and start three probes
        // at once. The caller then gets the first 200 response, or one failure after all three end
        // without one.
        for (final String domain : domains) {
            // 构建备份域名的URL
            Future<?> future = mExecutorService.submit(() -> {
                // The backup domain gives the scheme, host and any port; the path and query stay
                // those of the original URL.
                String targetUrl = replaceDomainInUrl(url, domain);
                Call call = null;
                Response response = null;
                try {
                    // Each probe sets its per-domain URL on a new Builder seeded from the caller's
                    // builder, not on the shared builder.
                    Request request = new Request.Builder(builder).url(targetUrl).build();
                    call = HttpClient.getDefault().newCall(request);
                    response = call.execute();
                    if (response != null) {
                        if (response.getResponseCode() != 200) {
                            // 请求失败就结束
                        } else {
                            // compareAndSet lets only one successful task claim the win; a later
                            // 200 from another domain is dropped without a callback.
                            if (isResponseHandled.compareAndSet(false, true)) {
                                // 这里处理第一个成功的响应
                                // 取消其他所有请求
                                MLog.d(TAG, "========== 域名竞速成功： " + request.getUrl());
                                // The winner removes its own future first, so cancelling the rest
                                // cannot interrupt the task that is still delivering the response.
                                futureMap.remove(domain);
                                cancelOtherRequests(futureMap.values());

                                CallbackHelper.onResponse(call, response, callback);
                                // Records the winning domain, after the response has reached the
                                // caller.
                                mMasterNetForConfig = domain;

                                // 上报
                                Map<String, String> params = new HashMap<>();
                                params.put(PARAM_TARGET_URL, domain);
                                params.put(PARAM_ORIGINAL_URL, url);
                                PlugRouter.getRouter().executeSDKFuncAsync(null, "ShushuReportPlugin", "sdkReport", EVENT_RACE_SUCCESS, GsonUtils.toJson(params));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 当前请求任务完成
                    int remaining = counter.decrementAndGet();
                    // This block runs for every task that starts, whether it got a 200, another
                    // status or an exception, so counter reaches zero only after all started
                    // probes have ended.
                    MLog.d(TAG, targetUrl + " request finished, " + counter.get() + ", isResponseHandled: " + isResponseHandled.get());
                    // 检查是否所有请求都失败
                    Throwable throwable = response == null ? new Throwable("domain race failed") : response.getError();
                    // remaining is the value from this task's own decrement, so only one task can
                    // see zero and report the failure.
                    if (!isResponseHandled.get() && remaining == 0) {
                        MLog.d(TAG, "================ 竞速失败，三次请求全部失败 ================ " + url);
                        CallbackHelper.onFailure(call, throwable, callback);
                        // 上报
                        Map<String, String> params = new HashMap<>();
                        params.put(PARAM_TARGET_URL, domain);
                        params.put(PARAM_ORIGINAL_URL, url);
                        params.put(PARAM_BACKUP_DOMAINS, domains.toString());
                        params.put(PARAM_ERROR_MESSAGE, throwable + "");
                        PlugRouter.getRouter().executeSDKFuncAsync(null, "ShushuReportPlugin", "sdkReport", EVENT_RACE_FAIL, GsonUtils.toJson(params));
                    }
                }
            });
            futureMap.put(domain, future);
        }
    }

    /**
     * 取消其他请求
     */
    private void cancelOtherRequests(Collection<Future<?>> futures) {
        // Finished or cancelled futures are skipped; cancel(true) interrupts probes that are still
        // running.
        for (Future<?> future : futures) {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
            }
        }
    }

    /**
     * With changeMasterNet false, the winning entry serves only this request, and
     * mMasterNetForBusiness and the domain set stay unchanged.
     */
    public void raceForBackupDomainsForBusiness(Set<String> domains, boolean changeMasterNet, Request.Builder builder, Callback callback) {
        final String url = builder.getUrl();
        MLog.d(TAG, "================进入域名竞速逻辑================ " + url);
        // 标记是否已经得到响应
        final AtomicBoolean isResponseHandled = new AtomicBoolean(false);

        // 计数器，用于跟踪未完成的任务数量
        final AtomicInteger counter = new AtomicInteger(domains.size());

        // 创建一个Map来存储每个域名的请求
        final Map<String, Future<?>> futureMap = new ConcurrentHashMap<>();

        // Follows the same counting and first-win rules as the config race, but a probe only tests
        // that the entry answers 200. The real request is sent again afterwards through the
        // caller's builder.
        for (final String uri : domains) {
            // 构建备份域名的URL
            Future<?> future = mExecutorService.submit(() -> {
                Call call = null;
                Response response = null;
                try {
                    // A GET to the backup entry itself; from the caller's builder it takes only
                    // the connect and read timeouts.
                    Request request = HttpUtils.get()
                            .connectTimeOut(builder.getConnectTimeOut())
                            .readTimeOut(builder.getReadTimeOut())
                            .url(uri)
                            .build();
                    call = HttpClient.getDefault().newCall(request);
                    response = call.execute();

                    if (response != null) {
                        // 如果是第一个成功的响应，处理并取消其他请求
                        if (response.getResponseCode() != 200) {
                            // 请求失败就结束
                        } else {
                            if (isResponseHandled.compareAndSet(false, true)) {
                                // 这里处理第一个成功的响应
                                // 取消其他所有请求
                                futureMap.remove(uri);
                                cancelOtherRequests(futureMap.values());

                                MLog.d(TAG, url + ", 域名竞速成功： " + uri);

                                if (changeMasterNet) {
                                    // 以后就用这里返回的域名
                                    mMasterNetForBusiness = uri;
                                    // Rotates hosts: the winner leaves the backup set and the
                                    // failed host joins it, cut by getHost to scheme, host and
                                    // port. A later failure can then race back to that host.
                                    domains.remove(uri);
                                    domains.add(getHost(url));
                                }

                                // 上报
                                Map<String, String> params = new HashMap<>();
                                params.put(PARAM_TARGET_URL, uri);
                                params.put(PARAM_ORIGINAL_URL, url);
                                PlugRouter.getRouter().executeSDKFuncAsync(null, "ShushuReportPlugin", "sdkReport", EVENT_RACE_SUCCESS, GsonUtils.toJson(params));

                                // 变换请求链接
                                if (mMasterNetForBusiness != null && !mMasterNetForBusiness.trim().isEmpty()) {
                                    // Rebuilds the URL on the current master host and keeps the
                                    // original path and query; with changeMasterNet set, that
                                    // master is now the winning entry.
                                    builder.url(replaceDomainInUrl(url, mMasterNetForBusiness));
                                }
                                // Without changeMasterNet, the request goes to the winning entry
                                // exactly as stored, replacing the URL just built.
                                if (!changeMasterNet) {
                                    builder.url(uri);
                                }

                                // Re-sends with the caller's callback directly, so if this second
                                // attempt fails the caller is told and no new race starts.
                                builder.enqueue(callback);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 当前请求任务完成
                    int remaining = counter.decrementAndGet();
                    // 检查是否所有请求都失败
                    Throwable throwable = response == null ? new Throwable("domain race failed") : response.getError();
                    MLog.d(TAG, uri + " request finished, " + counter.get() + ", isResponseHandled: " + isResponseHandled.get());
                    // Unlike the config race, this reports the failure event before the caller's
                    // onFailure runs.
                    if (!isResponseHandled.get() && remaining == 0) {
                        // 上报
                        Map<String, String> params = new HashMap<>();
                        params.put(PARAM_TARGET_URL, uri);
                        params.put(PARAM_ORIGINAL_URL, url);
                        params.put(PARAM_BACKUP_DOMAINS, domains.toString());
                        params.put(PARAM_ERROR_MESSAGE, throwable + "");
                        PlugRouter.getRouter().executeSDKFuncAsync(null, "ShushuReportPlugin", "sdkReport", EVENT_RACE_FAIL, GsonUtils.toJson(params));
                        // 所有请求都失败
                        CallbackHelper.onFailure(call, throwable, callback);
                    }
                }
            });
            futureMap.put(uri, future);
        }
    }

    private String getHost(String url) {
        try {
            if (url == null || url.trim().isEmpty()) {
                return "";
            }
            URL url1 = new URL(url);
            String protocol = url1.getProtocol();
            int port = url1.getPort();
            String portstr = port > -1 ? ":" + port : "";
            return protocol + "://" + url1.getHost() + portstr;
        } catch (Exception e) {
        }
        return "";
    }

    // 辅助方法，用于替换URL中的域名部分
    private String replaceDomainInUrl(String originalUrl, String newDomain) {
        try {
            URL url = new URL(originalUrl);
            int port = url.getPort();
            String portstr = port > -1 ? ":" + port : "";
            String protocol = url.getProtocol();
            // A scheme in newDomain replaces the original one, and the prefix is removed so the
            // later ":" check sees only host and port.
            if (newDomain.startsWith("http://") || newDomain.startsWith("https://")) {
                int ix = newDomain.indexOf("://");
                protocol = newDomain.substring(0, ix);
                newDomain = newDomain.substring(ix + "://".length());
            }
            // a domain with its own port keeps it
            if (newDomain.contains(":")) {
                portstr = "";
            }

            // getFile holds the path and query but not a fragment, so any "#" part of the original
            // is dropped.
            originalUrl = protocol + "://" + newDomain + portstr + url.getFile();
        } catch (Exception e) {
        }
        // When the original URL cannot be parsed, it comes back unchanged.
        return originalUrl;
    }
}
