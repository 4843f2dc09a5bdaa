/*
 * Links a third-party channel account to the currently logged-in SDK user in two server steps and
 * reports outcomes as a JSON string to an OptCallBack. checkBindStatus posts the user's id and
 * token with the third-party token and secret to the status endpoint. handleCheckBindStatusResult
 * then either shows an already-bound dialog through tipsBound or moves on to toBind, which posts
 * the same fields to the bind endpoint. On success, handleBindResult records the channel on the
 * in-memory user, reports the result and refreshes the stored login and guest records. The
 * nickname, channel type and photo are kept in fields of the single instance, so checkBindStatus
 * must run before the success path reads them, while requestServerBind is a second entry that asks
 * the user before calling toBind.
 */
package com.melleria.sdk.base.account;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.GameConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.bean.BaseResponseBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.base.Singleton;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.dialog.WelcomeBar;
import com.melleria.sdk.overseaui.view.OverseaShowTipDialogManager;
import com.melleria.sdk.utils.SeaResUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ChannelBindAccountProcess {

    /**
     * Channel type and nickname from the latest checkBindStatus call; the four-argument
     * bindResultNotify and the success path of handleBindResult read these instead of their own
     * arguments, so requestServerBind used alone reports whatever the last check stored.
     */
    private String mChannelType;
    private String mNickName;

    /**
     * Photo URL from the latest checkBindStatus call; it is written onto the login user only when
     * a result with status "1" is reported.
     */
    private String mProfilePhoto;
    /**
     * Game id and channel number come from the game config in the constructor; they stay null when
     * the config is missing or reading it throws, and are sent as they are in both request bodies.
     */
    private String mChannelNo;
    private String mGame;

    /**
     * Config errors are logged rather than thrown, so creating the instance does not fail because
     * of them.
     */
    private ChannelBindAccountProcess() {
        try {
            GameConfig config = ConfigService.getService().getGameInfo();
            if (config != null) {
                mGame = config.getGame();
                mChannelNo = config.getChannel();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }
    /**
     * Supplies the instance through create(); getInstance returns whatever this helper's get()
     * yields.
     */
    private static final Singleton<ChannelBindAccountProcess> ChannelBindProcessSingleton = new Singleton<ChannelBindAccountProcess>() {
        @Override
        public ChannelBindAccountProcess create() {
            return new ChannelBindAccountProcess();
        }
    };

    public static ChannelBindAccountProcess getInstance() {
        return ChannelBindProcessSingleton.get();
    }




    /**
     * Stores nickname, channel type and photo for the later steps, then asks the server whether
     * this third-party account is already bound. A transport failure goes straight to onError with
     * the Throwable, and a reply is parsed in handleCheckBindStatusResult; exceptions while
     * building the request also reach onError, so the caller sees either onComplete with JSON or
     * onError.
     */
    public void checkBindStatus(final OptCallBack bindCallBack, Activity activity, final String channelType, String thirdToken, String secret, String nickName, String profilePhoto) {
        MLog.d("ChannelBindAccountProcess_CheckBindStatus " + channelType);
        mNickName = nickName;
        mChannelType = channelType;
        mProfilePhoto = profilePhoto;

        try {
            UserBean curUser = UserManager.getInstance().getLoginUser();
            // With no user, a toast and a "-1" result end the flow before any request is sent.
            if (curUser == null) {
                String tips = SeaResUtil.getString("lt_android_data_format_msg") + "[-200]" + channelType;
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                bindResultNotify("-1", tips, bindCallBack);
                return;
            }
            // The login user's id and token identify the SDK account, while thirdToken and secret
            // are the caller's channel credentials; all are serialised as one flat JSON object.
            Map<String, String> map = new HashMap<>();
            map.put("channelType", channelType);
            map.put("game", mGame);
            map.put("channelNo", mChannelNo);
            map.put("userId", curUser.getUserId());
            map.put("token", curUser.getToken());
            map.put("thirdToken", thirdToken);
            map.put("secret", secret);
            String req = GsonUtils.toJson(map);
            // 请求体含令牌与密钥，不写入日志
            MLog.d("ChannelBindAccountProcess_CheckBindStatus: " + channelType);

            String urlStr = UrlManager.getLoginDomain() + "/sdk/user/v3/check_channel_bind_status.do";
            // The same 15000 connect and read timeouts are used for the bind request in toBind.
            Request.Builder request = HttpHelper.postJson(req).url(urlStr).connectTimeOut(15000).readTimeOut(15000);


            // DomainRaceHelper sends the request with its backup-domain support; whichever of the
            // two callbacks it invokes decides how the flow continues.
            DomainRaceHelper.getInstance().supportBackupDomainsRequestForBusiness(request, new Callback() {

                @Override
                public void onFailure(Call call, Throwable throwable) {
                    MLog.e(throwable);
                    if (bindCallBack != null) {
                        bindCallBack.onError(throwable);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The raw body string is passed on, and all parsing and error mapping happen
                    // in handleCheckBindStatusResult.
                    handleCheckBindStatusResult(bindCallBack, activity, channelType, thirdToken, secret, response.string());
                }
            });

        } catch (Exception e) {
            MLog.e("ChannelBindAccountProcess_checkBindStatus_error:", e);
            if (bindCallBack != null) {
                bindCallBack.onError(e);
            }
        }
    }

    /**
     * 处理检测是否绑定结果
     *
     * @param bindCallBack 绑定回调
     * @param activity     活动
     * @param channelType  通道类型
     * @param thirdToken   第三方令牌
     * @param secret       秘密
     * @param content      响应内容
     */
    private void handleCheckBindStatusResult(
            final OptCallBack bindCallBack,
            final Activity activity,
            final String channelType,
            final String thirdToken,
            final String secret,
            String content
    ) {

        try {
            // Decision order: an unparsable reply gives "-4" with [-201], a blank status gives
            // "-4" with [-202], status "0" decrypts the payload, any other status is passed
            // through as the result status, and an exception gives "-3" with [-203] plus its
            // message.
            BaseResponseBean obj = GsonUtils.fromJson(content, BaseResponseBean.class);
            if (obj == null) {
                //错误：响应null
                bindResultNotify("-4", SeaResUtil.getString("lt_android_data_format_msg") + "[-201]" + channelType, bindCallBack);
                return;
            }
            String status = obj.getStatus();
            if (PreCheck.isAnyBlankOrNull(status)) {
                //错误：预期之外的异常
                bindResultNotify("-4", SeaResUtil.getString("lt_android_network_abnormal_msg") + "(status)[-202]" + channelType, bindCallBack);
                return;
            }
            if ("0".equals(status)) {
                // Only the success reply carries data; encryptedData is decrypted with AesUtil and
                // the text is read by Gson as a map of strings.
                String responseBody = AesUtil.decrypt(obj.getEncryptedData());
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> map = GsonUtils.fromJson(responseBody, type);
                // The payload's userId goes to the already-bound dialog as the account name, and
                // any bindStatus other than "1", including a missing one, leads to the bind
                // request.
                String userName = map.get("userId");
                String bindStatus = map.get("bindStatus");
                //0未绑定，1已绑定
                if ("1".equals(bindStatus)) {
                    //已绑定：给出提示
                    tipsBound(activity, channelType, userName, bindCallBack);
                } else {
                    //未绑定，直接执行绑定
                    toBind(bindCallBack, activity, channelType, thirdToken, secret);
                }
            } else {
                // Example: status "1002" yields result status "1002" and the message errorText +
                // "[checkBind-204][status=1002]" + channelType.
                String info = String.format("[checkBind-204][status=%s]", status);
                //错误：服务器返回错误码
                bindResultNotify(status, SeaResUtil.getErrorCodeString(status) + info + channelType, bindCallBack);
            }
        } catch (Exception e) {
            MLog.e("ChannelBindAccountProcess_handleBindStatusResult_error:", e);
            bindResultNotify("-3", SeaResUtil.getString("lt_android_data_format_msg") + "(exception)[-203]" + e.getMessage(), bindCallBack);
        }
    }


    /**
     * Shows the already-bound dialog, whose two buttons only return false, and reports "-2" at
     * once without waiting for the user.
     */
    public void tipsBound(Activity activity, String channelType, String userName, OptCallBack bindCallBack) {
        //当前渠道已被其他账号绑定，提示绑定失败
        OverseaShowTipDialogManager.getInstance().showAccountBinded(activity, channelType, userName, new OverseaShowTipDialogManager.DClickListener() {
            @Override
            public boolean left() {
                return false;
            }

            @Override
            public boolean right() {
                return false;
            }
        });

        //错误1：已绑定标记
        bindResultNotify("-2",
                SeaResUtil.getString("lt_login_common_has_bind_tips") + "[-205]", bindCallBack);

    }


    /**
     * 弹出绑定提示，用户确认后执行绑定
     *
     * @param activity           活动
     * @param channelType        通道类型
     * @param thirdToken         第三方令牌
     * @param secret             秘密
     * @param bindCallBack       绑定回调
     */
    public void requestServerBind(final OptCallBack bindCallBack, Activity activity, final String channelType, final String thirdToken, final String secret) {
        // Only the right button leads to toBind; the left button and the dialog's close callback
        // both report "-1", differing only in the [-206] and [-207] markers, and the close path
        // also pops the top dialog for this activity.
        OverseaShowTipDialogManager.getInstance().showBindRemind(activity, new OverseaShowTipDialogManager.DClickListener() {
            @Override
            public boolean left() {  //选择暂不绑定
                //错误：取消
                bindResultNotify("-1",
                        SeaResUtil.getString("lt_other_common_cancel") + "(close)[-206]" + channelType, bindCallBack);
                return false;
            }

            @Override
            public boolean right() {    //选择绑定
                toBind(bindCallBack, activity, channelType, thirdToken, secret);
                return false;
            }
        }, new SingleCall(){

            @Override
            public void call(Object callData) {
                //弹窗被关闭
                bindResultNotify("-1",
                        SeaResUtil.getString("lt_other_common_cancel") + "(close)[-207]" + channelType, bindCallBack);
                DialogStack.getInstance().pop(activity);
            }
        });
    }


    /**
     * 具体执行绑定
     *
     * @param bindCallBack
     * @param activity
     * @param channelType
     * @param thirdToken
     * @param secret
     */
    private void toBind(final OptCallBack bindCallBack, Activity activity, final String channelType, String thirdToken, String secret) {
        // The login check is repeated because requestServerBind reaches here without going through
        // checkBindStatus; the body carries the same fields as the status check but goes to the
        // bind endpoint.
        try {
            UserBean curUser = UserManager.getInstance().getLoginUser();
            if (curUser == null) {
                String tips = SeaResUtil.getString("lt_android_data_format_msg") + "[toBind][-301]";
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                bindResultNotify("-1", tips, bindCallBack);
                return;
            }
            String urlStr = UrlManager.getLoginDomain() + "/sdk/user/v3/bind_account.do";
            Map<String, String> map = new HashMap<>();
            map.put("channelType", channelType);
            map.put("game", mGame);
            map.put("channelNo", mChannelNo);
            map.put("userId", curUser.getUserId());
            map.put("token", curUser.getToken());
            map.put("thirdToken", thirdToken);
            map.put("secret", secret);
            String req = GsonUtils.toJson(map);
            // 请求体含令牌与密钥，不写入日志
            MLog.d("ChannelBindAccountProcess_Bind: " + channelType);
            Request.Builder request = HttpHelper.postJson(req).url(urlStr).connectTimeOut(15000).readTimeOut(15000);

            DomainRaceHelper.getInstance().supportBackupDomainsRequestForBusiness(request, new Callback() {

                @Override
                public void onFailure(Call call, Throwable throwable) {
                    // As in the status check, a transport failure skips bindResultNotify, so there
                    // is no JSON result and no photo update.
                    MLog.e(throwable);
                    if (bindCallBack != null) {
                        bindCallBack.onError(throwable);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    handleBindResult(activity, channelType, bindCallBack, response.string());
                }
            });

        } catch (Exception e) {
            // Exceptions while building or sending report "-1" with [-104], while checkBindStatus
            // calls onError in the same case.
            MLog.e(e);
            bindResultNotify("-1",
                    SeaResUtil.getString("lt_android_fail_text") + "[bind][-104]", bindCallBack);
        }
    }

    /**
     * 服务器账号CP绑定反馈
     *
     * @param activity     活动
     * @param channelType  通道类型
     * @param bindCallBack 绑定回调
     * @param content      响应内容
     */
    private void handleBindResult(Activity activity, final String channelType, OptCallBack bindCallBack, String content) {
        try {
            // An unparsable reply gives "-5" with [-101], a blank status gives "-4" with [-102],
            // and an exception gives "-1" with [-103] and its message; status "0" is success and
            // any other status is passed on as the result status.
            BaseResponseBean obj = GsonUtils.fromJson(content, BaseResponseBean.class);
            if (obj == null) {  //错误：响应null
                bindResultNotify("-5", SeaResUtil.getString("lt_android_network_abnormal_msg") + "[bind][-101]", bindCallBack);
                return;
            }

            String status = obj.getStatus();

            if (PreCheck.isAnyBlankOrNull(status)) {   //错误：预期之外的异常
                bindResultNotify("-4", SeaResUtil.getString("lt_android_data_format_msg") + "(status)[bind][-102]", bindCallBack);
                return;
            }

            String info = String.format("[bind][%s]", status);

            if ("0".equals(status)) {   //成功：服务器返回成功码
                // The channel is added to the in-memory bind list first, so the save inside
                // bindResultNotify and the later updateBindUserData both see it; when mChannelType
                // matches channelType, updateBindUserData finds it already present and does not
                // add it again.
                UserManager.getInstance().updateBindChannels(channelType);
                bindResultNotify("1", SeaResUtil.getString("lt_android_bind_success_msg") + info, bindCallBack);

                // This call uses the nickname and channel type stored by checkBindStatus, not this
                // method's channelType argument.
                updateBindUserData(activity, mNickName, mChannelType);
                return;
            }

            //错误：服务器返回错误码
            String desc = SeaResUtil.getErrorCodeString(status);
            if (!PreCheck.isAnyBlankOrNull(desc)) {
                desc = desc + "(" + SeaResUtil.getString("lt_login_common_bind") + ")";
                bindResultNotify(status, desc + info, bindCallBack);
            } else {
                desc = "bind fail";
                bindResultNotify(status, desc + info, bindCallBack);
            }
        } catch (Exception e) {
            MLog.e(e);
            //错误: 异常
            bindResultNotify("-1",
                    SeaResUtil.getString("lt_android_fail_text") + "[bind][-103]" + e.getMessage(), bindCallBack);
        }
    }

    /**
     * 绑定操作结果通知
     *
     * @param status       状态 1:绑定成功 -1:取消或失败 -2:已经绑定 其他:错误
     * @param info         提示
     * @param bindCallBack 绑定回调
     */
    public void bindResultNotify(String status, String info, OptCallBack bindCallBack) {
        bindResultNotify(status, info, mNickName, mChannelType, bindCallBack);
    }

    /**
     * Builds the JSON passed to onComplete, e.g.
     * {"status":"-2","message":"...[-205]","nickName":...,"channelType":...}, and adds userId only
     * when the login user has a non-blank id. If building the result throws, onError is called
     * instead, and a missing callback is only logged.
     */
    public void bindResultNotify(String status, String info, String nickName, String channelType, OptCallBack bindCallBack) {
        try {
            Map<String, String> res = new HashMap<>();
            res.put("status", status);
            res.put("message", info);
            res.put("nickName", nickName);
            res.put("channelType", channelType);

            UserBean loginUser = UserManager.getInstance().getLoginUser();
            if (null != loginUser && !PreCheck.isAnyBlankOrNull(loginUser.getUserId())) {
                res.put("userId", loginUser.getUserId());
                // Runs only for a successful bind: the stored photo is written onto the login
                // user and persisted.
                if ("1".equals(status)) {
                    loginUser.setThirdImageUrl(mProfilePhoto);
                    UserManager.getInstance().saveNewUser(loginUser);
                }
            }

            String resText = GsonUtils.toJson(res);
            //tag 绑定结果的回调
            MLog.d("绑定结果：" + resText);
            if (bindCallBack != null) {
                bindCallBack.onComplete(resText);
            } else {
                MLog.e("bindCallBack is null！");
            }
        } catch (Exception e) {
            MLog.e(e);
            if (bindCallBack != null) {
                bindCallBack.onError(e);
            } else {
                MLog.e("bindCallBack is null！", e);
            }
        }
    }

    /**
     * Runs after a successful bind: it clears the dialog stack, marks the login user as non-guest
     * and sets the nickname when one is given. It also makes sure channelType is in the bind list,
     * then saves the record and sets it as login user, which also refreshes the public userId
     * header.
     */
    public void updateBindUserData(Activity context, String newNickName, String channelType) {
        try {
            //更新当前用户登录信息
            DialogStack.getInstance().clear();
            UserBean loginUser = UserManager.getInstance().getLoginUser();
            if (!PreCheck.isAnyBlankOrNull(newNickName)) {
                loginUser.setNickName(newNickName);
            }
            loginUser.setIsGuest("0");
            // A blank bind list is filled with the user's own channel type; otherwise channelType
            // is appended only when the string does not already contain it, e.g. "2" plus "5"
            // becomes "2,5" while "2,5" plus "5" stays as it is.
            if (PreCheck.isAnyBlankOrNull(loginUser.getBind())) {
                loginUser.setBind(loginUser.getChannelType());
            } else {
                String bind = loginUser.getBind();
                //判断旧的bind数据中是否已有，如果有则不覆盖，如果没有则拼接上
                if (!PreCheck.isAnyBlankOrNull(channelType) && !bind.contains(channelType)) {
                    bind = bind.concat("," + channelType);
                    loginUser.setBind(bind);
                }
            }
            UserManager.getInstance().saveNewUser(loginUser);
            UserManager.getInstance().setLoginUser(loginUser);

            // When the stored guest record is this same account, its password is carried over and
            // the updated user is also written back as the guest record, keeping both records in
            // step.
            UserBean guestUser = UserManager.getInstance().loadLocalUser();
            if (guestUser != null && loginUser.getUserId().equals(guestUser.getUserId())) {
                loginUser.setUserpwd(guestUser.getUserpwd());
                loginUser.setUsername(loginUser.getUserName());
                UserManager.getInstance().saveGuestUser(loginUser);
            }

            //弹出欢迎提示
            WelcomeBar bar = new WelcomeBar(context);
            bar.show(newNickName);
        } catch (Exception e) {
            MLog.e(e);
        }
    }
}
