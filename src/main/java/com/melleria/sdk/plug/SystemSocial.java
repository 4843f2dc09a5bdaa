/*
 * Shares text or images from the current Activity through Android's ACTION_SEND and reports each
 * result to the game as JSON. share() stores the callback and raw params in fields, parses the
 * params into a ShareBean and maps its type to one of four ways: plain text from the share URL, a
 * local image, description text, or a network image. The network image is downloaded and cached in
 * the app's files directory before it is shared. The later steps, including asynchronous
 * permission and download callbacks, report through mShareCallable, so a newer share() call
 * redirects results from one still pending. init must have supplied an Activity first, or share
 * fails with -110.
 */
package com.melleria.sdk.plug;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melleria.base.utils.MD5Util;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.bean.ShareBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.DownloadCallback;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.SeaResUtil;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统分享<br>
 */
@APlug(name = "SystemSocialPlugin")
public class SystemSocial extends Plug {

    /**
     * 当前的activity
     */
    private Activity mActivity;
    /**
     * 统一回调
     */
    private OptCallBack<String> mShareCallable;

    /**
     * Raw JSON string from the latest share() call, parsed into a ShareBean.
     */
    private String mShareParams;
    /**
     * Casts the context to Activity; a non-Activity context throws ClassCastException, which is
     * logged, so mActivity keeps its previous value.
     */
    @Override
    public void init(Context context) {
        try {
            if (context!=null){
                mActivity=(Activity) context;
            }
        } catch (Exception e) {
            MLog.e(e);
        }

    }

    /**
     * Empty because sharing needs an Activity, which only init provides.
     */
    @Override
    public void initOnApplication(Application context) {

    }

    /**
     * 系统分享<br>
     * 根据游戏方的要求分享至系统
     */
    @APlugFunc
    public void share(OptCallBack<String> callable, String params){
        // Callback and params are stored before the Activity check, so the -110 failure still
        // reaches this caller.
        try {
            MLog.d("调用系统分享 "+params);
            mShareCallable = callable;
            mShareParams = params;
            if (mActivity ==null){
                notifyGame("2","share fail (-110)", mShareCallable);
                return;
            }
        } catch (Exception e) {
            MLog.e(e);
            // If this first block throws, share returns without notifying the game.
            return;
        }
        try {
            // A null bean means the params could not be parsed: a localized toast is shown and the
            // same text, suffixed with -111, goes to the game.
            ShareBean bean = ShareBean.parseShareBean(mShareParams);
            if (bean==null){
                String dfmText = SeaResUtil.getString("lt_android_data_format_msg");
                Toast.makeText(mActivity,dfmText, Toast.LENGTH_LONG).show();
                notifyGame("2",dfmText + "share fail (-111)", mShareCallable);
                return;
            }
            String type = bean.getType();
            if(PreCheck.isAnyBlank(type)){
                notifyGame("2", "share fail (-101)", mShareCallable);
                return;
            }
            // Maps type codes to ways: "1"→0, "2"→1, "4"→2, "5"→3. Any other value, such as "3",
            // stays at -1 and falls to the default branch as an invalid way.
            int shareWay = -1;
            switch (type){
                case "1":
                    shareWay=0;
                    break;
                case "2":
                    shareWay=1;
                    break;
                case "4":
                    shareWay=2;
                    break;
                case "5":
                    shareWay=3;
                    break;
            }
            switch (shareWay){
                case 0:
                    // Way 0 sends the share URL itself as plain text, not as an attachment.
                    Intent textIntent=new Intent(Intent.ACTION_SEND);
                    textIntent.setType("text/plain");
                    textIntent.putExtra(Intent.EXTRA_TEXT, bean.getShareUrl());
                    mActivity.startActivity(textIntent);
                    // Success is reported once startActivity returns, not when the user finishes
                    // sharing in the other app.
                    notifyGame("1", SeaResUtil.getString("lt_android_success_text"), mShareCallable);
                    break;
                case 1:
                    // Below API 29 the image share waits for WRITE_EXTERNAL_STORAGE, requested
                    // from PermissionPlugin through the router; from API 29 on it shares at once.
                    if (Build.VERSION.SDK_INT < 29) {
                        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack<Object>() {
                            @Override
                            public void onComplete(Object optCode, Object... targs){
                                // The permission result arrives as JSON with a "status" field, and
                                // only "1" goes on to the image share. A blank result, any other
                                // status, or onError reports a failure to the game callback.
                                String optString = optCode + "";
                                if (PreCheck.isAnyBlankOrNull(optString)){
                                    notifyGame("2", "share fail (permission denied)", mShareCallable);
                                    return;
                                }
                                Map map = GsonUtils.fromJson(optString, Map.class);
                                String status = (String) map.get("status");
                                if (PreCheck.isAnyBlankOrNull(status)) {
                                    notifyGame("2", "share fail (permission denied)", mShareCallable);
                                    return;
                                }
                                if (!"1".equals(status)) {
                                    notifyGame("2", "share fail (permission denied)", mShareCallable);
                                    return;
                                }
                                shareLocalImageInternal(bean);
                            }
                            @Override
                            public void onError(Throwable error) {
                                MLog.e(error);
                                notifyGame("2", "share fail (permission denied)", mShareCallable);
                            }
                        },"PermissionPlugin","requestOnePermission",Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        shareLocalImageInternal(bean);
                    }
                    break;
                case 2:
                    // Way 2 shares the description text instead of the URL used by way 0.
                    Intent shareTextIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareTextIntent.setType("text/plain");
                    // 添加分享内容
                    shareTextIntent.putExtra(android.content.Intent.EXTRA_TEXT, bean.getDescription());
                    mActivity.startActivity(shareTextIntent);
                    notifyGame("1", SeaResUtil.getString("lt_android_success_text"), mShareCallable);
                    break;
                case 3:
                    // This path reports its own success or failure later, possibly from the
                    // download callback.
                    shareNetImage(mActivity,bean);
                    break;
                default:
                    // Reached for unknown or unmapped types; the user sees a toast and the game
                    // receives the same localized message with status "2".
                    Toast.makeText(mActivity,SeaResUtil.getString("lt_share_way_invalid_msg"),Toast.LENGTH_LONG).show();
                    notifyGame("2",SeaResUtil.getString("lt_share_way_invalid_msg"), mShareCallable);
                    break;
            }
        } catch (Exception e) {
            // Exceptions from parsing or dispatch are reported as -103; the nested try keeps a
            // failure in notifyGame from escaping share.
            try {
                MLog.e("SystemSocial:",e);
                notifyGame("2", "share fail (-103)", mShareCallable);
            } catch (Exception e2) {
                MLog.e(e2);
            }
        }
    }

    /**
     * A URL that begins with "/" is treated as an absolute file path: it is decoded into a bitmap
     * and inserted into the MediaStore, which yields a content URI. Any other URL goes to the
     * String overload of getImageContentUri. If either route throws or yields nothing, the URI
     * stays null and -102 is reported.
     */
    private void shareLocalImageInternal(ShareBean bean) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Uri mediaContentUri=null;
        try {
            String shareUrl = bean.getShareUrl();
            if (shareUrl.startsWith("/")) {
                // 如果是绝对路径，则需要插入到媒体库中
                Bitmap bitmap = BitmapFactory.decodeFile(shareUrl);
                ContentResolver contentResolver = mActivity.getContentResolver();
                // The MediaStore title is "IMG" followed by the current Date's toString text.
                String imageTitle = "IMG" + Calendar.getInstance().getTime();
                String imageDescription = null;
                String bitmapPath = MediaStore.Images.Media.insertImage(contentResolver, bitmap, imageTitle, imageDescription);
                mediaContentUri = Uri.parse(bitmapPath);
            } else {
                // 如果是其他路径，则直接获取uri
                mediaContentUri = getImageContentUri(mActivity, shareUrl);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        if (mediaContentUri==null){
            MLog.e("图片解析失败");
            Toast.makeText(mActivity, "photo is not exists", Toast.LENGTH_SHORT).show();
            notifyGame("2", "share fail (-102)", mShareCallable);
            return;
        }
        MLog.e("分享图片地址为："+mediaContentUri.toString());
        shareIntent.putExtra(Intent.EXTRA_STREAM, mediaContentUri);
        // Content URIs, from either the MediaStore or FileProvider, need the read grant so the
        // receiving app can open the image.
        if (mediaContentUri.toString().startsWith("content")) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mActivity.startActivity(shareIntent);
        notifyGame("1", SeaResUtil.getString("lt_android_success_text"), mShareCallable);
    }

    /**
     * Returns a FileProvider URI under the package name plus ".lineins.fileprovider". It returns
     * null when the path is missing or is not a regular file, or when getUriForFile throws, for
     * example for an undeclared authority or an uncovered path. The File overload below uses a
     * different authority.
     */
    private static Uri getImageContentUri(Context context, String imagePath){
        try {
            File imageFile = new File(imagePath);
            if (!(imageFile.exists() && imageFile.isFile())){
                return null;
            }
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".lineins.fileprovider", imageFile);
            return uri;
        } catch (Exception e){
            MLog.e(e);
            return null;
        }
    }
    /**
     * Caches by URL: the file name is the MD5 of the share URL plus ".png", under filesDir/image.
     * A file already at that path is shared without downloading again.
     */
    private void shareNetImage(final Activity activity, final ShareBean bean){
        try {
            String exampleImageUrl = bean.getShareUrl();
            String path = activity.getFilesDir().getAbsolutePath()+ File.separator +"image";
            String fileName = MD5Util.getMd5(exampleImageUrl)+".png";
            String saveFile=path+File.separator+fileName;
            final File file = new File(saveFile);
            if (file.exists()){
                MLog.d("图片已存在于本地，无需下载："+fileName);
                optfile(activity, file,bean);
                return;
            }
            // Creates the cache directory so the download has somewhere to write saveFile.
            new File(path).mkdirs();
            HttpUtils.download().url(exampleImageUrl).fileSavePath(saveFile).enqueue(new com.melleria.sdk.http.DownloadCallback() {
                @Override
                public void onProgress(int process, long total, long current, boolean status) {

                }

                @Override
                public void onFailure(Call call, Throwable e) {
                    MLog.e("下载图片失败: ",e);
                    // A failed download reports -104; nothing else is retried.
                    notifyGame("2", "share fail (-104)", mShareCallable);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // 下载成功
                    File file = new File(response.getFileSavePath());
                    optfile(activity, file,bean);
                }
            });
        } catch (Exception e){
            MLog.e(e);
            notifyGame("2", "share fail (-109)", mShareCallable);
        }
    }

    /**
     * Checks the file exists (-105), turns it into a content URI (-106), then builds and starts a
     * chooser on the UI thread. Failures inside the UI block report -107, and failures before it
     * report -108.
     */
    private void optfile(final Activity activity, File file,final ShareBean bean){
        try {
            if (file == null || !file.exists()) {
                MLog.d("下载图片失败");
                notifyGame("2", "share fail (-105)", mShareCallable);
                return;
            }
            final Uri imageUri = getImageContentUri(activity, file);
            if(imageUri == null){
                MLog.e("图片解析失败");
                notifyGame("2", "share fail (-106)", mShareCallable);
                return;
            }

            // Posting to the UI thread lets the chooser start on the main thread whichever thread
            // optfile is called from, including the download callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        if (!TextUtils.isEmpty(bean.getDescription())) {
                            intent.putExtra(Intent.EXTRA_TEXT, bean.getDescription()); // 分享文字
                            // The same description is also put under "sms_body" and
                            // "Kdescription", besides EXTRA_TEXT above.
                            intent.putExtra("sms_body", bean.getDescription()); // 分享文字
                            intent.putExtra("Kdescription", bean.getDescription()); // 分享文字
                        }
                        final String title = bean.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            intent.putExtra(Intent.EXTRA_SUBJECT, title); // 分享图片主题
                        }
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);  // 分享图片
                        // The title doubles as the chooser heading; when it is empty,
                        // EXTRA_SUBJECT is left unset.
                        Intent chooserIntent = Intent.createChooser(intent, title);

                        // The read grant is put on the chooser intent, the one that is actually
                        // started.
                        if (imageUri.toString().startsWith("content")) {
                            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        activity.startActivity(chooserIntent);
                        notifyGame("1", SeaResUtil.getString("lt_android_success_text"), mShareCallable);
                    } catch (Exception e){
                        MLog.e(e);
                        notifyGame("2", "share fail (-107)", mShareCallable);
                    }

                }
            });

        } catch (Exception e) {
            MLog.e(e);
            notifyGame("2", "share fail (-108)", mShareCallable);
        }

    }

    /**
     * The lifecycle hooks from here down are empty, since no shared state needs per-lifecycle
     * handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStart() {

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

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Sends {"status": x, "message": msg} as JSON, where "1" means success and "2" failure. A null
     * callback receives nothing. If serialization or onComplete throws, the exception is passed to
     * onError instead.
     */
    private void notifyGame(String x,String msg, OptCallBack<String> callable) {
        try {
            Map map = new HashMap<String,String>();
            map.put("status", x);
            map.put("message", msg);
            if (callable != null) {
                callable.onComplete(GsonUtils.toJson(map));
            }
        } catch (Exception e) {
            MLog.e(e);
            if (callable != null) {
                callable.onError(e);
            }
        }
    }

    /**
     * 获取图片uri<br>
     */
     private Uri getImageContentUri(Context context, File ifile) {
        // Same checks as the String overload but with the ".ltseashare.fileprovider" authority, so
        // the network-image and local-image paths depend on two separately declared providers.
        try {
            if (ifile == null || !ifile.exists() || !ifile.isFile()) {
                return null;
            }
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".ltseashare.fileprovider", ifile);
            return uri;
        } catch (Exception e) {
            MLog.e("获取图片uri失败：", e);
        }
        return null;
    }

}
