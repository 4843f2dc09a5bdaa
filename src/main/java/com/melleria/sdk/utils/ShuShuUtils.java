/*
 * Serialises the event parameters to JSON with Gson and reports them, together with the event
 * code, through the ShushuLogHelper singleton, passing null as the third argument.
 */
package com.melleria.sdk.utils;

import com.melleria.sdk.framework.base.GsonUtils;

import java.util.Map;

public class ShuShuUtils {

    /**
     * 事件打点
     */
    public static void trackSdkEvent(String eventCode, Map<String, Object> params) {
        // 事件打点
        ShushuLogHelper.getInstance().sdkReport(eventCode, GsonUtils.toJson(params), null);
    }
}
