/*
 * Controls an email-subscription web page. The constructor reads an on/off switch and a page URL
 * from config, falls back to a plugin URL, and registers this object on MBus.
 * openSubscribeEmailView opens the page in a WebView for a logged-in user. subscribeEmailResult
 * stores a successful JSON result, and onPageClickEvent passes that stored result to the game's
 * callback only when a "close" action arrives, then clears it. Open attempts and results are also
 * sent to analytics as showSubscribeEmail events.
 */
package com.melleria.sdk.manager;

import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.SubscribeEmailConfig;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.PageClickEvent;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.eventbus.Subscribe;
import com.melleria.sdk.eventbus.ThreadMode;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.js.SubscribeEmailObject;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.ShushuLogHelper;
import com.melleria.sdk.webview.WebViewManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeEmailManager {

    private final static String TAG = "SubscribeEmail";

    /**
     * Only the exact config value "1" turns this on. It is set only in the constructor, so later
     * config changes do not reach this singleton.
     */
    private boolean mOpenSwitch = false;    //调用绑定邮箱开关
    private String mSubscribeEmailUrl;  //绑定邮箱订阅地址
    private OptCallBack mSubscribeEmailCallback;  //回调给游戏
    /**
     * mShouldNotify and mResult are set together by a successful subscribeEmailResult and cleared
     * together once the game is told. At most one result is pending at a time, and a newer success
     * overwrites it.
     */
    private boolean mShouldNotify = false;  //是否需要回调给游戏
    private String mResult = "";    //订阅返回结果


    private static class SubscribeEmailHelperHolder {
        /**
         * Created on the first getInstance call, which is therefore also when config is read and
         * MBus registration happens. If getConfigInfo returns null at that moment, the switch
         * stays off.
         */
        private static final SubscribeEmailManager INSTANCE = new SubscribeEmailManager();
    }

    private SubscribeEmailManager() {
        IConfig iConfig = ConfigService.getService().getConfigInfo();
        if (iConfig != null) {
            SubscribeEmailConfig subscribeEmailConfig = iConfig.getSubscribeEmailConfig();
            if (subscribeEmailConfig != null) {
                String openSwitch = subscribeEmailConfig.getOpenSwitch();
                if (!PreCheck.isAnyBlankOrNull(openSwitch) && "1".equals(openSwitch)) {
                    mOpenSwitch = true;
                }
                mSubscribeEmailUrl = subscribeEmailConfig.getUrl();
            }
        }

        // The plugin URL is used whenever config gave no URL, even when the switch is off.
        if (PreCheck.isAnyBlankOrNull(mSubscribeEmailUrl)) {
            mSubscribeEmailUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getSubscribeEmailUrl");
        }

        // Registration lets onPageClickEvent receive PageClickEvent posts on the main thread; this
        // class has no unregister call.
        MBus.getDefault().register(this);
    }

    public void setSubscribeEmailCallback(OptCallBack callback) {
        this.mSubscribeEmailCallback = callback;
    }

    public void subscribeEmailResult(String result) {
        MLog.d(TAG, "绑定邮箱返回结果: " + result);
        // A blank result, a status other than "1" (e.g. {"status":"0"}), or text that is not JSON
        // is only reported as fail. Nothing is stored and the game is not told.
        if (PreCheck.isAnyBlankOrNull(result)) {
            eventReport("fail", "result is empty");
            return;
        }
        //校验result并上报
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("status");
            if ("1".equals(status)) {
                eventReport("success", result);
                // Success is not passed to the game here; it waits for the page's close event in
                // onPageClickEvent.
                mShouldNotify = true;
                mResult = result;
            } else {
                eventReport("fail", result);
            }
        } catch (JSONException e) {
            eventReport("fail", result);
        }

    }

    private void notifyGameSubEmailResult(String result) {
        if (mSubscribeEmailCallback != null) {
            mSubscribeEmailCallback.onComplete(result);
        }
    }

    public static SubscribeEmailManager getInstance() {
        return SubscribeEmailHelperHolder.INSTANCE;
    }

    //是否可以打开绑定邮箱界面
    public boolean isCanOpenSubscribeEmail() {
        return mOpenSwitch;

    }

    //打开绑定邮箱界面
    public void openSubscribeEmailView() {
        if (!mOpenSwitch) {
            MLog.d(TAG, "打开订阅邮箱功能关闭");
            eventReport("打开失败", "打开订阅邮箱功能关闭");
            return;
        }

        UserBean loginUser = UserManager.getInstance().getLoginUser();

        //未登录
        boolean isNoLogin = loginUser == null || PreCheck.isAnyBlankOrNull(loginUser.getUserId());
        if (isNoLogin) {
            MLog.w(TAG, "用户未登录，不打开邮箱订阅界面");
            eventReport("打开失败", "用户未登录，不打开邮箱订阅界面");
            return;
        }

        //组装地址参数
        JSONObject params = new JSONObject();
        // A JSONException while filling params is only logged, so the page can open with just the
        // fields put before it.
        try {
            params.put("cur_game", ConfigService.getService().getGameInfo().getGame());
            params.put("user_id", loginUser.getUserId());
            params.put("token", loginUser.getToken());
            params.put("channel_no", ConfigService.getService().getGameInfo().getChannel());
            params.put("lang", LocalizationLanguageUtil.getInstance().getCurrentLanguage());
        } catch (JSONException e) {
            MLog.d(TAG, "打开邮箱订阅地址组装参数异常：" + e);
        }
        MLog.d(TAG, "打开邮件订阅地址》" + mSubscribeEmailUrl);

        //打开绑定邮箱界面
        Map<String, Object> options = new HashMap<>();
        options.put("url", mSubscribeEmailUrl);
        options.put("screenOrientation", "1");
        options.put("params", params.toString());
        // This callback only reports whether the page opened. The subscription result arrives
        // separately through subscribeEmailResult.
        WebViewManager.getInstance().launch(GsonUtils.toJson(options), new OptCallBack<String>() {
            @Override
            public void onComplete(String result, Object... params) {
                MLog.d(TAG, "打开邮箱订阅地址完成》" + result);
                eventReport("打开成功", "");
            }

            @Override
            public void onError(Throwable throwable) {
                MLog.d(TAG, "打开邮箱订阅地址错误》" + throwable.getMessage());
                eventReport("打开失败", throwable.getMessage());
            }
        }, SubscribeEmailObject.class.getName());
    }

    /**
     * 页面点击事件，关闭页面时把订阅结果通知游戏
     *
     * @param event 页面点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageClickEvent(PageClickEvent event) {
        String action = event.getAction();
        MLog.d(TAG, action + " 事件通知游戏结果: " + mResult + ", shouldNotify: " + mShouldNotify);
        // Other actions leave the pending result in place, so a later close still delivers it.
        // Resetting both fields afterwards makes sure each result is delivered once.
        if ("close".equals(action) && mShouldNotify && !PreCheck.isAnyBlankOrNull(mResult)) {
            notifyGameSubEmailResult(mResult);
            mShouldNotify = false;
            mResult = "";
        }
    }

    /**
     * 上报订阅结果
     *
     * @param elementName 元素名称
     * @param failReason  失败原因
     */
    private void eventReport(String elementName, String failReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("element_name", elementName);
            jsonObject.put("fail_reason", failReason);
        } catch (JSONException e) {
            MLog.d(TAG, "上报数数组装参数异常》" + e);
        }
        // On the result paths, fail_reason carries the raw result JSON even on success, so
        // element_name is what tells success from failure.
        ShushuLogHelper.getInstance().sdkReport("showSubscribeEmail", jsonObject.toString(), null);
    }

}
