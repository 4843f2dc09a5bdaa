/*
 * Sends rewarded-ad requests that each lack a needed field or name an unsupported ad type or
 * platform, and checks that each gets exactly one refusal with status 2 and its own message. The
 * business 1 request with no place and no player is the control case: it gets data code 1 instead
 * of a refusal.
 */
package com.melleria.sdk.plug;

import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class RewardedAdRequestRulesTest extends AppTestBase {

    @Test
    public void requestsMissingWhatTheyNeedAreRefused() throws Exception {
        // showing needs a place and a player; asking whether an ad can play does not
        unity("Start OfficialSeaAd {\"adPlatform\":\"1\",\"adType\":\"1\",\"business\":\"2\",\"userId\":\"u1\"} noPlace");
        unity("Start OfficialSeaAd {\"adPlatform\":\"1\",\"adType\":\"1\",\"business\":\"2\",\"place\":\"shop\"} noPlayer");
        unity("Start OfficialSeaAd {\"adPlatform\":\"1\",\"adType\":\"1\",\"business\":\"1\"} canPlay");
        unity("Start OfficialSeaAd {\"adPlatform\":\"1\",\"adType\":\"2\",\"business\":\"1\"} banner");
        unity("Start OfficialSeaAd {\"adPlatform\":\"3\",\"adType\":\"1\",\"business\":\"1\"} otherPlatform");
        unity("Start OfficialSeaAd {\"adType\":\"1\",\"business\":\"1\"} noPlatform");

        assertRefused("noPlace", "place为空！");
        assertRefused("noPlayer", "sid为空！");
        assertEquals("1", Replies.data(Replies.to("canPlay").get(0), "code"));
        assertRefused("banner", "不存在对应的adType:2");
        assertRefused("otherPlatform", "当前不支该该广告平台");
        assertRefused("noPlatform", "adPlatform为空！");
    }

    /**
     * Reads every reply sent so far to the callback name, so each callback name in the test is
     * used only once. It passes only when there is one reply, with status 2 and the given message.
     */
    private static void assertRefused(String callback, String message) {
        List<Map<String, Object>> replies = Replies.to(callback);
        assertEquals(1, replies.size());
        assertEquals("2", replies.get(0).get("status"));
        assertEquals(message, replies.get(0).get("message"));
    }
}
