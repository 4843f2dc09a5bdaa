/*
 * A DialogFragment that inflates a named layout, sizes its window from screen-fraction ratios and
 * routes the back key. The ratios and content name are set before showing. onCreateView reads the
 * screen orientation from ConfigService game info, turns the ratios into a window width and
 * height, and inflates the layout, adding _portrait or _landscape unless auto adapt is on. It then
 * hands the view to IOnCreateViewListener, and onStart applies the stored size to the window. Back
 * presses come through the key listener or, on Android 13 and above, the back-invoked callback;
 * both go to handleBackPressed, which acts only while the dialog is cancelable.
 */
package com.melleria.sdk.overseaui.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.melleria.base.ConfigService;
import com.melleria.base.constant.ResId;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.PhoneUtil;

public class CustomScaleDialog extends DialogFragment {
    /**
     * Used as the fragment tag when show adds the fragment.
     */
    protected String mDialogName = CustomScaleDialog.class.getSimpleName();
    public static final int DIALOG_TYPE_NORMAL = 1;
    public static final int DIALOG_TYPE_WITH_LOGO = 0;

    // 竖屏
    private float mPortraitWidthRatio = -1;
    private float mPortraitHeightRatio = -1;
    // 横屏
    private float mLandscapeWidthRatio = -1;
    private float mLandscapeHeightRatio = -1;
    /**
     * Width-to-height ratio; 0 turns the aspect adjustment in onCreateView off. Only the
     * five-argument setLayoutRatio sets it.
     */
    private float mRatio = 0;

    /**
     * Worked out in onCreateView and applied in onStart. Each may hold a pixel count or a
     * LayoutParams constant (WRAP_CONTENT is -2, MATCH_PARENT is -1).
     */
    private int mWidth;
    private int mHeight;
    private String mContentViewName;
    private boolean isAutoAdaptLayout = false;
    private IOnCreateViewListener mOnCreateViewListener;

    /**
     * 1 for portrait and 0 for landscape, set in onCreateView from the game info.
     */
    public int mScreenOrientation;

    public CustomScaleDialog() {
        // Theme 0 means the default theme; newInstance replaces it with the resource style.
        setStyle(
                DialogFragment.STYLE_NO_FRAME,
                0
        );
    }

    public static CustomScaleDialog newInstance(Context context, int type) {
        CustomScaleDialog customScaleDialog = new CustomScaleDialog();
        customScaleDialog.setStyle(
                DialogFragment.STYLE_NO_FRAME,
                ResUtil.getResId(context, "style", ResId.id.lt_common_dialog_style)
        );
        // Both types use a portrait width of 0.89 and wrap height. The logo type sets landscape
        // width to 0.8 of the screen, while the normal type leaves landscape width as
        // WRAP_CONTENT.
        if (type == DIALOG_TYPE_WITH_LOGO){
            customScaleDialog.setLayoutRatio(
                    0.89f, -1,
                    0.8f, -1f
            );
        }else {
            customScaleDialog.setLayoutRatio(
                    0.89f, -1,
                    -1f, -1f
            );
        }
        return customScaleDialog;
    }

    /**
     * Only stores the values; inflation happens in onCreateView. With a blank name there, the dim
     * is removed and no view is returned.
     */
    public void setContentView(String contentViewName, boolean isAutoAdaptLayout) {
        this.isAutoAdaptLayout = isAutoAdaptLayout;
        mContentViewName = contentViewName;
    }

    public void setDialogName(String dialogName) {
        mDialogName = dialogName;
    }

    public String getDialogName() {
        return mDialogName;
    }

    public void setLayoutRatio(float widthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio) {
        mPortraitWidthRatio = widthRatio;
        mPortraitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
    }

    public void setLayoutRatio(float widthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio, float ratio) {
        mPortraitWidthRatio = widthRatio;
        mPortraitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
        mRatio = ratio;
    }

    private CancelDismissListener mCancelDismissListener;

    public void setCancelDismissListener(CancelDismissListener listener) {
        mCancelDismissListener = listener;
    }

    private LifeCycleListener mLifeCycleListener;

    public void setLifeCycleListener(LifeCycleListener listener) {
        mLifeCycleListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Applies the size worked out in onCreateView. If that method failed before assigning it,
        // both values are still 0.
        dialog.getWindow().setLayout(mWidth, mHeight);
    }

    @Override
    public void onResume() {
        super.onResume();
        // DialogStack is told on every resume, including when a hidden dialog shows again.
        DialogStack.getInstance().onStart(getActivity());
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onPause();
        }
    }

    public void display() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The keyboard is closed before hiding so soft input does not stay over a hidden window. The
     * fragment stays attached, and display() shows the same Dialog again.
     */
    public void hide() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        if (dialog.getWindow() != null) {
            hideKeyboard(dialog.getWindow().getDecorView());
        }
        dialog.hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            String orientation = ConfigService.getService().getGameInfo().getScreenOrientation();

            final DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Width ratio: 0 or less gives WRAP_CONTENT, above 1 gives MATCH_PARENT, and anything
            // else is a share of the screen width. Height uses 1 or more for MATCH_PARENT, so
            // exactly 1 fills the screen. For example, width 0.89 on 1080 px gives 961 px, and
            // height -1 gives WRAP_CONTENT.
            if (orientation.equalsIgnoreCase("1")) {// 1为竖屏，0为横屏
                mScreenOrientation = 1;
                if (mPortraitWidthRatio <= 0) {
                    mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
                } else if (mPortraitWidthRatio > 1) {
                    mWidth = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    mWidth = (int) (dm.widthPixels * mPortraitWidthRatio);
                }

                if (mPortraitHeightRatio <= 0) {
                    mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                } else if (mPortraitHeightRatio >= 1) {
                    mHeight = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    mHeight = (int) (dm.heightPixels * mPortraitHeightRatio);
                }
            } else {
                mScreenOrientation = 0;
                if (mLandscapeWidthRatio <= 0) {
                    mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
                } else if (mLandscapeWidthRatio > 1) {
                    mWidth = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    mWidth = (int) (dm.widthPixels * mLandscapeWidthRatio);
                }

                if (mLandscapeHeightRatio <= 0) {
                    mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                } else if (mLandscapeHeightRatio >= 1) {
                    mHeight = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    mHeight = (int) (dm.heightPixels * mLandscapeHeightRatio);
                }
            }
            //如果设置了固定高乘或者宽度，那么需要配置长宽比例
            if (mRatio > 0) {
                if (mWidth > 0 && mHeight == WindowManager.LayoutParams.WRAP_CONTENT) {
                    mHeight = (int) (mWidth / mRatio);
                } else if (mHeight > 0 && mWidth == WindowManager.LayoutParams.WRAP_CONTENT) {
                    mWidth = (int) (mHeight * mRatio);
                }
            }

            Dialog dialog = getDialog();
            if (dialog != null) {
                // With no content name, the key listener and back callback are never registered
                // and the flags below are not applied.
                if (PreCheck.isAnyBlankOrNull(mContentViewName)) {
                    dialog.getWindow().setDimAmount(0.0f);
                    return null;
                }

                // Only the key-down of back is handled and consumed; the key-up returns false.
                dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            handleBackPressed();
                            return true;
                        }
                        return false;
                    }
                });
                // Registers at most once per fragment, because the method skips when a callback
                // already exists.
                registerOnBackInvokedCallback(dialog);
                // Flags saved earlier by setCancelable and setCanceledOnTouchOutside are applied
                // now, because the Dialog may not have existed when they were set.
                dialog.setCancelable(mIsCanCancel);
                dialog.setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
            }
            // 加载布局
            Activity activity = getActivity();
            int layoutId = 0;
            // Auto adapt uses the name as given; otherwise a name such as "login" becomes
            // "login_portrait" or "login_landscape".
            if (isAutoAdaptLayout) {
                layoutId = ResUtil.getResId(activity, "layout", mContentViewName);
            } else {
                if (mScreenOrientation == 1) {
                    layoutId = ResUtil.getResId(activity, "layout", mContentViewName + "_portrait");
                } else {
                    layoutId = ResUtil.getResId(activity, "layout", mContentViewName + "_landscape");
                }
            }
            View view = inflater.inflate(layoutId, container, false);
            // Replaces the inflated root's params: full width of the frame, with height wrapping
            // the content.
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (mOnCreateViewListener != null) {
                mOnCreateViewListener.setViewAction(view, mScreenOrientation);
            }

            return view;

        } catch (Exception e) {
            // Any failure is logged and the fragment gets no view.
            MLog.e(e);
        }

        return null;
    }

    public void setOnCreateViewListener(IOnCreateViewListener onCreateViewListener) {
        mOnCreateViewListener = onCreateViewListener;
    }

    public void show(Activity activity) {
        try {
            FragmentManager fragmentManager = activity.getFragmentManager();
            // An added fragment is just shown again. Otherwise any earlier instance is removed and
            // the fragment is added under mDialogName, in two separate transactions that allow
            // state loss.
            if (this.isAdded()) {
                fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                fragmentManager.beginTransaction().add(this, mDialogName).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            // Full screen is restored even when the fragment is not added; errors here are logged
            // and the method carries on.
            PhoneUtil.setFullScreen(getActivity());
        } catch (Exception e) {
            MLog.e(e);
        }

        if (!this.isAdded()) {
            return;
        }

        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        // commitNow removes the fragment at once instead of queuing the removal.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * Copies all five ratio values, mRatio included, into the given dialog; the content name and
     * listeners are not copied.
     */
    public void cloneDialog(CustomScaleDialog dialog) {
        if (dialog != null) {
            dialog.setLayoutRatio(mPortraitWidthRatio, mPortraitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio, mRatio);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (null != mCancelDismissListener) {
            mCancelDismissListener.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes the Android 13 back callback on every dismissal, before the framework and the
        // listener handle it.
        unregisterOnBackInvokedCallback();
        super.onDismiss(dialog);
        if (null != mCancelDismissListener) {
            mCancelDismissListener.onDismiss();
        }
    }

    public static void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public interface CancelDismissListener {
        void onCancel();

        void onDismiss();
    }

    public interface IOnCreateViewListener {
        void setViewAction(View view, int orientation);
    }

    public interface LifeCycleListener {
        void onResume();

        void onPause();
    }

    //额外一个back的监听，用于响应back键
    private SingleCall<Object> mBackListener;

    public void setBackListener(SingleCall backListener) {
        mBackListener = backListener;
    }

    private boolean mIsCanCancel = false;

    /**
     * The stored flag also drives handleBackPressed and onCreateView; an existing Dialog gets it
     * at once.
     */
    @Override
    public void setCancelable(boolean canCancel) {
        mIsCanCancel = canCancel;
        if (getDialog() != null) {
            getDialog().setCancelable(mIsCanCancel);
        }
    }

    //设置是否能点击边缘关闭，
    private boolean mIsCanceledOnTouchOutside = false;

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mIsCanceledOnTouchOutside = canceledOnTouchOutside;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
        }
    }

    /**
     * 处理返回键事件
     * 仅在可取消时处理：
     * 如果有back监听，直接回调
     * 否则自身dismiss
     */
    private void handleBackPressed() {
        // While not cancelable, back does nothing, yet the key listener still consumes the press.
        if (mIsCanCancel) {
            if (null != mBackListener) {
                mBackListener.call(null);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    /***********************************************************************************
     *
     * 以下是为了在安卓13以上支持返回键回调的
     *
     ***********************************************************************************/
    // 安卓13以上的监听
    private OnBackInvokedCallback mBackInvokedCallback;
    private Dialog mBackInvokedDialog;

    /**
     * 在安卓13以上注册
     */
    private void registerOnBackInvokedCallback(Dialog dialog) {
        // Only on API 33 and above; older versions rely on the key listener alone. The Dialog is
        // kept so the callback is unregistered from the same dispatcher.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (mBackInvokedCallback == null) {
                mBackInvokedCallback = new OnBackInvokedCallback() {
                    @Override
                    public void onBackInvoked() {
                        handleBackPressed();
                    }
                };
                mBackInvokedDialog = dialog;
                mBackInvokedDialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT, mBackInvokedCallback);
            }
        }
    }

    /**
     * 在安卓13以上取消注册
     */
    private void unregisterOnBackInvokedCallback() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (mBackInvokedCallback != null && mBackInvokedDialog != null) {
                mBackInvokedDialog.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(mBackInvokedCallback);
                // Clearing both lets a later onCreateView register a fresh callback.
                mBackInvokedCallback = null;
                mBackInvokedDialog = null;
            }
        }
    }
}
