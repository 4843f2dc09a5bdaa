/*
 * Walks the account centre through one guest session. Its bind row opens the bind dialog, and
 * binding Google sets the server's bind value to "1". Its unbind row goes through a risk tip to
 * the unbind dialog and a confirm that acts only after its countdown. The user is then a guest
 * again, and the switch row asks first before the login entry dialog opens.
 */
package com.melleria.sdk.base.account;

import com.melleria.host.AppHost;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.dialog.AccountBindDialog;
import com.melleria.sdk.overseaui.dialog.AccountCenterUnbindDialog;
import com.melleria.sdk.overseaui.dialog.LoginEntryDialog;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountCenterJobTest extends AccountTestBase {

    @Test
    public void accountCentreRowsAndUnbindingGoogle() throws Exception {
        policyAgreed();
        unity("OpenNoFeelLogin true");
        unity("Login");
        String userId = (String) last("LoginCallBack").get("userId");

        unity("AccountCenter");
        assertTrue(AppHost.show().contains("lt_tv_userid: ID: " + userId));
        tapRowWithIcon("lt_personalcenter_bind");
        assertTrue(DialogStack.getInstance().contains(AccountBindDialog.class));
        unity("tap channel_name 1");
        assertEquals("1", accounts().user(userId).bind());

        // unbind: the risk tip, the bound list from the server, the confirm after its countdown
        unity("AccountCenter");
        tapRowWithIcon("lt_personalcenter_unbind");
        unity("tap lt_btn_confirm");
        assertTrue(DialogStack.getInstance().contains(AccountCenterUnbindDialog.class));
        assertTrue(AppHost.show().contains("account_name: Google"));
        unity("tap unbind_button");
        // This tap comes before the countdown has run out, so no unbind request may reach the
        // server yet.
        unity("tap lt_btn_cancel");
        assertEquals("the confirm waits for its countdown", 0, requests("/bind/unbind.do"));
        // Six seconds of main-looper time let the countdown end, so the second tap on the same
        // button sends exactly one unbind request.
        wait(Duration.ofSeconds(6));
        unity("tap lt_btn_cancel");
        assertEquals(1, requests("/bind/unbind.do"));
        // After the unbind, the server record and the local login user both lose the bind, and the
        // user reads as a guest again.
        assertEquals("", accounts().user(userId).bind());
        assertEquals("", UserManager.getInstance().getLoginUser().getBind());
        assertEquals("1", UserManager.getInstance().getLoginUser().getIsGuest());
        assertFalse(DialogStack.getInstance().contains(AccountCenterUnbindDialog.class));

        // a guest's switch row asks first, then opens the login entry
        unity("AccountCenter");
        tapRowWithIcon("lt_personalcenter_switch_account");
        unity("tap lt_btn_confirm");
        assertTrue(DialogStack.getInstance().contains(LoginEntryDialog.class));
    }
}
