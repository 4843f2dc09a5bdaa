/*
 * Drives a rewarded ad through the Unity bridge: business 1 asks for it to load, and business 2
 * shows it. Replies to the single callback name "ad" pile up in order, so the second read still
 * sees the first load reply at index 0.
 */
package com.melleria.sdk.plug;

import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class RewardedAdTest extends AppTestBase {
    /**
     * The %s takes the business value. The reward reply echoes the whole formatted request back as
     * its param.
     */
    private static final String AD = "{\"adPlatform\":\"1\",\"adType\":\"1\",\"business\":\"%s\",\"place\":\"shop\",\"userId\":\"u1\"}";

    @Test
    public void aRewardedAdLoadsShowsAndRewards() throws Exception {
        unity("Start OfficialSeaAd " + String.format(AD, "1") + " ad");
        List<Map<String, Object>> replies = Replies.to("ad");
        assertEquals("1", replies.get(0).get("status"));
        assertEquals("1", Replies.data(replies.get(0), "code"));

        unity("Start OfficialSeaAd " + String.format(AD, "2") + " ad");
        replies = Replies.to("ad");
        // displayed, rewarded, closed, then the next ad is loaded
        assertEquals("3", Replies.data(replies.get(1), "code"));
        Map<String, Object> reward = replies.get(2);
        assertEquals("2", Replies.data(reward, "code"));
        assertEquals("Reward", Replies.data(reward, "rewardName"));
        assertEquals(1.0, Replies.data(reward, "rewardAmount"));
        assertEquals("DefaultRewardedVideo", Replies.data(reward, "placementName"));
        assertEquals(String.format(AD, "2"), Replies.data(reward, "param"));
        assertEquals("5", Replies.data(replies.get(3), "code"));
        assertEquals("1", Replies.data(replies.get(4), "code"));
        // Five replies in all: the first load answer plus the four that the show produced.
        assertEquals(5, replies.size());
    }
}
