/*
 * Shows the first-run consent dialog for the user terms and privacy policy, and reports a refusal
 * when the player backs out. The constructor registers back, close and sub-view listeners on the
 * base dialog and then sets the layout. initViewAction fills in the texts, wires the two link
 * labels and the agree and back buttons, and hands the checkbox to setAgreement. The isAgreement
 * field is the state these share: setAgreement's callback writes it, and both the checkbox toggle
 * and the agree button read it. Link clicks record which document was chosen through PolicyUtil
 * before openSDKActivity reads it back to decide how to open the page.
 */
package com.melleria.sdk.plug.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.UIUtil;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.BaseCommonDialog;
import com.melleria.sdk.plug.utils.PolicyUtil;
import com.melleria.sdk.plug.utils.ReportPolicyUtil;
import com.melleria.sdk.utils.BusinessUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

public class SeaPolicyProtocolsDialog extends BaseCommonDialog {
    private Activity mContext;
    private TextView mInfoTv;
    /**
     * Starts false, so the agree button only shows a reminder toast until setAgreement's callback
     * sets it to true; if the checkbox view is absent that callback never runs and it stays false.
     */
    private boolean isAgreement = false;

    public SeaPolicyProtocolsDialog(final Activity context) {
        super(context);
        mContext = context;
        // Keeps the base class's first and third ratios and supplies fixed second and fourth
        // values of 0.39 and 0.845.
        this.setLayoutRatio(mPortraitWidthRatio, 0.39f, mLandscapeWidthRatio, 0.845f);
        // One listener serves both back and close, so either way of dismissing is reported as
        // declining the policy.
        SingleCall listener = new SingleCall() {
            @Override
            public void call(Object obj) {
                // back or cancel
                ReportPolicyUtil.getInstance().reportDisagreeFirstPolicy(context);
            }
        };
        setBackListener(listener);
        setCloseListener(listener);
        // Registered before setContentView, so it is already in place if building the layout
        // invokes it for each sub-view.
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int index) {
                initViewAction(subView, index);
            }
        });
        setContentView("ltsea_privacy_dialog", true);
    }

    private void initViewAction(View view, int index) {
        // Resource ids and toasts both need the activity, so without it the views are left
        // unwired.
        if (mContext == null) {
            return;
        }
        // A failure here is only logged, which can leave later views without listeners while
        // earlier ones keep theirs.
        try {
            mInfoTv = view.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_dialog_content"));
            if (null != mInfoTv) {
                mInfoTv.setText(SeaResUtil.getString("lt_privacy_common_read_protocol"));
            }
            final TextView protocolContentTV = view.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_protocol_click_text"));
            if (null != protocolContentTV) {
                protocolContentTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                protocolContentTV.setText(SeaResUtil.getString("lt_privacy_common_user_protocol"));
                protocolContentTV.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        // Index 2 selects the user-terms link and index 1 below selects the
                        // privacy link; setClickProtocol must run before openSDKActivity because
                        // that method reads the stored value back.
                        String userAgreementUrl = PolicyUtil.getPrivacyProtocolUrl(mContext, 2);
                        PolicyUtil.setClickProtocol("user_terms");
                        openSDKActivity(mContext, userAgreementUrl);
                    }
                });
            }

            final TextView privacyContentTV = view.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_privacy_click_text"));
            if (null != privacyContentTV) {
                privacyContentTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                privacyContentTV.setText(SeaResUtil.getString("lt_privacy_common_private"));
                privacyContentTV.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        String privacyUrl = PolicyUtil.getPrivacyProtocolUrl(mContext, 1);
                        PolicyUtil.setClickProtocol("privacy_agreement");
                        openSDKActivity(mContext, privacyUrl);
                    }
                });
            }
            Button confirmBtn = view.findViewById(ResUtil.getResId(mContext, "id", "lt_btn_confirm"));
            if (null != confirmBtn) {
                UIUtil.setOnTouchScale(confirmBtn);
                confirmBtn.setText(SeaResUtil.getString("lt_privacy_common_agree"));
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without agreement the click never reaches onConfirmClick, so the dialog
                        // stays open and only a reminder toast appears.
                        if (isAgreement) {
                            onConfirmClick(v);
                        } else {
                            String str = SeaResUtil.getString("lt_android_login_agreement_privacy");
                            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }
            Button cancelBtn = view.findViewById(ResUtil.getResId(mContext, "id", "lt_btn_cancel"));
            if (null != cancelBtn) {
                // When the refuse switch is off the button is hidden, leaving back or close as the
                // only ways to decline.
                if (!PolicyUtil.isShowRefuseSwitch()) {
                    cancelBtn.setVisibility(View.GONE);
                }
                UIUtil.setOnTouchScale(cancelBtn);
                cancelBtn.setText(SeaResUtil.getString("lt_privacy_common_protocol_back"));
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the refusal before the base class handles the cancel, the same
                        // report the back and close listener sends.
                        ReportPolicyUtil.getInstance().reportDisagreeFirstPolicy(mContext);
                        onCancelClick(v);
                    }
                });
            }
            setAgreement(mContext, view, new SingleCall<Boolean>() {
                @Override
                public void call(Boolean obj) {
                    isAgreement = obj;
                }
            });
        } catch (Exception e) {
            MLog.e("SeaPolicyProtocolsDialog_initViewAction_error:", e);
        }

    }


    /**
     * Drives the consent checkbox and reports its state through callBack instead of writing the
     * field itself. When PolicyUtil.isNeedCheckPrivacy() is true the box is hidden and consent is
     * reported as given at once. Otherwise it starts unchecked and each tap flips it: a first tap
     * shows the selected image and reports true, a second shows the normal image and reports
     * false.
     */
    private void setAgreement(final Context context, View view, final SingleCall<Boolean> callBack) {
        try {
            int agreementID = ResUtil.getResId(context, "id", "lt_iv_privacy_check_icon");
            ImageView agreementBtn = view.findViewById(agreementID);
            if (null != agreementBtn) {
                if (PolicyUtil.isNeedCheckPrivacy()) {
                    agreementBtn.setVisibility(View.GONE);
                    callBack.call(true);
                    return;
                }
                agreementBtn.setImageResource(ResUtil.getMipmapId(context, "lt_terms_radio_normal"));
                agreementBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the dialog's isAgreement, which the callback updated on the
                        // previous tap, to choose which way to flip.
                        if (isAgreement) {
                            agreementBtn.setImageResource(ResUtil.getMipmapId(context, "lt_terms_radio_normal"));
                            callBack.call(false);
                        } else {
                            ImageView checkBox = (ImageView) v;
                            checkBox.setImageResource(ResUtil.getMipmapId(context, "lt_terms_radio_selected"));
                            callBack.call(true);
                        }

                    }
                });

            }
        } catch (Exception e) {
            // Unlike initViewAction, a failure here is also shown to the player in a long toast.
            MLog.e("SeaPolicyProtocolsDialog_setAgreement_error:", e);
            String str = SeaResUtil.getString("lt_android_exception_happened_tips");
            Toast.makeText(context, str, Toast.LENGTH_LONG).show();
        }
    }

    private void openSDKActivity(Context context, String link) {
        // Only when BusinessUtil.isXiaomiEleven() is true and the local policy is not shown does
        // the link open in an outside browser, with a report of that choice; every other case
        // opens it in the SDK's own activity.
        if (BusinessUtil.isXiaomiEleven() && !PolicyUtil.isShowLocalPolicy()) {
            BusinessUtil.openUrlOut(context, link);
            ShushuLogHelper.getInstance().termsDetailShowingReport(link, PolicyUtil.getClickProtocol(),
                    "1", "小米10以上设备，使用外部浏览器打开");
        } else {
            BusinessUtil.openSDKActivity(context, link, PolicyUtil.getClickProtocol());
        }
    }

    /**
     * Returns the intro text, or an empty string if the content view has not been built yet.
     */
    public String getInfoText() {
        if (mInfoTv != null) {
            return mInfoTv.getText().toString();
        }
        return "";
    }
}
