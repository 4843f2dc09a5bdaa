package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.QiyuHelperConfig;
import com.melleria.base.utils.ApkUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.LoginBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.eventbus.MBusEvent;
import com.melleria.sdk.eventbus.Subscribe;
import com.melleria.sdk.eventbus.ThreadMode;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.framework.utils.ApkUtils;
import com.melleria.sdk.global.SdkConfigManager;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.view.OverseaShowTipDialogManager;
import com.melleria.sdk.plug.bean.QiyuLanguageBean;
import com.melleria.sdk.plug.bean.QiyuRobotConfigBean;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.msg.OnPushMessageListener;
import com.qiyukf.unicorn.api.msg.PushMessageExtension;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@APlug(
        name = "CSPlugin"
)
public class QiyuHelper extends Plug {
    public static final String TAG = "QiyuHelper";

    // 注册七鱼的appkey
    private String mAppkey = "";
    // 用户id\昵称\token
    private String mUserId = "";
    // 游客后缀
    private static final String GUEST = "-游客";
    private String mUserName = "";
    private String mToken = "";

    private boolean isShowNoticeBackground = true;
    private boolean isShowServerPushNotice =  false;
    private String mGameName;
    private String mPlatformName;
    private Context mApplicationContext;

    private String mLanguage;

    QiyuRobotHelper mQiyuRobotHelper;

    @Override
    public void initOnApplication(Application app, boolean isMainProcess) {
        super.initOnApplication(app, isMainProcess);
        mApplicationContext = app.getApplicationContext();
        String currentProcessName;
        try {
            currentProcessName = ApkUtils.getProcessName();
        } catch (Exception e) {
            currentProcessName = app.getPackageName();
        }
        // 获取远端参数
        String appKey = "";
        try {
            IConfig configInfo = ConfigService.getService().getConfigInfo();
            if (configInfo != null && configInfo.getQiyuHelperConfig() != null) {
                appKey = configInfo.getQiyuHelperConfig().getKey();
            }
        } catch (Throwable e) {
            MLog.e(TAG,"initOnApplication get qiyu config from server failed: ", e);
        }
        // 如果远端参数为空，取本地配置信息
        if (PreCheck.isAnyBlankOrNull(appKey)){
            MLog.d(TAG,"加载本地默认七鱼配置");
            appKey = ApkUtils.getMetaDataString(app, "lt_qiyu_helper_app_id");
        }
        Unicorn.config(app, appKey, options(), new GlideImageLoader(app));
        MLog.d(TAG, "initOnApplication： " + appKey + ", " +currentProcessName);
    }

    @Override
    public void init(Context context) {
        String errorMsg = "";
        try {
            mActivity = (Activity)context;
            mGameName = ConfigService.getService().getGameInfo().getGameName();
            MBus.getDefault().register(this);
            mQiyuRobotHelper = new QiyuRobotHelper();
            // 获取远端配置参数
            QiyuHelperConfig qiyuHelperConfig = ConfigService.getService().getConfigInfo().getQiyuHelperConfig();
            if (qiyuHelperConfig != null){
                MLog.d(TAG, "初始化qiyuHelper， qiyuHelperConfig不为空》" + qiyuHelperConfig);
                if("0".equals(String.valueOf(qiyuHelperConfig.getShowNoticeBackground()))){
                    isShowNoticeBackground = false;
                    toggleNotification(isShowNoticeBackground);
                }
                if("1".equals(String.valueOf(qiyuHelperConfig.getShowServerPushNotice()))){
                    isShowServerPushNotice = true;
                }
                if(qiyuHelperConfig != null) {
                    String orientation = String.valueOf(qiyuHelperConfig.getScreenOrientation());
                    if (PreCheck.isAnyBlankOrNull(orientation)){
                       // 不做处理，使用options()内的方向默认值
                    } else {
                        if ("0".equals(orientation)) {
                            options().uiCustomization.screenOrientation = 1;
                        } else if ("1".equals(orientation)) {
                            options().uiCustomization.screenOrientation = 0;
                        } else {
                            options().uiCustomization.screenOrientation = 2;
                        }
                    }
                    mOpenSwitch = String.valueOf(qiyuHelperConfig.getOpenSwitch());
                }
            }
            Unicorn.initSdk();
            mIsInitSuccess = true;
            String channel = ConfigService.getService().getGameInfo().getChannel();
            if (null != channel) {
                if (channel.startsWith("31")) {
                    mPlatformName = (ResUtil.getString(context, "lt_platform_ltoversea"));
                } else {
                    mPlatformName = (ResUtil.getString(context, "lt_platform_pritatix"));
                }
            }

        } catch (Exception e){
            mIsInitSuccess = false;
            errorMsg = "初始化异常：" + e.getMessage();
            MLog.e(TAG, "qiyuHelper初始化失败", e);
        }
        ShushuLogHelper.getInstance().initProcessEventReport("qiyusdk_init", errorMsg);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart() {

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(MBusEvent<Object> event) {
        try {
            if ("Login_Success".equals(event.getMsgType())) {
                LoginBean loginBean = (LoginBean)event.getData();
                UserBean userBean = loginBean != null ? loginBean.getUserBean() : UserManager.getInstance().getLoginUser();
                setUserInfo(userBean);
            }

            if ("Event_Area_Stint".equals(event.getMsgType())) {
                String stintId = (String)event.getData();
                if (!(PreCheck.isAnyBlankOrNull(stintId))) {
                    UserBean userBean = new UserBean();
                    userBean.setUserId(stintId);
                    setUserInfo(userBean);
                }
            }

            if ("Login_Out".equals(event.getMsgType())) {
                mUserName = "";
                mUserId = "";
                Unicorn.setUserInfo(null);
            }
        } catch (Exception e){
            MLog.e(e);
        }

    }

    private void setUserInfo(UserBean userBean){
        try {
            Unicorn.setUserInfo(null);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            String isGuest = "";
            if(userBean != null){
                mUserId = userBean.getUserId();
                mToken = userBean.getToken();
                isGuest = userBean.getIsGuest();
            }
            if(PreCheck.isAnyBlankOrNull(mPlatformName)){
                mUserName = mGameName;
            } else {
                mUserName = mPlatformName + "-" + mGameName;
            }
            if("1".equals(isGuest)){
                mUserName = mUserName + GUEST;
            }
            String channel = ConfigService.getService().getGameInfo().getChannel();

            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = channel + "-" + mUserId;
            userInfo.authToken =mToken;
            try {
                JSONObject realName = new JSONObject();
                realName.put("key", "real_name");
                realName.put("value",  channel + "-" + mUserId);

                JSONObject userId = new JSONObject();
                userId.put("index",  0); // 显示顺序使用数字从 0、1、2 ... 升序排列
                userId.put("key", "userId");
                userId.put("label", "用户ID");
                userId.put("value", mUserId);

                JSONArray array = new JSONArray();
                array.put(realName);
                array.put(userId);
                userInfo.data = array.toString();
            }catch (Exception e){
                e.printStackTrace();
                userInfo.data = "[{\"key\":\"real_name\", \"value\":\"" + channel + "-" + mUserId + "\"}, {\"index\":0, \"key\":\"userId\", \"label\":\"用户ID\", \"value\":\"" + mUserId + "\"}]";
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            MLog.d("qiyuHelper 设置用户信息成功，userId：" + mUserId);
                        }

                        @Override
                        public void onFailed(int code) {
                            MLog.e("qiyuHelper 设置用户信息失败："+ code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            MLog.e(TAG,"qiyuHelper 设置用户信息异常："+ exception.getMessage());
                        }
                    });
                }
            }, 1500);
            MLog.d(TAG, "qiyuHelper传入的参数" +
                    "\nuserInfo.userId：" + userInfo.userId +
                    "\nuserInfo.data：" + userInfo.data);
        } catch (Exception e){
            e.printStackTrace();
            MLog.d(TAG,"qiyuHelper设置访客信息失败");
        }
    }

    private OptCallBack<String> mUnreadMsgCallback;

    @APlugFunc
    public void setNoReadListener(OptCallBack callback) {
        if(!mIsInitSuccess){
            MLog.e(TAG, "qiyuHelper尚未初始化");
            return;
        }

        if (callback == null) {
            MLog.e(TAG,"监听未读消息 callback is null !!");
        }
        mUnreadMsgCallback = callback;
        setUnreadCountChangeListener();
        addPushMessageListener();
    }

    private OptCallBack<String> mServerNotifyCallback;
    /**
     * 监听服务端推送消息通知游戏侧
     */
    @APlugFunc
    public void setServerPushMsgListener(OptCallBack callback) {
        if (callback == null) {
            MLog.e(TAG,"七鱼客服-服务端推送 callback is null !!");
        }
        mServerNotifyCallback = callback;
    }

    @APlugFunc
    public void showServiceCenter() {
        if(!mIsInitSuccess){
            MLog.e(TAG, "qiyuHelper尚未初始化");
            return;
        }

        try {
            if(mOpenSwitch.equals("0") || !SdkConfigManager.getInstance().isSupportCustomerService()){
                // 不展示，展示提示框
                OverseaShowTipDialogManager.getInstance().showEmailTipsDialog(mActivity);
                return;
            }
            // 设置语言
            setLanguage(mActivity);

            ConsultSource source = new ConsultSource("", "", "");
            source.robotFirst = false;
            QiyuRobotConfigBean configBean = mQiyuRobotHelper.getRobotConfig();
            if (configBean != null && !PreCheck.isAnyBlankOrNull(configBean.getRobotId())){
                source.robotId = Long.parseLong(configBean.getRobotId());
                if(!PreCheck.isAnyBlankOrNull(configBean.getFaqGroupId())){
                    source.faqGroupId = Long.parseLong(configBean.getFaqGroupId());
                }
                source.robotFirst = true;
                MLog.d(TAG, "QiyuHelper配置客服机器人，robotId:" + source.robotId +", faqGroupId:" + source.faqGroupId);
            }
            String title = SeaResUtil.getString("lt_customer_common_contact");
            Unicorn.openServiceActivity(mActivity, title, source);
        }catch (Exception e){
            MLog.e(TAG, "qiyuHelper调用异常",e);
        }
    }

    @APlugFunc(
            value = "changeLanguage"
    )
    public void changeLanguage(String code) {

    }

    private void addPushMessageListener(){
        if(mPushMessageListener == null){
            mPushMessageListener = new OnPushMessageListener() {
                @Override
                public void onReceive(IMMessage message, PushMessageExtension serverExtension) {
                    if(message == null){
                        MLog.d(TAG,"qiyu helper server push msg is null!");
                        return;
                    }
                    sendServerPushMsgContent(message.getContent());

                    if(!isShowNoticeBackground && isShowServerPushNotice){
                        showNotification(mActivity, mGameName,message.getContent());
                    }
                }
            };
            Unicorn.addPushMessageListener(mPushMessageListener);
        }
    }
    private OnPushMessageListener mPushMessageListener;

    private void setUnreadCountChangeListener(){
        if(mUnreadCountChangeListener == null){
            mUnreadCountChangeListener = new UnreadCountChangeListener() {
                @Override
                public void onUnreadCountChange(int count) {
                    sendNoReadMsgCount(count + "");
                }
            };
            Unicorn.addUnreadCountChangeListener(mUnreadCountChangeListener,true);
        }
    }
    private UnreadCountChangeListener mUnreadCountChangeListener;

    /**
     * 设置是否需要在侧拉条上显示通知
     */
    private void toggleNotification(boolean isNeed){
        Unicorn.toggleNotification(isNeed);
    }

    private YSFOptions mYSFOptions;

    private YSFOptions options() {
        if (mYSFOptions == null){
            mYSFOptions = new YSFOptions();
        }
        mYSFOptions.statusBarNotificationConfig = new StatusBarNotificationConfig();
        mYSFOptions.uiCustomization = new UICustomization();
        mYSFOptions.uiCustomization.screenOrientation = 2;
        mYSFOptions.isPullMessageFromServer = true; // 开启服务器历史消息同步
        return mYSFOptions;
    }

    /**
     * 回调未读消息数
     */
    private void sendNoReadMsgCount(String num){
        try {
            if(mUnreadMsgCallback != null){
                Map<String,Object> map = new HashMap<>();
                map.put("msgCount", num);
                mUnreadMsgCallback.onComplete(GsonUtils.toJson(map));
                MLog.d(TAG,"qiyu helper callback not read msg to game：" + num);
            } else {
                MLog.e(TAG,"qiyu helper not read msg error: callback is null");
            }
        } catch (Exception e) {
            MLog.e(TAG,"qiyu helper not read msg error: exception",e);
        }
    }

    private void sendServerPushMsgContent(String msgContent){
        try {
            if(mServerNotifyCallback != null){
                Map<String,Object> map = new HashMap<>();
                map.put("msgCount", msgContent);
                String json = GsonUtils.toJson(map);
                mServerNotifyCallback.onComplete(json);
                MLog.d(TAG,"qiyu helper server push msg content callback：" + json);
            } else {
                MLog.e(TAG,"qiyu helper server push msg content error: callback is null");
            }
        } catch (Exception e) {
            MLog.e(TAG,"qiyu helper server push msg content error: exception");
        }

    }

    /**
     * 设置语言
     */
    private void setLanguage(Context context){
        try {
            mLanguage = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
            QiyuLanguageBean bean = QiyuHelperLanguageUtils.getQiyuLanguageCode(context, mLanguage);
            Unicorn.setLocalLanguage(bean.getLanguage(),bean.getArea());
            MLog.d(TAG,"qiyuHelper setLanguage：" + mLanguage + " <----> " + bean.getLanguage()+ "-" + bean.getArea());

        }catch (Exception e){
            MLog.e(TAG,"qiyuHelper setLanguage failed!", e);
            Unicorn.setLocalLanguage("en","US");
        }
    }

    private Activity mActivity;
    /**
     * 创建通知
     */
    private void showNotification(Context context, String title,String content) {
        try {
            if(context == null){
                context = mApplicationContext;
            }
            // 使用PendingIntent来包装Intent
            PackageManager pm = context.getPackageManager();
            Intent notificationIntent = pm.getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
            // 设置Intent Flags
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除任务栈顶的Activity
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 确保只有一个Activity实例创建
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            //设置图片,通知标题,消息内容
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"qiyu_default_channel")
                    .setLargeIcon(ApkUtil.getBitmap(context.getApplicationContext()))
                    .setSmallIcon(ResUtil.getResId(context.getApplicationContext(),"drawable","ic_launcher"))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            //获取通知管理器对象
            NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // 在Android 8.0及以上版本，需要创建NotificationChannel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("qiyu_default_channel", "Helper", NotificationManager.IMPORTANCE_DEFAULT);
                mNotifyManager.createNotificationChannel(channel);
            }
            mNotifyManager.notify(291, mBuilder.build());
        } catch (Exception e) {
            MLog.e(TAG,"Show qiyu notification failed: ",e);
        }

    }

    private String mOpenSwitch = "1";
    private boolean mIsInitSuccess = false;
}
