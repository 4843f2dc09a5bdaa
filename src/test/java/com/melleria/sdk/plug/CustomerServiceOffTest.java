/*
 * With the qiyuHelperPlug switch set to "0", the Helper call opens a tip dialog instead of the
 * service screen, and the dialog's confirm button copies the configured customer-service e-mail to
 * the clipboard.
 */
package com.melleria.sdk.plug;

import android.content.ClipboardManager;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.melleria.host.Settings;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class CustomerServiceOffTest extends AppTestBase {

    @BeforeClass
    public static void customerServiceOff() throws Exception {
        Settings.set("qiyuHelperPlug", Map.of("openSwitch", "0"));
        Settings.set("customerService", Map.of("email", "help@sea-heroes.example"));
    }

    @Test
    public void withCustomerServiceOffTheEmailTipShows() throws Exception {
        unity("Helper a b c");
        // the tip dialog instead of the service screen (its texts come from the language part)
        assertNotNull(AppHost.frontWindow().findViewById(AppHost.main.getResources()
                .getIdentifier("lt_tv_dialog_content", "id", AppHost.main.getPackageName())));
        // its copy button copies the help e-mail
        unity("tap lt_btn_confirm");
        ClipboardManager clipboard = AppHost.main.getSystemService(ClipboardManager.class);
        // The copied text is in the clip's first item; if nothing had been copied, getPrimaryClip
        // would return null and this line would throw.
        assertEquals("help@sea-heroes.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
