/*
 * Checks a banned user. After a silent guest login, the server bans that user. A fresh launch and
 * Login then go through check_login, and the ban dialog holds the login callback back until it is
 * confirmed. The game then gets status 10003.
 */
package com.melleria.sdk.base.account;

import com.melleria.host.AppHost;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.dialog.OverseaTipsDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BanJobTest extends AccountTestBase {

    @Test
    public void aBannedUserSeesTheBanDialogAndTheGameGets10003() throws Exception {
        policyAgreed();
        unity("OpenNoFeelLogin true");
        unity("Login");
        String userId = (String) last("LoginCallBack").get("userId");
        accounts().ban(userId, "recharge violation");

        AppHost.launch();
        // Counting LoginCallBack messages before the second Login shows that none arrives while
        // the ban dialog is open.
        long logins = count("LoginCallBack");
        unity("Login");
        assertEquals(1, requests("/check_login.do"));
        assertEquals("the ban dialog waits for the user", logins, count("LoginCallBack"));
        assertTrue(DialogStack.getInstance().contains(OverseaTipsDialog.class));
        unity("tap lt_btn_confirm");
        assertEquals("10003", last("LoginCallBack").get("status"));
        assertFalse(DialogStack.getInstance().contains(OverseaTipsDialog.class));
    }
}
