/*
 * Immutable result of one request, assembled through Builder: a status code, an optional error,
 * the body bytes held in memory and, for downloads, the saved file path. Fields left unset on the
 * Builder stay 0 or null.
 */
package com.melleria.sdk.http;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 请求结果：响应码（负数为本地错误，见 HttpClient.ERROR_*）、响应体或错误、下载文件路径
 */
public class Response {

    private final int mResponseCode;
    private final Throwable mError;
    private final ByteArrayOutputStream mBaos;
    private final String mFileSavePath;

    private Response(Builder builder) {
        this.mResponseCode = builder.responseCode;
        this.mError = builder.error;
        this.mBaos = builder.baos;
        this.mFileSavePath = builder.fileSavePath;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public Throwable getError() {
        return mError;
    }

    /**
     * null when there is no body, e.g. a non-200 response.
     */
    public byte[] bytes() {
        // toByteArray() returns a fresh copy on each call, so callers may modify it, but a large
        // body is copied every time.
        return mBaos == null ? null : mBaos.toByteArray();
    }

    public String string() {
        // Decodes as UTF-8 whatever charset the server used; bytes that are not valid UTF-8 become
        // replacement characters.
        return mBaos == null ? null : new String(mBaos.toByteArray(), StandardCharsets.UTF_8);
    }

    public String getFileSavePath() {
        return mFileSavePath;
    }

    public static class Builder {
        private int responseCode;
        private Throwable error;
        private ByteArrayOutputStream baos;
        private String fileSavePath;

        public Builder() {
        }

        /**
         * Copy builder for deriving a changed Response; the body stream object is shared with the
         * original, not copied.
         */
        public Builder(Response response) {
            this.responseCode = response.mResponseCode;
            this.error = response.mError;
            this.baos = response.mBaos;
            this.fileSavePath = response.mFileSavePath;
        }

        public Builder responseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder error(Throwable error) {
            this.error = error;
            return this;
        }

        public Builder baos(ByteArrayOutputStream baos) {
            this.baos = baos;
            return this;
        }

        public Builder fileSavePath(String fileSavePath) {
            this.fileSavePath = fileSavePath;
            return this;
        }

        /**
         * Each build() makes a new Response from the builder's current values, so one builder can
         * produce several.
         */
        public Response build() {
            return new Response(this);
        }
    }
}
