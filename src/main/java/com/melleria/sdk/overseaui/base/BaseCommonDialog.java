/*
 * Wraps a CustomScaleDialog fragment and keeps its settings: layout ratios, back and close icon
 * visibility, listeners and cancel flags. setContentView builds the fragment and applies those
 * settings to it. When the fragment inflates its layout, it calls back into initCommonView. That
 * method wires the back and close image views, then passes the view to an optional sub-view
 * listener. Back and close either call the registered listener or pop the shared DialogStack for
 * the activity. show, hide, display and dismiss reach the fragment only after setContentView has
 * created it.
 */
package com.melleria.sdk.overseaui.base;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.UIUtil;
import com.melleria.sdk.framework.callback.SingleCall;

import java.util.concurrent.Callable;

public class BaseCommonDialog implements IDialog {

	/**
	 * Read only inside initCommonView, so a change here takes effect on the next inflation, not on
	 * icons already on screen.
	 */
	private int mCloseVisible = View.VISIBLE;
	private int mBackVisible = View.VISIBLE;

	private ImageView mIvClose;
	private ImageView mIvBack;
	private int mCloseImageResource;

	private Activity mActivity;

	/**
	 * Copied into each new fragment by setContentView. A value of -1 leaves that side
	 * WRAP_CONTENT. In portrait, 0.88 on a 1080 px wide screen gives (int)(1080 × 0.88) = 950 px.
	 */
	protected float mPortraitWidthRatio = 0.88f;
	protected float mPortraitHeightRatio = -1f;
	protected float mLandscapeWidthRatio = 0.47f;
	protected float mLandscapeHeightRatio = -1f;

	private Callable<Object> mContentCallable;
	private SingleCall<Object> mCloseListener;
	private SingleCall<Object> mBackListener;

	protected SingleCall<Object> mCancelCall;
	protected SingleCall<Object> mConfirmCall;

	private IOnCreateSubViewListener mOnCreateSubViewListener;
	private CustomScaleDialog mDialog;

	private boolean mIsCanCancel = false;
	/**
	 * Starts true and is cleared by show and display; hide forwards only while it is false, so
	 * repeated hide calls reach the fragment once.
	 */
	private boolean mIsHidden = true;

	private boolean mIsCanceledOnTouchOutside = false;

	public BaseCommonDialog() {

	}

	public BaseCommonDialog(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Needs setContentView to have run first, or mDialog is null. The value is 1 for portrait and
	 * 0 for landscape, but it stays 0 until the fragment's view has been created.
	 */
	public int getScreenOrientation() {
		return mDialog.mScreenOrientation;
	}

	public void setContentView(String layoutName, boolean isAutoAdaptLayout) {
		// Builds a new CustomScaleDialog on every call and copies the four ratios now, so
		// setLayoutRatio must come first. The stored back listener, cancelable and
		// canceled-on-touch-outside values are applied to each new dialog here.
		mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
		mDialog.setLayoutRatio(mPortraitWidthRatio, mPortraitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio);
		if (mBackListener != null)
			mDialog.setBackListener(mBackListener);
		mDialog.setCancelable(mIsCanCancel);
		mDialog.setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
		mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
			@Override
			public void setViewAction(View view, int orientation) {
				initCommonView(view , orientation);
			}
		});
		mDialog.setContentView(layoutName, isAutoAdaptLayout);
	}

	private void initCommonView(View view , int orientation) {
		// Icons are found by resource name; findViewById gives null when the layout lacks them,
		// which the checks below allow for.
		mIvBack = (ImageView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_iv_dialog_back"));
		mIvClose = (ImageView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_iv_dialog_close"));
		UIUtil.setOnTouchScale(new View[]{mIvBack, mIvClose});

		if(mIvBack != null) {
			mIvBack.setVisibility(mBackVisible);
			mIvBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
		if(mIvClose != null) {
			// Zero means no custom icon was set, so the layout's own drawable is kept.
			if(mCloseImageResource != 0) {
				mIvClose.setImageResource(mCloseImageResource);
			}
			mIvClose.setVisibility(mCloseVisible);
			mIvClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
		}
		// Runs after the back and close icons are wired, so work done by the sub-view listener on
		// those views is applied last.
		if(mOnCreateSubViewListener != null){
			mOnCreateSubViewListener.setSubViewAction(view , orientation);
		}
	}

	/**
	 * 屏幕分辨率变化后，对应界面大小
	 *
	 * @param portraitWidthRatio
	 * @param portraitHeightRatio
	 * @param leandscapeWidthRatio
	 * @param leandscapeHeightRatio
	 */
	protected void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio, float leandscapeWidthRatio, float leandscapeHeightRatio) {
		this.mPortraitWidthRatio = portraitWidthRatio;
		this.mPortraitHeightRatio = portraitHeightRatio;
		this.mLandscapeWidthRatio = leandscapeWidthRatio;
		this.mLandscapeHeightRatio = leandscapeHeightRatio;
	}

	public void setOnCreateSubViewListener(IOnCreateSubViewListener listener){
		this.mOnCreateSubViewListener = listener;
	}

	public void setBackVisible(int visible) {
		mBackVisible = visible;
	}

	public void setCloseVisible(int visible) {
		mCloseVisible = visible;
	}

	public void setContentListener(Callable<Object> callable) {
		mContentCallable = callable;
	}

	// 设置取消
	public void setCancelListener(SingleCall call) {
		mCancelCall = call;
	}

	/**
	 * A hook for subclasses; it does nothing while no cancel listener is set.
	 */
	protected void onCancelClick(Object arg) {
		if(mCancelCall != null) {
			mCancelCall.call(arg);
		}
	}

	// 设置确认
	public void setConfirmListener(SingleCall call) {
		mConfirmCall = call;
	}

	protected void onConfirmClick(Object arg) {
		if(mConfirmCall != null) {
			mConfirmCall.call(arg);
		}
	}

	/**
	 * Also pushed to a fragment that already exists, so the hardware back key follows the same
	 * listener; setContentView applies it to fragments built later.
	 */
	public void setBackListener(SingleCall backListener) {
		mBackListener = backListener;
		if (mDialog != null)
			mDialog.setBackListener(backListener);
	}

	public void setCloseIcon(int imageResource) {
		mCloseImageResource = imageResource;
	}

	public void setCloseListener(SingleCall closeListener) {
		mCloseListener = closeListener;
	}

	// 关闭并弹出
	public void back() {
		// With no listener, back and close behave the same: they pop this activity's dialog
		// through DialogStack.
		if (mBackListener != null) {
			mBackListener.call(null);
		} else {
			DialogStack.getInstance().pop(mActivity);
		}
	}

	public void close() {
		if (mCloseListener != null) {
			mCloseListener.call(null);
		} else {
			DialogStack.getInstance().pop(mActivity);
		}
	}

	public void setCancelable(boolean canCancel) {
		mIsCanCancel = canCancel;
		if (mDialog != null) {
			mDialog.setCancelable(canCancel);
		}
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		mIsCanceledOnTouchOutside = canceledOnTouchOutside;
		if (mDialog != null) {
			mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		}
	}

	/**
	 * Clears the whole DialogStack singleton, not only this dialog.
	 */
	public void cleanAll() {
		DialogStack.getInstance().clear();
	}
	
	@Override
	public void show() {
		if(mDialog != null) {
			mIsHidden = false;
			mDialog.show(mActivity);
		}
	}

	@Override
	public void dismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void hide() {
		if(mDialog != null && !mIsHidden) {
			mIsHidden = true;
			mDialog.hide();
		}
	}
	
	@Override
	public void display() {
		if(mDialog != null) {
			mIsHidden = false;
			mDialog.display();
		}
	}

	/**
	 * Needs both the fragment and its Dialog to exist; returns null only when the Dialog has no
	 * window.
	 */
	protected View getContentView() {
		Window window = mDialog.getDialog().getWindow();
		return window == null ? null : window.getDecorView();
	}

	public interface IOnCreateSubViewListener{
		void setSubViewAction(View view , int orientation);
	}
}
