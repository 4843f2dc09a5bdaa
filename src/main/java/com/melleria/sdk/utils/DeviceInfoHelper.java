/*
 * Finds the device's public IPv4 and IPv6 addresses. It resolves the host of a detector URL, keeps
 * only addresses of one family, and sends a GET to each address in turn, keeping the real host
 * name for the Host header and, over HTTPS, for SNI and certificate checks. Each family's lookup
 * runs on a new thread, tries the primary URL and then, once, the backup URL, and stores the first
 * non-blank "ip" field of a JSON reply in mIpv4 or mIpv6. The shared instance caches these results
 * and the waiting callbacks, so later callers are answered at once. Each stage reports start,
 * request, success or failure events built from one parameter map per pass.
 */
package com.melleria.sdk.utils;

import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;
import android.util.Log;

import com.melleria.base.ConfigService;
import com.melleria.base.entity.IpDetectorConfig;
import com.melleria.base.manager.EventManager;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取进行url请求时的ipv6和ipv4地址
 */
public class DeviceInfoHelper {

    private final String tag = getClass().getSimpleName();

    /**
     * In milliseconds; used as both the connect timeout and the read timeout of each detector
     * request.
     */
    private static final int TIMEOUT = 5000;
    /**
     * Empty until a lookup succeeds. It is written by a lookup thread and read by getIpv6 and
     * getDeviceIPv6Asyn, which treat empty as not yet known.
     */
    private String mIpv6;
    /**
     * Holds only the latest caller's callback; an earlier waiting callback is replaced and never
     * called.
     */
    private OptCallBack mIpv6CallBack;
    private String mIpv4;
    private OptCallBack mIpv4CallBack;
    /**
     * Guarded by this. It is true from the start of an IPv4 lookup until finishIpv4 runs, so
     * concurrent getDeviceIpv4Asyn calls only register their callback instead of starting a second
     * lookup.
     */
    private boolean mIpv4Requesting;
    /**
     * Both URLs start with the router's values and may be replaced by non-blank IpDetectorConfig
     * values in the constructor.
     */
    private String mIpDetectorUrl;
    private String mIpDetectorBackupUrl;
    /**
     * Sent as the project query parameter on every detector request.
     */
    private String mGame = "";
    /**
     * A family's switch equal to this value turns its lookup off; the "1" defaults leave both
     * lookups on.
     */
    private final String SWITCH_CLOSE = "0";
    private String mIPv4Switch = "1";
    private String mIPv6Switch = "1";

    /**
     * Class initialization builds INSTANCE once, on the first getInstance call. The public
     * constructor still lets other code create separate instances with their own state.
     */
    private static class DeviceIpHolder {
        private final static DeviceInfoHelper INSTANCE = new DeviceInfoHelper();
    }

    public static DeviceInfoHelper getInstance() {
        return DeviceIpHolder.INSTANCE;
    }


    /**
     * Reads the router URLs first, then lets each non-blank config value override the matching URL
     * or switch. Blank or null config values keep the defaults, and a null IpDetectorConfig keeps
     * all of them. getGameInfo() and getConfigInfo() are dereferenced without null checks.
     */
    public DeviceInfoHelper() {
        mIpv6 = "";
        mIpv4 = "";
        mIpDetectorUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getIpResolverUrl");
        mIpDetectorBackupUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getIpResolverBackupUrl");
        mGame = ConfigService.getService().getGameInfo().getGame();
        IpDetectorConfig ipDetectorConfig = ConfigService.getService().getConfigInfo().getIpDetectorConfig();
        if (ipDetectorConfig != null){
            String ipv4_switch = ipDetectorConfig.getIPv4Switch();
            String ipv6_switch = ipDetectorConfig.getIPv6Switch();
            String url = ipDetectorConfig.getUrl();
            String backup_url = ipDetectorConfig.getBackupUrl();

            if (!PreCheck.isAnyBlankOrNull(ipv4_switch)) {
                mIPv4Switch = ipv4_switch;
            }

            if (!PreCheck.isAnyBlankOrNull(ipv6_switch)) {
                mIPv6Switch = ipv6_switch;
            }

            if (!PreCheck.isAnyBlankOrNull(url)) {
                mIpDetectorUrl = url;
            }

            if (!PreCheck.isAnyBlankOrNull(backup_url)) {
                mIpDetectorBackupUrl = backup_url;
            }
        }
    }

    /**
     * Raises the in-flight flag before starting, so a getDeviceIpv4Asyn call made in the meantime
     * only registers its callback. Both lookups start on the primary URL with the backup allowed,
     * and this method returns as soon as the threads are launched.
     */
    public void initDeviceIp() {
        //初始化的时候调用这个方法
        synchronized (this) {
            mIpv4Requesting = true;
        }
        requestDeviceIPv4(mIpDetectorUrl, true);
        requestDeviceIPv6(mIpDetectorUrl, true);
    }

    /**
     * Answers from the cache when mIpv4 is non-empty. Otherwise it stores the callback under the
     * lock and starts a lookup only if none is running, so the running lookup's finishIpv4
     * delivers the result. The callback may run on the caller's thread or on a lookup thread.
     */
    public void getDeviceIpv4Asyn(OptCallBack optCallBack) {
        if (!TextUtils.isEmpty(mIpv4)) {
            optCallBack.onComplete(mIpv4);
        } else {
            synchronized (this) {
                this.mIpv4CallBack = optCallBack;
                if (mIpv4Requesting) {
                    return;
                }
                mIpv4Requesting = true;
            }
            requestDeviceIPv4(mIpDetectorUrl, true);
        }
    }

    /**
     * There is no in-flight flag here, so each call made while mIpv6 is empty starts another
     * lookup, and every lookup reports to the single latest callback.
     */
    public void getDeviceIPv6Asyn(OptCallBack optCallBack) {
        if (!TextUtils.isEmpty(mIpv6)) {
            optCallBack.onComplete(mIpv6);
        } else {
            this.mIpv6CallBack = optCallBack;
            requestDeviceIPv6(mIpDetectorUrl, true);
        }
    }

    /**
     * isUseBackUp true marks the primary pass: a blank result retries once with the backup URL and
     * false, and that pass ends the chain. The params map belongs to this pass, and the worker
     * thread keeps adding keys, so each event carries the keys set before it.
     */
    public void requestDeviceIPv6(String url, boolean isUseBackUp) {
        MLog.d(tag, "获取ipv6时url>" + url +  ">>>isUseBackUp>" +isUseBackUp);
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("use_backup", isUseBackUp);
        params.put("params",  "project=" + mGame);
        params.put("backup_url", mIpDetectorBackupUrl);
        params.put("is_activate",  "2");
        EventManager.sharedInstance().track("init_ipv6_start", params);

        // Only "0" disables the lookup; any other value enables it. The return comes before any
        // thread is started; a waiting callback gets the empty address.
        if (TextUtils.equals(SWITCH_CLOSE, mIPv6Switch)){
            MLog.d("不开启ipv6获取");
            //不开启ipv6 直接上报失败把
            params.put("fail_reason", "不开启ipv6获取");
            EventManager.sharedInstance().track("init_ipv6_fail", params);
            if (mIpv6CallBack != null) mIpv6CallBack.onComplete(getIpv6());
            return;
        }
        String domain = getDomain(url);
        if (PreCheck.isAnyBlankOrNull(domain)) {
            // A blank domain means the URL did not parse. The primary pass goes straight to the
            // backup, and the backup pass stops here, answering a waiting callback.
            if (isUseBackUp) {
                MLog.d(tag, "获取ipv6时domain为空用备用域名尝试");
                requestDeviceIPv6(mIpDetectorBackupUrl, false);
            } else if (mIpv6CallBack != null) mIpv6CallBack.onComplete(getIpv6());
            return;
        }

        //发起请求
        String requestId = UUID.randomUUID().toString();
        String requestUrl = url + "?project=" + mGame;
        long startTime = System.currentTimeMillis();
        // Replaces the bare url that init_ipv6_start reported with the full request URL.
        params.put("url", requestUrl);
        params.put("request_id", requestId);
        EventManager.sharedInstance().track("init_ipv6_request_start", params);
        new Thread(() -> {
            try {
                List<String> ip6List = new ArrayList<>();
                MLog.d(tag, "获取ipv6时domain解析:" + domain);
                // The DNS lookup runs on the worker thread; a name that cannot be resolved throws
                // UnknownHostException, which the catch below handles.
                InetAddress[] inetAddressArr = InetAddress.getAllByName(domain);
                if (inetAddressArr != null && inetAddressArr.length > 0) {
                    for (InetAddress inetAddress : inetAddressArr) {
                        // Only IPv6 answers are kept, so a host with only A records gives an empty
                        // list, and no request is sent.
                        if (inetAddress instanceof Inet6Address) {
                            ip6List.add(inetAddress.getHostAddress());
                        }
                    }
                }
                MLog.i(tag, "ipv6List>" + ip6List);
                if (ip6List.isEmpty()) {
                    params.put("fail_reason", "获取 ipv6 时 domain 解析为空");
                }

                for (int i = 0; i < ip6List.size(); i++) {
                    // ipv6 domain，并制定用该ipv6链接，获取数据
                    String result = httpUrlIpRequest(requestId, requestUrl, domain, "[" + ip6List.get(i) + "]");
                    MLog.i(tag, "获取ipv6接口返回：第" + i +"次" + result);
                    params.put("data", result);
                    try {
                        JSONObject data = new JSONObject(result);
                        // httpUrlIpRequest returns "" on failure, which the JSONObject constructor
                        // rejects. optString gives "" for a missing key, so mIpv6 stays blank and
                        // the loop tries the next address.
                        mIpv6 = data.optString("ip");
                    } catch (JSONException e) {
                        MLog.i(tag, "解析获取ipv6返回数据异常" + e.getMessage());
                        params.put("fail_reason", "解析获取ipv6返回数据异常" + e.getMessage());
                    }

                    // Stops at the first address that yields a non-blank ip; later addresses are
                    // not tried.
                    if (!PreCheck.isAnyBlankOrNull(mIpv6)) {
                        break;
                    }
                }

            } catch (UnknownHostException e) {
                e.printStackTrace();
                params.put("fail_reason", "获取失败： " + e);
                MLog.i(tag, "解析ipv6 ip异常" + e.getMessage());
            } finally {
                // Runs on every exit from the try, including an empty list. On the primary pass a
                // blank result starts the backup pass, which has its own thread, and the callback
                // waits for that pass. Otherwise the callback gets the stored value, which may be
                // empty.
                if (PreCheck.isAnyBlankOrNull(mIpv6) && isUseBackUp) {
                    requestDeviceIPv6(mIpDetectorBackupUrl, false);
                } else {
                    OptCallBack optCallBack = this.mIpv6CallBack;
                    if (optCallBack != null) {
                        optCallBack.onComplete(getIpv6());
                    }
                }


                // Measures only this pass, not the backup pass it may have started.
                long cost = System.currentTimeMillis() - startTime;
                params.put("request_time", cost);
                params.put("result", mIpv6);

                // Each pass reports on its own, so a failed primary pass followed by a successful
                // backup pass gives both a fail pair and a success pair.
                if (PreCheck.isAnyBlankOrNull(mIpv6)) {
                    EventManager.sharedInstance().track("init_ipv6_request_fail", params);
                    EventManager.sharedInstance().track("init_ipv6_fail", params);

                } else {
                    EventManager.sharedInstance().track("init_ipv6_request_success", params);
                    EventManager.sharedInstance().track("init_ipv6_success", params);

                }
            }
        }).start();
    }

    /**
     * Works like requestDeviceIPv6 but for A records. Every end of the chain goes through
     * finishIpv4, which clears the in-flight flag; handing over to the backup pass leaves the flag
     * set.
     */
    public void requestDeviceIPv4(String url, boolean isUseBackUp) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("params",  "project=" + mGame);
        params.put("use_backup", isUseBackUp);
        params.put("backup_url", mIpDetectorBackupUrl);
        params.put("is_activate",  "2");
        EventManager.sharedInstance().track("init_ipv4_start", params);
        MLog.d(tag, "获取ipv4时url>" + url + ">>>isUseBackUp>" +isUseBackUp);
        // As for IPv6, only "0" turns the lookup off; finishIpv4 then clears the flag and answers
        // the callback with the current, possibly empty, value.
        if (TextUtils.equals(SWITCH_CLOSE, mIPv4Switch)){
            MLog.d("不开启ipv4获取");
            //不开启ipv4 直接上报失败把
            params.put("fail_reason", "不开启ipv4获取");
            EventManager.sharedInstance().track("init_ipv4_fail", params);
            finishIpv4();
            return;
        }

        String domain = getDomain(url);
        if (PreCheck.isAnyBlankOrNull(domain)) {
            // A primary pass with an unparsable URL moves to the backup URL; the backup pass ends
            // the request here.
            if (isUseBackUp) {
                MLog.d(tag, "获取ipv4时domain为空用备用域名尝试");
                requestDeviceIPv4(mIpDetectorBackupUrl, false);
            } else finishIpv4();
            return;
        }

        //发起请求
        String requestUrl = url + "?project=" + mGame;
        long startTime = System.currentTimeMillis();
        String requestId = UUID.randomUUID().toString();
        params.put("request_id", requestId);
        params.put("url", requestUrl);
        EventManager.sharedInstance().track("init_ipv4_request_start", params);
        new Thread(() -> {
            try {
                List<String> ip4List = new ArrayList<>();
                InetAddress[] inetAddressArr = InetAddress.getAllByName(domain);
                if (inetAddressArr != null && inetAddressArr.length  > 0) {
                    for (InetAddress inetAddress : inetAddressArr) {
                        if (inetAddress instanceof Inet4Address) {
                            ip4List.add(inetAddress.getHostAddress());
                        }
                    }
                }
                MLog.i(tag, "ipv4List>" + ip4List);
                if (ip4List.isEmpty()) {
                    params.put("fail_reason", "获取 ipv4 时 domain 解析为空");
                }

                for (int i = 0; i < ip4List.size(); i++) {
                    // ipv4 domain，并制定用该ipv4链接，获取数据
                    String result = httpUrlIpRequest(requestId, requestUrl, domain, ip4List.get(i));
                    MLog.i(tag, "获取ipv4接口返回：第" + i +"次" + result);
                    // Unlike the IPv6 pass, this pass does not add the raw reply to params as
                    // data.
                    try {
                        JSONObject data = new JSONObject(result);
                        mIpv4 = data.optString("ip");
                    } catch (JSONException e) {
                        MLog.i(tag, "解析获取ipv4返回数据异常" + e.getMessage());
                        params.put("fail_reason", "解析获取ipv4返回数据异常");
                    }
                    if (!PreCheck.isAnyBlankOrNull(mIpv4)) {
                        break;
                    }
                }

            } catch (UnknownHostException e) {
                e.printStackTrace();
                MLog.i(tag, "解析ipv4 ip异常:" + e.getMessage());
                params.put("fail_reason", "解析ipv4 ip异常:" + e.getMessage());
            } finally {
                // Same rule as for IPv6: only a blank primary pass chains to the backup pass;
                // every other case finishes and clears the flag.
                if (PreCheck.isAnyBlankOrNull(mIpv4) && isUseBackUp) {
                    requestDeviceIPv4(mIpDetectorBackupUrl, false);
                } else {
                    finishIpv4();
                }


                long cost = System.currentTimeMillis() - startTime;
                params.put("request_time", cost);
                params.put("result", mIpv4);
                if (PreCheck.isAnyBlankOrNull(mIpv4)) {
                    EventManager.sharedInstance().track("init_ipv4_request_fail", params);
                    EventManager.sharedInstance().track("init_ipv4_fail", params);
                } else {
                    EventManager.sharedInstance().track("init_ipv4_request_success", params);
                    EventManager.sharedInstance().track("init_ipv4_success", params);

                }
            }
        }).start();
    }


    /**
     * Clears the flag and reads the callback together under the lock, then calls the callback
     * outside the lock, so a slow callback does not hold the lock. The callback stays registered
     * after it runs.
     */
    private void finishIpv4() {
        OptCallBack optCallBack;
        synchronized (this) {
            mIpv4Requesting = false;
            optCallBack = this.mIpv4CallBack;
        }
        if (optCallBack != null) {
            optCallBack.onComplete(getIpv4());
        }
    }

    /**
     * 获取url对应的domain
     */
    public String getDomain(String url) {
        try {
            URL tempURL = new URL(url);
            return tempURL.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            MLog.d("获取Ipv4/Ipv6 url获得的Domin异常：传入url" + url + "》异常信息" + e.getMessage());
            return "";
        }
    }

    public String getIpv6() {
        return mIpv6;
    }

    public String getIpv4() {
        return mIpv4;
    }


    /**
     * Fetches url through one chosen address while keeping the original host name for HTTP and
     * TLS. It returns the body with each line trimmed and the lines joined with no separator, or
     * "" on any setup error or non-200 status, so callers only check for blank.
     */
    public  String httpUrlIpRequest(String requestId, String url, String hostname, String resolvedIP) {
        MLog.i(tag, "HttpURLConnection请求地址》" + url + "|hostname》" + hostname + "|resolvedIp>" + resolvedIP);

        if (PreCheck.isAnyBlankOrNull(url)) {
            return "";
        }
        // 替换原url中的hostname部分为IP地址
        String replacedUrl = url.replace(hostname, resolvedIP);
        MLog.i(tag, "HttpURLConnection替换后请求地址》" +replacedUrl);
        URL mUrl;

        try {
            mUrl = new URL(replacedUrl);
        } catch (MalformedURLException e) {
            MLog.i(tag, "URL 异常" + e.getMessage());
            return "";
        }

        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) mUrl.openConnection();
        } catch (IOException e) {
            MLog.i(tag, "创建HttpURLConnection>"  + e.getMessage());
            return "";
        }

        try {
            connection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            MLog.i(tag, "setRequestMeahod异常>"  + e.getMessage());
            return "";
        }
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Redirects are not followed, so a 3xx reply takes the non-200 branch and returns "".
        connection.setInstanceFollowRedirects(false);
        // 设置 Host header
        connection.setRequestProperty("Host", hostname);
        // Sends this pass's request id with each attempt.
        connection.setRequestProperty("LT-REQUEST-ID", requestId);

        if (connection instanceof HttpsURLConnection) {
            MLog.e(tag, "HttpURLConnection请求地址ip使用时候》" + resolvedIP);
            HttpsURLConnection httpsConn = (HttpsURLConnection) connection;
            // Verify the certificate against the Host header instead of the IP
            httpsConn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    // Uses the Host header set above and falls back to the URL's host, which is
                    // the IP, only when no header is present.
                    String requestedHost = httpsConn.getRequestProperty("Host");
                    if (null == requestedHost) {
                        requestedHost = httpsConn.getURL().getHost();
                    }
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(requestedHost, sslSession);
                }
            });
            // The factory gets this connection so it can read the same Host header and use it for
            // SNI.
            httpsConn.setSSLSocketFactory(new HttpDnsTLSSniSocketFactory(httpsConn));
        }

        // Stays 0 when getResponseCode throws, so a connection or TLS error takes the failure
        // branch.
        int responseCode = 0;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            MLog.i(tag, "获取Response Code异常: "  +  e.getMessage());
        }
        MLog.i(tag, "HttpURLConnection Response Code: "  +  responseCode);
        if (responseCode == HttpsURLConnection.HTTP_OK) {
            BufferedReader reader;
            try {
                // Decodes the body as UTF-8.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            } catch (IOException e) {
                MLog.i(tag, "获取Response 文件流异常: "  +  e.getMessage());
                connection.disconnect();
                return "";
            }
            StringBuilder response = new StringBuilder();
            String line = "";
            try {
                // A read error keeps what was read so far, and that partial text is still
                // returned.
                while ((line = reader.readLine()) != null) {
                    response.append(line.trim());
                }
            } catch (IOException e) {
                MLog.i(tag, "读取Response字符异常: "  +  e.getMessage());
            }
            MLog.i(tag, "HttpURLConnection:Response: "  +  response);
            try {
                reader.close();
            } catch (IOException e) {
                MLog.i(tag, "读取Response字符异常: "  +  e.getMessage());
            }
            connection.disconnect();
            return response.toString();
        } else {
            MLog.i(tag, "HttpURLConnection:Request failed: "  +  responseCode);
            connection.disconnect();
            return "" ;
        }
    }

    /**
     * Layers TLS over the address of a socket the connection has already opened, sends the
     * connection's Host header as SNI, and checks the certificate against that name.
     */
    public class HttpDnsTLSSniSocketFactory  extends SSLSocketFactory {
        private final String TAG =  HttpDnsTLSSniSocketFactory.class.getSimpleName();
        /**
         * Used after the handshake in createSocket to match the certificate against the Host name.
         */
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        /**
         * The connection whose Host header names the TLS peer.
         */
        private HttpsURLConnection conn;

        public HttpDnsTLSSniSocketFactory(HttpsURLConnection conn) {
            this.conn = conn;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            String peerHost = this.conn.getRequestProperty("Host");
            if (peerHost == null) {
                peerHost = host;
            }
            MLog.i(TAG, "customized createSocket. host: " + peerHost);
            InetAddress address = socket.getInetAddress();
            if (autoClose) {
                socket.close();
            }
            // The handshake itself is limited to TIMEOUT, the same value as the connect and read
            // timeouts set on the connection.
            SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(TIMEOUT);
            SSLSocket ssl = (SSLSocket) factory.createSocket(address, port);
            // Enables every protocol version the socket supports, not just the default set.
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());
            Log.i(TAG, "Setting SNI hostname");

            // Must come before getSession, which starts the handshake, so the server receives the
            // name through SNI.
            factory.setHostname(ssl, peerHost);

            // Verify that the certicate hostname is correct
            SSLSession session = ssl.getSession();
            // On a mismatch the socket is closed and an SSLPeerUnverifiedException, an
            // IOException, is thrown, so getResponseCode fails and the request returns "".
            if (!this.hostnameVerifier.verify(peerHost, session)) {
                ssl.close();
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + peerHost);
            }
            MLog.i(TAG, "Established " + session.getProtocol() + " connection with " + session.getPeerHost() +
                    " using " + session.getCipherSuite());

            return ssl;
        }

        @Override
        public Socket createSocket(String s, int i) throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
            return null;
        }
    }
}
