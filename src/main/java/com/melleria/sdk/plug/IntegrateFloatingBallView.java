/*
 * Shows a draggable image as a system overlay window that can sit above other apps, and turns raw
 * touch events into drag, click and long-press behavior. The constructor builds the window layout
 * parameters and reads the screen size once. The touch listener changes those same parameters in
 * place and pushes them to the WindowManager on each move and on release. A long press is a
 * delayed task on the main looper: it is posted on touch down and cancelled by a drag, a cancel or
 * a release. The static permission check should pass before addToWindow attaches the view.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melleria.sdk.plug.integrate.R;

public class IntegrateFloatingBallView extends ImageView {

    /**
     * Request code given to startActivityForResult when the caller is an Activity, so the result
     * comes back to that Activity's onActivityResult.
     */
    private static final int REQUEST_CODE_OVERLAY_PERMISSION = 1234;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    /**
     * Both sizes are read once here, so the edge snapping and clamping on release use the size
     * seen at construction, not the size after a rotation.
     */
    private final int screenWidth;
    private final int screenHeight;

    /**
     * Raw screen position of the last handled event, updated on every move so each move adds only
     * the step since the previous one.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Raw position at touch down, fixed for the whole gesture so the 10px drag threshold is
     * measured from the start.
     */
    private float downX;
    private float downY;
    /**
     * Stays true until the finger strays more than 10px from the touch-down point, and is checked
     * on release to decide whether to fire the click listener.
     */
    private boolean isClick;

    // 长按相关
    private OnClickListener onClickListener;
    /**
     * Set by the delayed task once 500 ms pass without it being cancelled, and reset on each touch
     * down; a release after it is set fires no click.
     */
    private boolean isLongPressed = false;
    private static final int LONG_PRESS_DELAY = 500;  // 长按时间 500毫秒
    private final Handler longPressHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper, and performLongClick calls the listener installed through
     * initLongPressListener.
     */
    private final Runnable longPressRunnable = () -> {
        isLongPressed = true;
        performLongClick(); // 执行长按操作
    };

    public IntegrateFloatingBallView(Context context) {
        super(context);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // 设置浮动球的布局参数
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // This window type needs the overlay permission granted through
        // checkAndRequestOverlayPermission before the view can be added.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // 应用覆盖层
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // The window is not focusable, so key input stays with the window behind the ball.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With START|TOP gravity, x and y are pixel offsets from the left and top edges, which the
        // drag and snap arithmetic relies on.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 20;
        layoutParams.y = 300;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        setImageResource(R.mipmap.integrate_floating_view);
        setOnTouchListener(new FloatingBallTouchListener()); // 设置触摸监听
        setOnClickListener(v -> { if (!isLongPressed && onClickListener != null) onClickListener.onClick(v); });
    }

    // 自定义触摸监听器，用于处理屏幕触摸事件
    private class FloatingBallTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                    downX = touchStartX;
                    downY = touchStartY;
                    isClick = true;
                    isLongPressed = false;  // 初始设置为 false
                    // The long press fires unless a move beyond 10px, a cancel or a release
                    // removes this task within 500 ms.
                    longPressHandler.postDelayed(longPressRunnable, LONG_PRESS_DELAY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // This is the step since the previous event, not since touch down, so adding
                    // it to the window position moves the ball with the finger.
                    float dx = event.getRawX() - touchStartX;
                    float dy = event.getRawY() - touchStartY;
                    // The 10px check compares the distance since ACTION_DOWN. Below it the ball
                    // still follows the finger.
                    if (Math.abs(event.getRawX() - downX) > 10 || Math.abs(event.getRawY() - downY) > 10) {
                        isClick = false;
                        longPressHandler.removeCallbacks(longPressRunnable);  // 取消长按任务
                    }

                    layoutParams.x += dx;
                    layoutParams.y += dy;
                    // Stored after the step is applied, so the next move measures only its own
                    // distance.
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();

                    windowManager.updateViewLayout(IntegrateFloatingBallView.this, layoutParams);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    longPressHandler.removeCallbacks(longPressRunnable);
                    break;

                case MotionEvent.ACTION_UP:
                    longPressHandler.removeCallbacks(longPressRunnable);  // 移除长按任务
                    // Snaps to a side only near the edges. With a 1080px screen and a 100px ball,
                    // a center below 270 puts x at 20, a center above 810 puts x at 960 (1080 - 20
                    // - 100), and a center in between keeps its place.
                    int centerX = layoutParams.x + getWidth() / 2;
                    if (centerX < screenWidth / 4) {
                        layoutParams.x = 20;
                    } else if (centerX > screenWidth / 4 * 3) {
                        layoutParams.x = screenWidth - 20 - getWidth();
                    }

                    // 确保物件在屏幕范围内不越界
                    if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                    } else if (layoutParams.y > screenHeight - getHeight()) {
                        // With a 1920px screen and a 100px ball, the largest allowed y is 1820, so
                        // the bottom edge stays on screen.
                        layoutParams.y = screenHeight - getHeight();
                    }

                    // A click fires only for a touch that never moved 10px from its start and
                    // ended before the long-press task ran.
                    if (isClick && !isLongPressed) {  // 确保不是长按后再进行点击
                        if (onClickListener != null) {
                            onClickListener.onClick(IntegrateFloatingBallView.this);
                        }
                    }

                    windowManager.updateViewLayout(IntegrateFloatingBallView.this, layoutParams);
                    break;
            }
            return true;
        }
    }

    /**
     * 添加浮动球视图到窗口
     */
    public void addToWindow() {
        // If the view is already attached, it is removed first, so a second call re-adds it with
        // the current parameters instead of adding it twice.
        if (getParent() != null) {
            windowManager.removeView(this);
        }

        windowManager.addView(IntegrateFloatingBallView.this, layoutParams);
    }

    /**
     * 从窗口移除浮动球视图
     */
    public void removeFromWindow() {
        // Does nothing when the view is not attached, so repeated calls are harmless.
        if (getParent() != null) {
            windowManager.removeView(this);
        }
    }

    /**
     * 设置浮动球点击监听器
     * @param onClickListener 点击回调，点击后可做跳转动作
     */
    public void setOnFloatingBallClickListener(OnClickListener onClickListener) {
        // Stored in a field and called from the release branch of the touch listener.
        this.onClickListener = onClickListener;
    }

    /**
     * This listener is run by performLongClick from the delayed long-press task.
     */
    public void initLongPressListener(OnLongClickListener onClickListener) {
        setOnLongClickListener(onClickListener);
    }

    /**
     * 检查并请求浮动窗口权限
     */
    public static boolean checkAndRequestOverlayPermission(Context context) {
        // Returns false whenever the permission is missing, after opening the system settings page
        // for this package. The grant comes later, so callers must check again rather than rely on
        // this call.
        if (!Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 非Activity需此标志
                context.startActivity(intent);
            }
            return false;
        }
        return true;
    }

}
