/*
 * Runs network diagnosis and device log upload through the SLS Android SDK, exposed to the plugin
 * framework as callable functions. init merges built-in defaults with values from the config
 * service, initializes the SDK with network diagnosis enabled, builds a log producer client, and
 * then sets mInitSuccess, which checkAll needs before doing any work. checkAll parses a JSON
 * parameter string, may upload a log entry, and then probes each URL: UDP mode pings the host,
 * while any other mode runs a TCP ping plus an HTTP probe. A ping result showing loss, fewer than
 * ten replies or a high average starts an MTR trace to the resolved IP. Every probe runs on one
 * shared cached thread pool and reports only to debug logs, while the caller gets a single JSON
 * status back through notifyGame.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.AliLogConfig;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.MapUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.PhoneUtil;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 阿里云网络检测插件
 */
@APlug(name = "AliseaNetWorkPlugin")
public class AliSeaNetWorkPlugin extends Plug {

    /*网络取证项目默认配置*/
    private static final String ALI_NET_SECRET_KEY = "YOUR_NETWORK_DIAGNOSIS_SECRET_KEY";
    private static final String ALI_NET_ENDPOINT = "https://ap-southeast-1.log.aliyuncs.com";
    private static final String ALI_NET_PROJECT = "client-network-log-os";
    private static final String ALI_NET_ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    private static final String ALI_NET_ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";

    /*上报日志阿里云配置*/
    private static final String ALI_NET_LOG_PROJECT = "client-network-log-os";
    private static final String ALI_NET_LOG_STORE = "client-log";

    /**
     * Switches are compared to "1" with TextUtils.equals, so any other non-blank value from
     * config, such as "0", turns that feature off.
     */
    private static final String SWITCH_OPEN = "1";//阿里网络检测开关(1开启)
    private String TAG = this.getClass().getSimpleName();
    /**
     * Created in init. Probe helpers skip their work while it is null. A list of n URLs in TCP
     * mode submits 2n tasks at once, plus later MTR tasks, and the cached pool adds threads as
     * needed.
     */
    private ExecutorService mExecutorService;//线程池异步网络请求
    private String mGame, mChannelNo;//游戏和渠道号
    /**
     * These credential fields start empty and are overwritten in init, first with the defaults and
     * then with any non-blank config values.
     */
    private String mSecretKey = "";
    private String mEndpoint = "";
    private String mProject = "";
    private String mAccessKeyId = "";
    private String mAccessKeySecret = "";
    private String mLogProject, mLogStore;
    /**
     * Both switches default to open, so a missing config keeps diagnosis and log upload on.
     */
    private String mDiagnosisSwitch = SWITCH_OPEN;
    private String mLogReportSwitch = SWITCH_OPEN;
    private LogProducerClient mLogClient;
    /**
     * Set only at the end of init; checkAll answers status "2" while it is false.
     */
    private boolean mInitSuccess = false;

    @Override
    public void init(Context context) {
        MLog.i(TAG, "阿里云网络检测插件init");
        mExecutorService = Executors.newCachedThreadPool();
        // Game and channel are read once here and stamped on every uploaded log entry.
        mGame = ConfigService.getService().getGameInfo().getGame();
        mChannelNo = ConfigService.getService().getGameInfo().getChannel();
        //1.优先设置默认值
        mSecretKey = ALI_NET_SECRET_KEY;
        mEndpoint = ALI_NET_ENDPOINT;
        mProject = ALI_NET_PROJECT;
        mAccessKeyId = ALI_NET_ACCESS_KEY_ID;
        mAccessKeySecret = ALI_NET_ACCESS_KEY_SECRET;
        mLogProject = ALI_NET_LOG_PROJECT;
        mLogStore = ALI_NET_LOG_STORE;
        //2.配置参数覆盖
        AliLogConfig aliLogConfig = ConfigService.getService().getConfigInfo().getAliLogConfig();
        // Each field is replaced only by a non-blank config value, so a blank entry keeps the
        // default instead of clearing it. A null config keeps every default.
        if (aliLogConfig != null) {
            String diagnosisSwitch = aliLogConfig.getNetworkDiagnosisSwitch();
            if (!PreCheck.isAnyBlankOrNull(diagnosisSwitch)) {
                mDiagnosisSwitch = diagnosisSwitch;
            }
            String logReportSwitch = aliLogConfig.getLogReportSwitch();
            if (!PreCheck.isAnyBlankOrNull(logReportSwitch)) {
                mLogReportSwitch = logReportSwitch;
            }
            String secretKey = aliLogConfig.getSecretKey();
            if (!PreCheck.isAnyBlankOrNull(secretKey)) {
                mSecretKey = secretKey;
            }
            String endpoint = aliLogConfig.getEndPoint();
            if (!PreCheck.isAnyBlankOrNull(endpoint)) {
                mEndpoint = endpoint;
            }
            String project = aliLogConfig.getProject();
            if (!PreCheck.isAnyBlankOrNull(project)) {
                mProject = project;
            }
            String accessKeyId = aliLogConfig.getAccessKeyId();
            if (!PreCheck.isAnyBlankOrNull(accessKeyId)) {
                mAccessKeyId = accessKeyId;
            }
            if (!PreCheck.isAnyBlankOrNull(aliLogConfig.getAccessKeySecret())) {
                mAccessKeySecret = aliLogConfig.getAccessKeySecret();
            }
            String logProject = aliLogConfig.getLogProject();
            if (!PreCheck.isAnyBlankOrNull(logProject)) {
                mLogProject = logProject;
            }
            String logStore = aliLogConfig.getLogStore();
            if (!PreCheck.isAnyBlankOrNull(logStore)) {
                mLogStore = logStore;
            }
        }
        //3.阿里云网络取证 & 阿里云上报配置
        Credentials credentials = new Credentials();
        // This credentials object serves both SDK initialization and the refresh callback
        // registered below.
        credentials.endpoint = mEndpoint;
        credentials.project = mProject;
        credentials.accessKeyId = mAccessKeyId;
        credentials.accessKeySecret = mAccessKeySecret;

        Credentials.NetworkDiagnosisCredentials networkDiagnosisCredentials = credentials.getNetworkDiagnosisCredentials();
        networkDiagnosisCredentials.secretKey = mSecretKey;
        // User id and device UUID go into the diagnosis extensions so results can be tied to the
        // device. checkAll refreshes them before each run.
        networkDiagnosisCredentials.extension.put("user_id", PhoneUtil.getAliUid());
        networkDiagnosisCredentials.extension.put("uuid", PhoneUtil.getLtDeviceUUID(BaseFramework.getInstance().getHostContext()));
        // Enables network diagnosis. This must happen before the probes call
        // NetworkDiagnosis.getInstance().
        SLSAndroid.initialize(context, credentials, configuration -> configuration.enableNetworkDiagnosis = true);

        // On an unauthorized or invalid-parameter result, the callback resubmits the same
        // credentials object captured here. Config is not read again.
        SLSAndroid.registerCredentialsCallback((identifier, code) -> {
            if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == code
                    || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == code) {
                // refresh credentials
                SLSAndroid.setCredentials(credentials);
            }
        });
        //阿里云网络取证日志上报
        try {
            // The producer shares the endpoint and keys with diagnosis, but writes to mLogProject
            // and mLogStore, which config can point at a different project.
            LogProducerConfig logProducerConfig = new LogProducerConfig(context);
            logProducerConfig.setAccessKeyId(mAccessKeyId);
            logProducerConfig.setAccessKeySecret(mAccessKeySecret);
            logProducerConfig.setEndpoint(mEndpoint);
            logProducerConfig.setProject(mLogProject);
            logProducerConfig.setLogstore(mLogStore);
            // The SDK invokes this after each send with the result code, request id, error text,
            // and raw and compressed sizes. These are only logged.
            mLogClient = new LogProducerClient(logProducerConfig, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String requestId, String errorMessage, int rawSize, int compressedSize) {
                    MLog.d(TAG, "AlisSeaNetwork | LogProducerCallback:" + String.format("%s, %s, %s, %s, %s", resultCode, requestId, errorMessage, rawSize, compressedSize));
                }
            });
        } catch (LogProducerException e) {
            // On failure only a debug message is written, and init still goes on to mark itself
            // initialized.
            MLog.d(TAG, "阿里上报日志配置初始化异常:" + e.getMessage());
        }
        mInitSuccess = true;
    }

    @Override
    public void initOnApplication(Application application) {

    }

    /**
     * Returns the same device UUID that is attached to diagnosis extensions and uploaded logs.
     */
    @APlugFunc
    public String getUid() {
        MLog.i(TAG, "获取uuid");
        return PhoneUtil.getLtDeviceUUID(BaseFramework.getInstance().getHostContext());
    }

    /**
     * Entry point. param is JSON with protocol, url (a JSON array string) and log. Status "1"
     * means the probes were queued, not that they finished. "2" is a failure and "30" means
     * diagnosis is switched off. The callback fires exactly once, on the calling thread.
     */
    @APlugFunc
    public void checkAll(OptCallBack back, String param) {
        MLog.i(TAG, "阿里云网络检测+日志上报：:" + param);
        if (!mInitSuccess) {
            notifyGame("2", "阿里网络检测sdk未初始化成功", param, back);
            return;
        }
        Map<String, Object> map = MapUtil.getInstance().getMapParams(param);
        if (map == null || map.isEmpty()) {
            notifyGame("2", "解析参数失败", param, back);
            return;
        }
        try {
            // A missing key becomes the text "null" through String.valueOf, so an absent protocol
            // falls to the TCP path. " UDP " is trimmed and lowercased to "udp".
            String protocol = String.valueOf(map.get("protocol")).trim().toLowerCase(Locale.ROOT);
            String url = String.valueOf(map.get("url"));
            String log = String.valueOf(map.get("log"));
            // Refreshes user id and UUID on the diagnosis SDK before any probe is queued, so
            // results carry the current values.
            NetworkDiagnosis.getInstance().updateExtensions(new HashMap<String, String>() {{
                put("user_id", PhoneUtil.getAliUid());
                put("uuid", PhoneUtil.getLtDeviceUUID(BaseFramework.getInstance().getHostContext()));
            }});
            //日志上报
            if (!PreCheck.isAnyBlankOrNull(log)) {
                // Log upload comes before the diagnosis switch check, so it still happens when
                // diagnosis is off. Only the log switch inside reportLog can stop it.
                reportLog(url, log);
            }
            if (!TextUtils.equals(SWITCH_OPEN, mDiagnosisSwitch)) {
                notifyGame("30", "阿里网络检测工具插件已关闭", param, back);
                return;
            }
            if (PreCheck.isAnyBlankOrNull(url)) {
                notifyGame("2", "fail:未传入检测的链接", param, back);
                return;
            }
            List<String> urlList = GsonUtils.fromJson(url, List.class);
            if (urlList == null || urlList.isEmpty()) {
                notifyGame("2", "检测地址解析失败，解析为空", param, back);
                return;
            }
            // Only an exact "udp" after trimming and lowercasing selects plain ping; everything
            // else uses TCP ping plus the HTTP probe.
            if ("udp".equals(protocol)) {
                udpCheck(urlList);
            } else {
                tcpCheck(urlList);
            }
            notifyGame("1", "success", param, back);
        } catch (Exception e) {
            // Catches JSON or casting errors from the parameters and answers status "2" instead of
            // propagating.
            e.printStackTrace();
            notifyGame("2", "执行checkAll异常", param, back);
        }
    }

    /**
     * Queues one ping per URL. Each result callback parses the ping JSON and, when isNeedMtrPing
     * says the path is poor, starts an MTR trace to the IP the ping resolved.
     */
    private void udpCheck(List<String> urlList) {
        for (String url : urlList) {
            aliPing(url, new SingleCall<String>() {
                @Override
                public void call(String result) {
                    try {
                        Map<String, Object> map = GsonUtils.fromJson(result, Map.class);
                        if (map != null && map.size() > 0) {
                            // The MTR target is the host_ip from the ping result, not the domain,
                            // so the trace follows the address that was actually pinged.
                            String hostIp = String.valueOf(map.get("host_ip"));
                            if (isNeedMtrPing(map)) {
                                aliMtr(url, hostIp);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MLog.d(TAG, " aliPing异常" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Like udpCheck, but uses TCP ping and also queues an HTTP probe per URL. That probe is
     * submitted right away, independent of the TCP ping outcome.
     */
    private void tcpCheck(List<String> urlList) {
        for (String url : urlList) {
            aliTcpPing(url, new SingleCall<String>() {
                @Override
                public void call(String result) {
                    try {
                        Map<String, Object> map = GsonUtils.fromJson(result, Map.class);
                        if (map != null && map.size() > 0) {
                            String hostIp = String.valueOf(map.get("host_ip"));
                            if (isNeedMtrPing(map)) {
                                aliMtr(url, hostIp);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MLog.d(TAG, " aliTcpPing异常" + e.getMessage());
                    }
                }
            });
            // isNeedHttpCheck is true for any URL getUri parses, because bare hosts get an http
            // scheme added. So in practice only empty or malformed entries skip this probe.
            if (isNeedHttpCheck(url)) {
                aliHttpCheck(url);
            }
        }
    }

    /**
     * 1.ping网络检测
     */
    private void aliPing(String url, SingleCall<String> resultCall) {
        // Guards calls made before init has created the pool.
        if (mExecutorService == null) {
            MLog.d(TAG, "mExecutorService 为null aliPing 不执行");
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The URL is checked inside the task, so a blank entry only logs and never reaches
                // the SDK.
                if (PreCheck.isAnyBlankOrNull(url)) {
                    MLog.d(TAG, String.format("AliSeaNetwork | aliPing 传入检测的url为空{%s}", url));
                    return;
                }
                try {
                    URI uri = getUri(url.trim());
                    if (uri == null) {
                        MLog.d(TAG, "AliSeaNetwork | aliPing 获取uri为空");
                        return;
                    }
                    // Only the host is pinged; path, query and port are dropped.
                    String domain = uri.getHost();
                    INetworkDiagnosis.PingRequest request = new INetworkDiagnosis.PingRequest();
                    request.domain = domain;
                    NetworkDiagnosis.getInstance().ping(request, response -> {
                        if (response != null) {
                            // A null response never reaches resultCall, so no MTR decision is made
                            // for that URL.
                            resultCall.call(response.content);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.d(TAG, "aliPing探测异常" + e.getMessage());
                }
            }
        });
    }

    /**
     * 2.tcp ping 网络检测
     */
    private void aliTcpPing(String url, SingleCall<String> resultCall) {
        if (mExecutorService == null) {
            MLog.d(TAG, "mExecutorService 为null aliTcpPing 不执行");
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                if (PreCheck.isAnyBlankOrNull(url)) {
                    MLog.d(TAG, "AliSeaNetwork | aliTcpPing 传入检测的url为空");
                    return;
                }
                try {
                    URI uri = getUri(url.trim());
                    if (uri == null) {
                        MLog.d(TAG, "AliSeaNetwork | aliTcpPing 获取uri为空");
                        return;
                    }
                    String domain = uri.getHost();
                    //未指定端口时按协议使用默认端口
                    int port = uri.getPort();
                    if (port == -1) {
                        if (url.contains("https://") || url.contains("wss://")) {
                            port = 443;
                        } else {
                            port = 80;
                        }
                    }

                    INetworkDiagnosis.TcpPingRequest request = new INetworkDiagnosis.TcpPingRequest();
                    request.domain = domain;
                    request.port = port;
                    NetworkDiagnosis.getInstance().tcpPing(request, response -> {
                        if (response != null) {
                            resultCall.call(response.content);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.d(TAG, "aliTcpPing探测异常" + e.getMessage());
                }
            }
        });
    }

    /**
     * 3.MTR 网络检测
     */
    private void aliMtr(String url, String host_ip) {
        if (mExecutorService == null) {
            MLog.d(TAG, "mExecutorService 为null aliMtr 不执行");
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Skips the trace when the ping result carried a blank host_ip.
                if (PreCheck.isAnyBlankOrNull(host_ip)) {
                    MLog.d(TAG, "AliSeaNetwork | aliMtr 传入检测的host_ip为空");
                    return;
                }
                try {
                    INetworkDiagnosis.MtrRequest request = new INetworkDiagnosis.MtrRequest();
                    // The resolved IP is passed as the domain, so MTR needs no second name lookup.
                    request.domain = host_ip;

                    NetworkDiagnosis.getInstance().mtr(request, response -> {
                        String mtrResult = "";
                        if (response != null) {
                            mtrResult = response.content;
                        }
                        // The MTR outcome goes only to the debug log, tagged with the source URL
                        // and IP; nothing is returned to the caller.
                        MLog.d(TAG, String.format("AliSeaNetwork | aliMtr url{%s} , host_ip{%s} , mtr 探测结果: %s", url, host_ip, mtrResult));
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.d(TAG, "aliMtr探测异常" + e.getMessage());
                }
            }
        });
    }


    /**
     * 对http进行网络检测.
     */
    private void aliHttpCheck(String url) {
        if (mExecutorService == null) {
            MLog.d(TAG, "mExecutorService 为null aliHttpCheck 不执行");
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                if (PreCheck.isAnyBlankOrNull(url)) {
                    MLog.d(TAG, "aliHttpCheck 传入检测的url为空");
                    return;
                }
                try {
                    INetworkDiagnosis.HttpRequest request = new INetworkDiagnosis.HttpRequest();
                    // Unlike ping, the whole URL string, scheme and path included, is passed as
                    // the HTTP probe target.
                    request.domain = url;
                    NetworkDiagnosis.getInstance().http(request, response -> {
                        String httpResult = "";
                        if (response != null) {
                            httpResult = response.content;
                        }
                        MLog.d(TAG, String.format("AliSeaNetwork | http 探测结果: %s", httpResult));
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.d(TAG, "aliHttpCheck探测异常" + e.getMessage());
                }
            }
        });
    }

    private URI getUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        boolean isuri = false;
        //必须是标准的uri格式 带有协议
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ws://") || url.startsWith("wss://")) {
            isuri = true;
        }
        if (!isuri) {
            //补充协议
            url = "http://" + url.trim();
        }
        return URI.create(url.trim());
    }

    /**
     * Builds {"status": code, "message": msg or "", "data": {"param": param}} so the game gets its
     * original request back. With a null callback nothing is sent.
     */
    private void notifyGame(String code, String msg, String param, OptCallBack back) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", code);
        if (PreCheck.isAnyBlankOrNull(msg)) {
            map.put("message", "");
        } else {
            map.put("message", msg);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("param", param);
        map.put("data", result);

        if (back != null) {
            back.onComplete(GsonUtils.toJson(map));
        }
    }

    /**
     * Uploads one log entry asynchronously when the log switch is "1". The entry carries the
     * caller's url and log text along with device and game fields.
     */
    private void reportLog(String url, String log) {
        if (!TextUtils.equals(SWITCH_OPEN, mLogReportSwitch)) {
            MLog.d(TAG, "阿里上报日志开关关闭:" + mLogReportSwitch);
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log aLog = new Log();
                    aLog.putContent("url", url);
                    aLog.putContent("log", log);
                    aLog.putContent("user_id", PhoneUtil.getAliUid());
                    aLog.putContent("uuid", PhoneUtil.getLtDeviceUUID(BaseFramework.getInstance().getHostContext()));
                    // Local time as "yyyy-MM-dd HH:mm:ss", taken when the task runs rather than
                    // when checkAll was called.
                    aLog.putContent("time", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    //游戏和渠道号
                    aLog.putContent("game", mGame);
                    aLog.putContent("channel", mChannelNo);
                    aLog.putContent("osVer", PhoneUtil.getOsVersion());
                    // "KB" is appended to whatever value PhoneUtil returns; no conversion happens
                    // here.
                    aLog.putContent("freeDisk", PhoneUtil.getAvailableMemorySize() + "KB");
                    MLog.d("阿里上报日志参数：" + aLog.getContent().toString());
                    // addLog hands the entry to the producer, which sends it later. The result
                    // logged here reflects only that hand-off, and the send outcome arrives
                    // through the init callback.
                    LogProducerResult rest = mLogClient.addLog(aLog, 1);
                    MLog.d(TAG, "阿里上报日志结果：" + rest);
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.d("阿里上报日志异常:" + e.getMessage());
                }
            }
        });
    }

    /**
     * True for schemes starting with "http" or "ws", which covers http, https, ws and wss. False
     * for empty input or when URI parsing throws.
     */
    private boolean isNeedHttpCheck(String url) {
        try {
            URI uri = getUri(url);
            if (uri == null) {
                MLog.d(TAG, "AliSeaNetwork | isNeedHttpCheck 获取uri为空");
                return false;
            }
            String scheme = uri.getScheme();
            if (PreCheck.isAnyBlankOrNull(scheme)) {
                return false;
            }
            return scheme.startsWith("http") || scheme.startsWith("ws");
        } catch (Exception e) {
            e.printStackTrace();
            MLog.i(TAG, "判断是否需要http检测异常" + e.getMessage());
        }
        return false;
    }

    /**
     * ping的结果数据
     * {
     * "avg": "599",
     * "last": "598",
     * "min": "599",
     * "max": "599",
     * "loss": "0.0",
     * "count": "10",
     * "host_ip": "203.0.113.1",
     * "stddev": "0"
     * }
     */
    private boolean isNeedMtrPing(Map<String, Object> map) {
        // All three values start at 0. Parsing runs in order and stops at the first
        // NumberFormatException, so a bad loss leaves count at 0. A count of 0 alone forces an
        // MTR.
        double loss = 0, count = 0, avg = 0;
        try {
            String lossStr = String.valueOf(map.get("loss"));
            if (!PreCheck.isAnyBlankOrNull(lossStr)) {
                loss = Double.parseDouble(lossStr);
            }
            String countStr = String.valueOf(map.get("count"));
            if (!PreCheck.isAnyBlankOrNull(countStr)) {
                count = Double.parseDouble(countStr);
            }
            String avgStr = String.valueOf(map.get("avg"));
            if (!PreCheck.isAnyBlankOrNull(avgStr)) {
                avg = Double.parseDouble(avgStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            MLog.i(TAG, "判断是否需要Mtr检测异常" + e.getMessage());
        }
        MLog.d(TAG, String.format("AliSeaNetwork | isNeedMtrPing loss={%s} , count={%s} , avg={%s}", loss, count, avg));
        // Any one condition triggers MTR. With the sample above (loss 0.0, count 10, avg 599) it
        // returns false. avg 601, count 9 or loss 0.1 each return true.
        if (loss > 0 || count < 10 || avg > 600) {
            return true;
        }
        return false;
    }
}
