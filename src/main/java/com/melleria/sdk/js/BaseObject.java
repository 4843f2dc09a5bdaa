/*
 * Serves as a bridge object that a WebView page calls through @JavascriptInterface methods to read
 * user, device and game configuration values, and to close, cancel, go back or reload the hosting
 * page. The user data comes from a UserBean given at construction; game, channel and media come
 * from the ConfigService singleton. Navigation calls move their work onto the UI thread through
 * the activity or the WebView, because JavaScript bridge calls arrive on a background thread. The
 * static reloadUrl and REQUEST_CODE_NO_BACK are shared by every instance and must be set before
 * reload or cancel rely on them.
 */
package com.melleria.sdk.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.melleria.base.ConfigService;
import com.melleria.base.utils.AesUtil;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.CookieUtil;
import com.melleria.sdk.utils.PhoneUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 父类，父类引用子类对象
 *
 */
public class BaseObject {

    /**
     * The extras key under which cancel stores its JSON result.
     */
    public static String RESULT = "result";
    /**
     * 重新加载页面时的需要引用的URL
     */
    public static String reloadUrl = null;

    protected Activity activity;
    protected UserBean userBean;
    protected WebView view = null;

    /**
     * 取消时设置的resultCode值
     */
    public static int REQUEST_CODE_NO_BACK;

    /**
     * This constructor and the two-argument one leave userBean null, so the getters below fall
     * back to "".
     */
    public BaseObject(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showMsg(String msg) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public BaseObject(Activity activity, WebView view) {
        this.activity = activity;
        this.view = view;
    }

    public BaseObject(Activity activity, WebView view, UserBean userBean) {
        this.activity = activity;
        this.view = view;
        // Only this constructor swaps a null UserBean for an empty one, so getters work against
        // the bean's own defaults.
        if (userBean == null) {
            this.userBean = new UserBean();
        } else {
            this.userBean = userBean;
        }
    }


    /**
     * 获取用户名
     */
    @JavascriptInterface
    public String getUsername() {
        if (this.userBean == null) {
            MLog.d("userBean is null");
            return "";
        } else {
            // Unlike the getters below, this one does not turn a null user name into "".
            return this.userBean.getUserName();
        }
    }

    /**
     * 获取用户密码
     */
    public String getUserpwd() {
        if ((this.userBean == null) || (this.userBean.getUserpwd() == null)) {
            return "";
        } else {
            return this.userBean.getUserpwd();
        }
    }

    /**
     * 获取用户Sid
     */
    @JavascriptInterface
    public String getUserSid() {
        // Returns the same value as getUserId.
        if ((this.userBean == null) || (this.userBean.getUserId() == null)) {
            return "";
        } else {
            return this.userBean.getUserId();
        }
    }

    /**
     * 获取userId
     */
    @JavascriptInterface
    public String getUserId() {
        if ((this.userBean == null) || (this.userBean.getUserId() == null)) {
            return "";
        } else {
            return this.userBean.getUserId();
        }
    }

    /**
     * 获取用户Memo
     */
    @JavascriptInterface
    public String getMemo() {
        if ((this.userBean == null) || (this.userBean.getMemo() == null)) {
            return "";
        } else {
            return this.userBean.getMemo();
        }
    }

    /**
     * 获取用户的Cookies
     */
    @JavascriptInterface
    public String getCookie() {
        // 返回加密的登录参数
        return CookieUtil.encryptMobileCookie(userBean.getUserId(), AesUtil.G1());
    }

    /**
     * 获取Game
     */
    @JavascriptInterface
    public String getGame() {
        return ConfigService.getService().getGameInfo().getGame();
    }

    /**
     * 获取序列号
     */
    @JavascriptInterface
    public String getSerial() {
        return PhoneUtil.getUniqueSerial(activity);
    }

    /**
     * 获取渠道号
     */
    @JavascriptInterface
    public String getChannelNo() {
        return ConfigService.getService().getGameInfo().getChannel();
    }

    /**
     * 获取OS
     */
    @JavascriptInterface
    public String getOs() {

        return "1";
    }

    /**
     * 获取PhoneModel
     */
    @JavascriptInterface
    public String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取Media
     */
    @JavascriptInterface
    public String getMedia() {
        return ConfigService.getService().getGameInfo().getMedia();
    }

    /**
     * 通用关闭页面
     */
    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    /**
     * 取消，返回取消结果并关闭页面
     */
    @JavascriptInterface
    public void cancel() {
        // Builds the JSON {"message":"cancel"} under the RESULT key. It adds this to the
        // activity's own intent, and that same intent is handed to setResult. setResult has to run
        // before finish for the result to reach the caller.
        Intent intent = activity.getIntent();
        Bundle b = new Bundle();
        JSONObject object = new JSONObject();
        try {
            object.put("message", "cancel");
        } catch (JSONException e) {
            MLog.e(e);
        }
        b.putString(RESULT, object.toString());
        intent.putExtras(b);
        activity.setResult(REQUEST_CODE_NO_BACK, activity.getIntent());

        activity.finish();
    }

    /**
     * WebView返回上一页
     */
    @JavascriptInterface
    public void goBack() {
        // Called from the bridge thread, so the WebView is touched only on the UI thread. When
        // there is no history left, the page closes instead.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 获取语言
     */
    @JavascriptInterface
    public String getLanguage() {
        return PhoneUtil.getLanguage(activity);
    }

    /**
     * 重新加载页面
     */
    @JavascriptInterface
    public void reload() {
        // Posting to the view runs the load on the UI thread.
        view.post(new Runnable() {

            @Override
            public void run() {
                view.loadUrl(reloadUrl);
                Toast.makeText(activity, "再次尝试打开页面", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public WebView getView() {
        return view;
    }

    public void setView(WebView view) {
        this.view = view;
    }
}
