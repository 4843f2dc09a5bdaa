/*
 * Empty-bodied base for lifecycle observers: a subclass joins the AndroidLifeSubject just by being
 * constructed, with no separate registration call.
 */
package com.melleria.sdk.framework.activitylife;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Observer with empty callbacks. Like Channel, it adds itself to AndroidLifeSubject when built, so
 * subclasses only override the callbacks they need.
 */
public abstract class AndroidLifeObserverAdapter extends AndroidLifeObserver {

    /**
     * Runs before the subclass constructor body, so the instance is already in the subject while
     * the subclass's fields still hold their default values.
     */
    public AndroidLifeObserverAdapter() {
        AndroidLifeSubject.getInstance().add(this);
    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
