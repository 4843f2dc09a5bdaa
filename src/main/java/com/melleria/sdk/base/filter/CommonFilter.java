/*
 * Rewrites login response JSON before it is passed on: the user name is blanked and the current
 * ipArea, ipPosition and storeArea from UserRegionManager are written in. loginCallBackFilter
 * first parses the text into a LoginBackBean and uses a generic map only when that parse yields
 * null. A JsonSyntaxException, or a map with no userName key, ends in an empty string; other
 * exceptions are not caught here.
 */
package com.melleria.sdk.base.filter;

import com.google.gson.JsonSyntaxException;
import com.melleria.sdk.bean.LoginBackBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.manager.UserRegionManager;

import java.util.Map;

/**
 * 登录回调数据中的某些参数需要过滤掉，并添加一些公共参数，本类统一进行处理
 */
public class CommonFilter {

    private CommonFilter () {
        // 单例模式
    }

    private static class CommonFilterHodel {
        /**
         * The holder class is initialised on the first getInstance call, so the single instance is
         * created lazily, and the JVM's class initialisation makes that creation happen once.
         */
        private static final CommonFilter INSTANCE = new CommonFilter();
    }

    public static CommonFilter getInstance() {
        return CommonFilterHodel.INSTANCE;
    }

    /**
     * 登录回调数据的过滤方法
     * @param original 原始JSON数据
     * @return 过滤后的数据
     */
    public String loginCallBackFilter(String original) {
        LoginBackBean bean = null;
        try {
            bean = GsonUtils.fromJson(original, LoginBackBean.class);
            if(bean != null) {
                bean.setUserName("");
                bean.setIpArea(UserRegionManager.sharedInstance().getIpArea());
                bean.setIpPosition(UserRegionManager.sharedInstance().getIpPosition());
                bean.setStoreArea(UserRegionManager.sharedInstance().getStoreArea());
                return GsonUtils.toJson(bean);
            } else {
                // Map类型
                @SuppressWarnings("unchecked")
                Map<String, Object> mapObject = GsonUtils.fromJson(original, Map.class);
                if(mapObject != null) {
                    mapObject.put("ipArea", UserRegionManager.sharedInstance().getIpArea());
                    mapObject.put("ipPosition", UserRegionManager.sharedInstance().getIpPosition());
                    mapObject.put("storeArea", UserRegionManager.sharedInstance().getStoreArea());
                    // The region keys are added first, but the map is returned only when userName
                    // exists; otherwise the method falls through to the final empty string.
                    if(mapObject.containsKey("userName")) {
                        mapObject.put("userName", "");
                        return GsonUtils.toJson(mapObject);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            MLog.e(e);
        }
        return "";
    }
}
