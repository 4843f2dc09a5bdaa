/*
 * Runs the account-unbinding flow for the logged-in user as a chain of dialogs, HTTP calls and
 * plugin callbacks. A non-guest user first accepts a risk notice. The bound-channel list is then
 * fetched, decrypted and shown, and picking an entry opens a confirmation dialog whose confirm
 * button starts authorization through a plugin chosen by channel type. The plugin's JSON result
 * supplies the token for the unbind request, and a "0" status notifies the callback given to
 * setActionAfterUnbindSuccess and pops the dialogs. The chosen item is held in a field between
 * authorization and the plugin's answer; query and unbind failures show a toast and send an
 * analytics report.
 */
package com.melleria.sdk.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.melleria.base.ConfigService;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.BaseResponseBean;
import com.melleria.sdk.bean.LoginBackBean;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.bean.AccountCenterUnbindItemBean;
import com.melleria.sdk.overseaui.dialog.AccountCenterUnbindDialog;
import com.melleria.sdk.overseaui.dialog.OverseaTipsDialog;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnbindAccountPresenter {

    private static final String TAG = "UnbindAccountPresenter";

    /**
     * Risk notice dialog, built on the first showTipsDialog call and reused afterwards; it is
     * popped from DialogStack when the list dialog appears, when the query fails, or in clear().
     */
    OverseaTipsDialog tipsDialog;
    /**
     * 解绑列表弹窗
     */
    AccountCenterUnbindDialog unbindDialog = null;
    /**
     * 游客账号异常处理弹窗
     */
    OverseaTipsDialog alertDialog = null;

    /**
     * 展示双次确认弹窗
     */
    private OptCallBack<AccountCenterUnbindItemBean> actionShowConfirmDialog = null;

    /**
     * Confirm step of the second dialog: it remembers the item, picks the plugin by channel type
     * and starts authorization with actionUnbind as that plugin's callback.
     */
    private OptCallBack<AccountCenterUnbindItemBean> actionStartAuthorize = null;
    /**
     * 执行解绑请求的回调
     */
    private OptCallBack<String> actionUnbind = null;
    /**
     * 解绑请求成功后，执行回调 解绑渠道类型
     */
    private OptCallBack<Integer> actionAfterUnbindSuccess = null;

    /***************************** property ********************************/
    Activity mActivity;
    /**
     * 即将解绑的类型的item
     */
    private AccountCenterUnbindItemBean unbindItemBean = null;

    /**
     * Each callback reads the other callbacks' fields only when it fires, so all three must exist
     * before showTipsDialog is called; every init method returns early if its field is already
     * set.
     */
    public UnbindAccountPresenter(Activity context) {
        mActivity = context;

        initActionConfirmDialog();
        initActionAuthorize();
        initActionUnbind();
    }

    /**
     * 双次确认展示的操作
     */
    private void initActionConfirmDialog(){
        // Keeps the first instance if init is ever called again.
        if(actionShowConfirmDialog != null){
            return;
        }

        actionShowConfirmDialog = new OptCallBack<AccountCenterUnbindItemBean>() {
            @Override
            public void onComplete(AccountCenterUnbindItemBean data, Object... param) {
                // Passing actionStartAuthorize as the confirm action means authorization starts
                // only after the user confirms in the second dialog.
                showConfirmDialog(data, actionStartAuthorize);

                ShushuLogHelper.getInstance().clickReport("解除绑定", null, null);
            }

            @Override
            public void onError(Throwable ex) {
                // The toast shows the unbind-failed text followed by this code, while the
                // exception message goes only into the report.
                onUnbindFailed(ex.getMessage(), "20024");
            }
        };
    }

    /**
     * 调用渠道插件进行授权
     */
    private void initActionAuthorize(){
        if(actionStartAuthorize != null){
            return;
        }

        actionStartAuthorize =  new OptCallBack<AccountCenterUnbindItemBean>() {
            @Override
            public void onComplete(AccountCenterUnbindItemBean data, Object... param) {
                // Stored because actionUnbind receives only the plugin's JSON and needs this item
                // to know which channel type to unbind.
                unbindItemBean = data;
                String str = "";
                // Maps the four supported channel types to the plugin name that PlugRouter uses.
                switch (data.getChannelType()) {
                    case 1:
                        str = "GooglePlugin";
                        break;
                    case 2:
                        str = "FacebookPlugin";
                        break;
                    case 4:
                        str = "TwitterPlugin";
                        break;
                    case 18:
                        str = "NaverPlugin";
                        break;
                    default:
                        break;
                }

                // Channel types other than 1, 2, 4 and 18 stop here with no toast and no report,
                // and the plugin is not called.
                if(PreCheck.isAnyBlank(str)){
                    return;
                }

                // Runs the plugin's doSdkUnbindAccount asynchronously, and its result or error
                // arrives in actionUnbind.
                PlugRouter.getRouter().executeSDKFuncAsync(actionUnbind, str, "doSdkUnbindAccount");
            }

            @Override
            public void onError(Throwable ex) {
                onUnbindFailed(ex.getMessage(), "50002");
            }
        };
    }

    /**
     * 执行解绑操作
     */
    private void initActionUnbind(){
        if(actionUnbind != null){
            return;
        }

        actionUnbind = new OptCallBack<String>() {

            @Override
            public void onComplete(String data, Object... param) {
                MLog.d(TAG, data);
                // The plugin result is parsed as LoginBackBean, and only its token is used, as the
                // unbind request's accessToken.
                LoginBackBean bean = GsonUtils.fromJson(data, LoginBackBean.class);

                if(bean != null) {
                    try {
                        // With no stored item, the channel type falls back to the login channel
                        // type from SdkConfigManager; a non-numeric value there throws
                        // NumberFormatException, which is caught below and reported with code
                        // 70001.
                        doUnbindRequest(
                                unbindItemBean == null
                                        ? Integer.parseInt(SdkConfigManager.getInstance().getLoginChannelType())
                                        : unbindItemBean.getChannelType(),
                                bean.getToken()
                        );

                        // Authorization success is reported once the request is queued, while the
                        // unbind outcome arrives later through the doUnbindRequest callbacks.
                        ShushuLogHelper.getInstance().sdkReport("unbind_auth", generateUnbindReportParam("授权登录", "授权登录成功", null, null), null);
                    } catch (NumberFormatException ex){
                        MLog.e(TAG, ex.toString());
                        onUnbindFailed(SeaResUtil.getString("lt_android_login_auth_fail_msg"), "70001");
                    }
                } else {
                    onUnbindFailed(SeaResUtil.getString("lt_android_login_auth_fail_msg"), "70001");
                }

                // Reset on every outcome, so a later plugin result without a new selection falls
                // back to the login channel type and does not reuse this item.
                unbindItemBean = null;
            }

            @Override
            public void onError(Throwable ex) {
                onUnbindFailed(ex.getMessage(), "70001");
                // Plugin errors also drop the held item.
                unbindItemBean = null;
            }
        };
    }

    /*************************set actions**************************/
    public void setActionAfterUnbindSuccess(OptCallBack<Integer> actionAfterUnbindSuccess) {
        // Receives the unbound channel type after a successful unbind; if it is left null, success
        // only closes the dialogs.
        this.actionAfterUnbindSuccess = actionAfterUnbindSuccess;
    }

    /**************************** core logic ******************************/
    /**
     * 显示解绑摩擦弹窗
     */
    public void showTipsDialog(){
        // Without an Activity there is nothing to attach dialogs or toasts to, so the flow does
        // not start.
        if(mActivity == null){
            return;
        }

        //游客不允许解绑
        String guestFlag = UserManager.getInstance().getLoginUser().getIsGuest();
        // Only the exact string "1" counts as guest; any other value, including null, continues
        // into the flow.
        if("1".equals(guestFlag)){
            showGuestAbortDialog();
            return;
        }

        // Built once, so later calls push the same dialog with the same agree handler.
        if(tipsDialog == null){
            tipsDialog = new OverseaTipsDialog(mActivity, true, true);

            String title = SeaResUtil.getString("lt_account_unbind_tips_title");
            String tip = SeaResUtil.getString("lt_account_unbind_tips");
            String okMsg = SeaResUtil.getString("lt_android_read_and_agree_text");

            tipsDialog.setTitle(title);
            tipsDialog.setMessage(tip);

            // Agreeing starts the list query, and the tips dialog stays on the stack until the
            // query succeeds or fails.
            tipsDialog.setRightButton(okMsg, v -> {
                queryBoundList();

                ShushuLogHelper.getInstance().clickReport("同意解绑风险", null, null);
            });
        }

        DialogStack.getInstance().push(tipsDialog, mActivity);
    }

    /**
     * 关联的解绑处理
     */
    private void showUnbindDialog(List<AccountCenterUnbindItemBean> data){
        // Built from the list of each successful query, so every run shows the current bindings.
        unbindDialog = AccountCenterUnbindDialog.createDialog(mActivity, data);
        // Selecting an item routes into actionShowConfirmDialog, which opens the second
        // confirmation.
        unbindDialog.setCallUnbind(actionShowConfirmDialog);

        // The tips dialog is popped before the list is pushed, so the list takes its place on the
        // stack.
        if(DialogStack.getInstance().isShow(tipsDialog, mActivity)) {
            DialogStack.getInstance().pop(mActivity);
        }

        DialogStack.getInstance().push(unbindDialog, mActivity);
    }

    /**
     * 获取关联的列表
     */
    private void queryBoundList(){
        // The progress indicator is dismissed in both callbacks before any result is handled.
        ProgressUtil.showTip(mActivity, "");

        //查询当前账号绑定的类型列表
        HttpHelper.postJson(GsonUtils.toJson(getQueryParams()))
                .url(UrlManager.getLoginDomain() + "/sdk/bind/list.do")
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        ProgressUtil.dismiss();
                        onQueryFailed(throwable.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        ProgressUtil.dismiss();

                        // Only status "0" counts as success; an unparsable body and any other
                        // status both go to onQueryFailed.
                        BaseResponseBean b = GsonUtils.fromJson(response.string(), BaseResponseBean.class);
                        if(b == null){
                            onQueryFailed("/sdk/bind/list.do respond abnormal");
                        } else if ("0".equals(b.getStatus())){
                            onQuerySuccess(b);
                        } else {
                            onQueryFailed(String.format("%s(%d)", response.string(), response.getResponseCode()));
                        }
                    }
                });
    }

    /**
     * 查询成功的关联列表解析
     */
    private void onQuerySuccess(BaseResponseBean data){
        //解密并解析
        String dataJson = AesUtil.decrypt(data.getEncryptedData());
        //"[1,2]"
        if(dataJson.length() <= 2
                || !dataJson.startsWith("[")
                || !dataJson.endsWith("]")){
            onQueryFailed(String.format("%s(%s)", data.getMessage(), data.getStatus()));
            return;
        }

        // Trace: "[1,2]" passes the check above, becomes "1,2" here, and is split into "1" and
        // "2", which turn into two items; "[]" has length 2 and fails the check above.
        String plainData = dataJson.substring(1, dataJson.length() - 1);
        String[] dataArr = plainData.split(",");

        List<AccountCenterUnbindItemBean> items = new ArrayList<>();
        for (String type : dataArr) {
            AccountCenterUnbindItemBean tmp = new AccountCenterUnbindItemBean();

            // Entries are matched as exact strings, so an entry with a leading space such as " 2"
            // matches no case and is skipped.
            switch (type) {
                case "1":
                    tmp.setChannelType(1);
                    tmp.setStatus(0);
                    tmp.setIconRes(ResUtil.getResId(mActivity, "drawable", "lt_personalcenter_bind_google"));
                    tmp.setItemName("Google");
                    break;
                case "2":
                    tmp.setChannelType(2);
                    tmp.setStatus(0);
                    tmp.setIconRes(ResUtil.getResId(mActivity, "drawable", "lt_personalcenter_bind_facebook"));
                    tmp.setItemName("Facebook");
                    break;
                case "18":
                    tmp.setChannelType(18);
                    tmp.setStatus(0);
                    tmp.setIconRes(ResUtil.getResId(mActivity, "drawable", "lt_personalcenter_bind_naver"));
                    tmp.setItemName("Naver");
                    break;
                case "4":
                    tmp.setChannelType(4);
                    tmp.setStatus(0);
                    tmp.setIconRes(ResUtil.getResId(mActivity, "drawable", "lt_personalcenter_bind_twitter"));
                    tmp.setItemName("Twitter");
                    break;
                default:
                    continue;
            }
            // Only entries that match a case are added.
            items.add(tmp);
        }
        // When no entry matched a case, the flow reports a query failure and shows no list dialog.
        if (items.isEmpty()) {
            onQueryFailed(String.format("no known channel in %s", dataJson));
            return;
        }

        // The decrypted text is reported as bind_list before the dialog is shown.
        ShushuLogHelper.getInstance().sdkReport("fetch_bind_list", generateUnbindReportParam("获取已绑定列表", "获取绑定列表成功", dataJson, null), null);
        showUnbindDialog(items);
    }

    /**
     * 获取关联列表失败处理
     */
    private void onQueryFailed(String msg){
        // The toast always shows the generic network message, and the detailed msg goes only to
        // the report.
        Toast.makeText(
                mActivity,
                SeaResUtil.getString("lt_android_network_abnormal_msg"),
                Toast.LENGTH_LONG).
                show();

        // Popping the tips dialog ends the flow, so the user has to start again from
        // showTipsDialog.
        if(tipsDialog != null && DialogStack.getInstance().isShow(tipsDialog, mActivity)){
            DialogStack.getInstance().pop(mActivity);
        }

        ShushuLogHelper.getInstance().sdkReport("fetch_bind_list", generateUnbindReportParam(null, "获取绑定列表失败", null, msg), null);
    }

    /**
     * 解绑前的最终确认
     */
    public void showConfirmDialog(
            AccountCenterUnbindItemBean itemBean,
            OptCallBack<AccountCenterUnbindItemBean> callBack){

        // A new dialog is built on each call, so each confirmation runs its own countdown and
        // holds its own item and callback.
        OverseaTipsDialog dlg = new OverseaTipsDialog(mActivity, false, false);

        String title = SeaResUtil.getString("lt_account_unbind_tips_title");
        String tip = SeaResUtil.getString("lt_account_unbind_confirm_msg");
        String cancelTip = SeaResUtil.getString("lt_other_common_cancel");
        String okTip = SeaResUtil.getString("lt_other_common_ok");

        dlg.setTitle(title);
        dlg.setMessage(tip);

        //确认按钮倒计时
        dlg.setLeftCountDown(5000);

        // In this dialog the right button cancels and the left button confirms; cancel and close
        // only dismiss and report, and neither touches DialogStack.
        dlg.setRightButton(cancelTip, v -> {
            dlg.dismiss();

            ShushuLogHelper.getInstance().clickReport("解绑弹窗取消", null, null);
        });
        dlg.setLeftButton(okTip, v -> {
            dlg.dismiss();

            ShushuLogHelper.getInstance().clickReport("解绑弹窗确认", null, null);

            // Confirm hands the same item to the callback, with no extra params.
            callBack.onComplete(itemBean);
        });

        dlg.setCloseListener(new SingleCall() {
            @Override
            public void call(Object param) {
                dlg.dismiss();

                ShushuLogHelper.getInstance().clickReport("解绑弹窗取消", null, null);
            }
        });
        // Shown directly rather than pushed on DialogStack, so clear() does not pop it.
        dlg.show();

        ShushuLogHelper.getInstance().showViewReport("解绑二次确认弹窗", null, null);
    }

    /**
     * 解绑请求，解绑成功后处理
     */
    private void doUnbindRequest(int channelType, String accessToken) {
        // channelType and accessToken come from actionUnbind, and the request sends them together
        // with the logged-in user's credentials.
        ProgressUtil.showTip(mActivity, "");

        HttpHelper.postJson(GsonUtils.toJson(getUnbindParams(channelType, accessToken)))
                .url(UrlManager.getLoginDomain() + "/sdk/bind/unbind.do")
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        ProgressUtil.dismiss();
                        onUnbindFailed(throwable.getMessage(), "30001");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        ProgressUtil.dismiss();

                        BaseResponseBean data = GsonUtils.fromJson(response.string(), BaseResponseBean.class);
                        // Every HTTP response, parsed or not, goes to onUnbindSuccess, which
                        // decides the outcome from the status.
                        onUnbindSuccess(channelType, data);
                    }
                });
    }

    /**
     * 解绑请求结果处理
     * 后台解绑成功后，回调解绑的渠道类型并关闭弹窗
     */
    private void onUnbindSuccess(int channelType, BaseResponseBean data){
        // A null body maps to error code 30001; for any other status except "0", the status string
        // itself becomes the code shown in the toast.
        if(data == null || ! "0".equals(data.getStatus())){
            onUnbindFailed(
                    data == null
                            ? "response Serialize Failed."
                            : String.format("%s(%s)", data.getMessage(), data.getStatus()),
                    data == null ? "30001" : data.getStatus()
            );
            return;
        }

        // fail_reason is an empty string here rather than null, so the key still appears in the
        // report.
        ShushuLogHelper.getInstance().sdkReport("unbind_account", generateUnbindReportParam("账号解绑", "解绑成功", null, ""), null);

        //通知解绑成功的渠道类型
        if(actionAfterUnbindSuccess != null){
            // The callback runs before clear(), so both dialogs may still be on the stack while it
            // executes.
            actionAfterUnbindSuccess.onComplete(channelType);
        }

        clear();
    }

    /**
     * 解绑失败的统一处理
     */
    private void onUnbindFailed(String msg, String errorCode){
        // The toast shows only the localized failure text plus the code, for example the failed
        // text followed by ": 30001"; msg appears only in the report.
        Toast.makeText(
                mActivity,
                SeaResUtil.getString("lt_account_unbind_failed_msg")
                        + ": "
                        + errorCode,
                Toast.LENGTH_LONG).
                show();

        ShushuLogHelper.getInstance().sdkReport("unbind_account", generateUnbindReportParam(null, "解绑失败", null, msg), null);
    }

    /**
     * 游客账号不允许解绑的弹窗
     */
    private void showGuestAbortDialog(){
        // Built once and reused, and its OK button clears the whole DialogStack rather than
        // popping just this dialog.
        if(alertDialog == null){
            alertDialog = new OverseaTipsDialog(mActivity, true, false);
            alertDialog.setTitle(SeaResUtil.getString("lt_account_unbind_tips_title"));
            alertDialog.setMessage(SeaResUtil.getString("lt_account_no_unbind_tips") + "\n\n");
            alertDialog.setRightButton(SeaResUtil.getString("lt_other_common_ok"), v -> {
                DialogStack.getInstance().clear();
            });
        }

        DialogStack.getInstance().push(alertDialog, mActivity);
    }

    /**************************** param ***********************************/
    /**
     * 生成解绑的上报参数
     */
    public static String generateUnbindReportParam(String element_name, String result, String bind_list, String fail_reason){
        // Null arguments are left out and empty strings are kept; for example (null, result, null,
        // msg) gives JSON with only the result and fail_reason keys.
        Map<String, Object> param = new HashMap<>();
        if(element_name != null) {
            param.put("element_name", element_name);
        }
        if(result != null) {
            param.put("result", result);
        }
        if(bind_list != null) {
            param.put("bind_list", bind_list);
        }
        if(fail_reason != null) {
            param.put("fail_reason", fail_reason);
        }

        return GsonUtils.toJson(param);
    }
    /**
     * 获取绑定渠道列表的请求参数
     */
    private Map<String, Object> getQueryParams(){
        // Identifies the game, the channel and the logged-in user, and is sent as plain JSON
        // through postJson.
        Map<String, Object> params = new HashMap<>();
        params.put("game", ConfigService.getService().getGameInfo().getGame());
        params.put("channelNo", ConfigService.getService().getGameInfo().getChannel());

        params.put("userId", UserManager.getInstance().getLoginUser().getUserId());
        params.put("token", UserManager.getInstance().getLoginUser().getToken());

        return params;
    }

    /**
     * 加密的请求数据
     */
    private static String getEncryptJson(Map<String, Object> params) {
        return AesUtil.encrypt(GsonUtils.toJson(params));
    }

    /**
     * 解除绑定的参数
     */
    private Map<String, Object> getUnbindParams(int channelType, String accessToken) {
        // Repeats the query parameters and adds the target channel type, the plugin token and
        // device and area details.
        Map<String, Object> params = new HashMap<>();
        params.put("game", ConfigService.getService().getGameInfo().getGame());
        params.put("channelNo", ConfigService.getService().getGameInfo().getChannel());

        //登陆账号
        params.put("userId", UserManager.getInstance().getLoginUser().getUserId());
        params.put("token", UserManager.getInstance().getLoginUser().getToken());

        //解绑账号
        params.put("channelType", channelType);
        params.put("accessToken", accessToken);

        //渠道码
        params.put("media", ConfigService.getService().getGameInfo().getMedia());
        params.put("serial", PhoneUtil.getSerialno());
        //区域
        params.put("area", UserManager.getInstance().getLoginUser().getArea());
        //设备
        params.put("phoneModel", PhoneUtil.getDeviceMODEL());

        return params;
    }

    /**************************** clear ***********************************/
    /**
     * 关闭显示的弹窗
     */
    private void clear(){
        // Each dialog is popped only if it is currently shown, list first and then tips, so
        // calling clear when either is already gone pops nothing extra.
        if(unbindDialog != null && DialogStack.getInstance().isShow(unbindDialog, mActivity)){
            DialogStack.getInstance().pop(mActivity);
        }
        if(tipsDialog != null && DialogStack.getInstance().isShow(tipsDialog, mActivity)){
            DialogStack.getInstance().pop(mActivity);
        }
    }
}
