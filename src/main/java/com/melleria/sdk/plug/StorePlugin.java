/*
 * Opens Google Play rating for the game, either as the in-app review dialog or by starting the
 * store listing page, and reports each step as an SDK event. init reads a remote switch, and when
 * it is off both exposed functions answer the game with status "30". Outcomes reach the game
 * through notifyGame as JSON with status, message and data, where "1" means success and "2"
 * failure. Each request first sends show_store_view and ends with show_store_view_result, with a
 * fail_reason on failure. The lifecycle overrides do nothing.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.StorePLugConfig;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * desc   : 谷歌商店评分
 * </pre>
 */
@APlug
public class StorePlugin extends Plug {

    private static final String TAG = "StorePlugin";
    /**
     * 功能开关
     */
    private boolean mIsReviewOpen;

    //UE埋点事件，调起rate页面结果
    public static final String EVENT_SHOW = "show_store_view";
    public static final String EVENT_SHOW_RESULT= "show_store_view_result";
    //GP 请求评分流
    public static final String EVENT_REQUEST_REVIEW_FLOW = "gp_request_review_flow";
    //GP 启动评分流
    public static final String EVENT_LAUNCH_REVIEW_FLOW = "gp_launch_review_flow";

    /**
     * The feature defaults to on, so a missing config or a lookup exception leaves it enabled;
     * only the string "0" turns it off.
     */
    @Override
    public void init(Context context) {
        mIsReviewOpen = true;
        //配置开关
        try {
            StorePLugConfig config = ConfigService.getService().getConfigInfo().getStorePLugConfig();
            if (config != null && "0".equals(config.getReviewSwitch())) {
                mIsReviewOpen = false;
            }
        } catch (Exception e) {
            MLog.e("谷歌商店评分插件 获取配置异常", e);
        }

    }

    /**
     * The plugin keeps no activity or application state, so these lifecycle hooks stay empty.
     */
    @Override
    public void initOnApplication(Application application) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 事件上报
     *
     * @param eventName
     * @param map
     */
    private void trackEvent(String eventName, Map<String, Object> map) {
        // With a null map the event is sent with null params; otherwise the map is serialized to a
        // JSON string.
        String params = null;
        if (map != null)
            params = GsonUtils.toJson(map);
        ShushuLogHelper.getInstance().sdkReport(eventName, params, null);
    }

    /**
     * The show event is sent before any checks. A null callback only produces a failure event and
     * the game gets no answer. A closed switch answers status "30". Exceptions thrown while
     * starting go to onError.
     */
    @APlugFunc
    public void launchReviewFlow(OptCallBack<Object> callable) {
        trackEvent(EVENT_SHOW, null);
        Map<String, Object> m = new HashMap<>();
        try {
            if (callable == null) {
                MLog.e("传入回调为空！");
                m.put("fail_reason","callable is null");
                trackEvent(EVENT_SHOW_RESULT, m);
                return;
            }
            if (!mIsReviewOpen) {
                MLog.e("功能不可用！");
                notifyGame("30", "close", "", callable);
                m.put("fail_reason","功能不可用, mIsReviewOpen: " + mIsReviewOpen);
                trackEvent(EVENT_SHOW_RESULT, m);
                return;
            }
            // Uses the main activity from BaseManager, because the review dialog must be attached
            // to a running activity.
            inAppReview(BaseManager.getInstance().getMainActivity(), callable);
        } catch (Exception e) {
            MLog.e("调用getRateUrl异常", e);
            if (callable != null)
                callable.onError(e);
        }
    }

    /**
     * Same checks and events as launchReviewFlow, but opens the store listing instead of the
     * in-app dialog.
     */
    @APlugFunc
    public void showStoreReview(OptCallBack<Object> callable) {
        trackEvent(EVENT_SHOW, null);
        Map<String, Object> m = new HashMap<>();
        try {
            if (callable == null) {
                MLog.e("传入回调为空！");
                m.put("fail_reason","callable is null");
                trackEvent(EVENT_SHOW_RESULT, m);
                return;
            }
            if (!mIsReviewOpen) {
                MLog.e("功能不可用！");
                notifyGame("30", "close", "", callable);
                m.put("fail_reason","功能不可用, mIsReviewOpen: " + mIsReviewOpen);
                trackEvent(EVENT_SHOW_RESULT, m);
                return;
            }
            goToGPReview(BaseManager.getInstance().getMainActivity(), callable);
        } catch (Exception e) {
            MLog.e("调用getRateUrl异常", e);
            if (callable != null)
                callable.onError(e);
        }
    }

    /**
     * 显示应用内评分界面
     */
    private void inAppReview(final Activity activity, final OptCallBack<Object> callable) {
        // This one map is shared by both listeners, so later events carry the keys already
        // written; after a failed launch, show_store_view_result holds the launch result plus a
        // fail_reason.
        Map<String, Object> map = new HashMap<>();
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        // Review needs two tasks in order: requestReviewFlow yields a ReviewInfo, and only that
        // object can be passed to launchReviewFlow.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        //启动
        request.addOnCompleteListener(task -> {
            // getResult() throws on a failed task, so only read it on success
            Object requestResult = task.isSuccessful() ? task.getResult() : null;
            // Records the request outcome under "result"; the launch listener later overwrites
            // this key with the launch outcome.
            map.put("result","isSuccessful: " + task.isSuccessful() + " result: " + requestResult);
            trackEvent(EVENT_REQUEST_REVIEW_FLOW, map);
            MLog.d(TAG, "requestTask isSuccessful: " + task.isSuccessful() +" result: " + requestResult);
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown.
                    MLog.d(TAG, "launchTask isSuccessful: " + task1.isSuccessful() + " result: "
                            + (task1.isSuccessful() ? task1.getResult() : null));
                    // This logs the launch task's outcome.
                    map.put("result","isSuccessful: " + task1.isSuccessful() + " result: "
                            + (task1.isSuccessful() ? task1.getResult() : null));
                    // The launch event is always sent before the result event and before the game
                    // is told the outcome.
                    trackEvent(EVENT_LAUNCH_REVIEW_FLOW, map);
                    if (task1.isSuccessful()) {
                        trackEvent(EVENT_SHOW_RESULT, map);
                        // Status "1" only means the flow completed, not that the user rated the
                        // app.
                        notifyGame("1", "success", "", callable);
                    }else {
                        notifyGame("2","launch review flow failed","",callable);
                        map.put("fail_reason","launchTask is not successful");
                        trackEvent(EVENT_SHOW_RESULT, map);
                    }
                });
            } else {
                // There was some problem, continue regardless of the result.
                map.put("fail_reason","requestTask is not successful");
                trackEvent(EVENT_SHOW_RESULT, map);
                // The review error code is put into the message the game sees, as "exception: "
                // followed by the code.
                int errorCode = ((ReviewException)task.getException()).getErrorCode();
                notifyGame("2","exception: " + errorCode,"",callable);
            }
        });
    }

    /**
     * Public, unlike inAppReview, and it runs no switch check or show event itself. It tries the
     * market URI in the Play Store app first; any exception from that falls back to the web
     * listing.
     */
    public void goToGPReview(Context context, OptCallBack<Object> callable) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it in its own task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            goToMarket.setPackage("com.android.vending");
            context.startActivity(goToMarket);
            // Success is reported as soon as the store activity starts; nothing tells whether the
            // user rated.
            notifyGame("1","success","",callable);
        } catch (Exception e) {
            MLog.e(e);
            //In case Google Play Store isn't install in our divice, open the web browser
            try {
                // Built from the package name, so it opens this app's own listing in a browser.
                String path = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
                Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                //检查手机里是否有浏览器
                if (httpIntent.resolveActivity(context.getPackageManager()) != null){
                    context.startActivity(httpIntent);
                    notifyGame("1","success","",callable);
                } else {
                    notifyGame("2","No browser application found","",callable);
                }
            } catch (Exception e1) {
                // Reached when building or starting the browser intent throws; the game gets
                // status "2".
                notifyGame("2","exception","",callable);
                MLog.e(e1);
            }
        }
    }

    /**
     * 回调通知游戏
     */
    private void notifyGame(String status,String msg,Object data,OptCallBack callable) {
        // Produces JSON with the keys status, message and data, for example status "1", message
        // "success", data "". If serializing or the callback throws, onError is called instead.
        try {
            Map<String,Object> map = new HashMap<>();
            map.put("status",status);
            map.put("message",msg);
            map.put("data",data);
            if (callable != null)
                callable.onComplete(GsonUtils.toJson(map));
        } catch (Exception e) {
            MLog.e(e);
            if (callable != null)
                callable.onError(e);
        }
    }

}
