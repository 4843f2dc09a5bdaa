/*
 * Checks that the Unity SetEnv call switches the SDK's environment. Code 2 turns test mode on,
 * shows its toast, points the test login URL at the server's /test path and puts the test float
 * view in front; code 1 turns it off with its own toast.
 */
package com.melleria.overseas;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.melleria.sdk.env.EnvStatesManager;
import com.melleria.sdk.floatview.TestEnvFloatView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EnvSwitchTest extends AppTestBase {

    @Test
    public void setEnvSwitchesToTheTestEnvironmentAndBack() throws Exception {
        EnvStatesManager env = EnvStatesManager.getInstance();
        unity("SetEnv 2");
        assertTrue(env.isOnTestEnv());
        assertEquals("SDK已切换到测试环境", ShadowToast.getTextOfLatestToast());
        assertEquals(AppHost.server.url() + "/test", env.getTestLoginUrl());
        assertTrue(AppHost.frontWindow() instanceof TestEnvFloatView);

        unity("SetEnv 1");
        assertFalse(env.isOnTestEnv());
        assertEquals("SDK已切换到正式环境", ShadowToast.getTextOfLatestToast());

        // An unknown code such as 9 leaves the environment as it was and shows no toast, so the
        // count stays at the two toasts from the switches above.
        unity("SetEnv 9");
        assertFalse(env.isOnTestEnv());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
