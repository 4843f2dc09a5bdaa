/*
 * Signs a user in with a Google ID token through the AndroidX Credential Manager, and forwards
 * Google Play billing calls to a GooglePlayPay instance. init must run first: it stores the
 * Activity, reads the server client id resource, builds the payment object and creates the
 * CredentialManager that login and logout depend on. Login, switch-account, bind and unbind all go
 * through the private doSdkLogin, which clears stored credentials, requests a credential and
 * routes the result by an action string. Login goes to server verification, bind goes to a
 * bind-status check, and unbind goes straight back to the caller. Failures are passed through
 * notifyBindOrLoginResult, which shows a toast and notifies the login or bind result handler.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.base.account.ChannelBindAccountProcess;
import com.melleria.sdk.base.account.ChannelLoginResultProcess;
import com.melleria.sdk.bean.LoginBackBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.pay.GooglePlayPay;
import com.melleria.sdk.plug.pay.manager.GooglePaymentService;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Map;

@APlug(category = "LOGIN_CATEGORY", name = "GooglePlugin", priority = 1)
public class GooglePlugin extends Plug {

    private static final String TAG = "GooglePlugin";
    /**
     * Action codes carried through the login flow. ACTION_LOGIN alone shows the waiting tip.
     * ACTION_BIND alone is routed to the bind handlers. Every other value, ACTION_UNBIND included,
     * falls to login-failure reporting in notifyBindOrLoginResult.
     */
    private static final String ACTION_LOGIN = "-1";
    private static final String ACTION_BIND = "1";
    private static final String ACTION_UNBIND = "0";

    /**
     * Created in init. It stays null if init was never called or threw before this step; login
     * then fails at once and logout does nothing.
     */
    private CredentialManager mCredentialManager;
    /**
     * Set from the init context only when that context is an Activity. It is used for the progress
     * tip, toasts, the credential UI and the main-thread executor.
     */
    private Activity mActivity;
    private String mGoogleServerClientId;
    /**
     * Created in init or on demand by any payment entry point, each time from whatever mActivity
     * holds at that moment.
     */
    private GooglePlayPay mGooglePlayPay;

    @Override
    public void init(Context context) {
        // Returns before the report at the end of init, so a null context sends no googleplay_init
        // event.
        if (context == null){
            MLog.d(TAG, "google plugin init failed, context is null");
            return;
        }

        String errorMsg = "";
        try {
            // A non-Activity context makes this cast throw; the error is only logged and init
            // continues with the previous mActivity value.
            mActivity = (Activity) context;
        }
        catch (Exception e){
            MLog.e(e);
        }

        // One try covers all of the remaining setup, so an exception part way stops the later
        // steps. For example, if payment init throws, mCredentialManager stays null and the
        // message is stored in errorMsg for the report.
        try {
            mGoogleServerClientId = ResUtil.getString(context, "google_sign_client_id");
            MLog.d(TAG, "Google GoogleServerClientId="+mGoogleServerClientId);

            if(mGooglePlayPay == null) {
                mGooglePlayPay = new GooglePlayPay(mActivity);
            }
            GooglePaymentService.getDefault().init(context, mGooglePlayPay);

            mCredentialManager = CredentialManager.Companion.create(context);
        }
        catch (Exception e){
            MLog.e(e);
            errorMsg = "初始化异常："+e.getMessage();
        }

        //上报配置是否到位
        ShushuLogHelper.getInstance().initProcessEventReport("googleplay_init", errorMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle events reach the payment object only once it exists.
        if(mGooglePlayPay != null){
            mGooglePlayPay.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mGooglePlayPay != null){
            mGooglePlayPay.onPause();
        }
    }

    @Override
    public void initOnApplication(Application context) {
    }

    @APlugFunc
    public void doSdkLogin(OptCallBack callBack) {
        doSdkLogin(callBack, ACTION_LOGIN);
    }

    /**
     * Asks the Credential Manager to clear stored credential state first; that call is
     * asynchronous and is not awaited before the new request is built.
     */
    private void doSdkLogin(OptCallBack callBack, String action) {
        //empty credentials
        doSdkLogout();

        MLog.d(TAG, "Google credentialLogin action="+action);
        try {
            // Only plain login shows the waiting tip; bind and unbind run without it. Any
            // exception from the tip is logged and the request still goes ahead.
            if(ACTION_LOGIN.equals(action)) {
                ProgressUtil.showTip(mActivity, SeaResUtil.getString("lt_android_wait_login_msg"));
            }
        }catch (Exception e){
            MLog.e(e);
        }

        // The request carries a single Sign in with Google option, keyed by the server client id
        // that init read.
        GetSignInWithGoogleOption signInWithGoogleOption = new GetSignInWithGoogleOption.Builder(mGoogleServerClientId)
                .build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build();

        googleCredentialRequestAsync(action, request, callBack);
    }

    private void googleCredentialRequestAsync(String action, GetCredentialRequest request, OptCallBack callBack){
        CancellationSignal signal = new CancellationSignal();

        // Fires only if this signal is cancelled, reporting type -1 with code -100. Nothing in
        // this class calls cancel on it.
        signal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                notifyBindOrLoginResult(action, "-1", "(cancel ability google)[-100]", "(cancel ability google)[-100]", callBack);
            }
        });

        // Null when init failed or never ran. The request is then reported as failed.
        if(mCredentialManager == null){
            MLog.e(TAG, "google credentialLogin, credentialManager is null");
            notifyBindOrLoginResult(action, "-1", SeaResUtil.getString("lt_android_login_auth_fail_msg") + "(google)credentialManager is null", SeaResUtil.getString("lt_android_login_auth_fail_msg"), callBack);
            return;
        }

        // The callbacks run on the Activity's main executor, so the toasts and the progress tip
        // shown from them run on the main thread.
        mCredentialManager.getCredentialAsync(mActivity, request, signal, ContextCompat.getMainExecutor(mActivity), new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onResult(GetCredentialResponse getCredentialResponse) {
                handleSignInResult(action, getCredentialResponse, callBack);
            }

            @Override
            public void onError(GetCredentialException e) {
                MLog.e("Google credentialLogin onError",e);
                String errMsg = String.format("(google)[-101]credentialLogin onError, message=%s", e.getMessage());
                // A user cancellation maps to type -2, with the localized cancel text put before
                // the message. Any other error maps to type -1. Both tips carry code -101 and the
                // exception message.
                if(e instanceof GetCredentialCancellationException){
                    String msg = SeaResUtil.getString("lt_login_common_user_login_cancel");
                    notifyBindOrLoginResult(action, "-2", msg+errMsg, "[-101]"+e.getMessage(), callBack);
                }
                else{
                    notifyBindOrLoginResult(action, "-1", errMsg, "[-101]"+e.getMessage(), callBack);
                }
            }
        });
    }

    @APlugFunc
    public void doSdkLogout() {
        // Without a manager there is nothing to clear, and the call returns after logging.
        if(mCredentialManager == null){
            MLog.e(TAG, "google sdk logout, credentialManager is null");
            return;
        }

        ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();
        // Fire-and-forget: both outcomes are only logged, and no caller is told the result.
        mCredentialManager.clearCredentialStateAsync(clearRequest, new CancellationSignal(), ContextCompat.getMainExecutor(mActivity), new CredentialManagerCallback<Void, ClearCredentialException>() {
            @Override
            public void onResult(Void unused) {
                MLog.d(TAG, "google clearCredentialStateAsync onResult");
            }

            @Override
            public void onError(ClearCredentialException e) {
                MLog.d(TAG, "google clearCredentialStateAsync onError", e);
            }
        });
    }

    @APlugFunc
    public void doSdkQuit(OptCallBack callBack){
        if(callBack == null){
            MLog.e("调用退出接口传入回调为空");
        }
    }

    @APlugFunc
    public void doSdkSwitchAccount(OptCallBack callBack){
        // Switching account runs exactly the fresh-login flow, including the credential clear and
        // the waiting tip.
        doSdkLogin(callBack);
    }

    @APlugFunc
    public void doSdkBindAccount(OptCallBack callBack){
        // Bind reuses the login flow, and the sign-in result is then routed to the bind-status
        // check.
        doSdkLogin(callBack, ACTION_BIND);
    }

    @APlugFunc
    public void doSdkUnbindAccount(OptCallBack callBack){
        // Unbind reuses the login flow, and the sign-in result then goes straight back to the
        // caller.
        doSdkLogin(callBack, ACTION_UNBIND);
    }

    @APlugFunc("pay")
    public void pay(OptCallBack callBack, String params){
        if(mGooglePlayPay == null){
            mGooglePlayPay = new GooglePlayPay(mActivity);
        }

        // Wraps the caller's callback in the proxy that ShushuLogHelper builds from the params and
        // the recharge_ltsdk event name, then hands it to the payment object.
        mGooglePlayPay.pay(ShushuLogHelper.getInstance().generateIntegrateProxyCallback(callBack, params, "recharge_ltsdk", "商品支付"), params);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(mGooglePlayPay != null){
            mGooglePlayPay.onConfigurationChanged(newConfig);
        }
    }

    @APlugFunc
    public void getPaymentWay(OptCallBack callBack) {
        if(mGooglePlayPay == null){
            mGooglePlayPay = new GooglePlayPay(mActivity);
        }

        mGooglePlayPay.getPaymentWay(callBack);
    }

    @APlugFunc
    public String getBillingCountry(){
        // Returns whatever the payment object reports. The object is created on demand, as in the
        // other payment entry points.
        if(mGooglePlayPay == null){
            mGooglePlayPay = new GooglePlayPay(mActivity);
        }

        return mGooglePlayPay.getBillingCountry();
    }

    @APlugFunc("getProductByIds")
    public void getProductDetails(OptCallBack callBack, String params){
        if(mGooglePlayPay == null){
            mGooglePlayPay = new GooglePlayPay(mActivity);
        }

        mGooglePlayPay.getProductDetails(callBack, params);
    }

    @APlugFunc
    public void queryOutAppProducts(OptCallBack callBack){
        if(mGooglePlayPay == null){
            mGooglePlayPay = new GooglePlayPay(mActivity);
        }

        mGooglePlayPay.queryOutAppProducts(callBack);
    }

    @APlugFunc
    public void fetchProductsByIds(OptCallBack callBack, String params){
        if(mGooglePlayPay == null){
            mGooglePlayPay = new GooglePlayPay(mActivity);
        }

        // Uses the same proxy wrapping as pay, with a product-details label in place of the
        // payment one.
        mGooglePlayPay.fetchProductsByIds(ShushuLogHelper.getInstance().generateIntegrateProxyCallback(callBack, params, "recharge_ltsdk", "获取商品详情"), params);
    }

    @Override
    public void onDestroy() {
        if(mGooglePlayPay != null){
            mGooglePlayPay.onDestroy();
        }
    }

    /**
     * Runs on the main executor once a credential arrives. Checks run in order: a null response
     * gives -102, a credential that is not a CustomCredential gives -103 in the message and -107
     * in the tip, and a blank type gives -104 and -105.
     */
    private void handleSignInResult(String action, GetCredentialResponse result, OptCallBack<Object> callBack) {
        // Shows the waiting tip again for login before the result is processed.
        if(ACTION_LOGIN.equals(action)) {
            ProgressUtil.showTip(mActivity, SeaResUtil.getString("lt_android_wait_login_msg"));
        }

        if(result == null) {
            notifyBindOrLoginResult(action, "-1",SeaResUtil.getString("lt_android_login_auth_fail_msg") +"(google)[-102]", "(google)[-102]", callBack);
        }
        else {
            MLog.d(TAG, "Google credentialLogin handleSignInResult, action:" + action + ", result: " + result);

            Credential credential = result.getCredential();
            if (!(credential instanceof CustomCredential)) {
                notifyBindOrLoginResult(action, "-1", SeaResUtil.getString("lt_android_login_auth_fail_msg") + "(google)[-103 Unexpected Credential type of credential]" + credential, SeaResUtil.getString("lt_android_login_auth_fail_msg") +"(google)[-107]", callBack);
            }
            else {
                String type = credential.getType();
                if (PreCheck.isAnyBlankOrNull(type)) {
                    notifyBindOrLoginResult(action, "-1",SeaResUtil.getString("lt_android_login_auth_fail_msg") + "(google)[-104 Unexpected type of credential]type=" + type, SeaResUtil.getString("lt_android_login_auth_fail_msg") +"(google)[-105]", callBack);
                }
                else {
                    if (type.equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
                        // createFrom parses the credential's data bundle. The picture URI may be
                        // null, and imageUrl then stays empty.
                        GoogleIdTokenCredential google = GoogleIdTokenCredential.createFrom(credential.getData());

                        String token = google.getIdToken();
                        String name = google.getDisplayName();
                        String imageUrl = "";
                        if(google.getProfilePictureUri() != null){
                            imageUrl =  google.getProfilePictureUri().toString();
                        }

                        MLog.d(TAG, String.format("GoogleIdTokenCredential id=%s , displayName=%s , profilePictureUri=%s ",
                                google.getId(), name, imageUrl));

                        if(ACTION_BIND.equals(action)) {
                            // Bind passes the token, display name and image URL to the bind-status
                            // check, with account type "1" and an empty string in the slot between
                            // them.
                            ChannelBindAccountProcess.getInstance().checkBindStatus(callBack, mActivity, "1", token, "", name, imageUrl);
                        }
                        else if(ACTION_UNBIND.equals(action)) {
                            //解绑
                            LoginBackBean bean = new LoginBackBean();
                            // Unbind makes no server call here: status "1", the display name and
                            // the token go straight back to the caller as JSON.
                            bean.setStatus("1");
                            bean.setUserName(name);
                            bean.setToken(token);

                            callBack.onComplete(GsonUtils.toJson(bean));
                        }
                        else {
                            // Only the token is sent to the google_login endpoint for
                            // verification. A success report is recorded right after verification
                            // starts, before its result is known.
                            Map<String, Object> deviceParamsMap = new HashMap();
                            deviceParamsMap.put("token", token);

                            //登录验证
                            ChannelLoginResultProcess.getInstance().loginVerify(mActivity, "/sdk/login/v3/auth/google_login.do", deviceParamsMap, name, "1", "", callBack);


                            gpLoginResultReport("1", "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the tip as a short toast, logging any error from it, then routes by action. Bind
     * results go to the bind handler. Login and unbind failures go to the login failure handler
     * and are also reported here.
     */
    private void notifyBindOrLoginResult(String action, String type, String msg, String tip, OptCallBack callBack){
        try {
            Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            MLog.e(e);
        }

        if(ACTION_BIND.equals(action)) {
            ChannelBindAccountProcess.getInstance().bindResultNotify(type, msg, "", "1", callBack);
        }
        else{
            ChannelLoginResultProcess.getInstance().loginFailNotify("1", type, msg, callBack);

            gpLoginResultReport(type, msg);
        }
    }

    /**
     * GooglePlay登陆结果上报
     * @param result 1：成功，2:失败
     * @param failReason 失败状态码和错误描述
     */
    private void gpLoginResultReport(String result, String failReason) {
        // Any result other than "1" becomes "2", so the failure types -1 and -2 both report as
        // failure "2".
        String effectiveResult = result;
        if(!TextUtils.equals(effectiveResult, "1")){
            effectiveResult = "2";
        }

        Map deviceParamsMap = new HashMap();
        deviceParamsMap.put("element_name", "third_login_result");
        deviceParamsMap.put("result", effectiveResult);
        deviceParamsMap.put("third_account_type", "Google Play");
        // A blank failReason adds no fail_reason key; the success call passes "" for this reason.
        if(!PreCheck.isAnyBlankOrNull(failReason)){
            deviceParamsMap.put("fail_reason", "GooglePlay登录失败:" + failReason);
        }

        // Sends the map as JSON under the login_ltsdk event, with no result callback.
        ShushuLogHelper.getInstance().sdkReport("login_ltsdk", GsonUtils.toJson(deviceParamsMap), null);
    }
}
