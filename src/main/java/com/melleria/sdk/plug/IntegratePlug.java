/*
 * Exposes a self-test entry as plugin functions that show a floating ball, open the self-test web
 * page and hide the ball. The ball is built on init. It is shown only when overlay permission is
 * granted and the remote config has the self-test platform turned on. Tapping the ball opens the
 * web page and removes the ball, and a long press hides it. The page URL is built from game
 * config, session and device ids, plus the logged-in user id when there is one, and show and close
 * events are reported on background threads.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 自检测试平台
 */
@APlug(name = "IntegratePlugin")
public class IntegratePlug extends Plug {

    /**
     * Set by init and used only by openIntegrityPage, which fails through its callback while this
     * is null.
     */
    private Context mContext;
    private IntegrateFloatingBallView mIntegrateFloatingBallView;
    private static final String TAG = "IntegratePlug";

    @Override
    public void initOnApplication(Application application) {
    }

    @Override
    public void init(Context context) {
        // Runs before mContext is set, and the ball's listeners keep the context passed here.
        initFloatingBallView(context);

        mContext = context;
    }

    @APlugFunc("showFloatingWindow")
    public void showFloatingBall(OptCallBack<Object> func, String msg) {

        // Sent before the permission and config checks, so the about-to-show event is reported
        // even when the ball ends up not shown.
        reportFloatWindow(false);  // 上报浮动弹窗上报

        // 校验悬浮窗权限
        if (!IntegrateFloatingBallView.checkAndRequestOverlayPermission(BaseManager.getInstance().getHostContext())) {
            // When the permission is missing, as when the config is closed below, the method
            // returns without calling func, so the caller gets no result in those cases.
            return;
        }

        // 后台配置未开启，则不显示自检测试平台入口
        if (ConfigService.getService().getConfigInfo().getSdkIntegrationDetectorPlatformConfig() == null
                || !ConfigService.getService().getConfigInfo().getSdkIntegrationDetectorPlatformConfig().isOpen()) {
            MLog.d(TAG, "自检测试平台未开启，不展示悬浮球");
            return;
        }

        if (mIntegrateFloatingBallView == null) {
            // Covers the case where init never ran, using the host context instead.
            initFloatingBallView(BaseManager.getInstance().getHostContext());
        }

        mIntegrateFloatingBallView.addToWindow();

        // Reported only after addToWindow returns, once the ball is attached.
        reportFloatWindow(true);  // 上报浮动弹窗上报

        if (func != null) {
            func.onComplete("展示悬浮球OK");
        }
    }

    @APlugFunc("openIntegrityPage")
    public void openIntegrityPage(OptCallBack<Object> func, String msg) {

        if (mContext == null) {
            if (func != null) {
                func.onError(new Throwable("IntegratePlugin 插件初始化异常，请重试"));
            }
            return;
        }

        // A fresh URL is built on each open, so it carries the id of whoever is logged in at that
        // moment.
        mContext.startActivity(IntegrateDebugH5Activity.generateH5Intent(mContext, generateH5Url(), "自检测试平台展示页面", false));

        if (func != null) {
            func.onComplete("自检测试平台展示页面已打开");
        }
    }

    @APlugFunc("hideFloatingBall")
    public void hideFloatingBall() {
        // The close event is reported even when there was no ball to remove.
        if (mIntegrateFloatingBallView != null) {
            mIntegrateFloatingBallView.removeFromWindow();
        }

        reportFloatWindowClose();  // 上报浮动弹窗
    }

    /**
     * Both listeners are reassigned on every call, even when the view already exists, so they
     * capture the latest context.
     */
    private void initFloatingBallView(Context context) {
        if (mIntegrateFloatingBallView == null) {
            mIntegrateFloatingBallView = new IntegrateFloatingBallView(context);
        }

        // h5页面打开接口上报
        mIntegrateFloatingBallView.setOnFloatingBallClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(IntegrateDebugH5Activity.generateH5Intent(context, generateH5Url(), "自检测试平台展示页面", false));
                // The ball is removed after the page starts and stays gone until showFloatingBall
                // is called again.
                mIntegrateFloatingBallView.removeFromWindow();
            }
        });

        mIntegrateFloatingBallView.initLongPressListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Goes through hideFloatingBall, so a long-press removal also sends the close
                // report.
                Toast.makeText(context, "Floating Ball Removed", Toast.LENGTH_SHORT).show();
                hideFloatingBall();

                return true;
            }
        });
    }

    /**
     * 构建h5链接
     * @return
     */
    private String generateH5Url() {
        String format = "https://selftest.example/self-test/index?gameCode=%s&sessionId=%s&ltuuid=%s&channelNo=%s&gameName=%s";
        // Each value is URL-encoded before it goes into the query string.
        String h5Url = String.format(format,
                Uri.encode(ConfigService.getService().getGameInfo().getGame()),
                Uri.encode(PhoneUtil.getLtSessionId()),
                Uri.encode(PhoneUtil.getLtDeviceUUID(BaseFramework.getInstance().getHostContext())),
                Uri.encode(ConfigService.getService().getGameInfo().getChannel()),
                Uri.encode(ConfigService.getService().getGameInfo().getGameName()));

        // The userId parameter is added only when a user is logged in and has a non-blank id.
        if (UserManager.getInstance().getLoginUser() != null && !PreCheck.isAnyBlank(UserManager.getInstance().getLoginUser().getUserId())) {
            h5Url = String.format("%s&userId=%s", h5Url, UserManager.getInstance().getLoginUser().getUserId());
        }

        return h5Url;
    }

    /**
     * 浮动弹窗上报
     * @param isFloatingBallShow true 浮动弹窗url链接可以使用；false 浮动弹窗即将显示
     */
    private void reportFloatWindow(boolean isFloatingBallShow) {
        // Each report runs on a new thread, which keeps URL building and the report call off the
        // caller's thread; any exception there is printed and dropped.
        new Thread(() -> {
            try {
                Map<String, String> reportParams = new HashMap<>();
                reportParams.put("floating_window_url", generateH5Url());
                reportParams.put("element_name", isFloatingBallShow ? "浮窗已显示" : "浮窗即将显示");
                // The shown and about-to-show events use view_ltsdk, while the close event uses
                // click_ltsdk.
                ShushuLogHelper.getInstance().sdkReport("view_ltsdk", GsonUtils.toJson(reportParams), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void reportFloatWindowClose() {
        new Thread(() -> {
            try {
                Map<String, String> reportParams = new HashMap<>();
                reportParams.put("floating_window_url", generateH5Url());
                reportParams.put("element_name", "浮窗关闭");
                ShushuLogHelper.getInstance().sdkReport("click_ltsdk", GsonUtils.toJson(reportParams), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

}
