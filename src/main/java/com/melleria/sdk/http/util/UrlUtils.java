/*
 * Checks and parses proxy addresses written as "host:port"; callers validate first and then parse.
 */
package com.melleria.sdk.http.util;

import android.text.TextUtils;

import com.melleria.sdk.http.entity.UrlEntity;
import com.melleria.sdk.log.MLog;

public class UrlUtils {
    /**
     * 根据网址判断网址格式是否正确
     */
    public static boolean isValidProxyAddress(String proxyAddress) {
        if (TextUtils.isEmpty(proxyAddress)) {
            return false;
        }

        // split drops trailing empty parts, so "host:" gives one part and fails, and "a:b:80"
        // gives three parts and fails too.
        String[] split = proxyAddress.split(":");
        if (split.length != 2) {
            MLog.e(proxyAddress + " is not a valid url address");
            return false;
        }
        //http代理地址需要包含合法的端口
        try {
            Integer.parseInt(split[1]);
            return true;
        } catch (Exception e) {
            MLog.e(proxyAddress + " doesn't hava a valid port");
            return false;
        }
    }

    /**
     * 根据网址格式，返回网址解析后的数据梱，返回前必须经过isValidProxyAddress方法判断
     */
    public static UrlEntity parseAddress(String proxyAddress) {
        // Needs a prior isValidProxyAddress check, or an unchecked address may throw here.
        String[] split = proxyAddress.split(":");
        return new UrlEntity(split[0], Integer.parseInt(split[1]));
    }
}
