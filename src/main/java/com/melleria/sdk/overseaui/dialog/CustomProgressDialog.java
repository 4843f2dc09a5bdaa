/*
 * Dialog whose style, layout and message view are looked up by resource name at run time;
 * setMessage sets the message text and whether it shows.
 */
package com.melleria.sdk.overseaui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melleria.base.utils.ResUtil;

/**
 * 加载中弹窗：转圈加提示文字
 */
public class CustomProgressDialog extends Dialog {
    private final TextView mMessageView;

    public CustomProgressDialog(Context context) {
        super(context, ResUtil.getResId(context, "style", "PritatixCustomDialog"));
        setContentView(ResUtil.getResId(context, "layout", "lt_dialog_custom_progress"));
        mMessageView = findViewById(ResUtil.getId(context, "tv_message"));
    }

    public void setMessage(String msg) {
        mMessageView.setText(msg);
        // Null or empty text hides the view so the spinner stands alone; any other text shows it.
        mMessageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
