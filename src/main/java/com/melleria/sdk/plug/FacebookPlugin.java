/*
 * Runs Facebook login, account bind and unbind, and content sharing for the host plugin framework.
 * Login, bind and unbind all go through one Facebook login call: mAction records which flow
 * started it, and the callback registered in init uses it to send the token and profile to the
 * matching callback and server process. Sharing parses a parameter string into a ShareBean, picks
 * link, photo, video or downloaded-image content, and shows one lazily built ShareDialog. Both the
 * login and share results only arrive if the host forwards activity results to onActivityResult,
 * which feeds the shared CallbackManager.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.melleria.base.utils.MD5Util;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.ChannelBindAccountProcess;
import com.melleria.sdk.base.account.ChannelLoginResultProcess;
import com.melleria.sdk.bean.LoginBackBean;
import com.melleria.sdk.bean.ShareBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.DownloadCallback;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook登录插件
 */

@APlug(name = "FacebookPlugin", priority = 2, category = "LOGIN_CATEGORY")
public class FacebookPlugin extends Plug {
    /**
     * Built on the first share call by initShareDialog and reused afterwards; its result callback
     * is registered on the same CallbackManager that login uses.
     */
    private ShareDialog mShareDialog;

    /**
     * Only set when a login succeeds before the Facebook profile is loaded; it is stopped in its
     * own callback after the first change, or in onDestroy.
     */
    private ProfileTracker mProfileTracker;
    /**
     * Created in init; it must exist before initShareDialog registers on it, and onActivityResult
     * forwards results into it.
     */
    private CallbackManager mFacebookCallbackManager;
    /**
     * Set only when init gets a non-null context; a context that is not an Activity makes the cast
     * throw, which init catches and reports.
     */
    private Activity mActivity;
    /**
     * Token and user id from the last successful Facebook login, read again by doLoginOrBind.
     */
    private String mToken;
    private String mCid;
    /**
     * Nickname and avatar URL from the last loaded profile; bind failure messages also pass
     * mNickName, so it can still hold an earlier user's name.
     */
    private String mNickName;
    private String mThirdImageUrl;
    private static final String ACTION_LOGIN = "-1"; //登录行为
    private static final String ACTION_BIND = "1"; //绑定行为
    private static final String ACTION_UNBIND = "0"; //解绑行为
    /**
     * Selects which callback and flow handle the next Facebook result; every bind or unbind
     * outcome sets it back to ACTION_LOGIN, so a later plain result is treated as a login.
     */
    private String mAction = ACTION_LOGIN; //1-绑定；0-解绑 -1-登录
    /**
     * Separate callbacks per action, so starting a bind does not replace the callback of a pending
     * login.
     */
    private OptCallBack mLoginCallback;
    private OptCallBack mBindCallBack;
    private OptCallBack<Object> mUnbindCallback;
    private String mShareParams; //分享的参数信息
    /**
     * The share dialog callback is registered once and reads this field, so the result goes to
     * whichever share call ran last.
     */
    private OptCallBack<String> mShareCallBack;

    @Override
    public void init(Context context) {
        // Stays empty when init finishes without an exception; it is reported either way at the
        // end.
        String msg = "";
        try {
            if (context != null) {
                mActivity = (Activity) context;
            }
            mFacebookCallbackManager = CallbackManager.Factory.create();

            // One shared result handler for login, bind and unbind, dispatched on mAction.
            LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            try {
                                MLog.e("facebook:onSuccess");
                                AccessToken accessToken = loginResult.getAccessToken();
                                mToken = accessToken.getToken();
                                mCid = accessToken.getUserId();
                                // Right after login the profile can still be null; in that case
                                // the tracker waits for it before continuing.
                                if (Profile.getCurrentProfile() != null) {
                                    mNickName = Profile.getCurrentProfile().getName();
                                    // Requests a 200 by 200 picture URI for the avatar.
                                    mThirdImageUrl = Profile.getCurrentProfile()
                                            .getProfilePictureUri(200, 200).toString();
                                    doLoginOrBind();
                                } else {
                                    // 资料尚未就绪，等资料变更后再继续登录或绑定
                                    mProfileTracker = new ProfileTracker() {
                                        @Override
                                        protected void onCurrentProfileChanged(
                                                Profile oldProfile, Profile currentProfile) {
                                            // If the new profile is null, the nickname and avatar
                                            // keep their previous values and the flow still
                                            // continues.
                                            if (currentProfile != null) {
                                                mNickName = currentProfile.getName();
                                                mThirdImageUrl = currentProfile
                                                        .getProfilePictureUri(200, 200)
                                                        .toString();
                                            }
                                            // Stopping here ensures later profile changes do not
                                            // run doLoginOrBind again.
                                            if (null != mProfileTracker) {
                                                mProfileTracker.stopTracking();
                                            }
                                            doLoginOrBind();
                                        }
                                    };
                                }
                            } catch (Exception e) {
                                // Any exception while reading the result is routed to the callback
                                // of the current action; only the login branch also sends an
                                // analytics report.
                                MLog.e("FacebookPlugin_FacebookCallBack_onSuccess:", e);
                                if (ACTION_BIND.equals(mAction)) {
                                    mAction = ACTION_LOGIN;
                                    if (mBindCallBack != null) {
                                        mBindCallBack.onError(e);
                                    }
                                } else if (ACTION_UNBIND.equals(mAction)) {
                                    mAction = ACTION_LOGIN;
                                    if (mUnbindCallback != null) {
                                        mUnbindCallback.onError(e);
                                    }
                                } else {
                                    fbLoginResultReport("2", "登录回调onSuccess处理回调异常>" + e.getMessage());
                                    if (mLoginCallback != null) {
                                        mLoginCallback.onError(e);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            // A cancelled bind or unbind is reported through bindResultNotify with
                            // "-1" and a "[-201]" suffix, while a cancelled login goes to
                            // loginFailNotify with code "-2".
                            if (ACTION_BIND.equals(mAction)) {
                                mAction = ACTION_LOGIN;
                                ChannelBindAccountProcess.getInstance().bindResultNotify("-1",
                                        SeaResUtil.getString("lt_android_login_auth_fail_msg") + "(facebook)[-201]",
                                        mNickName, "2", mBindCallBack);
                            } else if (ACTION_UNBIND.equals(mAction)) {
                                mAction = ACTION_LOGIN;
                                ChannelBindAccountProcess.getInstance().bindResultNotify("-1",
                                        SeaResUtil.getString("lt_android_login_auth_fail_msg") + "(facebook)[-201]",
                                        mNickName, "2", mUnbindCallback);
                            } else {
                                fbLoginResultReport("2", "取消登录");
                                String msg = SeaResUtil.getString("lt_login_common_user_login_cancel");
                                ChannelLoginResultProcess.getInstance().loginFailNotify("2",
                                        "-2", msg, mLoginCallback);
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            // Same routing as onCancel, but bind and unbind use a "[-202]" suffix
                            // and login uses code "-1" with the generic auth failure text.
                            if (ACTION_BIND.equals(mAction)) {
                                mAction = ACTION_LOGIN;
                                ChannelBindAccountProcess.getInstance().bindResultNotify("-1",
                                        SeaResUtil.getString("lt_android_login_auth_fail_msg") + "(facebook)[-202]",
                                        mNickName, "2", mBindCallBack);
                            } else if (ACTION_UNBIND.equals(mAction)) {
                                mAction = ACTION_LOGIN;
                                ChannelBindAccountProcess.getInstance().bindResultNotify("-1",
                                        SeaResUtil.getString("lt_android_login_auth_fail_msg") + "(facebook)[-202]",
                                        mNickName, "2", mUnbindCallback);
                            } else {
                                fbLoginResultReport("2", error.getMessage());
                                ChannelLoginResultProcess.getInstance().loginFailNotify("2",
                                        "-1", SeaResUtil.getString("lt_android_login_auth_fail_msg"), mLoginCallback);
                            }
                        }
                    });
            // Clears an existing Facebook session at start-up so the next login begins from a
            // logged-out state.
            if (null != Profile.getCurrentProfile()) {
                // 已有登录账号时先登出
                LoginManager.getInstance().logOut();
            }
        } catch (Exception e) {
            MLog.e(e);
            msg = "初始化异常：" + e.getMessage();
        }
        // Reported whether or not init threw; msg is empty on success and holds the exception text
        // otherwise.
        ShushuLogHelper.getInstance().initProcessEventReport("facebook_init", msg);
    }

    /**
     * 处理登录验证或绑定回调
     */
    private void doLoginOrBind() {
        // Runs once the token and profile are available, and resets mAction in the bind and unbind
        // branches.
        if (ACTION_BIND.equals(mAction)) {
            mAction = ACTION_LOGIN;
            // Bind hands the Facebook token, nickname and avatar to the shared bind-status check
            // together with the host activity.
            ChannelBindAccountProcess.getInstance().checkBindStatus(mBindCallBack,
                    mActivity, "2",
                    mToken, "", mNickName, mThirdImageUrl);
        } else if (ACTION_UNBIND.equals(mAction)) {
            mAction = ACTION_LOGIN;
            // Unbind makes no server call here; it returns the Facebook identity as LoginBackBean
            // JSON with status "1" so the caller can carry out the unbind.
            LoginBackBean backBean = new LoginBackBean();
            backBean.setStatus("1");
            backBean.setUserName(mNickName);
            backBean.setToken(mToken);
            String resultStr = GsonUtils.toJson(backBean);
            if (null != mUnbindCallback) {
                mUnbindCallback.onComplete(resultStr);
            }
        } else {
            // Login sends the Facebook token to the verify endpoint, and the server verification
            // decides the final result for mLoginCallback.
            Map<String, Object> mapParam = new HashMap<>();
            mapParam.put("token", mToken);
            ChannelLoginResultProcess.getInstance().loginVerify(mActivity,
                    "/sdk/login/v3/auth/facebook_login.do",
                    mapParam, mNickName, "2",
                    mThirdImageUrl, mLoginCallback);
            // Status "1" is reported as soon as verification is requested, before its outcome is
            // known.
            fbLoginResultReport("1", "");
        }
    }

    @APlugFunc
    public void doSdkLogin(OptCallBack<Object> callable) {
        // Public entry points delegate here with their action code, so all three flows share one
        // code path.
        doSdkLogin(callable, ACTION_LOGIN);
    }

    /**
     * @param action -1登录  1绑定  0解绑
     */
    private void doSdkLogin(OptCallBack<Object> callable, String action) {
        // Ends any current Facebook session first, so each login, bind or unbind attempt goes
        // through a new Facebook login.
        doSdkLogout();
        try {
            // The action must be set before the login starts, because the callback registered in
            // init reads it when the result arrives.
            this.mAction = action;
            if (null != callable) {
                if (ACTION_BIND.equals(action)) {
                    mBindCallBack = callable;
                } else if (ACTION_UNBIND.equals(action)) {
                    mUnbindCallback = callable;
                } else {
                    mLoginCallback = callable;
                }
            }
            // The result comes back through onActivityResult into the callback manager and then to
            // the callback registered in init.
            LoginManager.getInstance().logInWithReadPermissions
                    (mActivity, Arrays.asList("public_profile"));
        } catch (Exception e) {
            // Only failures in starting the login land here; failures during the login itself go
            // through the Facebook callback.
            MLog.e("FacebookPlugin_doSdkLogin:", e);
            if (null != callable) {
                callable.onError(e);
            }
        }
    }

    @APlugFunc
    public void doSdkLogout() {
        try {
            // Failures are only logged, so callers such as doSdkLogin carry on.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            MLog.e("FacebookPlugin_doSdkLogout:", e);
        }
    }

    /**
     * Quitting needs no Facebook-side work, so this is a no-op.
     */
    @APlugFunc
    public void doSdkQuit(OptCallBack callable) {
    }

    @APlugFunc
    public void doSdkSwitchAccount(OptCallBack<Object> callable) {
        // Switching account is handled exactly like a fresh login.
        doSdkLogin(callable, ACTION_LOGIN);
    }

    @APlugFunc
    public void doSdkBindAccount(OptCallBack<Object> callable) {
        // Starts a Facebook login whose result is routed to the bind flow.
        doSdkLogin(callable, ACTION_BIND);
    }

    @APlugFunc
    public void doSdkUnbindAccount(OptCallBack<Object> callable) {
        // Starts a Facebook login whose result is routed to the unbind flow.
        doSdkLogin(callable, ACTION_UNBIND);
    }

    @Override
    public void initOnApplication(Application context) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Stops a tracker that may still be waiting for a profile when the host is destroyed.
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host must forward activity results here, or neither login nor share callbacks will
        // fire; before init the manager is null and results are dropped.
        if (mFacebookCallbackManager != null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @APlugFunc
    public void share(OptCallBack<String> optCallBack, String params) {
        // Results are always reported through shareNotifyGame as JSON via onComplete; thrown
        // exceptions become status "2" with code -103.
        MLog.d("传入facebook的分享参数：" + params);
        try {
            // Stored before the dialog is shown, so the dialog's registered callback reports to
            // this call's callback.
            mShareCallBack = optCallBack;
            mShareParams = params;

            // Built lazily and only once, so its callback registration also happens once.
            if (null == mShareDialog) {
                initShareDialog();
            }

            // A null bean means the parameter string could not be parsed, and the call fails with
            // -110.
            ShareBean shareBean = ShareBean.parseShareBean(params);
            if (shareBean == null) {
                Toast.makeText(mActivity, SeaResUtil.getString("lt_android_data_format_msg"), Toast.LENGTH_LONG).show();
                shareNotifyGame("2", SeaResUtil.getString("lt_android_data_format_msg") + "share fail(-110)", optCallBack);
                return;
            }
            //1-超链接分享；2-图片分享；3-视频分享；5-网络图片分享
            String type = shareBean.getType();

            // A blank type ends the call with -101 before the switch.
            if (PreCheck.isAnyBlank(type)) {
                shareNotifyGame("2", "share fail(-101)", optCallBack);
                return;
            }
            // Type codes: "1" link, "2" photo, "3" video, "5" network image; any other value gives
            // the invalid-share-way message.
            switch (type) {
                case "1":
                    // 1-超链接分享
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        // The share URL is used as the link content.
                        Uri contentUri = Uri.parse(shareBean.getShareUrl());
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(contentUri)
                                .build();
                        mShareDialog.show(linkContent);
                    } else {
                        Toast.makeText(mActivity, SeaResUtil.getString("lt_android_no_install_app_msg").replace("XXX", "Facebook"),
                                Toast.LENGTH_LONG).show();
                        shareNotifyGame("2", SeaResUtil.getString("lt_android_no_install_app_msg").replace("XXX", "Facebook"), optCallBack);
                    }
                    break;
                case "2":
                    // canShow checks whether the dialog can show this content type; if not, the
                    // call fails with -111.
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        String imagePath = shareBean.getShareUrl();
                        // A blank or null path fails with -109 before any decoding.
                        if (PreCheck.isAnyBlankOrNull(imagePath)) {
                            MLog.e("未传入分享图片的链接 " + imagePath);
                            shareNotifyGame("2", "share fail(-109)", optCallBack);
                            return;
                        }
                        SharePhoto photo;
                        // A value starting with "/" is treated as a local file path and decoded
                        // into a bitmap; anything else is parsed as an image URI.
                        if (imagePath.startsWith("/")) {
                            Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
                            // 2-图片分享
                            photo = new SharePhoto.Builder()
                                    .setBitmap(mBitmap)
                                    .build();
                        } else {
                            Uri imgUri = Uri.parse(imagePath);
                            // 2-图片分享
                            photo = new SharePhoto.Builder()
                                    .setImageUrl(imgUri)
                                    .build();
                        }

                        SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                        mShareDialog.show(content);
                    } else {
                        Toast.makeText(mActivity, "share fail(-111)", Toast.LENGTH_LONG).show();
                        shareNotifyGame("2", "share fail(-111)", optCallBack);
                    }
                    break;
                case "3":
                    // 3-视频分享
                    if (ShareDialog.canShow(ShareVideoContent.class)) {
                        //视频链接
                        Uri videoFileUrl = Uri.parse(shareBean.getShareUrl());
                        // The parsed URI is passed as the local video source.
                        ShareVideo shareVideo = new ShareVideo.Builder()
                                .setLocalUrl(videoFileUrl)
                                .build();
                        ShareVideoContent content = new ShareVideoContent.Builder()
                                .setVideo(shareVideo)
                                .build();
                        mShareDialog.show(content);
                    } else {
                        Toast.makeText(mActivity, SeaResUtil.getString("lt_android_no_install_app_msg").replace("XXX", "Facebook"),
                                Toast.LENGTH_LONG).show();
                        shareNotifyGame("2", SeaResUtil.getString("lt_android_no_install_app_msg").replace("XXX", "Facebook"), optCallBack);
                    }
                    break;
                // A network image needs a non-blank URL (-102 otherwise); it is then downloaded to
                // a local file before sharing.
                case "5":
                    // 5-网络图片分享
                    if (PreCheck.isAnyBlankOrNull(shareBean.getShareUrl())) {
                        MLog.e("未传入分享图片的链接");
                        shareNotifyGame("2", "share fail(-102)", optCallBack);
                        return;
                    }
                    // The outcome is reported asynchronously by shareNetImage and optFile.
                    shareNetImage(mActivity, shareBean, optCallBack);
                    break;
                default:
                    // Unknown type codes are shown to the user and reported as a failure.
                    Toast.makeText(mActivity, "Facebook " + SeaResUtil.getString("lt_android_share_way_invalid_msg"),
                            Toast.LENGTH_LONG).show();
                    shareNotifyGame("2", "Facebook " + SeaResUtil.getString("lt_android_share_way_invalid_msg"), optCallBack);
                    break;
            }
        } catch (Exception e) {
            MLog.e("facebook分享失败，share发生异常", e);
            shareNotifyGame("2", "fb share fail (-103)", optCallBack);
        }

    }

    /**
     * Builds a JSON object with "status" ("1" success, "2" failure) and "message", and passes it
     * to onComplete for successes and failures alike; onError is only used if building the JSON
     * throws. For example, ("2", "share fail(-101)") gives status "2" and message "share
     * fail(-101)", with key order left to HashMap.
     */
    private void shareNotifyGame(String code, String msg, OptCallBack<String> callback) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("status", code); //（1表示成功，2表示失败）
            paramsMap.put("message", msg); //（状态描述信息）
            MLog.d("分享返回数据：" + GsonUtils.toJson(paramsMap));
            // A null callback means the result is only logged.
            if (null != callback) {
                callback.onComplete(GsonUtils.toJson(paramsMap));
            }
        } catch (Exception e) {
            MLog.e(e);
            if (null != callback) {
                callback.onError(e);
            }
        }
    }

    /**
     * 分享一个网络图片，先下载到本地再分享
     */
    private void shareNetImage(final Activity activity, ShareBean shareBean, final OptCallBack callable) {
        // Caches downloads under the app's files directory in an "image" folder, so repeated
        // shares of one URL download only once.
        try {
            String urlStr = shareBean.getShareUrl(); //分享的URL地址
            String imageFilePath = activity.getFilesDir().getAbsolutePath() + File.separator + "image";
            // The file name is the MD5 of the URL plus ".png", so the same URL always maps to the
            // same file whatever its real format.
            String imageFileName = MD5Util.getMd5(urlStr) + ".png";
            String filePathStr = imageFilePath + File.separator + imageFileName;
            MLog.e("图片下载到本地filePath = " + filePathStr);
            final File imageFile = new File(filePathStr);
            // A cached file skips the download and goes straight to sharing.
            if (imageFile.exists()) {
                MLog.d("图片已存在于本地，无需下载：" + imageFileName);
                optFile(activity, imageFile, callable);
            } else {
                //创建本地文件得存储目录
                new File(imageFilePath).mkdirs();
                // Downloads with 5000 ms connect and read timeouts into the cache path; on failure
                // the call reports -104.
                HttpUtils.download().url(urlStr)
                        .connectTimeOut(5000).readTimeOut(5000)
                        .fileSavePath(imageFilePath + File.separator + imageFileName)
                        .enqueue(new DownloadCallback() {
                            @Override
                            public void onFailure(Call call, Throwable e) {
                                MLog.e("下载图片失败: ", e);
                                shareNotifyGame("2", "share fail(-104)", callable);
                            }

                            @Override
                            public void onResponse(Call call, final Response resp) {
                                // The response's saved path is checked by optFile, which reports
                                // -105 if no file is there.
                                optFile(activity, new File(resp.getFileSavePath()), callable);
                            }

                            // Download progress is not used.
                            @Override
                            public void onProgress(int progress, long current, long total, boolean isFinish) {

                            }
                        });
            }
        } catch (Exception e) {
            MLog.e(e);
            // Errors while building the path or starting the download are reported as -109, the
            // same code used for a missing image path.
            shareNotifyGame("2", "share fail(-109)", callable);
        }

    }

    /**
     * Turns a local image file into a content URI and shows it as a photo share on the UI thread,
     * so it can be called from the download callback.
     */
    private void optFile(final Activity activity, final File file, final OptCallBack callable) {
        try {
            // A null or missing file fails with -105.
            if (file == null || !file.exists()) {
                MLog.e("下载图片失败");
                shareNotifyGame("2", "share fail (-105)", callable);
                return;
            } else {
                // A null URI means the file could not be exposed through the FileProvider, which
                // fails with -106.
                final Uri imageUri = getImageContentUri(activity, file);
                MLog.e("分享的图片地址为：" + imageUri);
                if (null == imageUri) {
                    MLog.d("图片解析失败");
                    shareNotifyGame("2", "share fail  (-106)", callable);
                } else {
                    // The dialog is shown on the UI thread; errors there are reported as -107.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SharePhoto photo = new SharePhoto.Builder()
                                        .setImageUrl(imageUri)
                                        .build();
                                SharePhotoContent photoContent = new SharePhotoContent.Builder()
                                        .addPhoto(photo)
                                        .build();
                                // mShareDialog was created in share before this point, since
                                // shareNetImage is only reached from there.
                                mShareDialog.show(photoContent);
                            } catch (Exception e) {
                                MLog.e("图片分享异常:", e);
                                shareNotifyGame("2", "share fail (-107)", callable);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            shareNotifyGame("2", "share fail (-108)", callable);
        }
    }

    /**
     * Returns null for a null, missing or non-regular file, or when FileProvider throws. The
     * authority is the package name plus ".ltseashare.fileprovider", for example
     * "com.example.game.ltseashare.fileprovider" for the package "com.example.game".
     */
    private Uri getImageContentUri(Context context, File imageFile) {
        Uri uri = null;
        try {
            if (null != imageFile) {
                if (imageFile.exists() && imageFile.isFile()) {
                    uri = FileProvider.getUriForFile(context, context.getPackageName()
                            + ".ltseashare.fileprovider", imageFile);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return uri;
    }

    private void initShareDialog() {
        try {
            // Uses the activity set in init and registers on the login callback manager, so init
            // must run first for results to reach this callback.
            mShareDialog = new ShareDialog(mActivity);
            // 监听分享结果
            mShareDialog.registerCallback(mFacebookCallbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            MLog.e("Facebook分享收到成功结果：" + result.toString());
                            // Success, cancel and error all go to the callback of the most recent
                            // share call, with status "1" only for success.
                            shareNotifyGame("1", "share success", mShareCallBack);
                        }

                        @Override
                        public void onCancel() {
                            MLog.e("Facebook分享收到onCancel结果");
                            shareNotifyGame("2", "share cancel", mShareCallBack);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            MLog.e("Facebook分享收到onError结果：", error);
                            shareNotifyGame("2", "Share Fail: " + error.getMessage(), mShareCallBack);
                        }
                    });
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Facebook登录结果上报
     */
    private void fbLoginResultReport(String status, String failReason) {
        // Sends one "login_ltsdk" event with the element name, result status ("1" success, "2"
        // failure) and account type.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("element_name", "third_login_result");
        infoMap.put("result", status); //1-成功 2-失败
        infoMap.put("third_account_type", "Facebook");
        // fail_reason is added only when a non-blank reason is given, with a fixed prefix; for
        // example, ("2", "取消登录") adds "Facebook登录失败:取消登录".
        if (!PreCheck.isAnyBlankOrNull(failReason)) {
            infoMap.put("fail_reason", "Facebook登录失败:" + failReason);
        }
        String eventValues = GsonUtils.toJson(infoMap);
        // The map is serialised to JSON and sent as the event values, with null as the third
        // argument.
        ShushuLogHelper.getInstance().sdkReport("login_ltsdk", eventValues, null);
    }
}
