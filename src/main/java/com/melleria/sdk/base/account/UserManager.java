/*
 * Keeps one in-memory current user and moves it to and from two stored records, the login record
 * read at auto-login and the guest record used to recognise guest accounts. getLoginUser fills the
 * in-memory slot with an empty UserBean when nothing is held, so callers get an object but must
 * check its fields, and isUserLogin does this by requiring both a name and an id. The bind list is
 * a comma-separated string of channel types, kept up to date by updateBindChannels and
 * updateUnboundChannel. Policy-dialog flags are read from a separate preferences file.
 */
package com.melleria.sdk.base.account;

import android.app.Activity;
import android.text.TextUtils;

import com.melleria.base.ConfigService;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.HttpHeaderHelper;

/**
 * Holds the current user in memory and persists the login record ("melleria_user_info"/"user_info")
 * and the guest record ("melleria_guest_user_info"/"guest_user_info") as JSON in SharedPreferences.
 */
public class UserManager {

    /**
     * Current user; it is null until set or until getLoginUser or a bind update creates an empty
     * placeholder, and both clear methods reset it to null.
     */
    private UserBean mUserBean;

    public static UserManager getInstance() {
        return UserManagerHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE on the first getInstance call, and class initialisation makes this
     * lazy creation thread-safe.
     */
    private static class UserManagerHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    private UserManager() {

    }

    /**
     * 当前是否有登录用户
     *
     * @return
     */
    public boolean isUserLogin() {
        return mUserBean != null && !TextUtils.isEmpty(mUserBean.getUserName()) && !TextUtils.isEmpty(mUserBean.getUserId());
    }

    /**
     * 判断是否是游客
     *
     * @param loginBean
     * @return
     */
    public boolean isGuestUser(UserBean loginBean) {
        // A user counts as a guest when flagged "1", or else when its name equals the username in
        // the stored guest record; null input or a missing guest record gives false.
        if (loginBean == null) {
            return false;
        }

        if ("1".equals(loginBean.getIsGuest())) {
            return true;
        } else {
            UserBean guestUser = loadLocalUser();
            if (guestUser == null) {
                return false;
            }
            String loginUserName;
            if (loginBean.getUserName() != null) {
                loginUserName = loginBean.getUserName();
                if (loginUserName != null && loginUserName.equals(guestUser.getUsername())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 保存整个user json 串到sp中
     *
     * @param userBean
     */
    public void saveNewUser(UserBean userBean) {
        // Overwrites the whole login record; serialisation or storage errors are logged and
        // swallowed, while saveGuestUser lets them propagate.
        try {
            String jsonString = GsonUtils.toJson(userBean);
            SPUtils.put("melleria_user_info", "user_info", jsonString);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 获取上次登录的用户信息（含登录态）
     *
     * @return
     */
    public UserBean getAutoLoginUser() {
        try {
            String user = SPUtils.getString("melleria_user_info", "user_info", "");
            // 用户信息含登录令牌，只记录是否存在
            MLog.d("MelleriaSDKLogin", "自动登录用户信息: " + !PreCheck.isAnyBlankOrNull(user));
            if (!PreCheck.isAnyBlankOrNull(user)) {
                return GsonUtils.fromJson(user, UserBean.class);
            }
        } catch (Exception ex) {
            MLog.e(ex);
        }
        return null;
    }

    /**
     * 获取当前登录的用户信息
     *
     * @return
     */
    public UserBean getLoginUser() {
        // Never returns null: an empty placeholder is stored and reused, so later setters called
        // on it change the held user.
        if(null == mUserBean){
            mUserBean = new UserBean();
        }
        return mUserBean;
    }

    /**
     * 保存当前用户登录信息
     *
     * @param loginUser
     */
    public void setLoginUser(UserBean loginUser) {
        MLog.d("保存当前用户登录信息setLoginUser"+loginUser);
        mUserBean = loginUser;
        // 更新公共请求头中的userId
        HttpHeaderHelper.getInstance().addPulicUserIdHeader(mUserBean);
    }

    /**
     * 清除当前用户登录信息
     */
    public void userLogout() {
        MLog.d("清除当前用户登录信息userLogout");
        // Only the login record and memory are cleared; the guest record stays, so isGuestUser can
        // still match the account later.
        SPUtils.put("melleria_user_info", "user_info", "");
        mUserBean = null;
    }

    public void clearLocalUserInfo() {
        // Clears the guest record and memory but leaves the login record, which getAutoLoginUser
        // still reads.
        SPUtils.put("melleria_guest_user_info", "guest_user_info", "");
        mUserBean = null;
    }

    /**
     * 保存最新的guestUser 信息 到 sp
     *
     * @param userBean
     */
    public void saveGuestUser(UserBean userBean) {
        String jsonString = GsonUtils.toJson(userBean);
        SPUtils.put("melleria_guest_user_info", "guest_user_info", jsonString);
    }

    /**
     * 获取本地记录的用户，此user不一定当前登录用户
     *
     * @return
     */
    public UserBean loadLocalUser() {
        try {
            String jsonStr = SPUtils.getString("melleria_guest_user_info", "guest_user_info", "");
            if (!PreCheck.isAnyBlankOrNull(jsonStr)) {
                return GsonUtils.fromJson(jsonStr, UserBean.class);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    /**
     * 创建一个默认注册信息
     *
     * @return
     */
    public UserBean createRegisterInfo() {
        UserBean info = new UserBean();
        // Reads game, channel and media from the game config, so a null result from getGameInfo
        // makes this method throw.
        info.setGame(ConfigService.getService().getGameInfo().getGame());
        info.setChannelNo(ConfigService.getService().getGameInfo().getChannel());
        info.setMedia(ConfigService.getService().getGameInfo().getMedia());
        return info;
    }

    /**
     * 绑定渠道后更新bind
     *
     * @param channelType
     */
    public void updateBindChannels(String channelType) {
        // The first channel sets both the bind list and the current channel type; later ones are
        // appended, e.g. bind "3" plus "5" becomes "3,5".
        if(null == mUserBean){
            mUserBean = new UserBean();
        }
        String bindStr = mUserBean.getBind();
        if (PreCheck.isAnyBlankOrNull(bindStr)) {
            mUserBean.setBind(String.valueOf(channelType));
            //第一次绑定，同时修改channelType为当前登录渠道
            mUserBean.setChannelType(channelType);
        } else {
            bindStr = bindStr.concat("," + channelType);
            mUserBean.setBind(bindStr);
        }
    }

    /**
     * 解绑渠道后更新bind
     *
     * @param channelType
     */
    public void updateUnboundChannel(String channelType) {
        if(null == mUserBean){
            mUserBean = new UserBean();
        }
        String bind = mUserBean.getBind();
        if (PreCheck.isAnyBlankOrNull(bind)) {
            return;
        } else {
            // Removing the current channel type makes the first character of the remaining list
            // the new channel type, or "0" when nothing is left; e.g. "3,5" minus "3" gives bind
            // "5" and channel type "5".
            bind = removeElement(bind, channelType);
            mUserBean.setBind(bind);
            if (channelType.equals(mUserBean.getChannelType())) {
                String mainChannelType = bind.isEmpty() ? "0" : bind.substring(0, 1);
                mUserBean.setChannelType(mainChannelType);
            }
        }
    }

    /**
     * Splits on commas and rebuilds the list without any piece equal to toRemove, keeping the
     * order; "3,5,3" minus "3" gives "5", and a list with no match comes back with the same items.
     */
    private String removeElement(String bind, String toRemove) {
        String[] parts = bind.split(",");
        StringBuilder result = new StringBuilder();

        for (String part : parts) {
            if (!part.equals(toRemove)) {
                if (result.length() > 0) {
                    result.append(",");
                }
                result.append(part);
            }
        }

        return result.toString();
    }

    // *************************************  系列弹窗上报问题
    public boolean isSeaPolicyAgreementReport(String type) {
        // Flags default to false when the key is absent, and the report flag is kept per type
        // under "policyReport_" plus the type.
        return SPUtils.getBoolean("oversea_policy_tags_file", "policyReport_" + type, false);
    }

    public boolean isSeaFirstPolicyExist(Activity mContext) {
        return SPUtils.getBoolean("oversea_policy_tags_file", "oversea_first_policy_is_dialog_exist", false);
    }

    public String getLoginToken() {
        // Returns "" instead of null when no user is held, though a held user's own token may
        // still be null.
        if (mUserBean != null) {
            return mUserBean.getToken();
        }
        return "";
    }
}
