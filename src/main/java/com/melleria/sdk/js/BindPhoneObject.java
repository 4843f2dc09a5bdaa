/*
 * Gets the page's phone-binding result from JavaScript and passes the JSON string to the
 * BindPhoneManager singleton on the UI thread. It ignores results that arrive once the activity is
 * gone or destroyed.
 */
package com.melleria.sdk.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.manager.BindPhoneManager;

public class BindPhoneObject extends BaseObject {
    private static final String TAG = "BindPhone";
    /**
     * A separate field from the base class's activity; setActivity on the base does not change it.
     */
    protected Activity activity;

    public BindPhoneObject(Activity activity, WebView view, UserBean userBean) {
        super(activity, view, userBean);
        this.activity = activity;
    }

    @JavascriptInterface
    public void bindPhoneResult(String jsonResult) {
        MLog.d(TAG, "JS 绑定手机号返回结果》" + jsonResult);
        if(this.activity == null || this.activity.isDestroyed()) return;
        this.activity.runOnUiThread(()->BindPhoneManager.getInstance().bindPhoneResult(jsonResult));
    }
}
