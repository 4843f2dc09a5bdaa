/*
 * Builds the privacy dialog through the base dialog's sub-view callback. The constructor sets the
 * size ratios, registers the callback and then loads the layout; the callback fills in texts and
 * wires buttons. Each view is looked up by resource name and skipped if the layout lacks it. Any
 * exception while wiring is logged, not thrown, so a broken layout gives a partly wired dialog
 * instead of a crash.
 */
package com.melleria.sdk.plug.view;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.UIUtil;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.BaseCommonDialog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.plug.utils.PolicyUtil;
import com.melleria.sdk.utils.BusinessUtil;
import com.melleria.sdk.utils.SeaResUtil;

/**
 * Account-center privacy dialog: the policies the player agreed to, with their pages. OK closes it;
 * the decline button withdraws the consent through the cancel listener.
 */
public class AccountCenterPrivacyDialog extends BaseCommonDialog {
    private Activity mContext;

    public AccountCenterPrivacyDialog(Activity context) {
        super(context);
        mContext = context;
        // Takes both width ratios from the base class fields and passes its own values for the
        // other two.
        setLayoutRatio(mPortraitWidthRatio, 0.39f, mLandscapeWidthRatio, 0.845f);
        // The viewId argument is ignored, so every callback wires the same views.
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int viewId) {
                initViewAction(view);
            }
        });
        setContentView("ltsea_privacy_dialog", true);
    }

    private void initViewAction(View view) {
        try {
            TextView tvContent = view.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_dialog_content"));
            if (tvContent != null) {
                tvContent.setText(SeaResUtil.getString("lt_privacy_common_read_protocol"));
            }
            // The consent is already given here, so there is nothing to tick.
            View checkIcon = view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_privacy_check_icon"));
            if (checkIcon != null) {
                checkIcon.setVisibility(View.GONE);
            }
            setPageLink(view, "lt_tv_protocol_click_text", "lt_privacy_common_user_protocol", 2);
            setPageLink(view, "lt_tv_privacy_click_text", "lt_privacy_common_private", 1);
            Button confirmButton = view.findViewById(ResUtil.getResId(mContext, "id", "lt_btn_confirm"));
            if (confirmButton != null) {
                UIUtil.setOnTouchScale(confirmButton);
                confirmButton.setText(SeaResUtil.getString("lt_other_common_ok"));
                // OK only pops this dialog off the stack and leaves the consent as it is.
                confirmButton.setOnClickListener(v -> DialogStack.getInstance().pop(mContext));
            }
            Button cancelButton = view.findViewById(ResUtil.getResId(mContext, "id", "lt_btn_cancel"));
            if (cancelButton != null) {
                UIUtil.setOnTouchScale(cancelButton);
                cancelButton.setText(SeaResUtil.getString("lt_privacy_common_protocol_back"));
                // Decline is handed to the base class handler.
                cancelButton.setOnClickListener(v -> onCancelClick(v));
            }
        } catch (Exception e) {
            // Logged, not rethrown, so a failed lookup or text fetch cannot crash the dialog while
            // it is being built.
            MLog.e(e);
        }
    }

    /**
     * type 1 is the privacy policy, 2 the terms of service (PolicyUtil.getPrivacyProtocolUrl).
     */
    private void setPageLink(View view, String idName, String textKey, int type) {
        TextView link = view.findViewById(ResUtil.getResId(mContext, "id", idName));
        if (link != null) {
            // setFlags replaces all paint flags with the underline flag alone, so any other flag
            // set on this paint, such as anti-aliasing, is dropped.
            link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            link.setText(SeaResUtil.getString(textKey));
            // The URL is resolved on each click, not when the link is set up; the lambda captures
            // only the type.
            link.setOnClickListener(v -> BusinessUtil.openSDKActivity(mContext, PolicyUtil.getPrivacyProtocolUrl(mContext, type)));
        }
    }
}
