/*
 * Holds one OptCallBack in a lazily created shared instance; callers register it with
 * setGameBindAccountCallback, and callbackBindSuccess later fires it.
 */
package com.melleria.sdk.utils;

import com.melleria.sdk.framework.callback.OptCallBack;

public class GameCallbackHelper {

    private static class Holder {
        private static GameCallbackHelper sInstance;
    }

    public static GameCallbackHelper getInstance() {

        // The instance is created on the first call and reused afterwards.
        if (Holder.sInstance == null) {
            Holder.sInstance = new GameCallbackHelper();
        }
        return Holder.sInstance;
    }

    //通用回调
    private OptCallBack mOptCallBack;

    public void setGameBindAccountCallback(OptCallBack optCallBack) {
        mOptCallBack = optCallBack;
    }

    public OptCallBack getGameBindAccountCallback(OptCallBack optCallBack) {
        return mOptCallBack;
    }


    /**
     * Sends only "true" to the registered callback; from and to are not forwarded, and nothing
     * happens if no callback was set.
     */
    public void callbackBindSuccess(String from, String to) {
        if (mOptCallBack != null) {
            mOptCallBack.onComplete("true");
        }
    }

}
