package com.melleria.sdk.plug;

import android.content.Intent;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The Discord link opens; the Facebook page needs the Facebook app, which is not installed. */
public class CommunityTest extends AppTestBase {

    @Test
    public void theCommunityLinkOpensOrTheGameHearsTheAppIsMissing() throws Exception {
        unity("Start Community {\"communityName\":\"discord\",\"communityParam\":\"seaheroes\"} cb");
        assertEquals("1", Replies.last().get("status"));
        Intent link = AppHost.outside.get(AppHost.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://discord.gg/seaheroes", link.getDataString());

        // The number of sent intents before the Facebook call shows that the missing app sends
        // none. The game gets status 2, and the same message is shown as a toast.
        int opened = AppHost.outside.size();
        unity("Start Community {\"communityName\":\"facebook\",\"communityParam\":\"seaheroes\"} cb");
        assertEquals("2", Replies.last().get("status"));
        assertEquals("The app is not installed.", Replies.last().get("message"));
        assertEquals("The app is not installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(opened, AppHost.outside.size());
    }
}
