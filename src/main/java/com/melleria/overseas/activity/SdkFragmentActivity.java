/*
 * Generic host activity that inflates a layout named in the intent extras and adds one fragment,
 * also named in the extras, into the layout's fragment_placeholder container. In landscape wider
 * than 720 pixels, the container is narrowed to 70% of the screen width, but never below 720. The
 * back image, the back key and the Android 13+ back callback all pop the stack, or close the
 * activity once only the first fragment remains. setTitle writes into the layout's fragment_title
 * view.
 */
package com.melleria.overseas.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.log.MLog;

public class SdkFragmentActivity extends Activity {
    /**
     * Kept so onDestroy can unregister the same callback instance. It is null below API 33 and
     * after unregistering.
     */
    private OnBackInvokedCallback mBackInvokedCallback;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册新的返回手势处理（Android 13+）
        registerOnBackInvokedCallback();

        Bundle bundle = getIntent().getExtras();
        // The extras must hold "layout", naming a layout resource that contains
        // fragment_placeholder (a FrameLayout) and back_image, or the lookups below fail.
        View content = View.inflate(this, ResUtil.getResId(this, "layout", bundle.getString("layout")), null);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        int fragment_placeholder = ResUtil.getResId(this,"id", "fragment_placeholder");
        // 获取屏幕显示尺寸
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        // 如果是横屏状态，调整内容宽度
        if (screenSize.x > screenSize.y) {
            // 计算新的宽度，不小于 CONTENT_MIN
            if (screenSize.x > CONTENT_MIN) {
                // Example: a 1920x1080 screen gives 1344. An 800x480 screen passes the 720 check
                // but gives 560, which is raised to 720.
                int newWidth = (int)(screenSize.x * 0.7);
                if(newWidth <= CONTENT_MIN){
                    newWidth = CONTENT_MIN;
                }
                FrameLayout contentLayout = (FrameLayout)content.findViewById(fragment_placeholder);
                ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                params.width = newWidth;
                contentLayout.setLayoutParams(params);
            }
        }

        ImageView backView = content.findViewById(ResUtil.getResId(this,"id", "back_image"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.popBackStack();
                // popBackStack is asynchronous, so this count still includes the entry being
                // popped. A count of 1 means the first fragment is leaving, so the activity
                // closes.
                if (fragmentManager.getBackStackEntryCount() <= 1) {
                    finish();
                }
            }
        });

        setContentView(content);
        // Looked up after setContentView. If the layout has no fragment_title, setTitle does
        // nothing.
        mTitleView = findViewById(ResUtil.getResId(this,"id", "fragment_title"));
        String fragmentStr = bundle.getString("fragmentName");
        // With no fragmentName, the layout is shown with an empty container.
        if(TextUtils.isEmpty(fragmentStr))return;

        Fragment newInstance = null;
        try {
            // newInstance needs a public no-argument constructor. On failure the error is logged
            // and no fragment is added.
            newInstance = (Fragment) Class.forName(fragmentStr).newInstance();
        } catch (Exception e) {
            MLog.e("SdkFragmentActivity", "Cannot instantiate fragment " + fragmentStr, e);
        }

        if(null != newInstance){
            transaction.add(fragment_placeholder, newInstance);
            // Putting the first fragment on the back stack makes the count start at 1. The back
            // handlers use that count to choose between popping and finishing.
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }

    @Override
    public void setTitle(CharSequence title) {
        if(null != mTitleView){
            mTitleView.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            // Returning true consumes the key, so the default Back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerOnBackInvokedCallback() {
        // OnBackInvokedDispatcher exists only from API 33; older versions rely on onKeyDown alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mBackInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    handleBackPressed();
                }
            };
            getOnBackInvokedDispatcher()
                    .registerOnBackInvokedCallback(
                            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                            mBackInvokedCallback
                    );
        }
    }

    private void unregisterOnBackInvokedCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mBackInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(mBackInvokedCallback);
            mBackInvokedCallback = null;
        }
    }

    private void handleBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the dispatcher no longer holds this activity's
        // callback.
        unregisterOnBackInvokedCallback();
        super.onDestroy();
    }
    /**
     * 横屏时内容区域的最小宽度（像素）
     */
    private static final int CONTENT_MIN = 720;
}
