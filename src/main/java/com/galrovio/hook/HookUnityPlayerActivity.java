/*
 * Unity player activity that logs how many milliseconds its parent's onCreate takes. It also stops
 * broadcast receiver registration from crashing the app by catching any throwable and returning
 * null instead.
 */
package com.galrovio.hook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.pritatix.unity.AppActivity;

public class HookUnityPlayerActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        long endTime = System.currentTimeMillis();
        Log.d("Unity","========HookUnityPlayerActivity.onCreate: "+(endTime-startTime)+"ms");
    }

    /**
     * 某些情况下广播注册会失败，导致app闪退
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            return super.registerReceiver(receiver, filter);
        } catch (Throwable throwable) {
            Log.e("MelleRiaSDK", "Call registerReceiver failed.", throwable);
            // Callers already have to handle null here, because registerReceiver also returns it
            // when no sticky broadcast matches.
            return null;
        }
    }
}
