/*
 * Checks the state the app start leaves: the SDK's init flag is set, the interception dispatcher
 * is marked dispatched, the main activity is the hooking Unity player activity, and the config's
 * login URL is the server's address.
 */
package com.melleria.overseas;

import com.galrovio.hook.HookUnityPlayerActivity;
import com.melleria.MelleRiaSdk;
import com.melleria.base.ConfigService;
import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.melleria.sdk.framework.intercept.InterceptDepatch;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void applicationInitialisesAndTheMainActivityComesToFront() throws Exception {
        // sInit is private and static, so it is read by reflection with a null target.
        Field init = MelleRiaSdk.class.getDeclaredField("sInit");
        init.setAccessible(true);
        assertTrue((Boolean) init.get(null));
        assertTrue(InterceptDepatch.intercept().isDispatched());
        assertTrue(AppHost.main instanceof HookUnityPlayerActivity);
        // the config of the settings is registered
        assertEquals(AppHost.server.url(), ConfigService.getService().getConfigInfo().getSdkDomainConfig().getLoginUrl());
    }
}
