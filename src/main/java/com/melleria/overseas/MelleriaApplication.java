/*
 * Application subclass that hands itself to MelleRiaSdk.initApplication after the base onCreate
 * has run.
 */
package com.melleria.overseas;

import android.app.Application;

import com.melleria.MelleRiaSdk;

public class MelleriaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MelleRiaSdk.initApplication(this);
    }
}
