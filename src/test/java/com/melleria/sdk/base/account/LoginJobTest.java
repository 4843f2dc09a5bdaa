package com.melleria.sdk.base.account;

import com.melleria.host.AppHost;

import org.junit.Test;

import java.util.Map;

import sdkserver.AccountEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginJobTest extends AccountTestBase {

    @Test
    public void silentGuestLoginThenAutoLoginAfterANewStartThenLogout() throws Exception {
        // the game may not switch the mainland check off: the config does not let it, and says it is on
        assertEquals("1", unity("ExecuteSDKFuncSync switchMainlandIntercept 0"));
        policyAgreed();
        unity("OpenNoFeelLogin true");
        unity("Login");
        assertTrue("the mainland check ran", requests("/mainland_check") > 0);
        Map<String, Object> first = last("LoginCallBack");
        assertEquals("1", first.get("status"));
        assertEquals("1", first.get("isGuest"));
        AccountEndpoints.User guest = accounts().user((String) first.get("userId"));
        assertNotNull("the guest is created on the server", guest);
        assertEquals(guest.token, first.get("token"));
        assertEquals(0, requests("/check_login.do"));

        // a new start keeps the stored login record: auto login answers the same user
        AppHost.launch();
        policyAgreed();
        unity("Login");
        Map<String, Object> again = last("LoginCallBack");
        assertEquals("1", again.get("status"));
        assertEquals(first.get("userId"), again.get("userId"));
        assertEquals(1, requests("/check_login.do"));

        unity("Logout");
        assertEquals("1", last("LogoutCallBack").get("status"));

        // no stored login any more, and silent login off: the entry dialog instead of auto login
        unity("OpenNoFeelLogin false");
        long logins = count("LoginCallBack");
        unity("Login");
        assertEquals(1, requests("/check_login.do"));
        assertEquals(logins, count("LoginCallBack"));
        assertTrue(AppHost.show().contains("lt_tv_item_name: Sign in with Google"));
        unity("tap lt_iv_dialog_close");
        assertEquals("-2", last("LoginCallBack").get("status"));

        // the guest row of the entry dialog: its tip says what it asks, and its OK logs in
        unity("Login");
        unity("tap lt_ll_guest");
        assertTrue(AppHost.show().stream().anyMatch(line -> line.matches("lt_tv_dialog_content: \\S.*")));
        unity("tap lt_btn_confirm");
        assertEquals("1", last("LoginCallBack").get("status"));
    }
}
