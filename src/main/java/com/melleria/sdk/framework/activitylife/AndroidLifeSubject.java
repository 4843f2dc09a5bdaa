/*
 * Sends host lifecycle events to AndroidLifeObserver instances through one shared singleton. Each
 * callback logs its event name, then passes the same arguments to every observer in the inherited
 * list, in the order they were added. onCreate also starts an InterceptDepatch dispatch after the
 * observers have run, unless InterceptDepatch reports that one has already been made.
 */
package com.melleria.sdk.framework.activitylife;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.intercept.InterceptDepatch;
import com.melleria.sdk.log.MLog;

public class AndroidLifeSubject extends Subject implements IAndroidLife {

    public static final String TAG = "AndroidLifeSubject";

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built lazily,
     * and JVM class-initialization locking ensures only one is built even when first calls happen
     * at the same time.
     */
    private static class AndroidLifeSubjectHolder {
        private static final AndroidLifeSubject INSTANCE = new AndroidLifeSubject();
    }

    // 私有构造方法
    private AndroidLifeSubject() {

    }

    public static AndroidLifeSubject getInstance() {
        return AndroidLifeSubjectHolder.INSTANCE;
    }


    @Override
    public void onCreate(Context context) {
        MLog.d("==========onCreate=========");
        // Observers run before the dispatch check, so they receive onCreate on every call,
        // including calls where the dispatch is skipped.
        for (AndroidLifeObserver item : observers) {
            item.onCreate(context);
        }
        // Returning here stops later onCreate calls from starting a second dispatch once
        // InterceptDepatch reports that one has been made.
        if (InterceptDepatch.intercept().isDispatched()) {
            return;
        }
        // The callback only logs the outcome, so neither success nor failure reaches the caller or
        // the observers.
        InterceptDepatch.intercept().depatch(context, new OptCallBack() {
            @Override
            public void onComplete(Object result, Object... args) {
                MLog.d(TAG, "depatch onComplete: " + result.toString());
            }

            @Override
            public void onError(Throwable e) {
                MLog.d(TAG, "depatch onError: " + e);
            }
        });
    }

    @Override
    public void onStart() {
        MLog.d("==========onStart=========");
        // The remaining callbacks follow the same log-then-forward pattern. They iterate the
        // ArrayList directly, so an observer that adds or removes an observer inside its callback
        // makes the iterator throw ConcurrentModificationException.
        for (AndroidLifeObserver item : observers) {
            item.onStart();
        }
    }

    @Override
    public void onPause() {
        MLog.d("==========onPause=========");
        for (AndroidLifeObserver item : observers) {
            item.onPause();
        }
    }

    @Override
    public void onDestroy() {
        MLog.d("==========onDestroy=========");
        for (AndroidLifeObserver item : observers) {
            item.onDestroy();
        }
    }

    @Override
    public void onResume() {
        MLog.d("==========onResume=========");
        for (AndroidLifeObserver item : observers) {
            item.onResume();
        }
    }

    @Override
    public void onStop() {
        MLog.d("==========onStop=========");
        for (AndroidLifeObserver item : observers) {
            item.onStop();
        }
    }

    @Override
    public void onRestart() {
        MLog.d("==========onRestart=========");
        for (AndroidLifeObserver item : observers) {
            item.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        MLog.d("==========onNewIntent=========");
        for (AndroidLifeObserver item : observers) {
            item.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.d("==========onActivityResult=========");
        for (AndroidLifeObserver item : observers) {
            item.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MLog.d("==========onConfigurationChanged=========");
        for (AndroidLifeObserver item : observers) {
            item.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MLog.d("==========onRequestPermissionsResult=========");
        for (AndroidLifeObserver item : observers) {
            // The arrays are passed on as given, so every observer shares the same permissions and
            // grantResults instances and sees changes made by earlier observers.
            item.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
