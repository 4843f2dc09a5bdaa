/*
 * Stores one failed consent report under fail_report_data and checks that the server has no copy
 * of it. Then it logs in and taps entry 2 of lt_tv_item_name, and expects the stored report to
 * arrive at /sync_data.
 */
package com.melleria.sdk.plug;

import com.melleria.base.utils.SPUtils;
import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A consent report that failed before is sent again when the player logs in. */
public class PolicyResendTest extends AppTestBase {

    @Test
    public void aStoredConsentReportIsResentAtLogin() throws Exception {
        // The stored value is a JSON array of JSON strings, each holding a report's params and
        // protocolText, which is why the quotes are escaped twice.
        SPUtils.put("oversea_policy_tags_file", "fail_report_data",
                "[\"{\\\"params\\\":{\\\"account\\\":\\\"stored-before\\\"},\\\"protocolText\\\":\\\"old text\\\"}\"]");
        assertEquals(0, reports("stored-before"));

        unity("Login");
        unity("tap lt_tv_item_name 2");
        assertTrue(reports("stored-before") > 0);
    }

    private static long reports(String text) {
        // Counts the /sync_data calls whose body, once URL-decoded as UTF-8, contains the text.
        return AppHost.server.received.stream()
                .filter(call -> call.path.equals("/sync_data"))
                .filter(call -> URLDecoder.decode(call.body, StandardCharsets.UTF_8).contains(text))
                .count();
    }
}
