/*
 * Shows one web page in a full-screen WebView, taking the URL, title and navigation-bar flag from
 * the Intent that generateH5Intent builds. onCreate reads the extras, wires the back, forward and
 * close buttons, optionally installs the toolbar as action bar, configures the WebView and
 * registers a back callback before loading the URL. Hardware back, the Android 13+ back callback
 * and the action-bar home button all go through handleBackPressed, which steps back through web
 * history and finishes only when none is left. A progress bar tracks page loading and hides when a
 * page finishes.
 */
package com.melleria.sdk.plug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.integrate.R;

/**
 * H5页面显示 Activity
 *
 * 特性：
 * - 支持 WebView 加载 H5 地址
 * - 支持显示/隐藏 ActionBar
 * - 支持自定义标题
 * - 支持前进/后退
 * - 支持加载进度显示
 */
public class IntegrateDebugH5Activity extends Activity {

    private static final String TAG = "IntegrateDebugH5Activity";

    /**
     * Extra keys shared by generateH5Intent and onCreate; both sides must use the same names or
     * the values are lost.
     */
    private static final String URL = "url";
    private static final String NAV_TITLE = "navTitle";
    private static final String SHOW_NAV = "showNav";

    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleTextView;
    private ImageView backImageView;
    private ImageView forwardImageView;
    private ImageView closeImageView;

    private String url;
    private String navTitle;
    private boolean showNav;

    /**
     * Kept so onDestroy can unregister the same instance that was registered.
     */
    private OnBackInvokedCallback backInvokedCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.integrate_debug_h5_activity);

        // 获取参数
        url = getIntent().getStringExtra(URL);
        navTitle = getIntent().getStringExtra(NAV_TITLE);
        // A missing extra defaults to showing the navigation bar.
        showNav = getIntent().getBooleanExtra(SHOW_NAV, true);

        // 初始化视图
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar);
        titleTextView = findViewById(R.id.toolbar_title);
        backImageView = findViewById(R.id.btn_back);
        forwardImageView = findViewById(R.id.btn_forward);
        closeImageView = findViewById(R.id.btn_close);

        // initViews and setupNavigationBar both show navTitle, or "H5 页面" when it is null.
        initViews();
        setupNavigationBar();
        initWebView();

        // 注册返回键拦截（Android 13+）
        registerOnBackInvokedCallback();

        // 加载 URL
        if (url != null && !url.isEmpty()) {
            // A null or empty URL leaves the WebView blank.
            webView.loadUrl(url);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Each view is null-checked, so a layout without one of these ids is still usable.
        if (titleTextView != null) {
            titleTextView.setText(navTitle != null ? navTitle : "H5 页面");
        }

        if (backImageView != null) {
            backImageView.setOnClickListener(v -> {
                // Back and forward do nothing at the ends of history; unlike handleBackPressed,
                // this button never closes the page.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            });
        }

        if (forwardImageView != null) {
            forwardImageView.setOnClickListener(v -> {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            });
        }

        if (closeImageView != null) {
            closeImageView.setOnClickListener(v -> finish());
        }
    }

    /**
     * 初始化 WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // JavaScript and DOM storage are switched on for pages that script themselves or use web
        // storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // At 100 the bar hides; any lower value shows it again, so a new load brings it
                // back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Page start and finish also toggle the bar, alongside the progress callbacks.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                MLog.d(TAG, "[自检测试工具] H5页面已加载：" + url);
            }
        });
    }

    /**
     * 设置导航栏
     */
    private void setupNavigationBar() {
        // With showNav false no action bar is installed, so the home button never reaches
        // onOptionsItemSelected.
        if (showNav) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setActionBar(toolbar);
            if (getActionBar() != null) {
                getActionBar().setTitle(navTitle != null ? navTitle : "H5 页面");
                getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            handleBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is not called, because the default would finish the activity even when web history
     * remains.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        // Android 13+ 另由 OnBackInvokedCallback 处理
        handleBackPressed();
    }

    /**
     * 注册返回键拦截回调（Android 13+）
     */
    private void registerOnBackInvokedCallback() {
        // On API 33+ back events go to this callback at default priority; older versions use
        // onBackPressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backInvokedCallback = this::handleBackPressed;
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    backInvokedCallback
            );
        }
    }

    /**
     * 取消注册返回键拦截回调
     */
    private void unregisterOnBackInvokedCallback() {
        // The null check and reset keep a repeated call from unregistering twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && backInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
            backInvokedCallback = null;
        }
    }

    /**
     * 处理返回按钮点击
     */
    private void handleBackPressed() {
        // Steps back while the WebView has history; closes the activity only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The back callback is unregistered before teardown, and the WebView is destroyed
        // afterwards to release its resources.
        unregisterOnBackInvokedCallback();
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * 生成启动 Activity 的 Intent
     *
     * @param context 上下文
     * @param url H5 页面地址
     * @param navTitle 导航栏标题
     * @param showNav 是否显示导航栏
     * @return Intent 对象
     */
    public static Intent generateH5Intent(Context context, String url, String navTitle, boolean showNav) {
        Intent intent = new Intent(context, IntegrateDebugH5Activity.class);
        // NEW_TASK lets callers start this from a non-Activity Context; the explicit class still
        // decides the target despite ACTION_VIEW.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(URL, url);
        intent.putExtra(NAV_TITLE, navTitle);
        intent.putExtra(SHOW_NAV, showNav);
        return intent;
    }
}
