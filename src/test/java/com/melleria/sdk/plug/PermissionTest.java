package com.melleria.sdk.plug;

import com.melleria.host.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A permission asked through PermissionPlugin: denied first (with its tip), then granted. */
public class PermissionTest extends AppTestBase {

    @Test
    public void theGameHearsTheDenialAndTheGrant() throws Exception {
        // the system asks one question at a time: the start's notification question is answered first
        unity("allow");
        unity("ExecuteSDKFuncAsync cb PermissionPlugin getPermissionStatus camera");
        assertEquals("2", Replies.last().get("status"));

        unity("ExecuteSDKFuncAsync cb PermissionPlugin requestOnePermission camera");
        unity("deny");
        assertEquals("2", Replies.last().get("status"));
        assertEquals("{\"deniedPermissions\":[\"android.permission.CAMERA\"]}", Replies.last().get("data"));
        assertEquals("The camera permission is needed to take photos.", ShadowToast.getTextOfLatestToast());

        unity("ExecuteSDKFuncAsync cb PermissionPlugin requestOnePermission camera");
        unity("allow");
        assertEquals("1", Replies.last().get("status"));
        unity("ExecuteSDKFuncAsync cb PermissionPlugin getPermissionStatus camera");
        assertEquals("1", Replies.last().get("status"));
        // granted already: no question
        unity("ExecuteSDKFuncAsync cb PermissionPlugin requestOnePermission camera");
        assertEquals("granted", Replies.last().get("message"));
    }
}
