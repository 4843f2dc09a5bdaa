/*
 * Builds a draggable floating badge that shows an icon, an "SDK…环境" label and a small red dot, and
 * is moved inside a window managed by a WindowManager. Every touch is intercepted at this view. A
 * press records the start point, each move shifts the window by the finger delta, and the release
 * decides between click and drag. A gesture that stays within 10 raw pixels of its start fires the
 * show-popup listener on release, while moving past that fires the hide-popup listener. The label
 * text comes from getEnvType, which reads the environment state and the configured login URL.
 */
package com.melleria.sdk.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleria.base.ConfigService;
import com.melleria.base.utils.ApkUtil;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.env.EnvStatesManager;

public class TestEnvFloatView extends FrameLayout {
    /**
     * Layout sizes below go through ApkUtil.dp2px where they are used, except some zero margins
     * that are passed directly.
     */
    private static final int INNER_LAYOUT_MARGIN_LEFT = 12;
    private static final int INNER_LAYOUT_MARGIN_RIGHT = 12;
    private static final int INNER_LAYOUT_MARGIN_TOP = 40;
    private static final int INNER_LAYOUT_MARGIN_BOTTOM = 0;
    private static final int INNER_LAYOUT_PADDING_LEFT = 12;
    private static final int INNER_LAYOUT_PADDING_RIGHT = 12;
    private static final int INNER_LAYOUT_PADDING_TOP = 6;
    private static final int INNER_LAYOUT_PADDING_BOTTOM = 6;
    private static final int IMAGE_ICON_WIDTH = 30;
    private static final int IMAGE_ICON_HEIGHT = 30;
    private static final int IMAGE_RED_POINT_WIDTH = 4;
    private static final int IMAGE_RED_POINT_HEIGHT = 4;
    private static final int IMAGE_RED_POINT_MARGIN_LEFT = 2;
    private static final int IMAGE_RED_POINT_MARGIN_RIGHT = 0;
    private static final int IMAGE_RED_POINT_MARGIN_TOP = 8;
    private static final int IMAGE_RED_POINT_MARGIN_BOTTOM = 0;

    /**
     * Passed to TextView.setTextSize(float), so it is read in scaled pixels and is not run through
     * dp2px.
     */
    private static final int TV_TEXT_SIZE = 14;
    private static final int TV_TEST_ENV_MARGIN_LEFT = 6;
    private static final int TV_TEST_ENV_MARGIN_RIGHT = 0;
    private static final int TV_TEST_ENV_MARGIN_TOP = 0;
    private static final int TV_TEST_ENV_MARGIN_BOTTOM = 0;

    /**
     * Raw screen coordinates of the previous touch event; each move's delta is measured from here,
     * and then these fields are overwritten.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Set only by the (Context, WindowManager) constructor; dragging calls updateViewLayout on it,
     * so the view must be created through that constructor to be moved.
     */
    private WindowManager mWindowManager;

    /**
     * True from ACTION_DOWN until the finger strays more than 10 raw pixels from touchStartX/Y or
     * the click fires; it decides whether release shows the popup.
     */
    private boolean isClick;
    /**
     * Raw coordinates of the ACTION_DOWN, fixed for the whole gesture, unlike mLastX/mLastY.
     */
    private float touchStartX;
    private float touchStartY;

    private View.OnClickListener mShowPopUpListener;
    private View.OnClickListener mHidePopUpListener;

    /**
     * The view's layout params must be WindowManager.LayoutParams, because updatePostion casts to
     * that type.
     */
    public TestEnvFloatView(Context context, WindowManager wm) {
        super(context);
        mWindowManager = wm;
        init(context);
    }

    /**
     * Builds the same content as the other constructors but leaves mWindowManager null.
     */
    public TestEnvFloatView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public TestEnvFloatView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context);
    }

    public TestEnvFloatView(Context context, AttributeSet attr, int defStyleAttr,
                            int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context ctx) {
        createTestEnvFloatView(ctx);
    }

    private void createTestEnvFloatView(Context ctx) {
        // The root RelativeLayout holds all three children on a background drawable and is added
        // to this FrameLayout last, after its children are attached.
        RelativeLayout root = new RelativeLayout(ctx);
        LayoutParams rootLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLp.setMargins(ApkUtil.dp2px(ctx, INNER_LAYOUT_MARGIN_LEFT), ApkUtil.dp2px(ctx, INNER_LAYOUT_MARGIN_TOP), ApkUtil.dp2px(ctx, INNER_LAYOUT_MARGIN_RIGHT), INNER_LAYOUT_MARGIN_BOTTOM);
        root.setPadding(ApkUtil.dp2px(ctx, INNER_LAYOUT_PADDING_LEFT), ApkUtil.dp2px(ctx, INNER_LAYOUT_PADDING_TOP), ApkUtil.dp2px(ctx, INNER_LAYOUT_PADDING_RIGHT), (ApkUtil.dp2px(ctx, INNER_LAYOUT_PADDING_BOTTOM)));
        root.setBackgroundResource(ResUtil.getResId(ctx, "drawable", "lt_test_env_bg"));
        root.setLayoutParams(rootLp);

        ImageView leftIcon = new ImageView(ctx);
        // Generated ids let the RIGHT_OF rules below place the label after the icon and the red
        // dot after the label.
        leftIcon.setId(View.generateViewId());
        RelativeLayout.LayoutParams leftIconLp = new RelativeLayout.LayoutParams(ApkUtil.dp2px(ctx, IMAGE_ICON_WIDTH), ApkUtil.dp2px(ctx, IMAGE_ICON_HEIGHT));
        leftIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        leftIcon.setLayoutParams(leftIconLp);
        leftIcon.setImageResource(ResUtil.getResId(ctx, "drawable", "lt_test_env_icon"));
        TextView tipTV = new TextView(ctx);
        tipTV.setId(View.generateViewId());
        RelativeLayout.LayoutParams tipLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLp.addRule(RelativeLayout.RIGHT_OF, leftIcon.getId());
        tipLp.addRule(RelativeLayout.CENTER_VERTICAL);
        tipLp.setMargins(ApkUtil.dp2px(ctx, TV_TEST_ENV_MARGIN_LEFT), TV_TEST_ENV_MARGIN_TOP, TV_TEST_ENV_MARGIN_RIGHT, TV_TEST_ENV_MARGIN_BOTTOM);
        tipTV.setLayoutParams(tipLp);
        // getEnvType(false) gives "测试" on a test setup and "正式" otherwise, so the text reads, for
        // example, "SDK测试环境".
        tipTV.setText(String.format("SDK%s环境", getEnvType(false)));
        tipTV.setTextColor(Color.WHITE);
        tipTV.setTextSize(TV_TEXT_SIZE);
        tipTV.setTypeface(null, Typeface.BOLD);
        ImageView redFlag = new ImageView(ctx);
        RelativeLayout.LayoutParams redFlagLp = new RelativeLayout.LayoutParams(ApkUtil.dp2px(ctx, IMAGE_RED_POINT_WIDTH), ApkUtil.dp2px(ctx, IMAGE_RED_POINT_HEIGHT));
        // The dot is not vertically centered, so this 8 dp top margin sets its height beside the
        // label's end.
        redFlagLp.setMargins(ApkUtil.dp2px(ctx, IMAGE_RED_POINT_MARGIN_LEFT), ApkUtil.dp2px(ctx, IMAGE_RED_POINT_MARGIN_TOP), ApkUtil.dp2px(ctx, IMAGE_RED_POINT_MARGIN_RIGHT), ApkUtil.dp2px(ctx, IMAGE_RED_POINT_MARGIN_BOTTOM));
        redFlagLp.addRule(RelativeLayout.RIGHT_OF, tipTV.getId());
        redFlag.setLayoutParams(redFlagLp);
        redFlag.setImageResource(ResUtil.getResId(ctx, "drawable", "lt_env_red_point"));
        root.addView(leftIcon);
        root.addView(tipTV);
        root.addView(redFlag);
        addView(root);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true for every event sends all touches, from ACTION_DOWN on, to onTouchEvent,
        // so the children never handle them and the whole badge acts as one handle.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for all actions so the view keeps receiving the rest of the gesture;
        // ACTION_CANCEL is handled like ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onFigureDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onFigureMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onFigureUp(event);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Adds the finger delta to the window's x/y and pushes the result through the WindowManager.
     * The compound assignment truncates to int, so x=50 plus 2.7 becomes 52.
     */
    private void updatePostion(float x, float y) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        layoutParams.x += x;
        layoutParams.y += y;
        mWindowManager.updateViewLayout(this, layoutParams);
    }

    private void onFigureDown(MotionEvent event) {
        mLastX = event.getRawX();
        mLastY = event.getRawY();
        touchStartX = event.getRawX();
        touchStartY = event.getRawY();
        isClick = true;
    }

    private void onFigureMove(MotionEvent event) {
        // The delta is measured from the previous event, not from the start, so moves of 5 then 7
        // pixels shift the window by 5 and then 7.
        float x = event.getRawX() - mLastX;
        float y = event.getRawY() - mLastY;
        updatePostion(x, y);

        mLastX = event.getRawX();
        mLastY = event.getRawY();

        // Total travel from the press decides click versus drag: starting at rawX 200, a move to
        // 209 stays a click, while a move to 211 ends it.
        float offsetX = event.getRawX() - touchStartX;
        float offsetY = event.getRawY() - touchStartY;
        if (Math.abs(offsetX) > 10 || Math.abs(offsetY) > 10) {
            isClick = false;
            // Runs on every move event whose travel exceeds 10 pixels, so the hide listener can
            // fire many times in one drag.
            if (mHidePopUpListener != null) {
                mHidePopUpListener.onClick(this);
            }
        }
    }

    private void onFigureUp(MotionEvent event) {
        // Only a gesture that never passed the threshold shows the popup; resetting isClick keeps
        // a second up or cancel without a new press from firing it again.
        if (isClick) {
            if (mShowPopUpListener != null) {
                mShowPopUpListener.onClick(this);
            }
            isClick = false;
        }
    }

    /**
     * The listener receives this view as its argument; null disables the action, since both call
     * sites check for it.
     */
    public void setShowPopupAction(View.OnClickListener listener) {
        mShowPopUpListener = listener;
    }

    public void setHidePopupAction(View.OnClickListener listener) {
        mHidePopUpListener = listener;
    }

    /**
     * isTr inverts the result: on a test setup it returns "测试" for false and "正式" for true, and
     * the reverse otherwise.
     */
    public static String getEnvType(boolean isTr) {
        String envType = "测试";
        try {
            // The environment manager's flag is checked first; the login URL decides only when
            // that flag is false.
            if (EnvStatesManager.getInstance().isOnTestEnv()) {
                return isTr ? "正式" : envType;
            }
            // contains is case-sensitive and matches substrings, so a URL with "latest" counts as
            // test while one with "TEST" does not.
            if (ConfigService.getService().getConfigInfo().getSdkDomainConfig().getLoginUrl().contains("test")) {
                return isTr ? "正式" : envType;
            } else {
                return isTr ? envType : "正式";
            }
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in the chain falls back to the non-test answer: "正式"
            // for false, "测试" for true.
            return isTr ? envType : "正式";
        }
    }
}
