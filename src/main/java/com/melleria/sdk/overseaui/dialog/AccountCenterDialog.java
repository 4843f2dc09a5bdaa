/*
 * Builds the account center dialog. When the content view is created, it fills the header with the
 * guest label or nickname, the user ID, the SDK version and the device UUID, then rebuilds a panel
 * of action rows from an ordered map that feature checks trim. Row clicks do one of three things:
 * send a small JSON string such as {"type":"switch"} or {"type":"bind"} to the caller's callback,
 * call a plugin by name through PlugRouter, or open another manager's view. Unbinding runs through
 * UnbindAccountPresenter, whose success action is registered in initData; that action updates the
 * stored login user, redraws the dialog from it, calls cleanAll and shows a tip. Switch-account
 * clicks are throttled by a static timestamp that every instance shares.
 */
package com.melleria.sdk.overseaui.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melleria.base.ConfigService;
import com.melleria.base.EuropeConsentUtils;
import com.melleria.base.entity.AccountConfig;
import com.melleria.base.entity.CustomerServiceConfig;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.UIUtil;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.manager.BindPhoneManager;
import com.melleria.sdk.manager.SubscribeEmailManager;
import com.melleria.sdk.overseaui.base.BaseCommonDialog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.bean.AccountCenterItemBean;
import com.melleria.sdk.overseaui.view.AccountCenterListAdapter;
import com.melleria.sdk.presenter.UnbindAccountPresenter;
import com.melleria.sdk.utils.BusinessUtil;
import com.melleria.sdk.utils.LanguageUtil;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AccountCenterDialog extends BaseCommonDialog {

    private static final String TAG = "AccountCenterDialog";
    /**
     * Time in milliseconds of the last switch-account click that was accepted. It is static, so
     * the throttle spans all instances. It starts at 0, so the first click always passes.
     */
    private static volatile long mLastClickTime;
    /**
     * Throttle window in milliseconds used by isRepeatClick.
     */
    protected int mClickTimeout = 1000;

    private final Activity mActivity;
    private final UserBean mUserBean;

    /**
     * Keys into the LinkedHashMap built in initItem. Rows are removed by key, and insertion order
     * decides the order in which rows appear.
     */
    private static final String SWITCH_ACCOUNT_ITEM = "switchAccountItem";
    private static final String BIND_ACCOUNT_ITEM = "bindAccountItem";
    private static final String CUSTOMER_HELPER_ITEM = "customerHelperItem";
    private static final String CMP_ITEM = "cmpItem";
    private static final String PROTOCOL_ITEM = "protocolItem";
    private static final String SUBSCRIBE_EMAIl_ITEM = "subscribeEmailItem";
    private static final String BIND_PHONE_ITEM = "bindPhoneItem";
    private static final String UNBIND_ITEM = "unBindItem";
    private static final String ACCOUNT_CANCELLATION_ITEM = "accountCancellationItem";

    /**
     * Created in the constructor. Its unbind-success action is installed later, in initData.
     */
    private final UnbindAccountPresenter unbindAccountPresenter;
    /**
     * Receives JSON strings describing the requested account action. doSwitchAccount checks it for
     * null before calling it.
     */
    private final SingleCall<Object> mAccountManagerCall;

    /**
     * 用户中心弹框
     *
     * @param activity           活动引用
     * @param userBean           用户数据
     * @param accountManagerCall 用户管理相关回调
     */
    public AccountCenterDialog(Activity activity, UserBean userBean,
                               SingleCall<Object> accountManagerCall) {
        super(activity);
        this.mActivity = activity;
        this.mUserBean = userBean;
        this.mAccountManagerCall = accountManagerCall;
        unbindAccountPresenter = new UnbindAccountPresenter(mActivity);
        // The listener gets the created view and its orientation, then runs initView followed by
        // initData. It is registered before setContentView is called.
        setOnCreateSubViewListener((view, orientation) -> {
            initView(view, orientation, userBean);
            initData(orientation);
        });
        setLayoutRatio(1f, 1f, 1f, 1f);
        setContentView("ltsea_account_center_dialog", false);
    }

    private void initView(View view, int orientation, UserBean userBean) {
        boolean isGuest = "1".equals(userBean.getIsGuest());
        // If any header step throws, the catch block still calls initItem, so the action rows are
        // built even when part of the header fails.
        try {
            if (mActivity == null || userBean == null) {
                return;
            }
            TextView titleTextView = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_dialog_title"));
            if (titleTextView != null) {
                titleTextView.setText(SeaResUtil.getString("lt_login_common_account_center_title"));
            }
            ImageView closeImageView = (ImageView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_iv_dialog_close"));
            if (closeImageView != null) {
                UIUtil.setOnTouchScale(closeImageView);
                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogStack.getInstance().pop(mActivity);
                    }
                });
            }

            //用户名
            TextView nickName = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_username"));
            // Guests get the fixed guest label. A registered user with a blank or null nickname
            // has the name view hidden instead.
            if (nickName != null) {
                if (isGuest) {
                    nickName.setText(SeaResUtil.getString("lt_login_common_account_center_guest"));
                } else {
                    if (PreCheck.isAnyBlankOrNull(userBean.getNickName())) {
                        nickName.setVisibility(View.GONE);
                    } else {
                        nickName.setText(userBean.getNickName());
                    }
                }
            }

            //用户ID
            TextView userId = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_userid"));
            if (userId != null) {
                // For example, a user ID of "1024" is shown as "ID: 1024".
                userId.setText(String.format("ID: %s", userBean.getUserId()));
            }

            // Only with ORIENTATION_PORTRAIT is the layout's own switch-account row wired here.
            // initItem adds a switch row to the list only when the orientation value is 0.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 切换账号
                LinearLayout switchAccount = (LinearLayout) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_ly_switch_account"));
                //竖屏下部分的切换账号
                if (switchAccount != null) {
                    TextView switchAccountTextView = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_switch_account"));
                    switchAccountTextView.setText(SeaResUtil.getString("lt_login_common_change_account"));

                    ImageView switchImageView = (ImageView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_iv_switch_account"));
                    switchImageView.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_personalcenter_switch"));
                    switchAccountTextView.setText(SeaResUtil.getString("lt_login_common_change_account"));

                    UIUtil.setOnTouchScale(switchAccount);
                    switchAccount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doSwitchAccount();
                        }
                    });
                }
            }

            //SDK版本号
            TextView sdkVer = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_version"));
            // The version and UUID views are used without null checks. A missing view throws into
            // the catch block, which still builds the rows.
            sdkVer.setText(ConfigService.getService().getGameInfo().getSdkVer());

            //设备ID
            TextView deviceId = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_uuid"));
            deviceId.setText(PhoneUtil.getLtDeviceUUID(mActivity));

            // Rows are built last, after the header, and again whenever initView is re-run.
            initItem(mActivity, view, orientation, isGuest);
        } catch (Exception e) {
            MLog.e(e);
            if (mActivity != null && view != null) {
                initItem(mActivity, view, orientation, isGuest);
            }
        }
    }

    /**
     * Throttled through isRepeatClick. With no callback set, the click does nothing.
     */
    private void doSwitchAccount() {
        if (isRepeatClick()) {
            return;
        }

        if (mAccountManagerCall != null) {
            try {
                HashMap<String, String> accountManagerMap = new HashMap<>();
                accountManagerMap.put("type", "switch");
                // Gson turns the one-entry map into {"type":"switch"}. If that throws, the catch
                // block sends the same text as a literal, so the caller still receives the
                // request.
                mAccountManagerCall.call(new Gson().toJson(accountManagerMap));
            } catch (Exception e) {
                MLog.e(e);
                mAccountManagerCall.call("{\"type\":\"switch\"}");
            }
        }
    }

    /**
     * The orientation is captured so the unbind-success action can redraw the view with the same
     * value.
     */
    private void initData(int orientation) {
        unbindAccountPresenter.setActionAfterUnbindSuccess(new OptCallBack<Integer>() {
            @Override
            public void onComplete(Integer channelType, Object... args) {
                // A null channel type skips every update. The user ID comparison below assumes
                // getLoginUser() and getUserId() are non-null.
                if (channelType != null) {
                    UserManager.getInstance().updateUnboundChannel(channelType.toString());
                    // After updateUnboundChannel, the user counts as a guest ("1") when getBind()
                    // is blank, otherwise "0". The nickname is cleared, and the user is saved
                    // through saveNewUser.
                    boolean isGuest = PreCheck.isAnyBlank(UserManager.getInstance().getLoginUser().getBind());
                    UserManager.getInstance().getLoginUser().setNickName("");
                    UserManager.getInstance().getLoginUser().setIsGuest(isGuest ? "1" : "0");
                    UserManager.getInstance().saveNewUser(UserManager.getInstance().getLoginUser());

                    // 更新本地
                    UserBean loadLocalUser = UserManager.getInstance().loadLocalUser();
                    if (UserManager.getInstance().getLoginUser().getUserId().equals(loadLocalUser.getUserId())) {
                        UserManager.getInstance().saveGuestUser(UserManager.getInstance().getLoginUser());
                    }

                    // initView is re-run with the updated login user, so the header and rows
                    // reflect the new guest state.
                    View contentView = getContentView();
                    if (contentView != null) {
                        initView(contentView, orientation, UserManager.getInstance().getLoginUser());
                    }

                    //关闭全部弹框
                    cleanAll();
                    //展示成功弹窗
                    OverseaTipsDialog successDialog = new OverseaTipsDialog(mActivity, true, false);
                    successDialog.setTitle(SeaResUtil.getString("lt_account_unbind_tips_title"));
                    successDialog.setMessage(SeaResUtil.getString("lt_account_unbind_success_msg"));
                    successDialog.setRightButton(SeaResUtil.getString("lt_other_common_ok"), null);
                    successDialog.show();
                }
            }

            // Failures are only logged; the dialog stays as it is.
            @Override
            public void onError(Throwable t) {
                MLog.e(TAG, t.toString());
            }
        });
    }

    /**
     * Rebuilds the rows from scratch. removeAllViews runs first so that a rerun after an unbind
     * does not duplicate rows.
     */
    private void initItem(final Activity activity, View contentView, int orientation, boolean isGuest) {
        LinearLayout itemPanel = (LinearLayout) contentView.findViewById(ResUtil.getResId(
                activity, "id", "lt_ll_account_center_item_panel"));
        itemPanel.removeAllViews();
        int layout = ResUtil.getResId(activity, "layout",
                "ltsea_item_account_center_adapt_image_text");

        // Default order is bind, helper, protocol, cmp, unbind, cancellation, bind phone,
        // subscribe email, with switch appended last when added. Removing a key leaves the order
        // of the remaining rows unchanged.
        LinkedHashMap<String, AccountCenterItemBean> items = new LinkedHashMap<>();

        // Each label has newline characters replaced with spaces so it shows on one line.
        AccountCenterItemBean bindAccountItem = new AccountCenterItemBean(
                SeaResUtil.getString("lt_login_common_account_center_bind").replace("\n", " "),
                ResUtil.getResId(activity, "drawable", "lt_personalcenter_bind"),
                (view) -> onClickBindAccount()
        );
        items.put(BIND_ACCOUNT_ITEM, bindAccountItem);

        AccountCenterItemBean customerHelperItem = new AccountCenterItemBean(
                SeaResUtil.getString("lt_customer_common_contact").replace("\n", " "),
                ResUtil.getResId(activity, "drawable", "lt_personalcenter_cs"),
                (view) -> onClickHelper()
        );
        items.put(CUSTOMER_HELPER_ITEM, customerHelperItem);

        AccountCenterItemBean protocolItem = new AccountCenterItemBean(
                SeaResUtil.getString("lt_login_common_account_center_privacy").replace("\n", " "),
                ResUtil.getResId(activity, "drawable", "lt_personalcenter_terms"),
                (view) -> onClickProtocol(activity)
        );
        items.put(PROTOCOL_ITEM, protocolItem);

        AccountCenterItemBean cmpItem = new AccountCenterItemBean(
                SeaResUtil.getString("lt_account_center_manage_cookies").replace("\n", " "),
                ResUtil.getResId(activity, "drawable", "lt_personalcenter_cmp"),
                (view) -> onClickManageCookies()
        );
        items.put(CMP_ITEM, cmpItem);

        AccountCenterItemBean unBindItem = new AccountCenterItemBean(
                SeaResUtil.getString("lt_login_common_unbind").replace("\n", " "),
                ResUtil.getResId(activity, "drawable", "lt_personalcenter_unbind"),
                (view) -> onClickAccountUnbind(activity)
        );
        items.put(UNBIND_ITEM, unBindItem);

        AccountCenterItemBean accountCancellationItem = new AccountCenterItemBean(
                SeaResUtil.getString("lt_login_common_delete_account").replace("\n", " "),
                ResUtil.getResId(activity, "drawable", "lt_personalcenter_cancellation"),
                (view) -> onClickAccountCancellation(activity)
        );

        items.put(ACCOUNT_CANCELLATION_ITEM, accountCancellationItem);

        AccountCenterItemBean bindPhoneItem = new AccountCenterItemBean(
                SeaResUtil.getString("lt_account_center_bind_phone_number").replace("\n", " "),
                ResUtil.getResId(activity, "drawable", "lt_personalcenter_bind_phone"),
                (view) -> onClickBindPhone()
        );
        items.put(BIND_PHONE_ITEM, bindPhoneItem);

        AccountCenterItemBean subscriptionEmailItem = new AccountCenterItemBean(
                SeaResUtil.getString("lt_account_center_subscribe_email").replace("\n", " "),
                ResUtil.getResId(activity, "drawable", "lt_personalcenter_bind_email"),
                (view) -> onClickSubscribeEmail()
        );
        items.put(SUBSCRIBE_EMAIl_ITEM, subscriptionEmailItem);

        // Four checks can drop the subscribe-email, bind-phone, cmp and customer-helper rows. The
        // bind, protocol, unbind and cancellation rows always remain.
        if (!SubscribeEmailManager.getInstance().isCanOpenSubscribeEmail()) {
            items.remove(SUBSCRIBE_EMAIl_ITEM);
        }

        if (!BindPhoneManager.getInstance().isCanOpenBindPhone()) {
            items.remove(BIND_PHONE_ITEM);
        }

        if (!EuropeConsentUtils.isCmpAvailable()) {
            items.remove(CMP_ITEM);
        }

        if (!isCustomerServiceAvailable()) {
            items.remove(CUSTOMER_HELPER_ITEM);
        }

        // For example, orientation 0 with every check passing gives nine rows with switch last.
        // Any other orientation gives at most eight rows.
        if (orientation == 0) {
            AccountCenterItemBean switchAccountItem = new AccountCenterItemBean(
                    SeaResUtil.getString("lt_login_common_change_account").replace("\n", " "),
                    ResUtil.getResId(activity, "drawable", "lt_personalcenter_switch_account"),
                    (view) -> doSwitchAccount()
            );
            items.put(SWITCH_ACCOUNT_ITEM, switchAccountItem);
        }
        ArrayList<AccountCenterItemBean> itemList = new ArrayList<>(items.values());

        // The adapter is used only to produce each row's view. Rows are added directly to the
        // LinearLayout, and each gets its bean's click listener plus a touch-scale effect.
        AccountCenterListAdapter adapter = new AccountCenterListAdapter(activity, mUserBean, layout, itemList);
        for (int i = 0; i < itemList.size(); i++) {
            View item = adapter.getView(i, null, itemPanel);
            AccountCenterItemBean itemBean = itemList.get(i);
            UIUtil.setOnTouchScale(item);
            item.setOnClickListener(itemBean.getClickListener());
            itemPanel.addView(item);
        }
    }

    /**
     * Closing pops this dialog from DialogStack for the activity, just as the close icon does.
     */
    @Override
    public void close() {
        DialogStack.getInstance().pop(mActivity);
    }

    /**
     * Example: if the last accepted click was at 10000 and now is 10600, the difference of 600 is
     * under 1000, so the click is rejected and the timestamp kept. At 11000 the difference of 1000
     * is not under 1000, so the click is accepted and stored.
     */
    private boolean isRepeatClick() {
        try {
            Date nowTime = new Date();
            long nowTimeTimesTamp = nowTime.getTime();
            if (nowTimeTimesTamp - mLastClickTime < mClickTimeout) {
                MLog.d("短时间重复点击");
                return true;
            }
            mLastClickTime = nowTimeTimesTamp;

        } catch (Exception e) {
            MLog.e(e);
        }
        return false;
    }

    /**
     * Not throttled. It sends {"type":"bind"} through GsonUtils and calls the callback without a
     * null check.
     */
    private void onClickBindAccount() {
        HashMap<String, String> accountManagerMap = new HashMap<>();
        accountManagerMap.put("type", "bind");
        mAccountManagerCall.call(GsonUtils.toJson(accountManagerMap));
    }

    private void onClickHelper() {
        // Synchronous plugin call by name; its return value is ignored.
        PlugRouter.getRouter().executeSDKFuncSync("CSPlugin", "showServiceCenter");
    }

    private void onClickProtocol(Activity activity) {
        // Asynchronous plugin call with a null callback, passing the activity, the user bean and
        // the account-center dialog type.
        PlugRouter.getRouter().executeSDKFuncAsync(null, "PolicyPlugin", "showDialog", activity, mUserBean, "DIALOG_TYPE_ACCOUNT_CENTER");
    }

    private void onClickManageCookies() {
        // Opens the EU policy dialog with "3" when that plugin is in use, otherwise the CMP
        // dialog.
        if (EuropeConsentUtils.isUseEuPolicyPlugin()) {
            EuropeConsentUtils.openEuPolicyDialog(null, "3", mActivity);
        } else {
            EuropeConsentUtils.openCmpDialog(null);
        }
    }

    /**
     * The activity argument is unused. The presenter shows the tips dialog, and a successful
     * unbind comes back through the action set in initData.
     */
    private void onClickAccountUnbind(Activity activity) {
        unbindAccountPresenter.showTipsDialog();
    }

    /**
     * The click is reported before the subscription view is opened; onClickBindPhone follows the
     * same order.
     */
    private void onClickSubscribeEmail() {
        ShushuLogHelper.getInstance().clickReport("个人中心拉起邮件订阅", null, null);
        SubscribeEmailManager.getInstance().openSubscribeEmailView();
    }

    private void onClickBindPhone() {
        ShushuLogHelper.getInstance().clickReport("个人中心拉起绑定手机号", null, null);
        BindPhoneManager.getInstance().openBindPhoneView();
    }

    /**
     * The URL and corporate name come from the account config. Each one separately falls back to
     * CompanyentityPlugin when it is blank or null.
     */
    private void onClickAccountCancellation(Activity activity) {
        AccountConfig accountConfig = ConfigService.getService().getConfigInfo().getAccountConfig();
        String destroyAccountUrl = "";
        String corporateName = "";
        if (accountConfig != null) {
            destroyAccountUrl = accountConfig.getDestroyAccountUrl();
            corporateName = accountConfig.getCorporateName();
        }

        if (PreCheck.isAnyBlankOrNull(destroyAccountUrl)) {
            destroyAccountUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getDestroyAccountUrl");
        }

        if (PreCheck.isAnyBlankOrNull(corporateName)) {
            corporateName = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getCorporateName");
        }
        // For example, URL U, game G, corporate name C and language L give
        // U?game=G&cid=C&languageCode=L. The values are concatenated without encoding.
        String destroyUrl = destroyAccountUrl
                + "?game=" + ConfigService.getService().getGameInfo().getGame()
                + "&cid=" + corporateName
                + "&languageCode=" + LanguageUtil.getLanguageCode(activity);
        ShushuLogHelper.getInstance().clickReport("PersonalCenter_deleteAccount_btn", null, null);
        BusinessUtil.openUrlOut(mActivity, destroyUrl);
    }


    /**
     * The switch defaults to "1" when the config or its openSwitch is blank or null. The helper
     * row is hidden only when CSPlugin is unsupported or the switch is exactly "0".
     */
    private boolean isCustomerServiceAvailable() {
        CustomerServiceConfig customerServiceConfig = ConfigService.getService().getConfigInfo().getCustomerServiceConfig();
        String sdkOpenSwitch = "1";
        if (customerServiceConfig != null
                && !PreCheck.isAnyBlankOrNull(customerServiceConfig.getOpenSwitch())) {
            sdkOpenSwitch = customerServiceConfig.getOpenSwitch();
        }

        return PlugRouter.getRouter().isSupportPlug("CSPlugin") && !"0".equals(sdkOpenSwitch);
    }

}
