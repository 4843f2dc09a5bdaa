package com.melleria.sdk.plug.view;

import android.app.Activity;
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
import com.melleria.sdk.utils.BusinessUtil;
import com.melleria.sdk.utils.SeaResUtil;

/**
 * Login privacy dialog. The agree button proceeds only once the checkbox is ticked, unless
 * PolicyUtil.isNeedCheckPrivacy() hides the checkbox.
 */
public class SeaLoginPrivacyProtocolDialog extends BaseCommonDialog {
    private Activity mContext;
    private boolean isAgreement = false;

    public SeaLoginPrivacyProtocolDialog(Activity context) {
        super(context);
        mContext = context;
        setLayoutRatio(mPortraitWidthRatio, 0.39f, mLandscapeWidthRatio,0.845f);
        setContentView("ltsea_privacy_dialog",true);
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int viewId) {
                initViewAction(view,viewId);
            }
        });
    }

    /**
     * Every view lookup is null-checked, so a layout that lacks a view simply skips that control.
     */
    private void initViewAction(View initView, int viewId) {
        if (mContext == null) {
            return;
        }
        try {
            TextView tvContent = initView.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_dialog_content"));
            if (tvContent != null) {
                tvContent.setText(SeaResUtil.getString("lt_privacy_common_read_protocol"));
            }
            TextView tvProtocol = initView.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_protocol_click_text"));
            if (tvProtocol != null) {
                tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvProtocol.setText(SeaResUtil.getString("lt_privacy_common_user_protocol"));
                tvProtocol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 2 goes with the user-protocol link text, and type 1 with the
                        // privacy link below.
                        String url = PolicyUtil.getPrivacyProtocolUrl(mContext, 2);
                        BusinessUtil.openSDKActivity(mContext, url);
                    }
                });
            }
            TextView tvPrivate = initView.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_privacy_click_text"));
            if (tvPrivate != null) {
                tvPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvPrivate.setText(SeaResUtil.getString("lt_privacy_common_private"));
                tvPrivate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = PolicyUtil.getPrivacyProtocolUrl(mContext, 1);
                        BusinessUtil.openSDKActivity(mContext, url);
                    }
                });
            }
            Button confirmButton = (Button) initView.findViewById(ResUtil.getResId(mContext, "id", "lt_btn_confirm"));
            if (confirmButton != null) {
                UIUtil.setOnTouchScale(confirmButton);
                confirmButton.setText(SeaResUtil.getString("lt_privacy_common_agree"));
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isAgreement changes only through the setAgreement callback. Until then,
                        // agree shows a toast instead of confirming.
                        if (isAgreement) {
                            onConfirmClick(v);
                        } else {
                            Toast.makeText(mContext, SeaResUtil.getString("lt_android_login_agreement_privacy"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            Button cancelButton = (Button) initView.findViewById(ResUtil.getResId(mContext, "id", "lt_btn_cancel"));
            if (cancelButton != null) {
                // The button is hidden when the refuse switch is off, but its text and listener
                // are still set.
                if (!PolicyUtil.isShowRefuseSwitch()) {
                    cancelButton.setVisibility(View.GONE);
                }
                UIUtil.setOnTouchScale(cancelButton);
                cancelButton.setText(SeaResUtil.getString("lt_privacy_common_protocol_back"));
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelClick(v);
                    }
                });
            }
            // The callback writes the dialog's isAgreement field, which both the confirm button
            // and the checkbox click read.
            setAgreement(mContext, initView, new SingleCall<Boolean>() {
                @Override
                public void call(Boolean isAgreement) {
                    SeaLoginPrivacyProtocolDialog.this.isAgreement = isAgreement;
                }
            });
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private void setAgreement(Activity activity, View initView, SingleCall<Boolean> callBack) {
        try {
            final ImageView agreementBtn = initView.findViewById(ResUtil.getResId(activity, "id", "lt_iv_privacy_check_icon"));
            if (agreementBtn != null) {
                // @Description: 协议勾选
                // true表示要显示不需要勾选了
                if (PolicyUtil.isNeedCheckPrivacy()) {
                    // Agreement is reported at once, so confirm works without a tick.
                    agreementBtn.setVisibility(View.GONE);
                    callBack.call(true);
                    return;
                }
                agreementBtn.setImageResource(ResUtil.getMipmapId(activity, "lt_terms_radio_normal"));
                agreementBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle reads the dialog's field, not the icon, so the image and the
                        // field must change together here.
                        if (isAgreement) {
                            agreementBtn.setImageResource(ResUtil.getMipmapId(activity, "lt_terms_radio_normal"));
                            callBack.call(false);
                        } else {
                            agreementBtn.setImageResource(ResUtil.getMipmapId(activity, "lt_terms_radio_selected"));
                            callBack.call(true);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // isAgreement keeps whatever value it had when the error occurred.
            MLog.e(e);
            Toast.makeText(activity, SeaResUtil.getString("lt_android_exception_happened_tips"), Toast.LENGTH_LONG).show();
        }
    }
}
