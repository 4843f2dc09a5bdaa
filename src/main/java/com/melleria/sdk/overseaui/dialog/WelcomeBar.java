/*
 * Shows a short-lived welcome bar at the top of an activity. The constructor sizes the bar from
 * the display and the configured orientation. show(String) builds the greeting text and displays
 * the dialog. onStart then applies the size and attaches a slide animation whose end dismisses the
 * dialog, so callers never close the bar themselves. The name must be given through show(String)
 * before the dialog starts, because onStart uses mWelcomeView and only that method sets it.
 */
package com.melleria.sdk.overseaui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.melleria.base.ConfigService;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.SeaResUtil;

public class WelcomeBar extends Dialog {
    private int mHeight;
    private int mWidth;
    private Activity mActivity;

    private int mScreenOrientation;

    private View mWelcomeView;
    private TextView mTextView;
    private int mFontSize;
    public WelcomeBar(Activity activity) {
        super(activity, ResUtil.getResId(activity, "style", "PritatixCustomDialog"));
        mActivity = activity;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable());

        // The bar never takes input focus, so key events keep going to the activity underneath.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setGravity(Gravity.TOP);

        // Integer.parseInt throws NumberFormatException if the configured value is not numeric.
        // Any value other than 2 is used as it stands and compared with
        // Configuration.ORIENTATION_PORTRAIT.
        mScreenOrientation = Integer.parseInt(ConfigService.getService().getGameInfo().getScreenOrientation());
        // 2：跟随 Activity 当前方向
        if (mScreenOrientation == 2) {
            mScreenOrientation = mActivity.getResources().getConfiguration().orientation;
        }

        // The window is pushed down by the status bar height only in portrait on a device that
        // needs notch fitting. With Gravity.TOP, y is an offset from the top edge.
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (PhoneUtil.needFitNotchInScreen(mActivity)) {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.x = 0;
                wl.y = PhoneUtil.getStatusBarHeight(activity);
                window.setAttributes(wl);
            }
        }

        //获取屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Landscape uses 12% of the height and 51% of the width, portrait 6.2% and 89%. For
        // example, a 1080x2340 portrait screen gives (int)(2340*0.062)=145 px high and
        // (int)(1080*0.89)=961 px wide.
        if (metrics.widthPixels > metrics.heightPixels) {
            mHeight = (int) (metrics.heightPixels * 0.12);
            mWidth = (int) (metrics.widthPixels * 0.51f);
        } else {
            mHeight = (int) (metrics.heightPixels * 0.062f);
            mWidth = (int) (metrics.widthPixels * 0.89f);
        }
        applyCompat();
    }

    public void show(String displayName) {
        // A null or blank name falls back to the localized guest label.
        if (PreCheck.isAnyBlankOrNull(displayName)) {
            displayName = SeaResUtil.getString("lt_login_common_account_center_guest");
        }
        int layoutId = ResUtil.getResId(mActivity, "layout", "ltsea_welcomebar");
        // A new view is inflated on every call, replacing the previous content view and text view.
        mWelcomeView = View.inflate(mActivity, layoutId, null);

        int welcometextId = ResUtil.getResId(mActivity, "id", "welcome_text");
        mTextView = mWelcomeView.findViewById(welcometextId);

        String tmp = displayName;
        // Names over 20 characters keep their first 8 and last 8 characters around "****". For
        // example, the 26-letter alphabet becomes "abcdefgh****stuvwxyz".
        if (displayName.length() > 20) {
            tmp = displayName.replaceAll("(.{8}).*(.{8})","$1****$2");
        }
        String welcometitle = SeaResUtil.getString("lt_login_common_welcome_title");
        // The welcome string carries a "%@" placeholder that receives the possibly shortened name.
        welcometitle = welcometitle.replace("%@",tmp);

        mTextView.setText(welcometitle);
        setContentView(mWelcomeView);

        // If the bar is already visible, only its content is swapped. onStart, and with it the
        // animation, runs only when the dialog actually starts showing.
        if(!isShowing()) show();
    }

    private void adjustTextSize() {
        final ViewTreeObserver  vto = mTextView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                float textsize = (int)(mTextView.getHeight()*0.6f);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

                int tvWidth = mTextView.getWidth();
                String str = mTextView.getText().toString();
                Paint paint = mTextView.getPaint();
                float width = paint.measureText(str);
                int welcomeLinearId =  ResUtil.getResId(mActivity, "id", "lt_ll_content_panel");
                View linearlayout = mWelcomeView.findViewById(welcomeLinearId);
                int linearwidth = linearlayout.getWidth();

                float msize = linearwidth - tvWidth + width;
                if (msize > mWidth) {
                    textsize = (int) (textsize * (mWidth+tvWidth-linearwidth)/width);
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                }
                return true;
            }
        });
    }

     /**
      * Calls the base dismiss directly from the animation listener below.
      */
     private void close() {
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The size computed in the constructor is applied here. getAnimation reads the window
        // attributes, so it has to run after this setLayout.
        getWindow().setLayout(mWidth, mHeight);
        mWelcomeView.setAnimation(getAnimation());
    }

    private Animation getAnimation() {
        int heigh = getWindow().getAttributes().width;
        // Starts offset upward by the window attribute width and slides to its place. With repeat
        // count 1 and REVERSE, the animation plays forward and then backward for 2000 ms each, so
        // the bar slides in and back out over about 4 seconds.
        TranslateAnimation animation = new TranslateAnimation(0 ,0,-heigh,0);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(2000);
        animation.setInterpolator(new DecelerateInterpolator(3.0f));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fires after the reverse pass, so the dialog closes once the bar has slid back
                // out.
                close();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    private void applyCompat() {
        Window window = getWindow();
        // FLAG_FULLSCREEN on the dialog window hides the status bar while the bar is showing.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
