package com.melleria.sdk.plug;

import com.melleria.base.utils.SPUtils;
import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The first start stops at the policy dialog; agreeing starts the game and is kept. */
public class FirstStartPolicyTest extends AppTestBase {

    @Override
    protected boolean agreesToPolicy() {
        return false;
    }

    @Test
    public void thePolicyDialogHoldsTheGameUntilThePlayerAgrees() throws Exception {
        assertNull(AppHost.main);
        assertTrue(AppHost.show().contains("lt_btn_confirm: Agree"));
        try {
            unity("GetCurrentLanguage");
            fail("Unity calls wait for the game");
        } catch (IllegalStateException expected) {
        }

        // agreeing without the tick is refused
        unity("tap lt_btn_confirm");
        assertEquals("Please tick the box to agree first.", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.main);
        assertFalse(SPUtils.getBoolean("oversea_policy_tags_file", "oversea_first_policy_is_dialog_exist", false));

        unity("tap lt_iv_privacy_check_icon");
        unity("tap lt_btn_confirm");
        assertTrue(AppHost.main instanceof UnityPlayerActivity);
        assertTrue(SPUtils.getBoolean("oversea_policy_tags_file", "oversea_first_policy_is_dialog_exist", false));

        // the choice is kept: the next start goes straight to the game
        assertTrue(AppHost.launch() instanceof UnityPlayerActivity);
    }
}
