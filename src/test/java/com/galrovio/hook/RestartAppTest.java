/*
 * Checks that the restart call schedules a wall-clock alarm at least the given delay ahead, that
 * the alarm's pending intent opens the launcher activity, and that the main activity is then
 * finishing.
 */
package com.galrovio.hook;

import android.app.AlarmManager;
import android.app.PendingIntent;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.melleria.overseas.activity.SdkFirstActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RestartAppTest extends AppTestBase {

    @Test
    public void restartSetsTheRelaunchAlarmAndFinishes() throws Exception {
        // Taken before the call, so the trigger time must be at least this value plus the 1000 ms
        // delay passed as the argument.
        long before = System.currentTimeMillis();
        unity("com.galrovio.hook.Bootstrap.RestartApp 1000");

        AlarmManager alarms = AppHost.main.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 1000);
        ShadowPendingIntent relaunch = shadowOf(alarm.operation);
        // the launch intent (targetSdk 34 wants the mutability flag set)
        assertTrue(relaunch.isActivity() && relaunch.isImmutable());
        assertEquals(SdkFirstActivity.class.getName(), relaunch.getSavedIntent().getComponent().getClassName());
        // Only finishing is checked, because bringUp in AppHost leaves the Unity main activity
        // open instead of destroying it.
        assertTrue(AppHost.main.isFinishing());
    }
}
