/*
 * Binds a guest to Google from the bind page, then logs in a second user through Facebook and has
 * that user try the same Google account. The first bind reaches the game's listener with status 1,
 * channel 1 and the guest's ID, and leaves the user no longer a guest. The second attempt only
 * shows the already-bound tip, and the listener, the second user's bind "2" and the Google
 * account's owner stay as they were.
 */
package com.melleria.sdk.base.account;

import com.google.android.libraries.identity.googleid.GoogleLocalAccount;
import com.melleria.host.AppHost;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.dialog.OverseaTipsDialog;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class BindJobTest extends AccountTestBase {

    @Test
    public void guestBindsGoogleAndASecondAccountFindsItAlreadyBound() throws Exception {
        policyAgreed();
        unity("OpenNoFeelLogin true");
        unity("Login");
        String guest = (String) last("LoginCallBack").get("userId");

        unity("SetBindAccountListener cb");
        unity("ShowBindAccountPage");
        assertEquals(1, requests("/bind_list.do"));
        assertEquals("[lt_tv_dialog_title: Bind account, channel_name: Google, bind_button: Bind, channel_name: Facebook, bind_button: Bind]",
                AppHost.show().toString());
        unity("tap channel_name 1");
        Map<String, Object> bound = last("cb");
        assertEquals("1", bound.get("status"));
        assertEquals("1", bound.get("channelType"));
        assertEquals(guest, bound.get("userId"));
        assertEquals("1", accounts().user(guest).bind());
        assertEquals("0", UserManager.getInstance().getLoginUser().getIsGuest());

        // another account, through Facebook, tries the same Google login
        policyAgreed();
        unity("ShowSwitchAccountPage");
        unity("tap lt_tv_item_name 1");
        String fan = (String) last("LoginCallBack").get("userId");
        assertNotEquals(guest, fan);
        assertEquals("2", accounts().user(fan).bind());

        // Counting cb messages before the second attempt shows that the refused bind sends the
        // listener nothing.
        long results = count("cb");
        unity("ShowBindAccountPage");
        unity("tap channel_name 1");
        assertTrue("the already-bound tip shows", DialogStack.getInstance().contains(OverseaTipsDialog.class));
        assertEquals("only a bind reaches the game's listener", results, count("cb"));
        assertEquals("2", accounts().user(fan).bind());
        // The owner is looked up by channel "1" and the Google account's subject, and it still
        // names the first guest.
        assertEquals(guest, accounts().ownerOf("1", GoogleLocalAccount.SUB).userId);
    }
}
