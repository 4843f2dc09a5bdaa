/*
 * Returns preset Request.Builder instances for common request kinds. Each preset sets the HTTP
 * method, and most set a Content-Type that HttpClient.postRequest uses to choose how to write the
 * body. Every preset except upload also sets the callback thread to LTThread.MAIN.
 */
package com.melleria.sdk.http;

public class HttpUtils {
    public static Request.Builder get() {
        return new Request.Builder()
                .callbackThread(LTThread.MAIN)
                .method("GET");
    }

    public static Request.Builder post() {
        return new Request.Builder()
                .addHeader("Content-Type", HttpClient.CONTENT_TYPE_FORM)
                .callbackThread(LTThread.MAIN)
                .method("POST");
    }

    public static Request.Builder postJson() {
        return new Request.Builder().
                callbackThread(LTThread.MAIN)
                .addHeader("Content-Type", HttpClient.CONTENT_TYPE_JSON)
                .method("POST");

    }

    /**
     * A plain GET; the reply is written to disk only if the caller also sets a file save path.
     */
    public static Request.Builder download() {
        return new Request.Builder()
                .callbackThread(LTThread.MAIN)
                .addHeader("Content-Type", HttpClient.CONTENT_TYPE_STREAM)
                .method("GET");
    }

    public static Request.Builder method(String method) {
        return new Request.Builder()
                .callbackThread(LTThread.MAIN)
                .method(method);
    }

    /**
     * Sets no callback thread. HttpClient completes the Content-Type with a boundary when it
     * writes the multipart body.
     */
    public static Request.Builder upload() {
        return new Request.Builder()
                .addHeader("Content-Type", HttpClient.CONTENT_TYPE_FORM_DATA)
                .method("POST");
    }
}
