/*
 * Lists the Activity-style lifecycle events and their arguments that AndroidLifeSubject forwards
 * and that AndroidLifeObserver subclasses must handle, one method per event.
 */
package com.melleria.sdk.framework.activitylife;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface IAndroidLife {

    void onCreate(Context context);

    void onStart();

    void onPause();

    void onDestroy();

    void onResume();

    void onStop();

    void onRestart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
