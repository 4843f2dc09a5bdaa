/*
 * Restarts the app that owns the current Unity activity. It schedules the app's own launch intent
 * with the alarm service, then finishes the activity and kills the process, so the alarm starts a
 * fresh process.
 */
package com.galrovio.hook;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Bootstrap {


    /**
     * 使用 AlarmManager 惊醒自杀
     */
    public static void RestartApp(int time)
    {
        Log.d("Unity","========RestartApp "+time);
        final Activity activity = UnityPlayer.currentActivity;
        final Intent mStartActivity = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        final PendingIntent mPendingIntent = PendingIntent.getActivity(activity,0,mStartActivity,PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        // time is a delay in milliseconds added to the current wall-clock time, and RTC does not
        // wake a sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+time,mPendingIntent);
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
