/*
 * Sends achievement calls from Unity as JSON and checks what reaches the Play Games client. An
 * unlock records the ID, and increments add up per ID, so 3 then 2 gives 5. An increment without
 * achievementValue records nothing, and showAchievements sends out an intent with the
 * VIEW_ACHIEVEMENTS action.
 */
package com.melleria.sdk.plug;

import com.google.android.gms.games.AchievementsClient;
import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AchievementsTest extends AppTestBase {

    @Test
    public void achievementCallsReachPlayGames() throws Exception {
        unity("InvokeAchievementMethod {\"method\":\"unlockAchievements\",\"achievementId\":\"first_win\"}");
        assertTrue(AchievementsClient.unlocked.contains("first_win"));

        unity("InvokeAchievementMethod {\"method\":\"incrementAchievements\",\"achievementId\":\"ten_wins\",\"achievementValue\":3}");
        unity("InvokeAchievementMethod {\"method\":\"incrementAchievements\",\"achievementId\":\"ten_wins\",\"achievementValue\":2}");
        assertEquals(Integer.valueOf(5), AchievementsClient.steps.get("ten_wins"));
        // without a value nothing is incremented
        unity("InvokeAchievementMethod {\"method\":\"incrementAchievements\",\"achievementId\":\"no_value\"}");
        assertNull(AchievementsClient.steps.get("no_value"));

        unity("InvokeAchievementMethod {\"method\":\"showAchievements\"}");
        assertTrue(AppHost.outside.stream().anyMatch(i -> "com.google.android.gms.games.VIEW_ACHIEVEMENTS".equals(i.getAction())));
    }
}
