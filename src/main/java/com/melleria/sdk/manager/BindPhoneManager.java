/*
 * Opens the phone-binding web page for a logged-in user and passes the outcome to the game. The
 * singleton's constructor reads the on/off switch and page URL from config, falls back to a plugin
 * for the URL, and subscribes to bus events. openBindPhoneView checks the switch and the login,
 * then launches a portrait web view with game, user, token, channel and language parameters. A
 * successful result from bindPhoneResult is held until a close page event arrives, and only then
 * is it passed to the callback set by setBindCallback.
 */
package com.melleria.sdk.manager;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.BindPhoneConfig;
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
import com.melleria.sdk.js.BindPhoneObject;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.ShushuLogHelper;
import com.melleria.sdk.webview.WebViewManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号绑定服务
 */
public class BindPhoneManager {

    private static final String TAG = "PhoneBindHelper";

    /**
     * Stays false unless config gives exactly "1"; both isCanOpenBindPhone and openBindPhoneView
     * depend on it.
     */
    private boolean mOpenSwitch = false;

    private String mBindPhoneUrl = "";

    private OptCallBack mBindPhoneCallback;

    /**
     * A successful bindPhoneResult sets this and mResult together, and they are cleared together
     * once the close event delivers the result, so each stored result reaches the game at most
     * once.
     */
    private boolean mShouldNotify = false;

    private String mResult = "";

    private String mSdkLangCode;

    private BindPhoneManager() {

        IConfig mainConfig = ConfigService.getService().getConfigInfo();
        if (mainConfig != null) {
            BindPhoneConfig bindPhoneConfig = mainConfig.getBindPhoneConfig();
            if (bindPhoneConfig != null) {
                String openSwitch = bindPhoneConfig.getOpenSwitch();
                if (!PreCheck.isAnyBlankOrNull(openSwitch) && "1".equals(openSwitch)) {
                    mOpenSwitch = true;
                }
                mBindPhoneUrl = bindPhoneConfig.getUrl();
            }
        }
        mSdkLangCode = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
        if (PreCheck.isAnyBlankOrNull(mBindPhoneUrl)) {
            // 从插件读取地址
            mBindPhoneUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getBindPhonelUrl");
        }

        // Registration is skipped when no main activity exists yet. Because the singleton is built
        // only once, onPageClickEvent then never receives events and a stored result is never
        // passed on.
        if (BaseManager.getInstance().getMainActivity() == null) {
            return;
        }
        MBus.getDefault().register(this);
    }

    /**
     * The holder defers construction to the first getInstance call, and class initialization runs
     * it once.
     */
    private static class BindPhoneHelperHolder {

        private static final BindPhoneManager INSTANCE = new BindPhoneManager();
    }

    public static BindPhoneManager getInstance() {
        return BindPhoneHelperHolder.INSTANCE;
    }

    /**
     * Runs on the main thread. Only the close action does anything, and only when a successful
     * result is waiting; other actions are just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageClickEvent(PageClickEvent event) {
        String action = event.getAction();

        MLog.d(TAG, action + " 事件通知游戏结果: " + mResult + ", shouldNotify: " + mShouldNotify);

        if ("close".equals(action) && mShouldNotify) {
            // 如果需要通知游戏，并且前置结果执行成功，再通知游戏
            if (!PreCheck.isAnyBlankOrNull(mResult)) {
                notifyGameBindPhoneSuccess(mResult);
                mShouldNotify = false;
                mResult = "";
            }
        }
    }

    /**
     * 是否可以打开手机绑定界面
     */
    public boolean isCanOpenBindPhone() {
        return mOpenSwitch;
    }

    public void setBindCallback(OptCallBack callBack) {
        this.mBindPhoneCallback = callBack;
    }

    /**
     * Status "1" counts as success and is kept for delivery on close. Blank input, any other
     * status or unparsable text is reported as fail and leaves earlier stored state as it was.
     */
    public void bindPhoneResult(String s) {
        MLog.d(TAG, "绑定手机号结果: "+s);

        if (PreCheck.isAnyBlankOrNull(s)) {
            bindPhoneResultReport("fail", "");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(s);
            String status = jsonObject.optString("status");
            if ("1".equals(status)) {
                bindPhoneResultReport("success", s);
                mShouldNotify = true;
                mResult = s;
            } else {
                bindPhoneResultReport("fail", s);
            }
        } catch (JSONException e) {
            bindPhoneResultReport("fail", s);
        }
    }

    /**
     * 通知游戏手机号绑定成功
     */
    public void notifyGameBindPhoneSuccess(String result) {

        // Without a callback the result is only logged, yet onPageClickEvent still clears its
        // stored state afterwards.
        if (mBindPhoneCallback == null) {
            MLog.d(TAG, "绑定手机号传入回调为空");
            return;
        }
        mBindPhoneCallback.onComplete(result);
    }


    /**
     * 打开手机绑定界面入口
     */
    public void openBindPhoneView() {

        try {

            if (!mOpenSwitch) {
                MLog.d(TAG, "打开绑定手机号功能关闭");
                showViewEventReport("打开失败", "开关关闭");
                return;
            }
            UserBean userBean = UserManager.getInstance().getLoginUser();
            // A user with no id counts as not logged in; each refusal is reported before
            // returning.
            if (userBean == null || PreCheck.isAnyBlankOrNull(userBean.getUserId())) {
                MLog.w(TAG, "用户未登录，不打开绑定手机号界面");
                showViewEventReport("打开失败", "用户未登录，不打开手机号绑定界面");
                return;
            }

            JSONObject paramData = new JSONObject();
            paramData.put("cur_game", ConfigService.getService().getGameInfo().getGame());
            paramData.put("user_id", userBean.getUserId());
            paramData.put("token", userBean.getToken());
            paramData.put("channel_no", ConfigService.getService().getGameInfo().getChannel());
            paramData.put("lang", mSdkLangCode);

            MLog.d(TAG, "打开手机号绑定地址》" + mBindPhoneUrl);

            Map<String, String> map = new HashMap<>();
            map.put("url", mBindPhoneUrl);
            // 竖屏
            map.put("screenOrientation", "1");
            // 写入参数
            map.put("params", paramData.toString());

            // These callbacks report only whether the page opened; the bind outcome arrives
            // separately through bindPhoneResult.
            WebViewManager.getInstance().launch(GsonUtils.toJson(map), new OptCallBack<String>() {
                @Override
                public void onComplete(String s, Object... objects) {
                    MLog.d(TAG, "打开绑定手机号页面完成》" + s);
                    showViewEventReport("打开成功", "");
                }

                @Override
                public void onError(Throwable throwable) {
                    MLog.d(TAG, "打开绑定手机号页面错误》" + throwable.getMessage());
                    showViewEventReport("打开失败", throwable.getMessage());
                }
            }, BindPhoneObject.class.getName());


        } catch (Exception e) {
            // Any failure while building or launching, such as a JSONException from put, is only
            // logged, and no open-failed event is reported.
            MLog.d(TAG, "打开手机号绑定页面异常：" + e);
        }
    }

    private void showViewEventReport(String result, String msg) {
        JSONObject jsonObject = new JSONObject();
        // If put fails, the error is logged and the partly filled object is still reported.
        try {
            jsonObject.put("element_name", result);
            jsonObject.put("fail_reason", msg);
        } catch (JSONException e) {
            MLog.d(TAG, "上报数数组装参数异常》" + e);
        }
        ShushuLogHelper.getInstance().sdkReport("showBindPhoneView", jsonObject.toString(), null);
    }

    /**
     * Same shape as showViewEventReport, but the raw result text goes under result instead of a
     * failure reason.
     */
    private void bindPhoneResultReport(String result, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("element_name", result);
            jsonObject.put("result", msg);
        } catch (JSONException e) {
            MLog.d(TAG, "上报数数组装参数异常》" + e);
        }
        ShushuLogHelper.getInstance().sdkReport("bindPhoneResult", jsonObject.toString(), null);
    }
}
