/*
 * Exposes SDK start-up, login, logout, store purchase, event-report and share entry points to the
 * game. Start-up runs the intercept chain and fires the lifecycle onCreate whichever way the chain
 * ends, before answering the game. Purchase calls read the channel from ConfigService, map it to a
 * pay plugin name and hand the game's callback and arguments to PlugRouter, which runs the named
 * plugin method asynchronously. Login and logout go through LoginHelper, and share picks a social
 * plugin by platform. reportEvent only logs the event and answers with a JSON status.
 */
package com.melleria.overseas.func;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.overseas.login.LoginHelper;
import com.melleria.sdk.framework.activitylife.AndroidLifeSubject;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.intercept.InterceptDepatch;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.framework.plug.annotation.AFunc;
import com.melleria.sdk.framework.plug.annotation.AFuncMethod;
import com.melleria.sdk.log.MLog;

import java.util.HashMap;
import java.util.Map;

@AFunc
public class LoginPayFunc {

    /**
     * Runs the intercept dispatch on the main activity. Both outcomes notify AndroidLifeSubject of
     * onCreate before the game callback, so lifecycle listeners start whether interception
     * completes or fails. The callback then receives the dispatch result or error unchanged.
     */
    @AFuncMethod
    public static void initSDK(OptCallBack callback,Object... params){
        InterceptDepatch.intercept().depatch(BaseManager.getInstance().getMainActivity(), new OptCallBack() {
            @Override
            public void onComplete(Object o, Object... objects) {
                AndroidLifeSubject.getInstance().onCreate(BaseManager.getInstance().getMainActivity());
                callback.onComplete(o, objects);
            }

            @Override
            public void onError(Throwable throwable) {
                AndroidLifeSubject.getInstance().onCreate(BaseManager.getInstance().getMainActivity());
                callback.onError(throwable);
            }
        });
    }
    /**
     * Delegates to LoginHelper, which runs the login flow and reports to back; params are ignored.
     */
    @AFuncMethod
    public static void login(OptCallBack back, Object... params) {


        LoginHelper.getInstance().login(back);

    }

    /**
     * Chooses the pay plugin from the channel code and asks it for products bought outside the
     * app, passing no arguments. The same five channel checks appear in pay, getProductByIds and
     * fetchProductsByIds, so a new channel must be added to all four.
     */
    @AFuncMethod
    public static void queryOutAppProducts(OptCallBack optCallBack, Object... objects) {
        // The default plugin name stays when the channel is null or unknown, for example "999". It
        // also stays when reading the channel throws, since the catch only logs.
        String payPluginName = "GooglePlugin";
        try {
            String channel = ConfigService.getService().getGameInfo().getChannel();
            // These are separate ifs, but the codes all differ, so at most one can match.
            if ("310006".equals(channel)) {
                payPluginName = "OnestorePayPlugin";
            }
            if ("310012".equals(channel)) {
                payPluginName = "SamsungPayPlugin";
            }
            if ("310022".equals(channel)) {
                payPluginName = "AptoidePayPlugin";
            }
            if ("310024".equals(channel)) {
                payPluginName = "AmazonPlugin";
            }

            if ("310026".equals(channel)) {
                payPluginName = "EpicPlugin";
            }



        } catch (Exception e) {
            MLog.e(e);
        }
        MLog.d("游戏调用 queryOutAppProducts 方法，充值渠道：" + payPluginName);
        PlugRouter.getRouter().executeSDKFuncAsync(optCallBack, payPluginName, "queryOutAppProducts");
    }

    /**
     * Forwards the game's arguments unchanged to the chosen plugin's pay method.
     */
    @AFuncMethod
    public static void pay(OptCallBack optCallBack, Object... objects) {
        String payPluginName = "GooglePlugin";
        try {
            String channel = ConfigService.getService().getGameInfo().getChannel();
            if ("310006".equals(channel)) {
                payPluginName = "OnestorePayPlugin";
            }
            if ("310012".equals(channel)) {
                payPluginName = "SamsungPayPlugin";
            }
            if ("310022".equals(channel)) {
                payPluginName = "AptoidePayPlugin";
            }
            if ("310024".equals(channel)) {
                payPluginName = "AmazonPlugin";
            }

            if ("310026".equals(channel)) {
                payPluginName = "EpicPlugin";
            }

        } catch (Exception e) {
            MLog.e(e);
        }
        // Logging objects[0] means pay needs at least one argument. With none, an
        // ArrayIndexOutOfBoundsException is thrown here, before anything is dispatched.
        MLog.d("游戏调用 pay 方法，充值渠道：" + payPluginName + ", params: " + objects[0]);
        PlugRouter.getRouter().executeSDKFuncAsync(optCallBack, payPluginName, "pay", objects);
    }

    /**
     * Same channel mapping as above; the game's arguments go to the plugin's getProductByIds.
     */
    @AFuncMethod
    public static void getProductByIds(OptCallBack optCallBack, Object... objects) {
        String payPluginName = "GooglePlugin";
        try {
            String channel = ConfigService.getService().getGameInfo().getChannel();
            if ("310006".equals(channel)) {
                payPluginName = "OnestorePayPlugin";
            }
            if ("310012".equals(channel)) {
                payPluginName = "SamsungPayPlugin";
            }
            if ("310022".equals(channel)) {
                payPluginName = "AptoidePayPlugin";
            }
            if ("310024".equals(channel)) {
                payPluginName = "AmazonPlugin";
            }

            if ("310026".equals(channel)) {
                payPluginName = "EpicPlugin";
            }

        } catch (Exception e) {
            MLog.e(e);
        }
        MLog.d("getProductByIds 查询商品详情渠道：" + payPluginName);
        PlugRouter.getRouter().executeSDKFuncAsync(optCallBack, payPluginName, "getProductByIds", objects);
    }

    /**
     * Same mapping again, calling the plugin's fetchProductsByIds with the arguments unchanged.
     */
    @AFuncMethod
    public static void fetchProductsByIds(OptCallBack optCallBack, Object... objects) {
        String payPluginName = "GooglePlugin";
        try {
            String channel = ConfigService.getService().getGameInfo().getChannel();
            if ("310006".equals(channel)) {
                payPluginName = "OnestorePayPlugin";
            }
            if ("310012".equals(channel)) {
                payPluginName = "SamsungPayPlugin";
            }
            if ("310022".equals(channel)) {
                payPluginName = "AptoidePayPlugin";
            }
            if ("310024".equals(channel)) {
                payPluginName = "AmazonPlugin";
            }

            if ("310026".equals(channel)) {
                payPluginName = "EpicPlugin";
            }

        } catch (Exception e) {
            MLog.e(e);
        }
        MLog.d("getProductByIds 查询商品详情渠道：" + payPluginName);
        PlugRouter.getRouter().executeSDKFuncAsync(optCallBack, payPluginName, "fetchProductsByIds", objects);
    }

    /**
     * Callback-based logout through LoginHelper; params are ignored.
     */
    @AFuncMethod
    public static void logout(OptCallBack back, Object... params) {
        LoginHelper.getInstance().logout(back);
    }

    public static void setLogoutCallback(OptCallBack back) {
        LoginHelper.getInstance().setLogoutListener(back);
    }

    public static void logout() {
        LoginHelper.getInstance().logout();
    }

    /**
     * Expects the channels, event key and event value as the first three arguments, each turned
     * into text with String.valueOf, so a null becomes "null". The map is only logged as JSON
     * under DATA-REPORT; then optCallBack, if present, gets status "1" with a message. Fewer than
     * three arguments throw inside the try and give status "2" with the exception message. That
     * result also goes through onComplete, not onError.
     */
    @AFuncMethod
    public static void reportEvent(OptCallBack optCallBack, Object... objects) {
        try {
            String channels = String.valueOf(objects[0]);
            Map<String, String> uploadData = new HashMap<>();
            uploadData.put("plugName", channels);
            uploadData.put("eventKey", String.valueOf(objects[1]));
            uploadData.put("eventValue", String.valueOf(objects[2]));
            String eventKey = String.valueOf(objects[1]);
            String eventValue = String.valueOf(objects[2]);

            String resultStr = String.format("(游戏传入的上报参数)channels[%s] , eventKey[%s] , eventValue[%s]", channels, eventKey, eventValue);
            MLog.d("DATA-REPORT", GsonUtils.toJson(uploadData));
            if (optCallBack != null) {
                Map<String, String> result = new HashMap<>();
                result.put("status","1");
                result.put("message","已执行上报"+resultStr);
                optCallBack.onComplete(GsonUtils.toJson(result));
            }
        } catch (Exception e) {
            MLog.e(e);
            if (optCallBack != null) {
                Map<String, String> result = new HashMap<>();
                result.put("status","2");
                result.put("message","发生异常:"+e.getMessage());
                optCallBack.onComplete(GsonUtils.toJson(result));
            }
        }
    }

    /**
     * Reads the platform and share parameters from the first two arguments. A platform equal to
     * "facebook" in any letter case goes to FacebookPlugin; anything else goes to
     * SystemSocialPlugin. The plugin receives only shareParams as text. If an argument is missing,
     * the exception is logged and optCallBack is never called.
     */
    @AFuncMethod
    public static void share(OptCallBack optCallBack, Object... objects) {
        try {
            String platform = String.valueOf(objects[0]);
            String shareParams = String.valueOf(objects[1]);
            MLog.d("游戏调用分享接口 platform=" + platform + " ,shareParams=" + shareParams);
            String pluginName = "SystemSocialPlugin";
            if ("facebook".equalsIgnoreCase(platform)) {
                pluginName = "FacebookPlugin";
            }
            PlugRouter.getRouter().executeSDKFuncAsync(optCallBack, pluginName, "share", shareParams);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

}
