/*
 * Gates SDK initialization behind privacy consent and shows the policy dialogs used after login
 * and in the account center. initOnApplication subscribes to the event bus and registers an init
 * interceptor. That interceptor loads game info, runs the EU compliance check, then calls
 * showPolicyDialog with "DIALOG_TYPE_FIRST" and forwards its outcome. showPolicyDialog, also the
 * "showDialog" plug function, picks its flow by the usage_scenario string. mUserId is set by login
 * events or a passed UserBean and cleared on logout, and dialog callbacks read it when they fire.
 * Rejecting the first-launch terms ends the process; revoking in the account center logs the user
 * out.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.EuropeConsentUtils;
import com.melleria.base.manager.EventManager;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.LoginBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.eventbus.MBusEvent;
import com.melleria.sdk.eventbus.Subscribe;
import com.melleria.sdk.eventbus.ThreadMode;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.intercept.InterceptDepatch;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.plug.utils.PolicyUtil;
import com.melleria.sdk.plug.utils.ReportPolicyUtil;
import com.melleria.sdk.plug.view.AccountCenterPrivacyDialog;
import com.melleria.sdk.plug.view.SeaLoginPrivacyProtocolDialog;
import com.melleria.sdk.plug.view.SeaPolicyProtocolsDialog;
import com.melleria.sdk.utils.BusinessUtil;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.SeaResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered under the plugin name "PolicyPlugin"; the Plug lifecycle overrides below are empty,
 * so all behavior comes from the interceptor, the bus subscriber and the plug functions.
 */
@APlug(name = "PolicyPlugin")
public class SeaPolicy  extends Plug{

    /**
     * Milliseconds that killProcessDelay waits after a reject or back press before it dismisses
     * the first-launch dialog and exits.
     */
    private static final int DELAY_TIME_KILL_PROCESS = 1000;

    /**
     * Filled in order by beforeInit; if a lookup throws part way, the later fields keep their
     * earlier values, which are null on the first run.
     */
    private String mChannelNo;
    private String mSdkVersion;
    private String mGameName;
    private String mGame;

    /**
     * Bound to the main looper so the delayed exit in killProcessDelay runs on the UI thread,
     * whatever thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Current user id, kept as an empty string rather than null when nobody is known; dialog
     * callbacks read it at click time, so a login or logout between showing and answering a dialog
     * changes which id is reported.
     */
    private String mUserId = "";
    private String mUserName = "";
    /**
     * Replaced only when showPolicyDialog gets a non-null UserBean; starts as an empty bean.
     */
    private UserBean mUserBean = new UserBean();

    @Override
    public void initOnApplication(Application pApplication) {
        // Subscribing here is what lets onEvent receive the login and logout messages.
        MBus.getDefault().register(this);
        // Every path in this interceptor casts its context to Activity, so the dispatcher must
        // pass one; callBack gets the first-dialog result, or nothing if the process exits first.
        InterceptDepatch.intercept().register(7, false, ((context, data, callBack) -> {
            beforeInit(context);

            // The compliance step only decides whether to exit at once; any other outcome,
            // including onError, moves on to the first-launch dialog.
            EuropeConsentUtils.handleEuropeanCompliance(context, new OptCallBack() {
                @Override
                public void onComplete(Object pO, Object... pObjects) {
                    // 欧盟用户拒绝后直接退出
                    if (EuropeConsentUtils.isUseEuPolicyPlugin() && "reject".equals(pO)) {
                        MLog.d("MelleriaSDKLogin", "EU H5弹窗用户拒绝，退出应用");
                        ReportPolicyUtil.getInstance().reportDisagreeFirstPolicy((Activity) context);
                        // System.exit inside killProcessAndExit does not return, so the
                        // interceptor callBack is never completed on this path.
                        killProcessAndExit((Activity) context);
                        return;
                    }
                    // The wrapper passes both outcomes straight through to the interceptor
                    // callBack, for example "1" from the first-launch flow.
                    showPolicyDialog(new OptCallBack() {
                        @Override
                        public void onComplete(Object pO, Object... pObjects) {
                            callBack.onComplete(pO,pObjects);
                        }

                        @Override
                        public void onError(Throwable pThrowable) {
                            callBack.onError(pThrowable);
                        }
                    }, (Activity) context, null, "DIALOG_TYPE_FIRST");
                }

                @Override
                public void onError(Throwable pThrowable) {
                    // A failure of the compliance check does not block startup: the same
                    // first-dialog flow runs as on success.
                    showPolicyDialog(new OptCallBack() {
                        @Override
                        public void onComplete(Object pO, Object... pObjects) {
                            callBack.onComplete(pO,pObjects);
                        }

                        @Override
                        public void onError(Throwable pThrowable) {
                            callBack.onError(pThrowable);
                        }
                    }, (Activity) context, null, "DIALOG_TYPE_FIRST");
                }
            });
        }));
        
    }

    /**
     * 初始化操作（也可在application中初始化)
     *
     * @param context 上下文对象
     */
    public void beforeInit(Context context) {
        // Any exception from the config service is logged and swallowed, so initialization
        // continues with whatever fields were set.
        try {
            mGameName = ConfigService.getService().getGameInfo().getGameName();
            mGame = ConfigService.getService().getGameInfo().getGame();
            mChannelNo = ConfigService.getService().getGameInfo().getChannel();
            mSdkVersion = ConfigService.getService().getGameInfo().getSdkVer();
        } catch (Exception e) {
            MLog.e("SeaPolicy_beforeInit:", e);
        }
    }

    /**
     * Lifecycle hooks required by Plug, left empty; this plugin acts only through its interceptor,
     * bus events and plug-function calls.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Empty: registration happens in initOnApplication instead.
     */
    @Override
    public void init(Context pContext) {

    }

    /**
     * 监听事件，事件类型(登录，登出)
     * @param event 事件实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MBusEvent<LoginBean> event){
        try {
            // A successful login records the user id and then calls reportFailSeaPolicy for both
            // "agree" and "withdraw"; if reading the id throws, the catch below skips both calls.
            if ("Login_Success".equals(event.getMsgType())){
                mUserId = event.getData().getUserBean().getUserId();
                ReportPolicyUtil.getInstance().reportFailSeaPolicy("agree");
                ReportPolicyUtil.getInstance().reportFailSeaPolicy("withdraw");
            }
            // Logout clears the ids, so later dialogs report with an empty id and the
            // account-center flow shows a toast instead of revoking.
            if ("Login_Out".equals(event.getMsgType())){
				mUserName = "";
				mUserId = "";
			}

        } catch (Exception e) {
            MLog.e(e);
        }
    }


   /**
    * Dispatches on usage_scenario: "DIALOG_TYPE_FIRST", "DIALOG_TYPE_AFTER_LOGIN" or
    * "DIALOG_TYPE_ACCOUNT_CENTER"; any other value only logs and returns without touching
    * callBack. Exceptions thrown while setting up go to callBack.onError, but those raised later
    * inside dialog listeners are not caught here.
    */
   @APlugFunc("showDialog")
    public void showPolicyDialog(OptCallBack callBack, final Activity activity, UserBean userBean, String usage_scenario) {
        try {
            // A null userBean keeps the previously stored bean and id, such as the id taken from
            // the last login event.
            if (userBean != null) {
                mUserBean = userBean;
                mUserId = userBean.getUserId();
            }
            MLog.d("MelleriaSDKLogin", "showPolicyDialog: "+mUserId+"  ,tag: "+usage_scenario);
            if ("DIALOG_TYPE_FIRST".equals(usage_scenario)) {
                // With no first-policy record the terms must be accepted now; otherwise only the
                // pending CMP step remains.
                if (!UserManager.getInstance().isSeaFirstPolicyExist(activity)) {
                    // 如果启用了欧盟协议，直接跳过第一次协议弹窗，并设置状态为已确认
                    if (EuropeConsentUtils.isUseEuPolicyPlugin()) {
                        // 标记本次需要显示隐私协议
                        SdkConfigManager.getInstance().setThisTimeShowSeaPolicy(true);
                        // This key is also written on confirm in showFirstPolicyDialog, so both
                        // paths leave the same persisted state.
                        SPUtils.put("oversea_policy_tags_file",
                                "oversea_first_policy_is_dialog_exist", true);
                        if (callBack != null) {
                            callBack.onComplete("1");
                        }
                        return;
                    }
                    // callBack completes only after the user confirms; cancel or back ends the
                    // process instead.
                    showFirstPolicyDialog(activity, callBack);
                } else {
                    // 第一个协议存在
                    completeFirstLaunchAfterSeaPolicyOrCmp(activity, null, callBack);
                }
                return;
            }
            // After login, the EU plugin replaces the native dialog with the H5 one, opened with
            // scene "2"; the native dialog below runs otherwise.
            if ("DIALOG_TYPE_AFTER_LOGIN".equals(usage_scenario)) {
               if (EuropeConsentUtils.isUseEuPolicyPlugin()) {
                   EuropeConsentUtils.openEuPolicyDialog(new OptCallBack() {
                       @Override
                       public void onComplete(Object pO, Object... pObjects) {
                           String result = pO != null ? pO.toString() : "";
                           // Rejection only reports disagreement with the current id and leaves
                           // callBack uncompleted; any other result, including null, counts as
                           // agreement.
                           if ("reject".equals(result)) {
                               ReportPolicyUtil.getInstance().reportDisagreeSeaPolicy(mUserId, activity, "不同意相关政策");
                           } else {
                               MLog.d("MelleriaSDKLogin", "openEuPolicyDialog onComplete: 登录后欧盟H5弹窗完成");
                               // 上报已同意政策
                               ReportPolicyUtil.getInstance().reportSeaPolicy(mUserId, false);
                               if (callBack != null) {
                                   callBack.onComplete(null);
                               }
                           }
                       }

                       @Override
                       public void onError(Throwable pThrowable) {
                           if (callBack != null) {
                               callBack.onError(pThrowable);
                           }
                       }
                   }, "2", activity);
                   return;
               }
                final SeaLoginPrivacyProtocolDialog dialog = new SeaLoginPrivacyProtocolDialog(activity);
                dialog.setConfirmListener(new SingleCall() {
                    @Override
                    public void call(Object pO) {
                        // 上报已同意隐私政策
                        ReportPolicyUtil.getInstance().reportSeaPolicy(mUserId, false);
                        // The agreement is reported and this dialog popped before the CMP dialog
                        // opens, so CMP appears after this one is removed.
                        DialogStack.getInstance().pop(activity);
                        // 弹窗之后，尝试弹出CMP弹窗
                        EuropeConsentUtils.openCmpDialog(new OptCallBack() {
                            @Override
                            public void onComplete(Object pO, Object... pObjects) {
                                MLog.d("MelleriaSDKLogin", "openCmpDialog onComplete: 登录后CMP弹窗完成");
                                if (callBack != null) {
                                    callBack.onComplete(null);
                                }
                            }

                            @Override
                            public void onError(Throwable pThrowable) {
                                // A CMP failure still completes callBack with null, so the login
                                // flow continues whether or not CMP succeeds.
                                if (callBack != null) {
                                    callBack.onComplete(null);
                                }
                            }
                        }, activity);
                    }
                });
                // Cancel and back both report disagreement with the current id, but neither
                // completes callBack.
                dialog.setCancelListener(new SingleCall() {
                    @Override
                    public void call(Object pO) {
                        ReportPolicyUtil.getInstance().reportDisagreeSeaPolicy(mUserId, activity, "不同意相关政策");
                    }
                });
                dialog.setCancelable(true);
                dialog.setBackListener(new SingleCall() {
                    @Override
                    public void call(Object pO) {
                        ReportPolicyUtil.getInstance().reportDisagreeSeaPolicy(mUserId, activity, "不同意相关政策");
                    }
                });
                // Pushed onto the shared DialogStack; the confirm listener pops it with the same
                // activity.
                DialogStack.getInstance().push(dialog, activity);
                return;
            }

            // In the account center only revocation has an effect, and callBack is never used in
            // this branch; the EU path opens the H5 dialog with scene "3".
            if ("DIALOG_TYPE_ACCOUNT_CENTER".equals(usage_scenario)){
               if (EuropeConsentUtils.isUseEuPolicyPlugin()) {
                   EuropeConsentUtils.openEuPolicyDialog(new OptCallBack() {
                       @Override
                       public void onComplete(Object pO, Object... pObjects) {
                           String result = pO != null ? pO.toString() : "";
                           // Revocation needs a known user: local consent flags for this id are
                           // reset before logout, then disagreement is reported with the same id.
                           if ("reject".equals(result) && !PreCheck.isAnyBlankOrNull(mUserId)) {
                               disagreePrivacyPolicy(mUserId);
                               // 账户中心取消授权也要退出账号
                               UserManager.getInstance().userLogout();
                               ReportPolicyUtil.getInstance().reportDisagreeSeaPolicy(mUserId, activity, "取消授权并退出");
                           }
                       }

                       @Override
                       public void onError(Throwable pThrowable) {

                       }
                   }, "3", activity);
                   return;
               }
                final AccountCenterPrivacyDialog dialog = new AccountCenterPrivacyDialog(activity);
                dialog.setCancelListener(new SingleCall() {
                    @Override
                    public void call(Object pO) {
                        // 账户中心弹窗取消授权，退出登录
                        if (!PreCheck.isAnyBlankOrNull(mUserId)){
                            disagreePrivacyPolicy(mUserId);
                            // 账户中心取消授权也要退出账号
                            UserManager.getInstance().userLogout();
                            ReportPolicyUtil.getInstance().reportDisagreeSeaPolicy(mUserId, activity, "取消授权并退出");
                        } else {
                            // Without a user id there is nothing to revoke, so only a toast is
                            // shown.
                            Toast.makeText(activity, SeaResUtil.getString("lt_android_data_format_msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Set not cancelable, unlike the login and first-launch dialogs.
                dialog.setCancelable(false);
                DialogStack.getInstance().push(dialog, activity);
            }
        } catch (Exception e) {
            MLog.e("SeaPolicy_showPolicyDialog:", e);
            // With a null callBack, setup errors are only logged.
            if (callBack != null){
                callBack.onError(e);
            }
        }

    }

    /**
     * 首次启动时：在海外弹窗关闭后或欧盟弹窗之后，再拉起 GDPR/CMP。
     */
    private void completeFirstLaunchAfterSeaPolicyOrCmp(Activity activity, SeaPolicyProtocolsDialog foreignPolicyDialog, OptCallBack callBack) {
        // When no CMP dialog is pending, callBack completes with "1" before the first-launch
        // dialog is dismissed; foreignPolicyDialog is null when this is called from the
        // already-accepted branch.
        if (!EuropeConsentUtils.consumePendingFirstCmpDialogAfterSeaPolicy()) {
            if (callBack != null) {
                callBack.onComplete("1");
            }
            // 关闭海外默认协议弹窗
            if (foreignPolicyDialog != null) {
                foreignPolicyDialog.dismiss();
            }
            return;
        }
        // 关闭海外默认协议弹窗
        if (foreignPolicyDialog != null) {
            foreignPolicyDialog.dismiss();
        }
        // 弹窗之后，尝试弹出CMP弹窗
        EuropeConsentUtils.openCmpDialog(new OptCallBack() {
            @Override
            public void onComplete(Object pO, Object... pObjects) {
                if (callBack != null) {
                    callBack.onComplete("1");
                }
            }

            @Override
            public void onError(Throwable pThrowable) {
                if (callBack != null) {
                    callBack.onComplete("1");
                }
            }
        }, activity);
    }
    /**
     * 展示首次启动政策对话框
     *
     * @param activity
     */
    private void showFirstPolicyDialog(final Activity activity, OptCallBack callBack) {
        // Confirm tracks the shown text, persists acceptance and continues to the CMP step; cancel
        // and back each track their own click and exit after DELAY_TIME_KILL_PROCESS.
        final SeaPolicyProtocolsDialog seaPolicyProtocolsDialog = new SeaPolicyProtocolsDialog(activity);
        seaPolicyProtocolsDialog.setConfirmListener(new SingleCall() {
            @Override
            public void call(Object pO) {
                // 服务与隐私的弹窗为SeaPolicyProtocolsDialog，埋点需要特殊处理
                Map<String, Object> map = new HashMap<>();
                map.put("protocol_text", seaPolicyProtocolsDialog.getInfoText());
                EventManager.sharedInstance().track("init_firstprotocol_agreebtn_click", map);
                // 标记本次需要显示隐私协议
                SdkConfigManager.getInstance().setThisTimeShowSeaPolicy(true);
                SPUtils.put("oversea_policy_tags_file",
                        "oversea_first_policy_is_dialog_exist", true);
                // Called last, after the flags are stored, so acceptance is already recorded when
                // CMP or callBack runs.
                completeFirstLaunchAfterSeaPolicyOrCmp(activity, seaPolicyProtocolsDialog, callBack);
            }
        });
        seaPolicyProtocolsDialog.setCancelListener(new SingleCall() {
            @Override
            public void call(Object pO) {
                Map<String, Object> map = new HashMap<>();
                map.put("protocol_text", seaPolicyProtocolsDialog.getInfoText());
                EventManager.sharedInstance().track("init_firstprotocol_rejectbtn_click", map);
                // The exit is scheduled, not immediate: the dialog stays up for
                // DELAY_TIME_KILL_PROCESS before it is dismissed and the process ends.
                killProcessDelay(activity,seaPolicyProtocolsDialog);
            }
        });
        // The back listener below exits the same way as the cancel button and differs only in the
        // event it tracks.
        seaPolicyProtocolsDialog.setCancelable(true);
        seaPolicyProtocolsDialog.setBackListener(new SingleCall() {
            @Override
            public void call(Object pO) {
                EventManager.sharedInstance().track("init_firstprotocol_backbtn_click", null);
                killProcessDelay(activity,seaPolicyProtocolsDialog);
            }
        });
        // Language, version and protocol text are recorded right after show(), before the user
        // answers, so they describe what was displayed even if the user then rejects.
        seaPolicyProtocolsDialog.show();
        // 首次弹窗协议时，记录语言与协议信息
        LocalizationLanguageUtil instance = LocalizationLanguageUtil.getInstance();
        String language = instance.getCurrentLanguage();
        String languageVersion = instance.getCurrentVersion(language);
        instance.setFirstPrivacyLanguageVersion(languageVersion);
        instance.setFirstPrivacyLanguageCode(language);
        String info = SeaResUtil.getString("lt_privacy_common_read_protocol");
        instance.setFirstPrivacyInfo(info);
        EventManager.sharedInstance().track("init_firstprotocol_show");
    }

    /**
     * Posts to the main-thread handler; after 1000 ms the dialog is dismissed and the process
     * exits, and any Throwable from either step is caught and dropped.
     */
    private void killProcessDelay(Activity activity, SeaPolicyProtocolsDialog seaPolicyProtocolsDialog) {
        mHandler.postDelayed(() -> {
            try {
                // 关闭弹窗
                seaPolicyProtocolsDialog.dismiss();
                // 杀进程退出游戏
                killProcessAndExit(activity);
            } catch (Throwable t) {

            }
        }, DELAY_TIME_KILL_PROCESS);
    }

    /**
     * 查看许可证
     */
    @APlugFunc
    public void showLicense() {
        // Delegates with null so the main activity is used.
        showLicense(null);
    }

    /**
     * 查看许可证
     */
    @APlugFunc
    public void showLicense(Activity activity) {
        // Falls back to the main activity; if that is also null it logs and opens nothing. Both
        // pages come from PolicyUtil.getPrivacyProtocolUrl, this one with type 2 and showPrivacy
        // with type 1.
        if(activity == null) {
            activity = BaseManager.getInstance().getMainActivity();
        }
        if(activity == null) {
            MLog.e("MelleriaSDKLogin", "showLicense: activity is null");
            return;
        }
        BusinessUtil.openSDKActivity(activity,PolicyUtil.getPrivacyProtocolUrl(activity, 2));
    }

    /**
     * 查看隐私政策
     */
    @APlugFunc
    public void showPrivacy() {
        // Same null fallback as showLicense().
        showPrivacy(null);
    }

    /**
     * 查看隐私政策
     */
    @APlugFunc
    public void showPrivacy(Activity activity) {
        // Same fallback as showLicense(Activity); only the type passed to getPrivacyProtocolUrl
        // differs.
        if(activity == null) {
            activity = BaseManager.getInstance().getMainActivity();
        }
        if(activity == null) {
            MLog.e("MelleriaSDKLogin", "showPrivacy: activity is null");
            return;
        }
        BusinessUtil.openSDKActivity(activity,PolicyUtil.getPrivacyProtocolUrl(activity, 1));
    }

    /**
     * 上报海外政策弹窗
     * @param openId openId
     * @param isFirst 是否首次
     */
    @APlugFunc("reportPolicy")
    public void reportPolicy(String openId, boolean isFirst){
        // Exposed under the "reportPolicy" plug-function name; forwards openId and isFirst
        // unchanged.
        ReportPolicyUtil.getInstance().reportSeaPolicy(openId, isFirst);
    }


    /**
     * 不同意隐私政策，设置为默认状态
     * @param openId 用户id
     */
    private void disagreePrivacyPolicy(String openId) {
        // Writes false under "policy_exist_type_" through the two-argument put, and under a
        // per-user key in "oversea_policy_tags_file"; openId "123" gives the key
        // "policyReport_123".
        SPUtils.put("policy_exist_type_", false);// 隐私政策第一次是否存在本地标记
        SPUtils.put("oversea_policy_tags_file", "policyReport_" + openId, false);// 该用户的隐私政策上报标记
    }

    /**
     * 结束Activity并退出进程
     */
    private void killProcessAndExit(Activity activity) {
        // finish() only requests closing; System.exit(0) then ends the process, so nothing queued
        // after it runs.
        if (activity != null) {
            activity.finish();
        }
        System.exit(0);
    }
}
