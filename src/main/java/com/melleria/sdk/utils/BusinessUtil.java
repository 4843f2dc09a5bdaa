/*
 * Helpers for opening SDK screens and external links, and for a device check. The two
 * openSDKActivity overloads start SdkActivity with a bundle carrying the url and BaseObject's
 * class name under "objectName"; one overload also adds a termsType. openUrlOut hands a URL to
 * whatever app handles ACTION_VIEW. Each method that can fail catches the exception and logs it
 * instead of throwing.
 */
package com.melleria.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.melleria.sdk.activity.SdkActivity;
import com.melleria.sdk.js.BaseObject;
import com.melleria.sdk.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类介绍：业务工具类
 */

public class BusinessUtil {
    public static void openSDKActivity(Context context, String url) {
        try {
            Bundle bundle = new Bundle();
            // "url" and "objectName" are the extras SdkActivity receives; the three-argument
            // overload adds "termsType" as well.
            bundle.putString("url", url);
            bundle.putString("objectName", BaseObject.class.getName());
            Intent intent = new Intent();
            intent.setClass(context, SdkActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public static void openSDKActivity(Context context, String url, String termsType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("termsType", termsType);
            bundle.putString("objectName", BaseObject.class.getName());
            Intent intent = new Intent();
            intent.setClass(context, SdkActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    //判断是否为小米设备且安卓版本高于10
    public static boolean isXiaomiEleven() {
        try {
            // A null brand from PhoneUtil throws here, which is caught and yields false. The match
            // ignores case because the brand is uppercased before contains.
            String deviceBrand = PhoneUtil.getDeviceBrand().trim().toUpperCase();
            boolean isXiaomi = deviceBrand.contains("XIAOMI");
            // SDK_INT > Q means API level 30 or higher.
            return isXiaomi && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
        } catch (Exception e) {
            MLog.e(e);
            return false;
        }
    }

    public static void openUrlOut(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // If no app can handle the URI, startActivity throws, and the error is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /*换行替换为空格*/
    public static String replaceAllBlank(String text) {
        String dest = "";
        if (text != null) {
            // Only "\n" is replaced, so "a\nb" becomes "a b" while "a\r\nb" becomes "a\r b"; null
            // input returns an empty string.
            Pattern compile = Pattern.compile("\n");
            Matcher matcher = compile.matcher(text);
            dest = matcher.replaceAll(" ");
        }
        return dest;
    }
}
