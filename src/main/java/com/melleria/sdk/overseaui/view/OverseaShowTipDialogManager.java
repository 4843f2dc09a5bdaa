/*
 * Shows the SDK's localized two-button tip dialogs and routes their button clicks back to the
 * caller. Each public show method fetches strings through SeaResUtil, fills any placeholders, and
 * passes them to one of four private showDialog overloads. Each overload builds an
 * OverseaTipsDialog, attaches an LOnClickListener to each button (and to the message in the
 * clickable-content variant), and pushes the dialog onto DialogStack for the given activity. When
 * a listener's left() or right() returns true the dialog stays open; when it returns false
 * LOnClickListener pops the activity's DialogStack. The manager holds no mutable state of its own.
 */
package com.melleria.sdk.overseaui.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.dialog.OverseaTipsDialog;
import com.melleria.sdk.utils.ChannelUtil;
import com.melleria.sdk.utils.SeaResUtil;

public class OverseaShowTipDialogManager {

    /**
     * Holder idiom: the JVM initializes this nested class only on the first getInstance call, so
     * INSTANCE is created lazily and once, without explicit locking.
     */
    private static class DialogManagerHolder {
        private static final OverseaShowTipDialogManager INSTANCE = new OverseaShowTipDialogManager();
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private OverseaShowTipDialogManager() {}

    public static OverseaShowTipDialogManager getInstance() {
        return DialogManagerHolder.INSTANCE;
    }

    /**
     * The boolean result means "handled, keep the dialog open": true stops LOnClickListener from
     * popping DialogStack, false lets it pop.
     */
    public interface DClickListener {
        boolean left();
        boolean right();
    }

    /**
     * Only the overloads that take a grTxt string wire this variant. The value returned by
     * onClickContent is ignored, and a content click never pops the dialog.
     */
    public interface DAddTextClickListener extends DClickListener{
        boolean onClickContent();
    }

    /**
     * The left button is OK and the right is Cancel. This uses the shortest overload, so there is
     * no back or close callback, touch-outside does not cancel, and the close button stays
     * visible.
     */
    public void showGuestCreate(Activity activity, final DClickListener clickListener){
        showDialog(activity, SeaResUtil.getString("lt_other_common_tips"),
                SeaResUtil.getString("lt_android_guest_create_msg"),
                SeaResUtil.getString("lt_other_common_ok"),
                SeaResUtil.getString("lt_other_common_cancel"),clickListener);
    }

    /**
     * The left button confirms leaving the privacy policy and the right one goes back. The
     * defaults are the same as in showGuestCreate.
     */
    public void showCancelPrivacyPolicy(Activity activity, final DClickListener clickListener){
        showDialog(activity, SeaResUtil.getString("lt_other_common_tips"),
                SeaResUtil.getString("lt_privacy_common_protocol_sure_cancel"),
                SeaResUtil.getString("lt_other_common_ok"),
                SeaResUtil.getString("lt_privacy_common_protocol_back"),clickListener);
    }

    /**
     * time is a millisecond count given as a string and shown as whole days plus leftover hours. A
     * blank or null time gives 0 days and 0 hours. Text that Double.valueOf cannot parse throws
     * NumberFormatException out of this method.
     */
    public void showDeleteAccount(Activity activity,String time, final DClickListener clickListener, final SingleCall closeListener){
        String text = SeaResUtil.getString("lt_login_common_delete_account_tips");
        int delay = 0;
        if(!PreCheck.isAnyBlankOrNull(time)){
            // convert milliseconds to hours before narrowing to int
            delay = (int) (Double.valueOf(time) / (3600 * 1000));
        }
        // Splits total hours into days and remaining hours. For example, "90000000" ms gives
        // 90000000 / 3600000 = 25.0, so delay is 25, day is 1 and delay becomes 1, and "%D" and
        // "%H" both become "1".
        int day = delay / 24;
        delay = delay % 24;
        text = text.replace("%D", String.valueOf(day)).replace("%H", String.valueOf(delay));
        String title = SeaResUtil.getString("lt_other_common_tips");

        // Looks up the drawable id by resource name; the custom-close-icon overload then sets it
        // as the close icon.
        int resId = ResUtil.getResId(activity, "drawable", "lt_popup_cs");

        // This overload has no back-listener parameter, so only closeListener is installed.
        showDialog(activity, title, text,
                SeaResUtil.getString("lt_login_common_change_account"),
                SeaResUtil.getString("lt_login_common_cancel_delete_account"),resId,
                clickListener, closeListener);
    }

    public void showSwitchRemind(Activity activity, final DClickListener clickListener){
        showDialog(activity, SeaResUtil.getString("lt_other_common_tips"),
                SeaResUtil.getString("lt_login_common_switch_account_continue"),
                SeaResUtil.getString("lt_other_common_ok"),
                SeaResUtil.getString("lt_other_common_cancel"),clickListener);
    }

    /**
     * The backClick argument goes into the close-listener slot and the back listener is null, so
     * backClick runs on close rather than on back.
     */
    public void showBindRemind(Activity activity, final DClickListener clickListener, final SingleCall backClick){
        String title = SeaResUtil.getString("lt_other_common_tips");
        String content = SeaResUtil.getString("lt_android_bind_remind_msg");
        String left = SeaResUtil.getString("lt_other_common_cancel");
        String right = SeaResUtil.getString("lt_other_common_ok");

        showDialog(activity, title, content, left,
                right,clickListener, null, backClick);
    }

    /**
     * The channel account and account id are placed into the "YYYYYYY" and "XXXXXXX" placeholders
     * of the localized text. The dialog can be cancelled by touching outside, and the close button
     * stays visible.
     */
    public void showAccountBinded(Activity activity, String channelCode, String accountId, final DClickListener clickListener){
        String title = SeaResUtil.getString("lt_server_common_status_10016");
        String channelAccount = ChannelUtil.getChannelAccount(channelCode);
        String content = SeaResUtil.getString("lt_common_account_has_bind_tips");
        String left = SeaResUtil.getString("lt_other_common_cancel");
        String right = SeaResUtil.getString("lt_common_select_again");

        // Blank values are replaced with empty strings, so a missing name removes the placeholder
        // instead of leaving the raw marker text.
        if(PreCheck.isAnyBlank(channelAccount)){
            channelAccount = "";
        }

        if(PreCheck.isAnyBlank(accountId)){
            accountId = "";
        }

        // The replacement is skipped when the localized content itself is blank.
        if(!PreCheck.isAnyBlank(content)){
            content = content.replace("YYYYYYY", channelAccount).replace("XXXXXXX", accountId);
        }

        showDialog(activity, title, content, left,
                right,true, false, clickListener, null, null);
    }

    /**
     * As in showBindRemind, backClick fills the close-listener slot, and touch-outside cancel is
     * enabled here.
     */
    public void showCreateGuestTip(Activity activity, final DClickListener clickListener, final SingleCall backClick){
        String title = SeaResUtil.getString("lt_other_common_tips");
        String content = SeaResUtil.getString("lt_common_create_guest_tips");
        String left = SeaResUtil.getString("lt_other_common_cancel");
        String right = SeaResUtil.getString("lt_other_common_ok");

        showDialog(activity, title, content, left,
                right,true, false, clickListener, null, backClick);
    }

    public void showGuestUpgrade(Activity activity, final DClickListener clickListener){
        showDialog(activity, SeaResUtil.getString("lt_other_common_tips"),
                SeaResUtil.getString("lt_android_guest_upgrade_msg"),
                SeaResUtil.getString("lt_other_common_ok"),
                SeaResUtil.getString("lt_other_common_cancel"),clickListener);
    }

    public void showActivateGame(Activity activity, final DClickListener clickListener){
        showDialog(activity, SeaResUtil.getString("lt_other_common_tips"),
                SeaResUtil.getString("lt_android_activate_game_msg"),
                SeaResUtil.getString("lt_other_common_ok"),
                SeaResUtil.getString("lt_other_common_cancel"),clickListener);
    }

    /**
     * The backClick argument is again passed as the close listener, with a null back listener.
     */
    public void showAutoLoginFail(Activity activity, final DClickListener clickListener, final SingleCall backClick){
        showDialog(activity, SeaResUtil.getString("lt_other_common_tips"),
                SeaResUtil.getString("lt_android_auto_login_fail_msg"),
                SeaResUtil.getString("lt_other_common_ok"),
                SeaResUtil.getString("lt_other_common_cancel"),clickListener, null, backClick);
    }

    /**
     * Both back and close callbacks are passed through unchanged. The left button contacts
     * customer service and the right is OK.
     */
    public void showBanLoginForYdRisk(Activity activity, final DClickListener clickListener, final SingleCall backListener, final SingleCall closeListener){
        String title = SeaResUtil.getString("lt_other_common_tips");
        String content = SeaResUtil.getString("lt_server_common_status_10003");
        String left = SeaResUtil.getString("lt_customer_common_contact");
        String right = SeaResUtil.getString("lt_other_common_ok");

        showDialog(activity, title, content, left,
                right,clickListener, backListener, closeListener);
    }

    public void showBanLoginForViolationRecharge(Activity activity, final DClickListener clickListener, final SingleCall backListener, final SingleCall closeListener){
        String title = SeaResUtil.getString("lt_other_common_tips");
        String content = SeaResUtil.getString("lt_android_account_recharge_due_nologin");
        String left = SeaResUtil.getString("lt_customer_common_contact");
        String right = SeaResUtil.getString("lt_other_common_ok");

        showDialog(activity, title, content, left,
                right,clickListener, backListener, closeListener);
    }

    /**
     * Same labels as the login-ban dialogs, but with no back or close callbacks.
     */
    public void showBanRecharge(Activity activity, final DClickListener clickListener){
        String title = SeaResUtil.getString("lt_other_common_tips");
        String content = SeaResUtil.getString("lt_android_account_recharge_due");
        String left = SeaResUtil.getString("lt_customer_common_contact");
        String right = SeaResUtil.getString("lt_other_common_ok");

        showDialog(activity, title, content, left,
                right,clickListener);
    }

    /**
     * The left button is labelled "next time" and the right uses the bind label. All three
     * callbacks are forwarded.
     */
    public void showGuestGotoBind(Activity activity, final DClickListener clickListener, final SingleCall backClick, final SingleCall closeClick){
        showDialog(activity, SeaResUtil.getString("lt_android_guest_no_bind_title"),
                SeaResUtil.getString("lt_android_guest_no_bind_content"),
                SeaResUtil.getString("lt_android_next_time_text"),
                SeaResUtil.getString("lt_android_guest_no_bind_left"),clickListener,
                backClick, closeClick);
    }

    /**
     * Both buttons carry the same contact label, so the caller tells them apart only through
     * left() versus right().
     */
    public void showNotOverseasUsersDialog(Activity activity , String sId, final DClickListener clickListener){

        String title = SeaResUtil.getString("lt_other_common_tips");
        String content = SeaResUtil.getString("lt_login_common_intercept_mainland_tips");
        String right = SeaResUtil.getString("lt_customer_common_contact");
        String left = SeaResUtil.getString("lt_customer_common_contact");
        // When sId is present it is appended as " sid:<sId>". For example, sId "42" ends the
        // message with " sid:42", and a blank or null sId appends nothing.
        String cs = PreCheck.isAnyBlankOrNull(sId) ? "" : " sid:"+sId;
        // cancel is true here, so the close button is hidden; touch-outside cancel is enabled.
        showDialog(activity, title, content + cs, left, right, true,true, clickListener,null,null);
    }

    /**
     * Returns the dialog so the caller keeps a handle to it. grTxt is passed to the dialog
     * constructor along with the clickable-content flag, and clickListener also receives message
     * clicks.
     */
    public OverseaTipsDialog showGpPayNoResponseTipDialog(Activity activity, final DAddTextClickListener clickListener){
        String title = SeaResUtil.getString("lt_other_common_tips");
        String content = SeaResUtil.getString("lt_android_pay_no_notify_content");
        String left = SeaResUtil.getString("lt_pay_common_finished");
        String right = SeaResUtil.getString("lt_pay_common_retry");
        String grTxt = SeaResUtil.getString("lt_android_pay_no_notify_help");

        return showDialog(activity, title, content, left, right,
                false, grTxt, clickListener, null, null);
    }

    /**
     * The helper email from SdkConfigManager replaces "%@" in the message and is also passed as
     * grTxt.
     */
    public void showPleaseUserEmailTipDialog(final Activity activity, final DAddTextClickListener clickListener){
        String email = SdkConfigManager.getInstance().getHelperEmail();
        String title = SeaResUtil.getString("lt_android_remind_text");
        String content = SeaResUtil.getString("lt_login_common_email_contact");
        String left = SeaResUtil.getString("lt_other_common_ok");
        String right = SeaResUtil.getString("lt_login_common_copy_email");
        String grTxt = email;
        if(!PreCheck.isAnyBlank(content)){
            content = content.replace("%@", email);
        }
        // The close listener pops the DialogStack, so closing the dialog removes it the same way a
        // button returning false would.
        showDialog(activity, title, content, left, right,
                false, grTxt, clickListener, null, new SingleCall() {
                    @Override
                    public void call(Object o) {
                        DialogStack.getInstance().pop(activity);
                    }
                }
        );
    }

    /**
     * Gets the clipboard service once, before the dialog is shown; both button handlers capture
     * it.
     */
    public void showEmailTipsDialog(final Activity activity){

        final ClipboardManager mClipboardManager = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        showPleaseUserEmailTipDialog(activity, new DAddTextClickListener() {
            @Override
            public boolean left() {
                // Pops the stack directly and returns true, so LOnClickListener does not pop a
                // second time.
                DialogStack.getInstance().pop(activity);
                return true;
            }

            @Override
            public boolean right() {
                // Copies the current helper email, read again at click time, and returns true so
                // the dialog stays open after copying.
                try {
                    ClipData mClipData = ClipData.newPlainText("simple text", SdkConfigManager.getInstance().getHelperEmail());
                    // When no clipboard service is available, nothing is copied and no toast is
                    // shown.
                    if (mClipboardManager != null) {
                        mClipboardManager.setPrimaryClip(mClipData);
                        String string = SeaResUtil.getString("lt_login_common_copy_email_success");
                        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
                    MLog.e(e);
                }
                return true;
            }

            @Override
            public boolean onClickContent() {
                // The return value is ignored by LOnClickListener; content clicks never close the
                // dialog.
                return true;
            }
        });
    }

    public void showGuestSwitchTipsDialog(final Activity activity, final DClickListener clickListener, final SingleCall backClick, final SingleCall closeClick) {
        String title = SeaResUtil.getString("lt_other_common_tips");
        String content = SeaResUtil.getString("lt_common_switch_account_tip");
        String left = SeaResUtil.getString("lt_login_common_account_center_bind");
        String right = SeaResUtil.getString("lt_other_common_ok");
        showDialog(activity, title, content, left, right, clickListener, backClick, closeClick);
    }

    /**
     * Public pass-through that exposes the full overload, including the touch-cancel and
     * hide-close flags, to callers with their own strings.
     */
    public void showCommonTipsDialog(Activity activity, String title, String content,String left, String right, boolean isTouchCancel,
                                     boolean cancel, final DClickListener clickListener, final SingleCall backClick, final SingleCall closeClick){
        showDialog(activity, title, content, left,
                right, isTouchCancel, cancel, clickListener, backClick, closeClick);
    }

    /**
     * Defaults: touch-outside does not cancel, the close button stays visible, and there are no
     * back or close callbacks.
     */
    private void showDialog(Activity activity, String title, String content, String left, String right, final DClickListener clickListener){
        showDialog(activity, title, content, left,
                right, false, false, clickListener, null, null);
    }

    /**
     * Same defaults as the shortest overload, but forwards the back and close callbacks.
     */
    private void showDialog(Activity activity, String title, String content, String left, String right,
                            final DClickListener clickListener, final SingleCall backClick, final SingleCall closeClick){
        showDialog(activity, title, content, left,
                right, false, false, clickListener, backClick, closeClick);
    }

    private void showDialog(Activity activity, String title, String content, String left, String right,
                            boolean isTouchCancel, boolean cancel, final DClickListener clickListener, final SingleCall backClick, final SingleCall closeClick){
        // The third constructor argument is false, which selects the plain message without the
        // clickable-content setup used by the grTxt overload.
        OverseaTipsDialog dialog = new OverseaTipsDialog(activity, isTouchCancel, false);
        dialog.setTitle(title).setMessage(content);
        // The two listeners differ only in isRight, which decides whether left() or right() is
        // called on the caller's listener.
        dialog.setLeftButton(left, new LOnClickListener(activity, clickListener, dialog, false))
                .setRightButton(right, new LOnClickListener(activity, clickListener, dialog, true));
        dialog.setBackListener(backClick);
        dialog.setCloseListener(closeClick);
        // View.INVISIBLE hides the close button while keeping its layout space. When cancel is
        // false the dialog's own default visibility applies.
        if (cancel) {
            dialog.setCloseVisible(View.INVISIBLE);
        }
        // Nothing here calls show on the dialog directly; it is handed to DialogStack together
        // with the activity whose stack later pops use.
        DialogStack.getInstance().push(dialog, activity);
    }

    private OverseaTipsDialog showDialog(Activity activity, String title, String content, String left, String right,
                                                        boolean isTouchCancel, String grTxt, final DAddTextClickListener clickListener, final SingleCall backClick, final SingleCall closeClick){
        // The constructor receives true plus grTxt for the clickable-content layout.
        OverseaTipsDialog dialog = new OverseaTipsDialog(activity, isTouchCancel, true, grTxt);
        dialog.setTitle(title);
        // Three listeners share one DAddTextClickListener. Left and right use isContent false, and
        // the message uses isContent true with isRight false, which routes its clicks to
        // onClickContent.
        dialog.setLeftButton(left, new LOnClickListener(activity, clickListener, dialog, false, false))
                .setRightButton(right, new LOnClickListener(activity, clickListener, dialog, true, false))
                .setMessage(content, new LOnClickListener(activity, clickListener, dialog, false, true));
        dialog.setBackListener(backClick);
        dialog.setCloseListener(closeClick);
        // Returns the same instance that was pushed, so a caller holding it refers to the dialog
        // on the stack.
        DialogStack.getInstance().push(dialog, activity);
        return dialog;
    }

    /**
     * Two-button tip dialog with a custom close icon.
     */
    private void showDialog(Activity activity, String title, String content, String left, String right, int rid,
                            final DClickListener clickListener, final SingleCall closeClick) {
        // Touch-outside cancel is off. Unlike the other overloads, no back listener is set and the
        // close icon is replaced by the given drawable id.
        OverseaTipsDialog dialog = new OverseaTipsDialog(activity, false, false);
        dialog.setTitle(title).setMessage(content);
        dialog.setLeftButton(left, new LOnClickListener(activity, clickListener, dialog, false))
                .setRightButton(right, new LOnClickListener(activity, clickListener, dialog, true));
        dialog.setCloseIcon(rid);
        dialog.setBtn(false, true);
        dialog.setCloseListener(closeClick);
        DialogStack.getInstance().push(dialog, activity);
    }

    /**
     * One instance per clickable view. The constructor used decides which listener field is set,
     * and onClick branches on whether aListener is non-null.
     */
    private class LOnClickListener implements View.OnClickListener{
        private DClickListener listener;
        private DAddTextClickListener aListener;
        private Activity activity;
        private OverseaTipsDialog alertDialog;
        private boolean isRight;
        /**
         * Stays false for the plain constructor, so only the DAddTextClickListener path can treat
         * a click as a content click.
         */
        private boolean isContent = false;

        public LOnClickListener(Activity activity, DClickListener clickListener, OverseaTipsDialog dialog, boolean isRight){
            this.activity = activity;
            listener = clickListener;
            alertDialog = dialog;
            this.isRight = isRight;
        }

        public LOnClickListener(Activity activity, DAddTextClickListener clickListener, OverseaTipsDialog dialog, boolean isRight, boolean isContent){
            this.activity = activity;
            aListener = clickListener;
            alertDialog = dialog;
            this.isRight = isRight;
            this.isContent = isContent;
        }

        @Override
        public void onClick(View v) {
            // Clickable-content path: the listener comes from the five-argument constructor.
            if(aListener != null) {
                if (isContent) {
                    // content clicks never close the dialog
                    if (!isRight) {
                        aListener.onClickContent();
                        return;
                    }
                }
                boolean result;
                if (isRight) {
                    result = aListener.right();
                } else {
                    result = aListener.left();
                }

                // true means the caller handled the click and wants the dialog kept.
                if(result){
                    return;
                }
                // Pops only when both references are present; with a null activity the dialog is
                // left as is.
                if (alertDialog != null && activity != null) {
                    DialogStack.getInstance().pop(activity);
                }
            } else {
                // Plain path: a null listener falls through to the pop, so a button without a
                // listener just closes the dialog.
                if (isRight) {
                    if (listener!= null && listener.right()) {
                        return;
                    }
                } else {
                    if (listener!= null && listener.left()) {
                        return;
                    }
                }

                // Reached when the listener is null or returned false. This is the same pop as the
                // clickable-content path.
                if (alertDialog != null && activity != null) {
                    DialogStack.getInstance().pop(activity);
                }
            }
        }
    }
}
