/*
 * Holds the settings of one HTTP request, filled in through the nested Builder, whose build checks
 * only that a method is set and then copies the builder's fields. The header and param maps are
 * assigned rather than copied, so the Request and its builder share them. Request and Builder both
 * offer execute and enqueue shortcuts that create a call on HttpClient.getDefault().
 * Request.enqueue routes a DownloadCallback to download, while Builder.enqueue always uses
 * enqueue.
 */
package com.melleria.sdk.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Request {

    private final String mMethod;
    /**
     * The only non-final field, so setUrl can retarget an already built request.
     */
    private String mUrl;
    private final String mJson;
    private final String mFileSavePath;
    private final String mUploadFilePath;
    private final String mUploadFileName;
    private final int mReadTimeOut;
    private final int mConnectTimeOut;
    private final Map<String, String> mHeaders;
    private final Map<String, Object> mParams;
    /**
     * Defaults to LTThread.BACKGROUND through the builder unless callbackThread is called.
     */
    private final LTThread mCallBackThread;
    private final boolean mTrustAllHttpsCertificates;

    public Map<String, Object> getParams() {
        return mParams;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public boolean isTrustAllHttpsCertificates() {
        return mTrustAllHttpsCertificates;
    }

    public int getReadTimeOut() {
        return mReadTimeOut;
    }

    public int getConnectTimeOut() {
        return mConnectTimeOut;
    }

    public LTThread getCallBackThread() {
        return mCallBackThread;
    }

    private Request(Builder builder) {
        this.mUrl = builder.url;
        this.mMethod = builder.method;
        this.mReadTimeOut = builder.readTimeOut;
        this.mConnectTimeOut = builder.connectTimeOut;
        // These are the builder's own map instances, so headers or params added to the builder
        // after build also appear in this request.
        this.mHeaders = builder.headers;
        this.mParams = builder.params;
        this.mFileSavePath = builder.fileSavePath;
        this.mJson = builder.json;
        this.mCallBackThread = builder.callbackThread;
        this.mUploadFilePath = builder.uploadFilePath;
        this.mUploadFileName = builder.uploadFileName;
        this.mTrustAllHttpsCertificates = builder.isTrustAllHttpsCertificates;
    }

    public String getUploadFilePath() {
        return mUploadFilePath;
    }

    public String getUploadFileName() {
        return mUploadFileName;
    }

    public String getJson() {
        return mJson;
    }

    public String getFileSavePath() {
        return mFileSavePath;
    }

    /**
     * 异步请求
     */
    public void enqueue(Callback callback) {
        Call call = HttpClient.getDefault().newCall(this);
        // A DownloadCallback goes to download so that the file save path and progress reporting
        // apply; any other Callback takes the plain enqueue path.
        if (callback instanceof DownloadCallback){
            call.download((DownloadCallback) callback);
        }else {
            call.enqueue(callback);
        }
    }

    /**
     * 同步请求
     */
    public Response execute() throws Exception {
        return HttpClient.getDefault()
                .newCall(this)
                .execute();
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMethod() {
        return mMethod;
    }

    public static class Builder {
        private String method;
        private int readTimeOut;
        private int connectTimeOut;
        /**
         * Final HashMaps, one per builder: adding a key that already exists overwrites its value,
         * and they start empty.
         */
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, Object> params = new HashMap<>();
        private String url;
        private String fileSavePath;
        /**
         * The default applies to both constructors, including when a null builder is passed to the
         * copy constructor.
         */
        private LTThread callbackThread = LTThread.BACKGROUND;
        private String json;
        private String uploadFilePath;
        private String uploadFileName;
        private boolean isTrustAllHttpsCertificates;

        /**
         * A null argument leaves every field at its default. Otherwise the maps are copied with
         * putAll, so later additions to either builder stay separate, though the value objects are
         * shared.
         */
        public Builder(Builder formBuilder) {

            if (formBuilder == null){
                return;
            }

            this.readTimeOut = formBuilder.readTimeOut;
            this.connectTimeOut = formBuilder.connectTimeOut;
            this.headers.putAll(formBuilder.headers);
            this.params.putAll(formBuilder.params);
            this.method = formBuilder.method;
            this.url = formBuilder.url;
            this.fileSavePath = formBuilder.fileSavePath;
            this.callbackThread = formBuilder.callbackThread;
            this.json = formBuilder.json;
            this.uploadFilePath = formBuilder.uploadFilePath;
            this.uploadFileName = formBuilder.uploadFileName;
        }

        public Builder() {

        }

        public int getReadTimeOut() {
            return readTimeOut;
        }

        public int getConnectTimeOut() {
            return connectTimeOut;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public String getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public String getJson() {
            return json;
        }

        public String getFileSavePath() {
            return fileSavePath;
        }

        public LTThread getCallbackThread() {
            return callbackThread;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Each call creates a new Request that points at this builder's maps, so several requests
         * built from one builder share their headers and params.
         */
        public Request build() {
            //检查参数合法性
            checkParamsValid();
            return new Request(this);
        }

        /**
         * 检查参数合法性
         */
        private void checkParamsValid() {
            // TextUtils.isEmpty counts both null and "" as empty; no other field, including the
            // URL, is checked here.
            if (TextUtils.isEmpty(method)) {
                throw new RuntimeException("request method cannot be empty");
            }
        }

        public Builder trustAllHttpsCertificates(boolean isTrustAllHttpsCertificates){
            this.isTrustAllHttpsCertificates = isTrustAllHttpsCertificates;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder readTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder connectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder addHeader(String key, String value) {
            this.headers.put(key, value);
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * Merges into the existing headers and overwrites keys that match; HashMap.putAll throws
         * NullPointerException for a null map.
         */
        public Builder headers(Map<String, String> header) {
            this.headers.putAll(header);
            return this;
        }

        public Builder params(Map<String, Object> params) {
            this.params.putAll(params);
            return this;
        }

        public Builder json(String json) {
            this.json = json;
            return this;
        }

        public Builder fileSavePath(String fileSavePath) {
            this.fileSavePath = fileSavePath;
            return this;
        }

        public Builder callbackThread(LTThread callbackThread) {
            this.callbackThread = callbackThread;
            return this;
        }

        public Builder uploadFilePath(String uploadFilePath) {
            this.uploadFilePath = uploadFilePath;
            return this;
        }

        public Builder uploadFileName(String uploadFileName) {
            this.uploadFileName = uploadFileName;
            return this;
        }

        /**
         * 同步请求
         */
        public Response execute() throws Exception {
            // build runs validation first, so a missing method throws a RuntimeException before
            // any call is created.
            Request request = build();
            return HttpClient.getDefault()
                    .newCall(request)
                    .execute();
        }

        /**
         * Unlike Request.enqueue, this never checks for DownloadCallback, so every callback goes
         * through call.enqueue.
         */
        public void enqueue(Callback callback) {
            Request request = build();
            Call call = HttpClient.getDefault().newCall(request);
            call.enqueue(callback);
        }
    }


}
