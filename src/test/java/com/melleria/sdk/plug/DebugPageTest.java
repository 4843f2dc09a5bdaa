/*
 * Sets environment 2, taps the environment ball and then the self-test entry. It checks the page's
 * title and toolbar, and the address its WebView was asked to load. Then IntegratePlugin is asked
 * twice to show the floating ball.
 */
package com.melleria.sdk.plug;

import android.view.View;
import android.webkit.WebView;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.melleria.sdk.plug.integrate.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DebugPageTest extends AppTestBase {

    @Test
    public void theEnvBallOpensTheSelfTestPageAndTheFloatingBallShows() throws Exception {
        unity("SetEnv 2");
        unity("tap TestEnvFloatView");
        unity("tap integrate_h5_page");
        View page = AppHost.frontWindow();
        assertTrue(AppHost.show().contains("toolbar_title: 自检测试平台展示页面"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar).getVisibility());
        // Robolectric's WebView loads nothing: the page's address is only recorded
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://selftest.example/self-test/index?gameCode=1001&sessionId="));
        // The space in the game name is percent-encoded as %20 in the query string.
        assertTrue(url, url.contains("&channelNo=310001&gameName=Sea%20Heroes"));

        // the first call asks for the draw-over-apps permission, the second shows the ball
        unity("ExecuteSDKFuncAsync ball IntegratePlugin showFloatingWindow x");
        // On the first call nothing has reached the "ball" callback yet, because the permission is
        // still being asked.
        assertTrue(Replies.to("ball").isEmpty());
        unity("ExecuteSDKFuncAsync ball IntegratePlugin showFloatingWindow x");
        assertTrue(lastMessage(), lastMessage().endsWith("ball(展示悬浮球OK)"));
        // After the second call the floating ball view is the front window.
        assertTrue(AppHost.frontWindow() instanceof IntegrateFloatingBallView);
    }
}
