/*
 * Shares a link to Facebook from Unity. Type 1 reports status 1 to the named callback, an unknown
 * type 7 reports status 2, and a missing type reports the message "share fail(-101)".
 */
package com.melleria.sdk.base.account;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FacebookShareJobTest extends AccountTestBase {

    @Test
    public void aLinkShareIsReportedDoneAndAnUnknownWayFails() throws Exception {
        unity("Share facebook {\"type\":\"1\",\"shareUrl\":\"https://example.com/event\"} shared");
        assertEquals("1", last("shared").get("status"));

        unity("Share facebook {\"type\":\"7\",\"shareUrl\":\"https://example.com/event\"} shared");
        assertEquals("2", last("shared").get("status"));

        unity("Share facebook {\"shareUrl\":\"https://example.com/event\"} shared");
        assertEquals("share fail(-101)", last("shared").get("message"));
    }
}
