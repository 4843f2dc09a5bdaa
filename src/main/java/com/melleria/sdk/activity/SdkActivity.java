/*
 * Hosts one web page in a WebView. start() packs the URL, bar type, orientation and a JavaScript
 * bridge class name into extras, and onCreate reads them back to choose the bars and orientation,
 * parse optional user JSON and build the WebView. The bridge is built by reflection from this
 * Activity, the WebView and the parsed user, then exposed to page scripts as "jsObject". Load
 * errors show a bundled error page and store the failing URL in BaseObject.reloadUrl. Back presses
 * walk the web history before closing.
 */
package com.melleria.sdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.melleria.base.ConfigService;
import com.melleria.base.constant.ResId;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.bean.PageClickEvent;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.js.BaseObject;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.notch.NotchScreenManager;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SdkActivity extends Activity {

    /**
     * Orientation codes. The requested orientation tests only for "1", so any other value, null
     * included, means landscape. The error-page choice tests only for "0", so any other value
     * means the portrait page.
     */
    private final String SCREEN_ORIENTATION_PORTRAIT = "1";
    private final String SCREEN_ORIENTATION_LANDSCAPE = "0";

    public static final String PARAM_SCREEN_ORIENTATION = "screenOrientation";
    public static final String PARAM_URL = "url";
    public static final String PARAM_USER_INFO = "userInfo";
    public static final String PARAM_OBJECT_NAME = "objectName";
    public static final String PARAM_TERMS_TYPE = "termsType";
    public static final String PARAM_TYPE = "type";
    public static final String CLOSE_ACTION = "closeAction";

    public static final String JS_OBJECT = "jsObject";
    public static final String TAG = "SdkActivity";
    private WebView mWebView = null;
    private UserBean mLoginUser = null;
    /**
     * Makes the terms-page success report fire once per page load. onPageStarted clears it and
     * onPageFinished sets it.
     */
    private boolean mIsReportedPageFinsh = false;

    /**
     * Orientation taken from the game config. It is preset to "1" so that it stays portrait when
     * the config lookup throws. Intent extras override only the requested orientation, never this
     * field, so the error page always follows the config.
     */
    private String mScreenOrientation;
    /**
     * A non-blank value marks this as a terms page, which turns on the load success and failure
     * reports.
     */
    private String mTermsType;
    /**
     * The bridge object. It is null when reflection in getJsObject fails.
     */
    private Object mJsObject;

    /**
     * 显示工具栏的类型
     */
    public static final String TYPE_SHOW_TOOLBAR = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        NotchScreenManager.getInstance().setDisplayInNotch(window);
        setFinishOnTouchOutside(false);
        String waitTip = SeaResUtil.getString("lt_android_wait_page_load_msg");
        // A non-blank localized wait message wins, otherwise the bundled string is shown. The tip
        // stays up until onPageFinished, a back press that closes the page, or onDestroy dismisses
        // it.
        ProgressUtil.showTip(SdkActivity.this, PreCheck.isAnyBlank(waitTip) ? ResUtil.getString(SdkActivity.this, ResId.string.lt_wait_page_load_msg) : waitTip);
        mScreenOrientation = SCREEN_ORIENTATION_PORTRAIT;
        try {
            mScreenOrientation = ConfigService.getService().getGameInfo().getScreenOrientation();
        } catch (Exception e) {
            MLog.e(e);
        }

        // 获取参数
        String type = "";
        String url = "";
        String objectName = "";
        String userInfo = "";
        String screenOrientation = "";
        Intent intent = getIntent();
        // Bundle.getString returns null for absent keys, so the "" defaults survive only when
        // there are no extras at all. Later checks therefore test for both blank and null.
        Bundle params = intent.getExtras();
        if (params != null) {
            screenOrientation = params.getString(PARAM_SCREEN_ORIENTATION);
            url = params.getString(PARAM_URL);
            objectName = params.getString(PARAM_OBJECT_NAME);
            userInfo = params.getString(PARAM_USER_INFO);
            mTermsType = params.getString(PARAM_TERMS_TYPE);
            type = params.getString(PARAM_TYPE);
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("url", url);
        dataMap.put(PARAM_SCREEN_ORIENTATION, screenOrientation);
        dataMap.put(PARAM_TYPE, type);
        // The JSON of url, orientation and type is built once and reused as the payload of every
        // button-click report below.
        String extand = GsonUtils.toJson(dataMap);
        MLog.d(TAG, "open web: " + extand);


        // The layout, ids and drawable are looked up by name at run time, so resources with
        // exactly these names must exist.
        setContentView(ResUtil.getResId(this, "layout", "ltsea_webview"));

        mWebView = (WebView) findViewById(ResUtil.getResId(this, "id", "lt_webview"));
        ((ImageView) findViewById(ResUtil.getResId(this, "id", "lt_iv_company"))).setImageResource(ResUtil.getResId(this, "drawable", "lt_webview_corporate"));

        View webTitleBar = findViewById(ResUtil.getResId(this, "id", "web_title_bar"));
        View webToolBar = findViewById(ResUtil.getResId(this, "id", "web_tool_bar"));
        // Null or blank type shows only the title bar, "1" shows only the tool bar, and any other
        // value hides both.
        if (PreCheck.isAnyBlankOrNull(type)) {
            webTitleBar.setVisibility(View.VISIBLE);
            webToolBar.setVisibility(View.GONE);
        } else {
            if (TYPE_SHOW_TOOLBAR.equals(type)) {
                webTitleBar.setVisibility(View.GONE);
                webToolBar.setVisibility(View.VISIBLE);
            } else {
                webTitleBar.setVisibility(View.GONE);
                webToolBar.setVisibility(View.GONE);
            }
        }
        // Each tool-bar button posts a PageClickEvent named after its action, acts on the WebView,
        // then reports the click.
        findViewById(ResUtil.getResId(this, "id", "iv_web_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MBus.getDefault().post(new PageClickEvent("goBack"));
                mWebView.goBack();
                ShushuLogHelper.getInstance().clickReport("webview_back", extand, null);
            }
        });
        findViewById(ResUtil.getResId(this, "id", "iv_web_go")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MBus.getDefault().post(new PageClickEvent("goForward"));
                mWebView.goForward();
                ShushuLogHelper.getInstance().clickReport("webview_go_forward", extand, null);
            }
        });
        findViewById(ResUtil.getResId(this, "id", "iv_web_refresh")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MBus.getDefault().post(new PageClickEvent("reload"));
                mWebView.reload();
                ShushuLogHelper.getInstance().clickReport("webview_go_reload", extand, null);
            }
        });
        findViewById(ResUtil.getResId(this, "id", "iv_web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(extand);
            }
        });
        findViewById(ResUtil.getResId(this, "id", "lt_iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(extand);
            }
        });
        // An orientation from the extras wins. When it is null or blank, the config value is used
        // instead.
        if (PreCheck.isAnyBlankOrNull(screenOrientation)) {
            screenOrientation = mScreenOrientation;
        }
        // Android 8.0 上不动态修改方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (SCREEN_ORIENTATION_PORTRAIT.equals(screenOrientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        // On API 33 and above, system back gestures go to handleBackPressed through this callback.
        // Older versions reach the same method through onKeyDown and onBackPressed.
        registerOnBackInvokedCallback();

        try {
            // mLoginUser has to be set before initWebView, because getJsObject hands it to the
            // bridge constructor. A parse exception leaves it null.
            mLoginUser = GsonUtils.fromJson(userInfo, UserBean.class);
        } catch (Exception e) {
            MLog.e(e);
        }
        initWebView(url, objectName);
    }

    /**
     * Reports the close and posts the "close" event before destroying the WebView and finishing.
     * onDestroy then runs its own WebView teardown.
     */
    private void close(String extand) {
        ShushuLogHelper.getInstance().clickReport("webview_go_close", extand, null);
        MBus.getDefault().post(new PageClickEvent("close"));
        mWebView.destroy();
        finish();
    }

    private void initWebView(String url, String objectName) {
        // Sets up scripting, zoom, storage and file access, attaches the bridge, and installs the
        // chrome and view clients before the first load. The load is last, so every client is in
        // place for its callbacks.
        WebSettings settings = mWebView.getSettings();
        //设置是否启动JS脚本，默认false
        settings.setJavaScriptEnabled(true);
        //构建缩放控制器
        settings.setBuiltInZoomControls(false);
        //默认为100，当文字大小设置为0时label控件显示有问题
        settings.setTextZoom(100);
        //是否支持手动缩放
        settings.setSupportZoom(false);
        //是否显示缩放工具
        settings.setDisplayZoomControls(false);
        //开启Dom存储
        settings.setDomStorageEnabled(true);
        //设置是否允许访问文件数据，默认为true
        settings.setAllowFileAccess(false);
        //禁止 file URL 中的脚本访问其他文件或来源
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        //HTTPS 页面只加载 HTTP 的图片和媒体，不加载脚本
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The bridge is built here, after mWebView exists, because its constructor receives the
        // WebView. The bridge is null when the class cannot be built.
        mJsObject = getJsObject(objectName);
        mWebView.addJavascriptInterface(mJsObject, JS_OBJECT);
        //不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //移除系统注入的 JS 接口，避免漏洞
        try {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            MLog.e(e);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                MLog.d("mWebView WebChromeClient" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            // 多选文件选择回调
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true takes over the request. The callback is kept until
                // onActivityResult delivers a result or releases it with null.
                mUploadMessageAboveL = filePathCallback;
                return true;
            }


            // 旧版文件选择回调
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MLog.d("===========onPageStarted========");
                mIsReportedPageFinsh = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                MLog.d("===========onPageFinished========");
                ProgressUtil.dismiss();
                // 埋点条款界面加载完成
                if (!PreCheck.isAnyBlankOrNull(mTermsType) && !mIsReportedPageFinsh) {
                    mIsReportedPageFinsh = true;
                    ShushuLogHelper.getInstance().termsDetailShowingReport(url, mTermsType, "1", "");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 出错时记录失败地址并加载本地错误页
                super.onReceivedError(view, errorCode, description, failingUrl);
                MLog.e("onReceivedError errorCode:" + errorCode + " , description:" + description + " , failingUrl=" + failingUrl);
                // The failing URL is shared through BaseObject.reloadUrl so that the bridge can
                // reload it from the error page. A config orientation of "0" loads the landscape
                // error page, and any other value loads the portrait one.
                BaseObject.reloadUrl = failingUrl;
                if (SCREEN_ORIENTATION_LANDSCAPE.equals(mScreenOrientation)) {
                    view.loadUrl("file:///android_asset/html/error303.html");
                } else {
                    view.loadUrl("file:///android_asset/html/error303_portrait.html");
                }

                if (!PreCheck.isAnyBlankOrNull(mTermsType)) {
                    // The failure report uses status "2" and carries the error code and
                    // description. The url here is the one first passed to initWebView, not
                    // failingUrl.
                    ShushuLogHelper.getInstance().termsDetailShowingReport(url, mTermsType, "2", String.format("onReceivedError errorCode:%s,description:%s", errorCode, description));
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of the resource whose certificate failed. Terms pages
                // then report status "2" with the SslError text.
                handler.cancel();
                if (!PreCheck.isAnyBlankOrNull(mTermsType)) {
                    ShushuLogHelper.getInstance().termsDetailShowingReport(url, mTermsType, "2", "证书校验失败>" + error.toString());
                }
            }
        });
        // 加载网页
        MLog.d("SdkActivity 加载网页》", url);
        mWebView.loadUrl(url);
    }

    /**
     * 获取JS对象
     */
    private Object getJsObject(String className) {
        // Needs a class with a public constructor taking (Activity, WebView, UserBean). A missing
        // class, a missing constructor or an exception inside the constructor is logged, and the
        // method returns null.
        Object object;
        try {
            Class jsClass = Class.forName(className);
            Constructor constructor = jsClass.getConstructor(new Class[]{Activity.class, WebView.class, UserBean.class});
            object = constructor.newInstance(new Object[]{this, mWebView, mLoginUser});
        } catch (Exception e) {
            MLog.e(e);
            object = null;
        }
        return object;
    }

    public void backBtnOnClick(View view) {
        finish();
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken over only while the WebView has history. Otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    private void registerOnBackInvokedCallback() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mBackInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    handleBackPressed();
                }
            };

            // The callback is kept in mBackInvokedCallback so that onDestroy can unregister the
            // same instance.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    mBackInvokedCallback);
        }
    }


    private OnBackInvokedCallback mBackInvokedCallback;

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    private void unregisterOnBackInvokedCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mBackInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(mBackInvokedCallback);
            mBackInvokedCallback = null;
        }
    }

    // 统一处理 handleBackPressed 方法
    private void handleBackPressed() {
        // A page with history steps back one entry. With no history, the wait tip is dismissed and
        // the Activity finishes. Exceptions from the dismiss are logged, so finish still runs.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            try {
                ProgressUtil.dismiss();
            } catch (Exception e) {
                MLog.e(e);
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {

        // Unregisters the back callback and dismisses both progress tips first, so neither
        // outlives the Activity.
        unregisterOnBackInvokedCallback();

        ProgressUtil.dismiss();
        ProgressUtil.dismissPayTip();
        if (mWebView != null) {
            // The WebView is detached from its parent, stopped, stripped of scripting and history,
            // and pointed at about:blank before destroy. Exceptions from destroy are logged, so
            // super.onDestroy always runs.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language tag after a configuration change, defaulting to "en". For
        // example, a stored "fr" sets new Locale("fr").
        String languageTag = SPUtils.getString("localization_language_tags_file", "type", "en");
        if (!TextUtils.isEmpty(languageTag)) {
            PhoneUtil.setLanguage(this, new Locale(languageTag));
        }
    }

    /**
     * Web Chrome Client 实现 input type=“file” 处理 ======================= start
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * The request code that onActivityResult treats as a file chooser result.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback, a chooser result is ignored.
            if (null == mUploadMessage && null == mUploadMessageAboveL) {
                return;
            }
            // A cancelled chooser or missing data gives null, which releases the page's file
            // input.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The multi-URI callback is handled first. The single-URI callback is used only when
            // it is the one pending.
            if (mUploadMessageAboveL != null) { // onShowFileChooser 的回调
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) { // openFileChooser 的回调
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else {
            // For any other request code, one pending callback is released with null. The
            // single-URI one goes first, and the multi-URI one only when the single-URI one is
            // absent.
            if (mUploadMessage != null) { // openFileChooser 的回调
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else if (mUploadMessageAboveL != null) {
                mUploadMessageAboveL.onReceiveValue(null);
                mUploadMessageAboveL = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE && mUploadMessageAboveL != null) {
            Uri[] results = null;
            // ClipData takes precedence over the data string. Two picked files give an array of
            // two URIs. A lone data string gives an array of one. A cancel or missing data leaves
            // results null.
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null && results == null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // The callback is cleared right after use, so each request gets exactly one answer.
            mUploadMessageAboveL.onReceiveValue(results);
            mUploadMessageAboveL = null;
        }
    }

    /**
     * Web Chrome Client 实现 input type=“file” 处理 ======================= end
     */

    @Override
    public void onBackPressed() {
        // Routes the legacy back press through the same history-first handling as the key event
        // and the API 33 callback.
        handleBackPressed();
    }

    public static void start(Context context, String url, String type, String screenOrientation, String objectName) {
        Bundle params = new Bundle();
        params.putString(PARAM_URL, url);
        params.putString(PARAM_TYPE, type);
        params.putString(PARAM_SCREEN_ORIENTATION, screenOrientation);
        // A null or blank objectName falls back to BaseObject. This entry point sets no userInfo
        // or termsType, so those extras are absent in onCreate.
        if (PreCheck.isAnyBlankOrNull(objectName)) {
            params.putString(PARAM_OBJECT_NAME, BaseObject.class.getName());
        } else {
            params.putString(PARAM_OBJECT_NAME, objectName);
        }
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtras(params);
        context.startActivity(intent);
    }
}
