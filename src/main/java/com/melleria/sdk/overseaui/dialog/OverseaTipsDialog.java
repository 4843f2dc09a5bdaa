/*
 * Shows a message dialog with a title, body text and a cancel/confirm button pair, optionally with
 * a tappable highlighted phrase in the body and a countdown that keeps the cancel button disabled.
 * Callers set the text, listeners and countdown through the setters before the layout is built,
 * because initView reads those fields once when the base class creates the sub view. initView
 * fills the short button row and may switch to the long button row; either path ends in
 * initButtonAction. It then starts any prepared countdown, whose ticks rewrite the cancel button
 * text until onFinish re-enables it.
 */
package com.melleria.sdk.overseaui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.UIUtil;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.BaseCommonDialog;
import com.melleria.sdk.utils.SeaResUtil;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述　: 提示的彈窗
 */

public class OverseaTipsDialog extends BaseCommonDialog {
    /**
     * Kept as an Activity because the resource and color lookups in initView and setClickMsg need
     * it; a null value makes initView return before touching any view.
     */
    private Activity mContext;      // 上下文
    private String title;           // 標題
    private String msg;             // 內容
    private String mCancelButtonText;
    private View.OnClickListener mCancelButtonListener;
    private String mConfirmButtonText;
    private View.OnClickListener mConfirmButtonListener;
    /**
     * Only the second constructor sets these, and setClickMsg is used only when the flag is true
     * and mClickContent is not blank.
     */
    private boolean mNeedClickContent = false;
    private String mClickContent;// 內容點擊
    private View.OnClickListener msgListener;   // 點擊事件

    // 短按鈕區域
    private LinearLayout mLlShortButtonArea;
    private LinearLayout mLlLongButtonArea;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    /**
     * When true, the callback from UIUtil.isTextEllipsis decides whether the long buttons replace
     * the short ones, and isLongBtn is ignored; when false, isLongBtn alone decides.
     */
    private boolean mNeedAutoBtn = true;    // 是否需要自適應，默認是
    private boolean isLongBtn = true;  // 是否是長按鈕，預設是，配合上面的自適應，默認應該給true

    /**
     * Despite the name, this hides the left cancel button in initButtonAction; the confirm button
     * stays visible.
     */
    private boolean mNoRight = false;   // 不显示左边取消按钮标志位

    /**
     * Created by setLeftCountDown but only started from initView through startTimerInNeed.
     * mBtnCancelTicking turns true only in onFinish, so a finished countdown is never started
     * again.
     */
    private CountDownTimer mBtnCancelTimer = null; // 倒计时
    private boolean mBtnCancelTicking = false;     // 是否是已经计时的状态

    /**
     * Turns each newline into a single space so the text stays on one line. For example,
     * "Hello\nWorld" becomes "Hello World"; null gives an empty string rather than null.
     */
    public static String replaceAllBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll(" ");
        }
        return dest;
    }

    public OverseaTipsDialog(Activity context, boolean noRight, boolean isAllScreen) {
        super(context);
        mContext = context;
        mNoRight = noRight;
        // Full-screen mode uses ratio 1 for every dimension; otherwise portrait height is passed
        // as -1 and the other ratios come from the base class fields.
        if (isAllScreen) {
            setLayoutRatio(1f, 1f, 1f, 1f);
        } else {
            setLayoutRatio(mPortraitWidthRatio, -1, mLandscapeWidthRatio, mLandscapeHeightRatio);
        }
        setContentView("ltsea_common_dialog", true);
        // initView runs only when the base class calls this listener after inflating the content,
        // so every setter value must be in place before that happens.
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View inflateView, int subViewId) {
                initView(inflateView);
            }
        });
    }

    /**
     * Sets no layout ratio, unlike the first constructor, and is the only way to enable the
     * clickable part of the message.
     */
    public OverseaTipsDialog(Activity context, boolean noRight, boolean needClickContent, String clickContent) {
        super(context);
        mContext = context;
        mNeedClickContent = needClickContent;
        mClickContent = clickContent;
        mNoRight = noRight;
        setContentView("ltsea_common_dialog", true);
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View inflateView, int subViewId) {
                initView(inflateView);
            }
        });
    }

    /**
     * 設置標題，標題中的換行會轉成空格，顯示為一行
     *
     * @param title
     * @return 當前彈窗
     */
    public OverseaTipsDialog setTitle(String title) {
        this.title = replaceAllBlank(title);
        return this;
    }

    public OverseaTipsDialog setMessage(String msg) {
        this.msg = msg;
        return this;
    }

    public void setBtn(boolean isAutoBtn, boolean isLongBtn) {
        mNeedAutoBtn = isAutoBtn;
        this.isLongBtn = isLongBtn;
    }

    /**
     * Unlike the other setters this does not return the dialog. The listener fires only from the
     * clickable span that setClickMsg builds.
     */
    public void setMessage(String msg, View.OnClickListener listener) {
        this.msg = msg;
        this.msgListener = listener;
    }

    public OverseaTipsDialog setLeftButton(String text, View.OnClickListener listener) {
        mCancelButtonText = text;
        mCancelButtonListener = listener;
        return this;
    }

    public OverseaTipsDialog setRightButton(String text, View.OnClickListener listener) {
        mConfirmButtonText = text;
        mConfirmButtonListener = listener;
        return this;
    }

    /**
     * 初始化布局
     *
     * @param inflateView
     * @return void
     */
    private void initView(final View inflateView) {
        if (mContext == null)
            return;
        try {
            // 長短按鈕佈局區域
            mLlShortButtonArea = inflateView.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_short_button_area"));
            mLlLongButtonArea = inflateView.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_long_button_area"));
            // 標題
            TextView tvTitle = inflateView.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_dialog_title"));
            // 內容
            TextView tvContent = inflateView.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_dialog_content"));
            // 按鈕
            mBtnCancel = inflateView.findViewById(ResUtil.getResId(mContext, "id", "lt_btn_cancel"));
            mBtnConfirm = inflateView.findViewById(ResUtil.getResId(mContext, "id", "lt_btn_confirm"));
            // 標題賦值
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
            // 內容賦值
            if (tvContent != null) {
                // If the clickable phrase is blank, the body falls back to plain text and
                // msgListener is never attached.
                if (mNeedClickContent && !PreCheck.isAnyBlank(mClickContent)) {
                    setClickMsg(tvContent);
                } else {
                    tvContent.setText(msg);
                }
            }
            // Blank or null texts fall back to the shared localized cancel and ok strings, and
            // newlines become spaces so the buttons keep one line.
            if (mCancelButtonText != null && !PreCheck.isAnyBlank(mCancelButtonText)) {
                mBtnCancel.setText(mCancelButtonText.replace("\n", " "));
            } else {
                mBtnCancel.setText(SeaResUtil.getString("lt_other_common_cancel"));
            }
            if (mConfirmButtonText != null && !PreCheck.isAnyBlank(mConfirmButtonText)) {
                mBtnConfirm.setText(mConfirmButtonText.replace("\n", " "));
            } else {
                mBtnConfirm.setText(SeaResUtil.getString("lt_other_common_ok"));
            }
            // 顯示按鈕 長按鈕/短按鈕 (按鈕文字全部赋值完后才进行显示)
            if (mNeedAutoBtn) {
                // The callback may run after initView has returned. In that case showLongButton
                // rebinds the buttons and handlers after the short buttons were already set up; a
                // false result leaves the short row in place.
                UIUtil.isTextEllipsis(new OptCallBack() {
                    @Override
                    public void onComplete(Object result, Object... params) {
                        if (result.equals(true)) {
                            // 自動展示長按鈕
                            showLongButton(inflateView);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }, mBtnCancel, mBtnConfirm);
            } else {
                if (isLongBtn) {
                    // 強制展示長按鈕
                    showLongButton(inflateView);
                }
            }
            // 按鈕事件
            initButtonAction();
            // 嘗試啟動計時器
            startTimerInNeed();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 嘗試在需要時開啟計時器
     */
    private void startTimerInNeed() {
        // Nothing to do if no countdown was prepared, or if it already finished once.
        if (mBtnCancelTimer == null || mBtnCancelTicking)
            return;
        mBtnCancelTimer.start();
        // The cancel button stays disabled and grey until onFinish re-enables it.
        setLeftTextStatus(false);
    }

    /**
     * 文字內容点击
     *
     * @param contentTV
     * @return void
     */
    private void setClickMsg(TextView contentTV) {
        try {
            // 内容点击
            SpannableString msp = new SpannableString(msg);

            // 设置文字的单击事件
            ClickableSpan clickSp = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (msgListener != null) {
                        msgListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // 去除下划线
                    ds.setUnderlineText(false);
                }
            };

            // 目标字符串
            int startIndex = 0;
            // The default length of 4 is only used when mClickContent is blank, and setClickMsg is
            // called only when it is not blank.
            int targetStrLength = 4;
            if (!PreCheck.isAnyBlank(mClickContent)) {
                targetStrLength = mClickContent.length();
                // Example: msg "Read the Terms now" with mClickContent "Terms" gives startIndex 9,
                // so the span covers 9 to 14. A phrase that is not found gives -1, which the next
                // check turns into 0, so the first characters are highlighted instead.
                startIndex = msg.indexOf(mClickContent);
            }
            if (startIndex < 0) {
                startIndex = 0;
            }

            // 设置文字的前景色
            ForegroundColorSpan foreSp = new ForegroundColorSpan(
                    mContext.getResources().getColor(ResUtil.getResId(mContext, "color", "lt_sea_company_primary_color"))
            );

            // 目标长度不小于整段文字时，整段文字都设为可点击
            try {
                // When the message is no longer than the phrase length, the whole text gets the
                // color and click spans. This avoids an end index past the text.
                if (msg.length() <= targetStrLength) {
                    msp.setSpan(foreSp, 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    msp.setSpan(clickSp, 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    int endIndex = startIndex + targetStrLength;
                    msp.setSpan(foreSp, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    msp.setSpan(clickSp, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                MLog.e(e);
            }

            // 设置TextView的内容
            contentTV.setMovementMethod(LinkMovementMethod.getInstance());
            contentTV.setText(msp);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 展示長按鈕
     *
     * @param inflateView
     * @return void
     */
    private void showLongButton(View inflateView) {
        // Both row containers must exist, or the short buttons stay in use.
        if (mLlShortButtonArea == null || mLlLongButtonArea == null)
            return;
        // 隱藏短按鈕，顯示長按鈕
        mLlShortButtonArea.setVisibility(View.GONE);
        mLlLongButtonArea.setVisibility(View.VISIBLE);
        // 初始化長按鈕
        mBtnCancel = inflateView.findViewById(ResUtil.getResId(mContext, "id", "lt_btn_cancel_long_text"));
        mBtnConfirm = inflateView.findViewById(ResUtil.getResId(mContext, "id", "lt_btn_confirm_long_text"));
        // 按鈕文字賦值
        if (mCancelButtonText != null && !PreCheck.isAnyBlank(mCancelButtonText)) {
            mBtnCancel.setText(mCancelButtonText.replace("\n", " "));
        }
        if (mConfirmButtonText != null && !PreCheck.isAnyBlank(mConfirmButtonText)) {
            mBtnConfirm.setText(mConfirmButtonText.replace("\n", " "));
        }
        // 按鈕事件
        initButtonAction();
    }

    /**
     * 按鈕事件方法
     *
     * @return void
     */
    private void initButtonAction() {
        // Called again after each switch to long buttons so the newly bound views get the touch
        // scaling, visibility and click handlers.
        UIUtil.setOnTouchScale(mBtnCancel, mBtnConfirm);
        // 取消按鈕
        if (mBtnCancel != null) {
            // 如果设置了 mNoRight，隐藏左边的取消按钮
            if (mNoRight) {
                mBtnCancel.setVisibility(View.GONE);
            }
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a custom listener, a click just dismisses. With one, the dialog
                    // stays open unless that listener dismisses it.
                    if (mCancelButtonListener != null) {
                        mCancelButtonListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            });
        }
        // 確定按鈕
        if (mBtnConfirm != null) {
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmButtonListener != null) {
                        mConfirmButtonListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * 設置左按鈕倒計時
     *
     * @param timeMax 倒數時長，單位毫秒
     * @return void
     */
    public void setLeftCountDown(int timeMax) {
        // Only the first call creates a timer; later durations are ignored. It must be called
        // before the sub view is built, because only initView starts it.
        if (mBtnCancelTimer == null) {
            mBtnCancelTimer = new CountDownTimer(timeMax, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String label = PreCheck.isAnyBlank(mCancelButtonText) ? SeaResUtil.getString("lt_other_common_cancel") : mCancelButtonText;
                    // The remaining seconds are rounded up by adding one after the integer
                    // division. For example, 4,300 ms left gives 4 + 1, so the label shows
                    // "Cancel(5)".
                    String tmp = String.format(Locale.CHINA, "%s(%d)", label, (int) millisUntilFinished / 1000 + 1);
                    setLeftText(tmp);
                }

                @Override
                public void onFinish() {
                    // Marks the countdown as used so startTimerInNeed will not start it again.
                    // Then the button is re-enabled and its normal label is restored.
                    mBtnCancelTicking = true;
                    setLeftTextStatus(true);
                    setLeftText(null);
                }
            };
        }
    }

    /**
     * 設置左按鈕是否可用及文字顏色
     *
     * @param status 是否可用
     * @return void
     */
    private void setLeftTextStatus(boolean status) {
        if (mBtnCancel == null)
            return;
        mBtnCancel.setEnabled(status);
        // Black when clickable, grey while the countdown holds it disabled.
        mBtnCancel.setTextColor(Color.parseColor(status ? "#000000" : "#9E9E9E"));
    }

    /**
     * 設置左邊按鈕文字
     *
     * @param text 要顯示的文字，可空，空的話則還原
     * @return void
     */
    private void setLeftText(String text) {
        if (mBtnCancel == null)
            return;
        // 文字變化
        if (!PreCheck.isAnyBlank(text)) {
            mBtnCancel.setText(text);
        } else {
            // 內容若是空的就放回原本的
            if (!PreCheck.isAnyBlank(mCancelButtonText)) {
                mBtnCancel.setText(mCancelButtonText);
            } else {
                mBtnCancel.setText(SeaResUtil.getString("lt_other_common_cancel"));
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops pending ticks so they no longer rewrite the button after the dialog is gone.
        if (mBtnCancelTimer != null) {
            mBtnCancelTimer.cancel();
        }
    }

}
