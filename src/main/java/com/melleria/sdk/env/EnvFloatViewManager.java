/*
 * Manages a floating ball, added straight to the window manager, that marks the SDK as running in
 * its test environment, along with a popup of tools opened from the ball. The singleton follows
 * the host activity lifecycle. onCreate stores the activity weakly and prepares the window
 * parameters, the screen size and the popup; onStart allows views to be added; onDestroy hides the
 * popup and removes the ball. A request to show the ball that arrives before onStart is remembered
 * in a flag and served in onStart. The popup offers two actions: launching an external
 * environment-switch app and opening a page through the plugin router.
 */
package com.melleria.sdk.env;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melleria.base.BaseManager;
import com.melleria.base.task.ConfigRequest;
import com.melleria.base.utils.ApkUtil;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.floatview.TestEnvFloatView;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.activitylife.AndroidLifeObserverAdapter;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;

import java.lang.ref.WeakReference;

/**
 * @Description 环境悬浮窗管理
 */
public class EnvFloatViewManager extends AndroidLifeObserverAdapter {
    private String TAG = getClass().getSimpleName();
    /**
     * 悬浮窗窗体
     */
    private WindowManager mWindowManager;
    /**
     * 悬浮窗参数
     */
    private LayoutParams mParams;
    /**
     * 悬浮球视图
     */
    private TestEnvFloatView mTestEnvFloatView;
    /**
     * 悬浮球工具集视图
     */
    private PopupWindow mPopupWindow;

    /**
     * 创建时传入的activity
     */
    private WeakReference<Activity> mActivity;
    /**
     * 真实的屏幕宽度
     */
    private int mRealSceenWidth;
    /**
     * 真实的屏幕高度
     */
    private int mRealSceenHeiht;

    /**
     * 能否添加view
     */
    private boolean mCanAddView = false;
    /**
     * 是否需要添加view
     */
    private boolean mNeedAddViewFlag = false;

    /**
     * Holder idiom: the instance is created lazily on the first getInstance call, and class
     * initialisation guarantees it is built only once across threads.
     */
    private static class EnvFloatViewManagerHodler {
        private final static EnvFloatViewManager INSTANCE = new EnvFloatViewManager();
    }

    public static EnvFloatViewManager getInstance() {
        return EnvFloatViewManagerHodler.INSTANCE;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // The cast means onCreate must receive an Activity; the weak reference lets that activity
        // be collected after it is destroyed.
        mActivity = new WeakReference<>(((Activity) context));
        //初始化窗口
        initWindowManager(context);
        initPopupWindow(context);
    }

    @Override
    public void onStart() {
        MLog.i(TAG, "onStart");
        this.mCanAddView = true;
        // Serves a show request that arrived before the activity started; addtEnvFloatView refuses
        // to add a second ball, so a repeated onStart does no harm.
        if (mNeedAddViewFlag) {
            addtEnvFloatView();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the ball so the window manager keeps no view from the destroyed activity, and
        // drops any pending show. Also dismisses the tools popup if it is showing.
        hideEnvPopupTools();
        removeTestEnvView();
    }

    /**
     * 初始化窗口
     */
    private void initWindowManager(Context context) {
        this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 应用窗口，不获取焦点，半透明
        mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        // The real size includes system decoration areas such as the navigation bar, so the
        // centring maths in addtEnvFloatView works on the full physical screen.
        Display display = this.mWindowManager.getDefaultDisplay();
        Point point = new Point();
        //获取真实屏幕尺寸
        display.getRealSize(point);
        mRealSceenWidth = point.x;
        mRealSceenHeiht = point.y;
    }

    /**
     * 初始悬浮窗工具集视图
     */
    private void initPopupWindow(Context context) {
        // The layout id is looked up against the main activity, while the view is inflated and its
        // button ids resolved with the passed context.
        int valueByName = ResUtil.getResId(BaseManager.getInstance().getMainActivity(), "layout", "ltsea_env_popup_layout");
        //加载popup的布局
        View contentView = LayoutInflater.from(context).inflate(valueByName, null);
        // Measuring with UNSPECIFIED on both axes gives the content's natural size, which then
        // becomes the popup's fixed width and height.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 宽高测量
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // The final true makes the popup focusable, so it takes input focus while it is shown.
        mPopupWindow = new PopupWindow(contentView, width, height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        //点击外部可关闭
        mPopupWindow.setOutsideTouchable(true);
        int switchSdkDomainId = ResUtil.getId(context, "switch_sdk_domain");
        int debugToolId = ResUtil.getId(context, "integrate_h5_page");

        Button btnSwitchSdkDomain = (Button) contentView.findViewById(switchSdkDomainId);
        Button btnDebugTool = (Button) contentView.findViewById(debugToolId);

        // The popup is dismissed only when a launch intent was found; if the tool is absent, a
        // toast is shown and the popup stays open.
        btnSwitchSdkDomain.setOnClickListener((arg0) -> {
            // 尝试跳转
            boolean result = jumpToEnvironmentApp(context);
            if (result) {
                mPopupWindow.dismiss();
            }
        });
        String environmentType = TestEnvFloatView.getEnvType(true);
        btnSwitchSdkDomain.setText(String.format("切换到%s环境", environmentType));

        // Opens the page asynchronously through the plugin router and closes the popup without
        // waiting for any result.
        btnDebugTool.setOnClickListener(arg ->{
            openIntegrityPage();
            mPopupWindow.dismiss();
        });
    }

    /**
     * 展示测试环境提示
     */
    public void showTestEnvView() {
        MLog.i(TAG, "通知显示测试环境悬浮球");
        // Before onStart the view cannot be added yet, so the request is parked in
        // mNeedAddViewFlag instead.
        if (this.mCanAddView) {
            addtEnvFloatView();
        } else {
            this.mNeedAddViewFlag = true;
        }
        MLog.i(TAG, "展示悬浮球");
    }

    /**
     * 添加测试环境提示视图
     */
    public void addtEnvFloatView() {
        // Creates at most one ball: a second call while one exists does nothing, and nothing
        // happens before onCreate has stored an activity.
        if (this.mTestEnvFloatView == null && this.mActivity != null) {
            mTestEnvFloatView = new TestEnvFloatView(mActivity.get(), this.mWindowManager);
            // Both actions read the activity through the weak reference at the moment they run,
            // not when the ball is created.
            mTestEnvFloatView.setShowPopupAction(view -> {
                showEnvPopupTools(mActivity.get());
            });
            mTestEnvFloatView.setHidePopupAction(view -> {
                hideEnvPopupTools();
            });

            // Here left holds the ball's width and right holds its height.
            int left = mTestEnvFloatView.getWidth();
            int right = mTestEnvFloatView.getHeight();
            //计算悬浮球初始位置
            mParams.x = (mRealSceenWidth - left) / 2;
            mParams.y = -(mRealSceenHeiht - right) / 2;
            // The window is added as a non-focusable application window, so key input stays with
            // the activity window.
            this.mWindowManager.addView(mTestEnvFloatView, mParams);
        }
    }

    /**
     * 移除悬浮球
     */
    public void removeTestEnvView() {
        MLog.i(TAG, "通知移除测试环境悬浮球");
        // Clearing the flag first cancels a show that is still waiting for onStart, even when no
        // ball exists yet.
        this.mNeedAddViewFlag = false;
        if (this.mTestEnvFloatView != null) {
            this.mWindowManager.removeView(this.mTestEnvFloatView);
            // Nulling the reference lets a later addtEnvFloatView call create a fresh ball.
            this.mTestEnvFloatView = null;
        }
    }

    /**
     * 查看环境切换应用是否已安装
     */
    private boolean isEnvironmentSwitchToolInstalled() {
        boolean result = false;
        try {
            PackageManager manager = BaseFramework.getInstance().getHostContext().getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into false.
            PackageInfo packageInfo = manager.getPackageInfo("com.mtl.check", 0);
            if (packageInfo != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }


    public void onLineConfigUpdate() {

    }

    /**
     * 设置环境悬浮窗状态
     */
    public void setEnvFloatingViewStatus() {
        //读取配置文件判断是否需要修改
        boolean envFlag = ConfigRequest.getInstance().dataChangedByEnv();
        // This only ever shows the ball; a false result leaves any existing ball where it is.
        if (envFlag) {
            //需要添加悬浮窗
            EnvFloatViewManager.getInstance().showTestEnvView();
        }
    }


    /**
     * 展示环境切换弹窗
     */
    private void showEnvPopupTools(Context context) {
        // Without a ball there is no anchor position, so nothing is shown.
        if (mTestEnvFloatView == null) {
            return;
        }
        // Acts as a toggle: if the popup was already open it is just closed, so a second trigger
        // hides it.
        boolean isShowPopWindow = hideEnvPopupTools();
        if (isShowPopWindow) {
            return;
        }
        // 相对于屏幕的位置
        int[] location = new int[2];
        mTestEnvFloatView.getLocationOnScreen(location);
        int relativeX = location[0];
        int relativeY = location[1];

        //在底部往下偏移
        int offset = ApkUtil.dp2px(context, 82);
        // The coordinates are absolute screen pixels taken from the ball's location, shifted down
        // by 82 dp converted through dp2px and drawn over the stored activity's decor view.
        mPopupWindow.showAtLocation(this.mActivity.get().getWindow().getDecorView(), Gravity.NO_GRAVITY,
                relativeX, relativeY + offset);
    }

    /**
     * 隐藏悬浮窗弹窗
     * @return 弹窗原本是否在显示
     */
    private boolean hideEnvPopupTools() {
        // The null check lets onDestroy call this even if onCreate never ran.
        if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 跳转到环境切换工具
     */
    private boolean jumpToEnvironmentApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String environmentPkg = "com.mtl.check";
        Intent launchIntent = packageManager.getLaunchIntentForPackage(environmentPkg);
        if (launchIntent != null) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, which leads to the toast branch.
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(launchIntent);
            return true;
        } else {
            Toast.makeText(context, "环境切换工具未安装，请检查设备", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * 打开完整性插件页面
     */
    private void openIntegrityPage(){
        // No callback is passed, so the outcome is not observed here; the last argument is
        // forwarded to the plugin function as given.
        PlugRouter.getRouter().executeSDKFuncAsync(null,"IntegratePlugin","openIntegrityPage","1");
    }
}
