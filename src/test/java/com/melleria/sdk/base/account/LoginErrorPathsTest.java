package com.melleria.sdk.base.account;

import com.facebook.FacebookLocalAccount;
import com.google.android.libraries.identity.googleid.GoogleLocalAccount;
import com.melleria.host.AppHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginErrorPathsTest extends AccountTestBase {

    @Test
    public void cancelledSignInsAndAFailedServerReply() throws Exception {
        // the Google account sheet dismissed: a cancel, which reaches the game
        unity("Login");
        GoogleLocalAccount.dismissNext = true;
        unity("tap lt_tv_item_name 2");
        assertEquals("-2", last("LoginCallBack").get("status"));
        assertEquals(0, requests("/google_login.do"));

        // the Facebook login cancelled: the same
        unity("Login");
        FacebookLocalAccount.cancelNext = true;
        unity("tap lt_tv_item_name 1");
        assertEquals("-2", last("LoginCallBack").get("status"));
        assertEquals(0, requests("/facebook_login.do"));

        // a Google login the server refuses: a toast, and the entry dialog again for another way
        AppHost.server.on("/sdk/login/v3/auth/google_login.do", call -> sdkserver.SdkServer.envelope("10002", "token not valid", null));
        long logins = count("LoginCallBack");
        unity("Login");
        unity("tap lt_tv_item_name 2");
        assertEquals(logins, count("LoginCallBack"));
        assertTrue(AppHost.show().contains("lt_tv_item_name: Sign in with Google"));
        unity("tap lt_iv_dialog_close");

        // the guest server failing: the game gets the failure
        AppHost.server.on("/sdk/login/v3/guest_login.do", call -> {
            throw new IllegalStateException("down");
        });
        unity("OpenNoFeelLogin true");
        unity("Login");
        assertEquals("-3", last("LoginCallBack").get("status"));
    }
}
