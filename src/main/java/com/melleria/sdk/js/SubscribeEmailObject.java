/*
 * Gets the page's email-subscription result from JavaScript and passes the JSON string to the
 * SubscribeEmailManager singleton on the UI thread. It drops results that arrive after the
 * activity is null or destroyed.
 */
package com.melleria.sdk.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.manager.SubscribeEmailManager;

public class SubscribeEmailObject extends BaseObject {
    private static final String TAG = "SubscribeEmail";
    protected Activity activity;

    public SubscribeEmailObject(Activity activity, WebView view, UserBean userBean) {
        super(activity, view, userBean);
        this.activity = activity;
    }

    @JavascriptInterface
    public void subscribeEmailResult(String jsonResult) {
        MLog.d(TAG, "JS 绑定邮箱返回结果》" + jsonResult);
        if(this.activity == null || this.activity.isDestroyed()) return;
        this.activity.runOnUiThread(()->SubscribeEmailManager.getInstance().subscribeEmailResult(jsonResult));
    }
}
