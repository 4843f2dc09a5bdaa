/*
 * Points the ad settings at an ad unit the mediation does not know, before any test in the class
 * runs. It then checks that a load answers code 0 and that a later show ends with code 6 and a
 * message carrying the mediation's error code.
 */
package com.melleria.sdk.plug;

import com.melleria.host.AppTestBase;
import com.melleria.host.Settings;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RewardedAdUnknownUnitTest extends AppTestBase {

    @BeforeClass
    public static void unknownUnit() throws Exception {
        Settings.set("officialAd", Map.of("ironSourceKey", "m71levelplay", "rewardedAdUnitId", "no_such_unit"));
    }

    @Test
    public void anAdUnitTheMediationDoesNotKnowNeverLoads() throws Exception {
        String ad = "{\"adPlatform\":\"1\",\"adType\":\"1\",\"business\":\"%s\",\"place\":\"shop\",\"userId\":\"u1\"}";
        unity("Start OfficialSeaAd " + String.format(ad, "1") + " ad");
        assertEquals("0", Replies.data(Replies.to("ad").get(0), "code"));

        unity("Start OfficialSeaAd " + String.format(ad, "2") + " ad");
        List<Map<String, Object>> replies = Replies.to("ad");
        // the load is tried again and fails, and the show finds no ad
        assertEquals("0", Replies.data(replies.get(1), "code"));
        // Takes the last reply rather than a fixed index, so it does not matter how many replies
        // come before the show's failure.
        Map<String, Object> failed = replies.get(replies.size() - 1);
        assertEquals("6", Replies.data(failed, "code"));
        assertTrue(String.valueOf(Replies.data(failed, "msg")).contains("code=628"));
    }
}
