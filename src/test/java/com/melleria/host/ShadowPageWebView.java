package com.melleria.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Host stand-in for the WebView's page loading: under Robolectric a WebView records the address and
 * loads nothing. Here the page is read from the app's assets or from the SDK server stand-in on
 * 127.0.0.1, and the WebViewClient hears that it started and finished, or that it failed; no other
 * host is ever reached (it fails as a host that cannot be looked up). Scripts do not run: the runner's
 * "js" line plays the page's calls to its bridge.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    @RealObject
    private WebView page;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        WebViewClient client = getWebViewClient();
        if (client == null) {
            return;
        }
        int error = read(url);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (wasDestroyCalled()) {
                return;
            }
            client.onPageStarted(page, url, null);
            if (error != 0) {
                client.onReceivedError(page, error, "cannot load " + url, url);
            } else {
                client.onPageFinished(page, url);
            }
        });
    }

    /** 0 when the page can be read, else the WebViewClient error code. */
    private static int read(String url) {
        try {
            if (url.startsWith("about:")) {
                return 0;
            }
            if (url.startsWith("file:///android_asset/")) {
                RuntimeEnvironment.getApplication().getAssets().open(url.substring(22)).close();
                return 0;
            }
            URL address = new URL(url);
            if (!"127.0.0.1".equals(address.getHost())) {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }
            HttpURLConnection connection = (HttpURLConnection) address.openConnection();
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                in.readAllBytes();
            }
            return 0;
        } catch (java.io.FileNotFoundException e) {
            return WebViewClient.ERROR_FILE_NOT_FOUND;
        } catch (Exception e) {
            return WebViewClient.ERROR_CONNECT;
        }
    }
}
