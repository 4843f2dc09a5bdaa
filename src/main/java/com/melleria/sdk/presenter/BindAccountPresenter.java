/*
 * Fetches which login channels the signed-in account has already linked, shows a dialog of
 * channels, and runs the chosen channel's binding through the plugin router. toBindAccountDialog
 * stores the activity and starts the query. A successful, decrypted, non-empty reply passes the
 * list to the dialog, while every failure path opens the same dialog with a null list. Picking an
 * item calls startBind, whose result comes back to the shared mSDKBindCallback; that callback
 * passes successes and errors on to the game's callback and reports each outcome. The single
 * instance holds the last activity and game callback, so each later call replaces what earlier
 * callers set.
 */
package com.melleria.sdk.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melleria.base.ConfigService;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.BaseResponseBean;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.bean.BindAccountItemBean;
import com.melleria.sdk.overseaui.dialog.AccountBindDialog;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BindAccountPresenter {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile BindAccountPresenter mInstance;
    private Activity mActivity;
    private OptCallBack mGameBindCallback;

    public static BindAccountPresenter getInstance() {
        if (null == mInstance) {
            synchronized (BindAccountPresenter.class) {
                if (null == mInstance) {
                    mInstance = new BindAccountPresenter();
                }
            }
        }
        return mInstance;
    }

    private BindAccountPresenter() {
    }

    /**
     * Filled on the first report that finds the code blank and reused after that, so later reports
     * keep the language seen at that time.
     */
    private String mCurrentLanguageCode;
    private String mCurrentLanguageVersion;

    /**
     * Shared by every startBind call; it expects the plugin result to be a JSON object string with
     * a status field.
     */
    private OptCallBack mSDKBindCallback = new OptCallBack() {
        @Override
        public void onComplete(Object result, Object... extras) {
            Map map;
            MLog.d("绑定结果：" + result);
            map = GsonUtils.fromJson(String.valueOf(result), Map.class);
            // A result that does not parse, or has no status field, is dropped: the game callback
            // is not called and nothing is reported.
            if (null != map && map.containsKey("status")) {
                // Only status "1" is passed on to the game as success; any other value shows the
                // server message as a toast and is reported as a failure without notifying the
                // game.
                if ("1".equals(String.valueOf(map.get("status")))) {
                    if (null != mGameBindCallback) {
                        mGameBindCallback.onComplete(String.valueOf(result));
                    }
                    bindAccountReport("BindAccount_Success", "绑定账号成功",
                            map, String.valueOf(result));
                } else {
                    String msg = String.valueOf(map.get("message"));
                    if (!PreCheck.isAnyBlankOrNull(msg)) {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                    bindAccountReport("BindAccount_Fail", "绑定账号失败",
                            map, String.valueOf(result));
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            MLog.e("个人中心绑定账号失败", e);
            if (null != mGameBindCallback) {
                mGameBindCallback.onError(e);
            }
            // Errors thrown by the plugin are reported with a fixed errorMessage, and the
            // exception text goes in as the detail.
            Map<String, Object> eventMap = new HashMap<String, Object>();
            String errorMessage = "exception[-501]";
            eventMap.put("errorMessage", errorMessage);
            bindAccountReport("BindAccount_Fail", "绑定账号失败", eventMap, e.toString());
        }
    };

    private void showBindAccountDialog(List<BindAccountItemBean> bindList) {
        // Every plugin in the login category is offered, and the dialog receives bindList, which
        // is null when the query failed.
        Set<Plug> plugSet = PlugRouter.getRouter().getPlugsByCategory("LOGIN_CATEGORY");
        AccountBindDialog dialog = new AccountBindDialog(mActivity, plugSet, bindList);
        dialog.setItemClick(new SingleCall<Object>() {
            @Override
            public void call(Object obj) {
                startBind(String.valueOf(obj));
            }
        });
        dialog.setCloseListener(new SingleCall() {
            @Override
            public void call(Object obj) {
                DialogStack.getInstance().pop(mActivity);
            }
        });
        DialogStack.getInstance().push(dialog, mActivity);
    }

    public void toBindAccountDialog(Activity activity) {
        mActivity = activity;
        queryBoundList();
    }

    public void startBind(String channel) {
        PlugRouter.getRouter().executeSDKFuncAsync(mSDKBindCallback, channel, "doSdkBindAccount");
    }

    public void setGameBindAccountCallback(OptCallBack callback) {
        mGameBindCallback = callback;
    }


    /**
     * Adds the language code and version to paramsMap before sending the report; a null map is
     * replaced with a new one, while a passed-in map is changed in place. If the language lookup
     * throws, the error is logged and the cached values, possibly null, are sent.
     */
    private void bindAccountReport(String eventID, String eventName, Map<String, Object> paramsMap, String errorResultInfo) {
        try {
            if (PreCheck.isAnyBlankOrNull(mCurrentLanguageCode)) {
                mCurrentLanguageCode = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
                mCurrentLanguageVersion = LocalizationLanguageUtil.getInstance().getCurrentVersion(mCurrentLanguageCode);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("languageCode", mCurrentLanguageCode);
        paramsMap.put("languageVer", mCurrentLanguageVersion);
        ShushuLogHelper.getInstance().bindAccountFuncReport("BindAccount", eventID, eventName,
                paramsMap, errorResultInfo);
    }

    /**
     * The body carries game, channelNo, userId and token; getLoginUser() is dereferenced directly,
     * so this needs a logged-in user.
     */
    private String getQueryParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("game", ConfigService.getService().getGameInfo().getGame());
        params.put("channelNo", ConfigService.getService().getGameInfo().getChannel());
        params.put("userId", UserManager.getInstance().getLoginUser().getUserId());
        params.put("token", UserManager.getInstance().getLoginUser().getToken());
        return GsonUtils.toJson(params);
    }

    private void queryBoundList() {
        // Both callbacks dismiss this progress tip before doing anything else.
        ProgressUtil.showTip(mActivity, "");
        HttpHelper.postJson(getQueryParams())
                .url(UrlManager.getLoginDomain() + "/sdk/user/v3/bind_list.do")
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        ProgressUtil.dismiss();
                        onQueryFailed(throwable.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            ProgressUtil.dismiss();
                            String responseString = response.string();
                            BaseResponseBean baseResponse = GsonUtils.fromJson(responseString, BaseResponseBean.class);
                            if (baseResponse == null) {
                                onQueryFailed("respond is null");
                                return;
                            }
                            // 响应码为 0 代表成功
                            if ("0".equals(baseResponse.getStatus())) {
                                onQuerySuccess(baseResponse);
                            } else {
                                // On a non-zero status the failure message is the raw response
                                // text followed by a colon and the HTTP code.
                                onQueryFailed(responseString + ":" + response.getResponseCode());
                            }
                        } catch (Exception e) {
                            // Reading or parsing failures still end with the dialog shown, through
                            // onQueryFailed.
                            e.printStackTrace();
                            onQueryFailed("parse response failed");
                        }
                    }
                });
    }

    private void onQuerySuccess(BaseResponseBean response) {
        // The list arrives encrypted in the response; it is AES-decrypted and then parsed as a
        // JSON array of BindAccountItemBean.
        String dataJson = AesUtil.decrypt(response.getEncryptedData());
        if (PreCheck.isAnyBlankOrNull(dataJson)) {
            onQueryFailed("data is null");
            return;
        }
        MLog.d("获取绑定列表结果：" + dataJson);
        List<BindAccountItemBean> bindList =
                GsonUtils.fromJson(dataJson, new TypeToken<List<BindAccountItemBean>>() {
                }.getType());
        // An empty list is handled the same as a failure, so the dialog receives null rather than
        // an empty list.
        if (bindList == null || bindList.isEmpty()) {
            onQueryFailed("data is null");
            return;
        }
        showBindAccountDialog(bindList);
    }

    private void onQueryFailed(String msg) {
        MLog.d("获取绑定列表结果失败：" + msg);
        // 查询失败时，还是显示绑定列表
        showBindAccountDialog(null);
    }
}
