/*
 * Plugs the overseas channel into the SDK's Channel lifecycle. Only init does any work: it hands
 * the given context to the LoginHelper singleton for the login code to use. Every application and
 * activity callback below it is left empty.
 */
package com.melleria.overseas.channel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.overseas.login.LoginHelper;
import com.melleria.sdk.framework.plug.Channel;

/**
 * 海外渠道：主Activity创建时，把它交给登录模块
 */
public class MelleRiaOverseasChannel extends Channel {

    @Override
    public void init(Context context) {
        // init must run before login code needs the context from LoginHelper; calling it again
        // passes the newer context on.
        LoginHelper.getInstance().setContext(context);
    }

    /**
     * Both application-level hooks do nothing, so no setup happens before init receives the
     * activity context.
     */
    @Override
    public void initOnApplication(Application application) {
    }

    @Override
    public void initOnApplication(Application application, boolean debug) {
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
