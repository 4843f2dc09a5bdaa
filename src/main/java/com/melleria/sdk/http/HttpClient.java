/*
 * Sends GET and POST requests synchronously over HttpURLConnection through one shared client
 * instance. newCall wraps a Request in a RealCall, and getResponse runs sendRealRequest.
 * sendRealRequest asks makeConnection for a configured connection (URL params for GET, proxy, TLS
 * setup, timeouts, merged headers). It then writes the body according to Content-Type for POST,
 * reads the reply into a Response, can save it to a file, and logs a summary through printInfo.
 * Global headers, proxy address, default timeouts and the TLS socket factory are instance state
 * shared by every request, and the global headers are guarded by locking on their map.
 */
package com.melleria.sdk.http;

import android.net.Uri;
import android.text.TextUtils;

import com.melleria.sdk.http.entity.UrlEntity;
import com.melleria.sdk.http.util.IOUtils;
import com.melleria.sdk.http.util.ObjectUtils;
import com.melleria.sdk.http.util.UrlUtils;
import com.melleria.sdk.log.MLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class HttpClient {

    /**
     * The constructor is private, so other classes reach the client through getDefault.
     */
    private static final HttpClient DEFAULT = new HttpClient();

    public static final int DEFAULT_TIMEOUT = 15000;

    /**
     * Local failures are reported as negative response codes, so they cannot collide with HTTP
     * status codes, which are positive.
     */
    public static final int ERROR_DEFAULT = -10;
    public static final int ERROR_PARAMS_INVALID = -11;
    public static final int ERROR_TIMEOUT = -12;

    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_STREAM = "application/octet-stream";
    /**
     * The trailing semicolon lets handleMultipartFormDataRequest append " boundary=..." to make a
     * complete header, and postRequest matches this prefix with contains.
     */
    public static final String CONTENT_TYPE_FORM_DATA = "multipart/form-data;";


    /**
     * When UrlUtils accepts this address, makeConnection routes every connection through it as an
     * HTTP proxy and applies the TLS setup.
     */
    private String mProxyAddress;
    /**
     * Milliseconds; this value and the connect timeout below are used whenever a request's own
     * timeout is 0.
     */
    private int mReadTimeOut = DEFAULT_TIMEOUT;
    private int mConnectTimeOut = DEFAULT_TIMEOUT;
    public static final String NEW_LINE = "\r\n";
    public static final String CONTENT_UPLOAD_FORMAT = "form-data;name=\"file\";filename=\"%s\"\r\n";

    private final Map<String, String> mGlobalHeaders = new HashMap<>();

    /**
     * Volatile because trustAllHttpsCertificates writes these and makeConnection reads them,
     * possibly on different threads.
     */
    private volatile SSLSocketFactory mTrustAllSocketFactory;
    private volatile HostnameVerifier mTrustAllHostnameVerifier;

    private HttpClient() {

    }

    public static HttpClient getDefault() {
        return DEFAULT;
    }

    public void addGlobalHeaders(Map<String, String> header) {
        if (header == null || header.isEmpty()) {
            return;
        }
        // Locks on the same map that makeConnection copies, so a copy never sees a half-applied
        // putAll.
        synchronized (mGlobalHeaders) {
            mGlobalHeaders.putAll(header);
        }
    }

    public void addGlobalHeader(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // An empty value is dropped rather than stored, so this method cannot blank out an
        // existing global header.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        synchronized (mGlobalHeaders) {
            mGlobalHeaders.put(key, value);
        }
    }

    public void setProxyAddress(String proxyAddress) {
        mProxyAddress = proxyAddress;
        if (UrlUtils.isValidProxyAddress(mProxyAddress)) {
            MLog.d("open http proxy, address is : " + mProxyAddress);
            // Builds the TLS objects at once. A failure is only logged, because makeConnection
            // builds them again for each proxied connection.
            try {
                trustAllHttpsCertificates();
            } catch (Throwable t) {
                MLog.e("trustAllHttpsCertificates failed", t);
            }
        }
    }

    public void setReadTimeOut(int readTimeOut) {
        mReadTimeOut = readTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        mConnectTimeOut = connectTimeOut;
    }

    private Dispatcher mDispatcher = new Dispatcher();

    public Dispatcher getDispatcher() {
        return mDispatcher;
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.mDispatcher = dispatcher;
    }

    public Dispatcher dispatcher() {
        return mDispatcher;
    }

    public Call newCall(Request request) {
        return new RealCall(request, this);
    }

    /**
     * Runs on the caller's thread and blocks until a reply arrives or the request fails.
     */
    public Response getResponse(Call call) {
        return sendRealRequest(call.request());
    }

    private Response sendRealRequest(Request request) {
        Response.Builder builder = new Response.Builder();
        long start = System.currentTimeMillis();
        Response r = null;
        try {
            HttpURLConnection connection = makeConnection(request);
            if (connection == null) {
                // Returns before printInfo runs, so this case is not logged.
                return builder.responseCode(ERROR_PARAMS_INVALID)
                        .error(new Throwable("create a connection fail, cause by params is invalid")).build();
            }
            // Only GET and POST have a send path here.
            switch (request.getMethod()) {
                case "GET":
                    r = getRequest(connection);
                    break;
                case "POST":
                    r = postRequest(connection, request);
                    break;
            }
            String fileSavePath = request.getFileSavePath();
            // Only a 200 reply is saved. The whole body is already held in memory and is written
            // in one call.
            if (!TextUtils.isEmpty(fileSavePath) && r.getResponseCode() == 200) {
                FileOutputStream fos = new FileOutputStream(fileSavePath);
                try {
                    fos.write(r.bytes());
                    fos.flush();
                } finally {
                    ObjectUtils.closeQuietly(fos);
                }
                // Copies the response with the path attached, so printInfo logs the path instead
                // of the body.
                r = new Response.Builder(r).fileSavePath(fileSavePath).build();
            }
        } catch (SocketTimeoutException e) {
            // Timeouts get their own code. Any other exception, including IO errors and file-write
            // failures, maps to ERROR_DEFAULT.
            r = builder.responseCode(ERROR_TIMEOUT).error(new Throwable(e)).build();
        } catch (Exception e) {
            r = builder.responseCode(ERROR_DEFAULT).error(new Throwable(e)).build();
        }
        long end = System.currentTimeMillis();
        // Converts milliseconds to seconds, e.g. 1530 ms becomes 1.53.
        printInfo(request, r, (end - start) / 1e3);
        return r;
    }

    private Response postRequest(HttpURLConnection connection, Request request) throws IOException {
        connection.setDoOutput(true);
        connection.setDoInput(true);
        // This is the Content-Type merged into the connection by makeConnection. Matching with
        // contains still works when a suffix such as a charset follows the type.
        String contentType = connection.getRequestProperty("Content-Type");
        if (contentType.contains(CONTENT_TYPE_FORM)) {
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
            writer.write(spliceParams(request.getParams()));
            writer.flush();
            writer.close();
        } else if (contentType.contains(CONTENT_TYPE_JSON)) {
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
            if (TextUtils.isEmpty(request.getJson())) {
                // Without raw JSON, the params map is serialized as a JSON object instead.
                writer.write(new JSONObject(request.getParams()).toString());
            } else {
                writer.write(request.getJson());
            }
            writer.flush();
            writer.close();
        } else if (contentType.contains(CONTENT_TYPE_FORM_DATA)) {
            handleMultipartFormDataRequest(connection, request);
        }
        connection.connect();
        Response.Builder builder = new Response.Builder();
        int code = connection.getResponseCode();
        builder.responseCode(code);
        // Only 200 counts as success. Any other status, including other 2xx codes, stores the
        // error stream text as the error.
        if (code == 200) {
            ByteArrayOutputStream body = IOUtils.getBaosFromIS(connection.getInputStream());
            // A null from IOUtils is treated as an incomplete read. The thrown IOException
            // surfaces as ERROR_DEFAULT in sendRealRequest.
            if (body == null) {
                throw new IOException("response body was not read completely");
            }
            builder.baos(body);
        } else {
            builder.error(new Exception(IOUtils.getStringFromIS(connection.getErrorStream())));
        }
        return builder.build();
    }

    private void handleMultipartFormDataRequest(HttpURLConnection connection, Request request) throws IOException {
        Map<String, Object> params = request.getParams();
        byte[] end_data = NEW_LINE.getBytes();
        // The boundary is nine '=' followed by the current millisecond count, e.g. "=========123".
        String boundary = String.format("=========%s", System.currentTimeMillis());
        // This must run before getOutputStream, because headers cannot change once the connection
        // starts. It replaces the bare "multipart/form-data;" value set by HttpUtils.upload.
        connection.setRequestProperty("Content-Type", CONTENT_TYPE_FORM_DATA + " boundary=" + boundary);
        byte[] start_data = ("--" + boundary + NEW_LINE).getBytes();

        OutputStream os = connection.getOutputStream();
        if (!(params == null || params.isEmpty())) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped. Any other value is written as its toString text.
                if (entry.getValue() == null) {
                    continue;
                }
                os.write(start_data);
                // Each field part is a boundary line, a disposition line, a blank line, the value
                // and a closing CRLF.
                os.write(String.format("Content-Disposition: form-data; name=\"%s\"", entry.getKey()).getBytes());
                os.write(end_data);
                os.write(end_data);
                os.write(entry.getValue().toString().getBytes());
                os.write(end_data);
            }
        }
        // The file part follows all fields, under the field name "file" with the request's upload
        // file name.
        if (!TextUtils.isEmpty(request.getUploadFilePath())) {
            os.write(("--" + boundary + NEW_LINE +
                    "Content-Disposition: form-data;name=\"file\";filename=\""
                    + request.getUploadFileName() + "\"" + NEW_LINE +
                    "Content-Type:application/octet-stream" + NEW_LINE + NEW_LINE).getBytes());
            // Reads the entire file into memory before writing it.
            os.write(getBytesDataFromFile(request.getUploadFilePath()));
            os.write(end_data);
            os.write(end_data);
        }
        // The closing delimiter is the boundary wrapped as "--boundary--".
        os.write(("--" + boundary + "--").getBytes());
        os.write(end_data);

    }


    private byte[] getBytesDataFromFile(String filePath) throws IOException {

        FileInputStream fis = new FileInputStream(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1. The finally block closes the file even
        // if a read fails.
        byte[] buf = new byte[1024];
        int len = -1;
        try {
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
        } finally {
            fis.close();
        }
        baos.close();

        return baos.toByteArray();
    }

    private Response getRequest(HttpURLConnection connection) throws IOException {
        Response.Builder builder = new Response.Builder();
        int code = connection.getResponseCode();
        builder.responseCode(code);
        if (code == 200) {
            ByteArrayOutputStream body = IOUtils.getBaosFromIS(connection.getInputStream());
            if (body == null) {
                throw new IOException("response body was not read completely");
            }
            builder.baos(body);
        } else {
            builder.error(new Exception(IOUtils.getStringFromIS(connection.getErrorStream())));
        }
        return builder.build();
    }


    /**
     * For a proxy or a request's flag: the platform's own certificate and host name checks still
     * hold, so a proxy cannot read or alter HTTPS traffic.
     */
    private void trustAllHttpsCertificates() throws Exception {
        // Initializing with a null KeyStore loads the platform's default trusted certificates. A
        // fresh context is built on every call.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        mTrustAllSocketFactory = sslContext.getSocketFactory();
        // The default verifier is stored next to the factory so makeConnection can install both
        // together.
        mTrustAllHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public HttpURLConnection makeConnection(Request request) throws Exception {
        // The GET params are appended and the request's URL is overwritten, so printInfo logs the
        // final URL. Calling this again with the same request would append the params a second
        // time.
        if (request.getMethod().equals("GET")) {
            request.setUrl(spliceUrl(request.getUrl(), request.getParams()));
        }
        URL url = new URL(request.getUrl());
        // Either the request's flag or a valid proxy address triggers the TLS setup.
        boolean trustAll = request.isTrustAllHttpsCertificates() || UrlUtils.isValidProxyAddress(mProxyAddress);
        if (trustAll) {
            trustAllHttpsCertificates();
        }
        HttpURLConnection connection = null;
        if (UrlUtils.isValidProxyAddress(mProxyAddress)) {
            UrlEntity entity = UrlUtils.parseAddress(mProxyAddress);
            connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(entity.getHost(), entity.getPort())));
        } else {
            connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        }
        if (connection == null) {
            return null;
        }
        // Only HTTPS connections get the stored factory and verifier; plain HTTP connections are
        // left as opened.
        if (trustAll && connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setSSLSocketFactory(mTrustAllSocketFactory);
            httpsConnection.setHostnameVerifier(mTrustAllHostnameVerifier);
        }
        // A request timeout of 0 means the client default is used.
        connection.setReadTimeout(request.getReadTimeOut() == 0 ? mReadTimeOut : request.getReadTimeOut());
        connection.setConnectTimeout(request.getConnectTimeOut() == 0 ? mConnectTimeOut : request.getConnectTimeOut());
        connection.setUseCaches(false);
        connection.setRequestMethod(request.getMethod());

        final Map<String, String> headers;
        synchronized (mGlobalHeaders) {
            // The global headers are copied under the lock and iterated outside it. Request
            // headers are added afterwards, so they override global ones with the same key.
            headers = new HashMap<>(mGlobalHeaders);
        }
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }
        // These are set after the merged headers, so they replace any header of the same name.
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Connection", "Keep-Alive");
        return connection;
    }

    private String spliceUrl(String url, Map<String, Object> params) {
        if (!(params == null || params.isEmpty())) {
            String s = spliceParams(params);
            // For example, "/p?x=1" with {a: 1} becomes "/p?x=1&a=1", and "/p" becomes "/p?a=1".
            if (url.contains("?")) { //判断有没有？
                if (s.endsWith("&")) {
                    url += s;
                } else {
                    url += ("&" + s);
                }
            } else {
                url += ("?" + s);
            }
        }
        return url;
    }

    private String spliceParams(Map<String, Object> params) {
        String s = "";
        if (!(params == null || params.isEmpty())) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Uri.encode percent-encodes keys and values, and String.valueOf turns a null
                // value into "null". For example, {k: "a b"} appends "k=a%20b&".
                sb.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(String.valueOf(entry.getValue()))).append("&");
            }
            String tmp = sb.toString();
            if (!TextUtils.isEmpty(tmp)) {
                // Drops the trailing '&' left by the loop.
                s = tmp.substring(0, tmp.length() - 1);
            }
        }
        return s;
    }

    public void printInfo(Request request, Response response, double total) {
        StringBuilder sb = new StringBuilder("[Request Info]********************************\n");
        sb.append("\turl: " + request.getUrl());
        sb.append("\n");
        sb.append("\tType: " + request.getMethod());
        sb.append("\n");
        // Shows the effective timeouts, using the same 0-means-default fallback as makeConnection.
        sb.append("\tReadTimeOut: " + (request.getReadTimeOut() == 0 ? mReadTimeOut : request.getReadTimeOut()));
        sb.append("\n");
        sb.append("\tConnectTimeOut: " + (request.getConnectTimeOut() == 0 ? mConnectTimeOut : request.getConnectTimeOut()));
        sb.append("\n");
        sb.append("\tCallBackThread: " + request.getCallBackThread());
        sb.append("\n");
        if (!(request.getHeaders() == null || request.getHeaders().isEmpty())) {
            sb.append("\tHeaders: \n");
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                sb.append("\t\t" + entry.getKey() + "：" + entry.getValue());
                sb.append("\n");
            }
        }
        // Raw JSON is logged in preference to params, matching the choice in postRequest.
        if (!TextUtils.isEmpty(request.getJson())) {
            sb.append("\tParams: \n\t\t");
            sb.append(request.getJson());
        } else if (!(request.getParams() == null || request.getParams().isEmpty())) {
            sb.append("\tParams: \n");
            for (Map.Entry<String, Object> entry : request.getParams().entrySet()) {
                sb.append("\t\t").append(entry.getKey()).append("：").append(entry.getValue());
                sb.append("\n");
            }
        }
        sb.append("\n[Request Result]********************************\n");
        if (response != null) {
            sb.append("\tResopnse Code: ").append(response.getResponseCode());
            sb.append("\n");
        }
        // A total time of 0 is left out of the log.
        if (total != 0) {
            sb.append("\tTotal Time: ").append(total);
            sb.append("\n");
        }
        if (response != null && response.getResponseCode() == 200) {
            sb.append("\tResponse: \n\t\t");
            // Logs the body as text, or the file path when the reply was saved to disk.
            sb.append(TextUtils.isEmpty(response.getFileSavePath()) ? response.string() : response.getFileSavePath());
        } else {
            sb.append("\n\tError: \n\t\t");
            sb.append("" + response.getError());
        }
        MLog.d(sb.toString());
    }

    public void cancelAll() {
        // Cancellation is handled entirely by the current dispatcher.
        mDispatcher.cancelAll();
    }
}
