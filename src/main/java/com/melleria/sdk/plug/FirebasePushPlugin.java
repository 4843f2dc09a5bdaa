/*
 * Fetches the Firebase Cloud Messaging registration token and binds it to the logged-in user by
 * posting both to a configured URL, but only when the remote Firebase config switches push on and
 * supplies that URL. The token fetch in init and the Login_Success event each call
 * readySendTokenToServer, which sends only once the fetch has finished and both the user id and
 * the token are present, so either arrival order ends in one bind. getFirebaseToken answers at
 * once when the fetch is done, and otherwise parks its callback for the fetch listener. The topic
 * methods check their inputs and state, call Firebase, and report each outcome through a JSON
 * callback and an analytics event.
 */
package com.melleria.sdk.plug;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.FirebaseConfig;
import com.melleria.base.entity.GameConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.bean.LoginBean;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.eventbus.MBusEvent;
import com.melleria.sdk.eventbus.Subscribe;
import com.melleria.sdk.eventbus.ThreadMode;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.http.LTThread;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The plug is annotated with the TAG string, which is also the prefix used for every log line
 * here.
 */
@APlug(name = FirebasePushPlugin.TAG)
public class FirebasePushPlugin extends Plug {

    public static final String TAG = "FirebasePushPlugin";

    //PUSH权限 申请的TAG
    public static final String POST_NOTIFICATIONS_TAG_KEY = "postNotificationsFlag";
    /**
     * Request code passed to requestPermissions for the notification permission.
     */
    private static final int REQUEST_CODE_NOTIFICATION_PERMISSION = 10489;

    /**
     * Set only by the Login_Success event; a blank value holds back the bind request.
     */
    private String mUserId;
    /**
     * True only when the config's fcmSwitch equals STATUS_OK ("1"); a missing config leaves it
     * false.
     */
    private boolean mIsPushOpened = false;
    private String mPushBindUrl;
    private String mToken;
    /**
     * Marks that init has reached an outcome (disabled, no URL, fetch failed, empty token or
     * success), not that a token exists; readers must also check mToken.
     */
    private boolean mGetTokenFlowFinished = false;

    /**
     * Holds a single pending getFirebaseToken callback; a second call made before the fetch
     * finishes replaces the first.
     */
    private OptCallBack mGetTokenCallback;

    /**
     * Status strings placed in the "status" field of the JSON given to callbacks.
     */
    public static final String STATUS_OK = "1";
    public static final String STATUS_FAIL = "2";
    public static final String STATUS_EMPTY_TOPIC = "30003";
    public static final String STATUS_EMPTY_TOKEN = "30004";
    public static final String STATUS_CONFIG_CLOSE = "30005";

    /**
     * Sent as the "type" field of the bind request.
     */
    private static final int TYPE_FIREBASE = 1;

    @Override
    public void init(Context context) {

        FirebaseConfig firebaseConfig = ConfigService.getService().getConfigInfo().getFirebaseConfig();

        if (null != firebaseConfig) {
            mIsPushOpened = STATUS_OK.equals(firebaseConfig.getFcmSwitch());
            mPushBindUrl = firebaseConfig.getPushBindUrl();
        }

        // Each early return sets the finished flag, so a later getFirebaseToken reports "token is
        // empty" at once instead of waiting forever.
        if (!mIsPushOpened){
            MLog.d(TAG, "fcm init failed, is not opened");
            mGetTokenFlowFinished = true;
            return;
        }

        if(PreCheck.isAnyBlankOrNull(mPushBindUrl)){
            MLog.d(TAG, "fcm init failed, pushBindUrl is null");
            mGetTokenFlowFinished = true;
            return;
        }

        // Registration happens only after both checks pass, so login events reach onEvent only
        // when push is on and a bind URL exists.
        MBus.getDefault().register(this);

        // request notification permission.
        requestNotificationPermission(context);

        // The listener reads mGetTokenCallback when the task completes, so a caller that
        // registered in the meantime is answered here; if none did, callbackResult returns without
        // effect.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    MLog.w(TAG, "Fetching FCM registration token failed", task.getException());
                    mGetTokenFlowFinished = true;
                    callbackResultWithToken(mGetTokenCallback, STATUS_FAIL, "fetch token fail", "");
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                MLog.d(TAG, "token:" + token);

                if (PreCheck.isAnyBlankOrNull(token)) {
                    mGetTokenFlowFinished = true;
                    callbackResultWithToken(mGetTokenCallback, STATUS_FAIL, "token is empty", "");
                    return;
                }

                // The waiting caller gets its answer before mToken is stored; getFirebaseToken
                // calls made after this point are answered from the stored fields instead.
                callbackResultWithToken(mGetTokenCallback, STATUS_OK, "success", token);

                mToken = token;

                // The flag is also set after a failed or empty fetch, but mToken then stays blank,
                // so no token is sent to the server.
                mGetTokenFlowFinished = true;

                // If login has not happened yet, mUserId is blank and this call stops, leaving the
                // send to the later Login_Success event.
                readySendTokenToServer();
            }
        });
    }


    /**
     * Asks for the notification permission at most once, as tracked by a stored boolean.
     */
    private void requestNotificationPermission(Context context) {
        try {
            MLog.d(TAG, "FCM开始申请权限");

            // 避免重复申请权限
            boolean hasReq = SPUtils.getBoolean(POST_NOTIFICATIONS_TAG_KEY, false);
            if (hasReq) {
                MLog.d(TAG, "FCM已经处理过申请权限");
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The cast assumes the context is an Activity; any exception here is caught below,
                // which skips saving the flag, so the request is tried again on the next init.
                if (((Activity) context).checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    MLog.d(TAG, "FCM在安卓13设备申请权限");
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATION_PERMISSION);
                }
            }

            // The flag is saved even below Android 13 or when the permission is already granted,
            // so later calls return at the stored-flag check.
            SPUtils.put(POST_NOTIFICATIONS_TAG_KEY, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gate shared by the token listener and the login event: it needs the finished flag, a user id
     * and a token, and then builds the bind body from the game config.
     */
    private void readySendTokenToServer() {
        MLog.d(TAG, "fcm readySendTokenToServer");
        if(!mGetTokenFlowFinished){
            MLog.d(TAG, "get token flow is not finished");
            return;
        }

        if(PreCheck.isAnyBlankOrNull(mUserId)){
            MLog.d(TAG, "userID is not ready");
            return;
        }

        if(PreCheck.isAnyBlankOrNull(mToken)){
            MLog.d(TAG, "token is not ready");
            return;
        }

        GameConfig gameConfig = ConfigService.getService().getGameInfo();
        Map<String, Object> requestParms = new HashMap<>();
        requestParms.put("game", gameConfig.getGame());
        requestParms.put("channelNo", gameConfig.getChannel());
        requestParms.put("userId", mUserId);
        requestParms.put("cid", mToken);
        requestParms.put("type", TYPE_FIREBASE);

        // Starts with RETRY_TIMES, giving one first attempt plus up to three retries: a failed
        // send with 3 left resends with 2, then 1, then 0, and the fourth failure is reported.
        sendTokenToServerInternal(GsonUtils.toJson(requestParms), RETRY_TIMES);
    }

    private static final int RETRY_TIMES = 3;
    /**
     * Posts the JSON body to mPushBindUrl with callbacks on a background thread; each failure path
     * goes through retryOrReportBindFail with the same body and count.
     */
    private void sendTokenToServerInternal(String requestParams, int retryTimes) {
        HttpHelper.postJson(requestParams)
                .url(mPushBindUrl)
                .callbackThread(LTThread.BACKGROUND)
                .enqueue(new StringCallback() {
                    @Override
                    protected void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt returns 0 when "status" is absent or not a number, so such a
                            // response is also treated as a successful bind.
                            if (jsonObject.optInt("status") == 0) {
                                MLog.d(TAG, "bind cid success");
                                Map<String, String> maps = new HashMap<>();
                                maps.put("fcm_token", mToken);
                                maps.put("result", "success");
                                ShushuLogHelper.getInstance().fcmEvent(ELE_SEND_FCM_TOKEN, maps);
                            } else {
                                retryOrReportBindFail(requestParams, retryTimes, response);
                            }
                        } catch (Throwable t) {
                            MLog.e(t);
                            retryOrReportBindFail(requestParams, retryTimes, response);
                        }
                    }

                    @Override
                    protected void onFail(int code, Throwable error) {
                        // The fail reason joins the HTTP code and the error, for example "500,
                        // error: ..." when the final attempt fails.
                        retryOrReportBindFail(requestParams, retryTimes, code + ", error: " + error);
                    }
                });
    }

    /**
     * Sends the bind again while retries are left; after the last one the failure is reported.
     */
    private void retryOrReportBindFail(String requestParams, int retryTimes, String failReason) {
        // Retries are sent right away with no delay; only the last failure emits an analytics
        // event, which carries the response or error text as fail_reason.
        if (retryTimes > 0) {
            MLog.d(TAG, "bind cid failed, retry");
            sendTokenToServerInternal(requestParams, retryTimes - 1);
        } else {
            MLog.e("bind cid failed: " + failReason);
            Map<String, String> maps = new HashMap<>();
            maps.put("fcm_token", mToken);
            maps.put("result", "fail");
            maps.put("fail_reason", failReason);
            ShushuLogHelper.getInstance().fcmEvent(ELE_SEND_FCM_TOKEN, maps);
        }
    }


    @APlugFunc("getFirebaseToken")
    public void getFirebaseToken(OptCallBack getTokenCallback){
        MLog.d(TAG, "invoke getFirebaseToken");
        if(getTokenCallback == null){
            return;
        }

        // Once the fetch outcome is known, the answer comes from mToken: blank gives STATUS_FAIL
        // with an empty token, otherwise STATUS_OK with the token.
        if(mGetTokenFlowFinished){
            if(PreCheck.isAnyBlankOrNull(mToken)){
                callbackResultWithToken(getTokenCallback, STATUS_FAIL, "token is empty", "");
            } else {
                callbackResultWithToken(getTokenCallback, STATUS_OK, "success", mToken);
            }
            return;
        }

        // Before the fetch finishes the callback is only stored; the token listener in init
        // answers it later.
        mGetTokenCallback = getTokenCallback;
    }
    public static final String ELE_RECEIVE_PUSH_MSG = "receive_push_msg";
    public static final String ELE_SEND_FCM_TOKEN = "send_fcm_token";

    public static final String ELE_SUBSCRIBE_TO_TOPIC = "subscribe_to_topic";
    //订阅topoic
    @APlugFunc
    public void subscribeToTopic(final OptCallBack callBack, final String topic){
        // The same map is filled on every path and later captured by the listener, so every event
        // carries the topic plus the fields added on that path.
        final Map<String, String> maps = new HashMap<>();
        maps.put("fcm_topic", topic);
        if(PreCheck.isAnyBlankOrNull(topic)){
            MLog.d(TAG, "subscribeToTopic failed, topic can't be empty");
            callbackResult(callBack, STATUS_EMPTY_TOPIC, "topic can't be empty");
            maps.put("fail_reason", "topic can't be empty");
            ShushuLogHelper.getInstance().fcmEvent(ELE_SUBSCRIBE_TO_TOPIC, maps);
            return;
        }

        // When push is switched off, init never fetches a token, so this check answers first with
        // 30004 before the switch is looked at.
        if(PreCheck.isAnyBlankOrNull(mToken)){
            MLog.d(TAG, "subscribeToTopic failed, firebase token is not ready");
            maps.put("fail_reason", "firebase token is not ready");
            ShushuLogHelper.getInstance().fcmEvent(ELE_SUBSCRIBE_TO_TOPIC, maps);
            callbackResult(callBack, STATUS_EMPTY_TOKEN, "firebase token is not ready");
            return;
        }

        if(!mIsPushOpened){
            MLog.d(TAG, "subscribeToTopic failed, firebase config is not opened");
            maps.put("fail_reason", "firebase config is not opened");
            ShushuLogHelper.getInstance().fcmEvent(ELE_SUBSCRIBE_TO_TOPIC, maps);
            callbackResult(callBack, STATUS_CONFIG_CLOSE, "firebase config is not opened");
            return;
        }

        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "Subscribed";
                        MLog.d(TAG, "subscribeToTopic: " + topic + " , " + task.isSuccessful());

                        // fcm_status is the string "true" or "false"; on failure the exception
                        // text is added as fcm_error_msg before the event is logged.
                        maps.put("fcm_status", task.isSuccessful()+"");
                        if (!task.isSuccessful()) {
                            maps.put("fcm_error_msg", task.getException()+"");
                            ShushuLogHelper.getInstance().fcmEvent(ELE_SUBSCRIBE_TO_TOPIC, maps);
                            msg = "Subscribed failed";
                            callbackResult(callBack, STATUS_FAIL, msg);
                            return;
                        }
                        ShushuLogHelper.getInstance().fcmEvent(ELE_SUBSCRIBE_TO_TOPIC, maps);
                        callbackResult(callBack, STATUS_OK, msg);
                    }
                });
    }

    /**
     * Result without a data field, used by the topic methods.
     */
    private void callbackResult(OptCallBack callBack, String status, String msg){
        callbackResult(callBack, status, msg, null);
    }

    /**
     * Wraps the token as data; for example, status "1", message "success" and token "abc" give a
     * JSON object whose status is "1", message is "success" and data is {"token":"abc"}.
     */
    private void callbackResultWithToken(OptCallBack callBack, String status, String msg, String token){
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("token", token);
        callbackResult(callBack, status, msg, dataMap);
    }

    private void callbackResult(OptCallBack callBack, String status, String msg, Map<String, Object> data){
        // A null callback is ignored, which lets the token listener call this even when nobody is
        // waiting.
        if(callBack == null){
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("status", status);
        result.put("message", msg);

        if(data != null){
            result.put("data", data);
        }
        callBack.onComplete(GsonUtils.toJson(result));
    }


    public static final String ELE_UNSUBSCRIBE_TO_TOPIC = "unsubscribe_to_topic";
    //取消订阅topoic
    @APlugFunc
    public void unsubscribeToTopic(final OptCallBack callBack, final String topic){
        // Mirrors subscribeToTopic with the same checks in the same order, but answers the
        // callback before logging the event on each path.
        final Map<String, String> maps = new HashMap<>();
        maps.put("fcm_topic", topic);
        if(PreCheck.isAnyBlankOrNull(topic)){
            MLog.d(TAG, "unsubscribeToTopic failed, topic can't be empty");
            callbackResult(callBack, STATUS_EMPTY_TOPIC, "topic can't be empty");
            maps.put("fail_reason", "topic can't be empty");
            ShushuLogHelper.getInstance().fcmEvent(ELE_UNSUBSCRIBE_TO_TOPIC, maps);
            return;
        }

        if(PreCheck.isAnyBlankOrNull(mToken)){
            MLog.d(TAG, "unsubscribeToTopic failed, firebase token is not ready");
            callbackResult(callBack, STATUS_EMPTY_TOKEN, "firebase token is not ready");
            maps.put("fail_reason", "firebase token is not ready");
            ShushuLogHelper.getInstance().fcmEvent(ELE_UNSUBSCRIBE_TO_TOPIC, maps);
            return;
        }

        if(!mIsPushOpened){
            MLog.d(TAG, "unsubscribeToTopic failed, firebase config is not opened");
            callbackResult(callBack, STATUS_CONFIG_CLOSE, "firebase config is not opened");
            maps.put("fail_reason", "firebase config is not opened");
            ShushuLogHelper.getInstance().fcmEvent(ELE_UNSUBSCRIBE_TO_TOPIC, maps);
            return;
        }

        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "Unsubscribed";
                        MLog.d(TAG, "unsubscribeFromTopic: " + topic + " , " + task.isSuccessful());
                        maps.put("fcm_status", task.isSuccessful()+"");
                        // On success the event carries only fcm_topic and fcm_status "true"; the
                        // failure path below adds the exception text.
                        if (task.isSuccessful()) {
                            callbackResult(callBack, STATUS_OK, msg);
                            ShushuLogHelper.getInstance().fcmEvent(ELE_UNSUBSCRIBE_TO_TOPIC, maps);
                            return;
                        }
                        maps.put("fcm_error_msg", task.getException()+"");
                        ShushuLogHelper.getInstance().fcmEvent(ELE_UNSUBSCRIBE_TO_TOPIC, maps);
                        msg = "Unsubscribed failed";
                        callbackResult(callBack, STATUS_FAIL, msg);
                    }
                });
    }


    /**
     * The remaining Plug hooks have empty bodies; all work here starts in init, the annotated
     * functions and onEvent.
     */
    @Override
    public void initOnApplication(Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }


    /**
     * Delivered on the main thread; only the Login_Success message type is handled and all others
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MBusEvent<LoginBean> event) {
        String msgType = event.getMsgType();

        if("Login_Success".equals(msgType)){
            try {
                // A missing bean or user bean throws inside the try and is only logged, leaving
                // mUserId unchanged so no bind is sent.
                LoginBean userBean = event.getData();
                mUserId = userBean.getUserBean().getUserId();
                // If the token fetch already finished with a token, this call performs the bind;
                // otherwise the token listener will do it later.
                readySendTokenToServer();
            } catch (Exception e){
                MLog.e(e);
            }
        }
    }
}
