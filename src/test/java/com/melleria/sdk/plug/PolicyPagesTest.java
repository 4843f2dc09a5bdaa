/*
 * Opens the privacy page in en, and the license page after a switch to ko. For each it checks the
 * address the WebView shows, checks that the server got the privacy request, and checks that
 * closing removes the view. Then it stops the server to reach the error page.
 */
package com.melleria.sdk.plug;

import android.webkit.WebView;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Start Privacy and Start License open the policy pages of the configured address in the current language. */
public class PolicyPagesTest extends AppTestBase {

    @Test
    public void privacyAndLicenseOpenTheirPagesInTheSdkWebView() throws Exception {
        unity("Start Privacy x cb");
        assertTrue(AppHost.show().contains("lt_webview: page " + AppHost.server.url() + "/protocol/privacy?lang=en&environment=sdk"));
        assertTrue(AppHost.server.received.stream().anyMatch(call -> call.path.equals("/protocol/privacy")));
        unity("tap lt_iv_close");
        assertFalse(AppHost.show().toString().contains("lt_webview"));

        unity("SwitchLanguage ko cb");
        unity("Start License x cb");
        assertTrue(AppHost.show().contains("lt_webview: page " + AppHost.server.url() + "/protocol/agreement?lang=ko&environment=sdk"));

        // a page that cannot be loaded shows the app's error page
        WebView page = (WebView) AppHost.frontWindow().findViewById(AppHost.main.getResources()
                .getIdentifier("lt_webview", "id", AppHost.main.getPackageName()));
        // After the server stops, loading the privacy page fails, so the WebView has to end on the
        // bundled error page.
        AppHost.server.stop();
        page.loadUrl(AppHost.server.url() + "/protocol/privacy");
        // The load's outcome comes from pending work, so the URL is read only after settle.
        AppHost.settle();
        assertEquals("file:///android_asset/html/error303.html", page.getUrl());
    }
}
