/*
 * Lets the user pick a birth year and passes the chosen year to a callback when confirm is tapped.
 * The year starts at the current one and shows in a text view. Tapping it toggles a popup
 * DatePicker whose month and day columns are hidden and whose maximum date is now. Year changes
 * come back through onDateChanged into mYear. Closing the popup rewrites the text from mYear.
 */
package com.melleria.sdk.overseaui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.UIUtil;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.BaseCommonDialog;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.SeaResUtil;

import java.util.Calendar;

/**
 * Description　: 用户生日选择界面，只能选择年
 */
public class UserBirthYearChooseDialog extends BaseCommonDialog implements DatePicker.OnDateChangedListener {

    private final Activity mActivity;

    private int mYear;
    private TextView mTvBirthYear;
    private PopupWindow mPopupWindow;
    /**
     * A vertical offset in dp, converted to pixels with PhoneUtil.dp2px each time the popup is
     * shown.
     */
    private final int POP_WINDOW_DOWN = 56;
    private PopupWindow.OnDismissListener mPopDismissListener;
    private SingleCall<Object> mConfirmListener;

    /**
     * 生日的选择的显示
     */
    public UserBirthYearChooseDialog(Activity activity, SingleCall<Object> listener) {
        super(activity);
        mYear = 0;
        mActivity = activity;
        // With no activity the dialog gets no content view or listeners, and mConfirmListener
        // stays null.
        if (mActivity == null) {
            return;
        }
        setLayoutRatio(mPortraitWidthRatio, -1f, mLandscapeWidthRatio, mLandscapeHeightRatio);
        setContentView("ltsea_user_birth_year_choose_dialog", true);
        setCloseVisible(View.VISIBLE);
        setBackVisible(View.VISIBLE);
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View inflateView, int subViewId) {
                initView(inflateView, subViewId);
            }
        });
        mConfirmListener = listener;
    }

    /**
     * 每个按钮点击事件
     *
     * @param inflateView 子view
     * @param subViewId   子view控件id view布局id
     */
    private void initView(final View inflateView, int subViewId) {
        try {
            // Created here, but attached only in initPopWindow after the first show, so the
            // popup's dismissal refreshes the text from mYear.
            mPopDismissListener = new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    notifyTextChange();
                }
            };
            // 默认为当前年份
            TextView tvTitle = inflateView.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_title"));
            tvTitle.setText(SeaResUtil.getString("lt_login_common_select_birth_year"));
            // The starting value, so confirming without opening the picker returns the current
            // year.
            mYear = Calendar.getInstance().get(Calendar.YEAR);
            mTvBirthYear = inflateView.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_birth_year"));
            int textColor = mActivity.getResources().getColor(ResUtil.getResId(mActivity, "color", "black"));
            mTvBirthYear.setTextColor(textColor);
            mTvBirthYear.setText(mYear + "");

            // 确定按钮
            Button button = inflateView.findViewById(ResUtil.getResId(mActivity, "id", "lt_btn_confirm"));
            button.setText(SeaResUtil.getString("lt_other_common_ok"));
            mTvBirthYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap builds and shows the popup. Later taps reuse it, hiding it if
                    // visible or showing it again at the same centered, offset position.
                    if (mPopupWindow != null) {
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.setFocusable(false);
                            mPopupWindow.dismiss();
                        } else {
                            mPopupWindow.showAtLocation(inflateView, Gravity.CENTER, 0, PhoneUtil.dp2px(mActivity, POP_WINDOW_DOWN));
                        }
                    } else {
                        initPopWindow(inflateView);
                    }
                }
            });
            // 按钮点击事件
            UIUtil.setOnTouchScale(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mConfirmListener != null) {
                        // mYear is boxed to an Integer for the Object-typed callback. The dialog
                        // is not dismissed here.
                        mConfirmListener.call(mYear);
                    }
                }
            });
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 显示日期窗口
     *
     * @param inflateView 子view
     * @return void
     */
    private void initPopWindow(View inflateView) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            View view = LayoutInflater.from(mActivity).inflate(ResUtil.getResId(mActivity, "layout", "ltsea_choose_birth_year_popwindow"), null);
            int width = mTvBirthYear.getWidth();
            // The popup matches the width of the year text view and is five times its height.
            int hight = mTvBirthYear.getHeight() * 5;
            DatePicker datePicker = view.findViewById(ResUtil.getResId(mActivity, "id", "lt_dp_year_choose_date_picker"));
            //隐藏月和日
            Resources systemRes = Resources.getSystem();
            // The pickers are looked up by the platform's "month" and "day" ids and hidden only
            // when both are found; otherwise the full date picker stays visible.
            if (systemRes != null) {
                NumberPicker npDay = datePicker.findViewById(systemRes.getIdentifier("month", "id", "android"));
                NumberPicker npMonth = datePicker.findViewById(systemRes.getIdentifier("day", "id", "android"));
                if (npDay != null && npMonth != null) {
                    npDay.setVisibility(View.GONE);
                    npMonth.setVisibility(View.GONE);
                }
            }
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // Starts at today's date and registers this dialog as the change listener so
            // onDateChanged updates mYear.
            datePicker.init(year, month, day, this);
            // Caps the selectable date at the present, so no future year can be chosen.
            datePicker.setMaxDate(System.currentTimeMillis());

            mPopupWindow = new PopupWindow(view, width, hight);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(mActivity.getDrawable(ResUtil.getResId(mActivity, "drawable", "lt_common_dialog_bg")));
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //找到按钮下方弹出
            mPopupWindow.showAtLocation(inflateView, Gravity.CENTER, 0, PhoneUtil.dp2px(mActivity, POP_WINDOW_DOWN));
            //popWindow消失监听
            mPopupWindow.setOnDismissListener(mPopDismissListener);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Keeps the latest picked year for the confirm button, whether or not the popup is still
        // open.
        mYear = year;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvBirthYear.setText(mYear + "");
            }
        });

    }

    /**
     * Runs when the popup closes, so the text view shows the final picked year.
     */
    private void notifyTextChange() {
        mTvBirthYear.setText(mYear + "");
    }

}
