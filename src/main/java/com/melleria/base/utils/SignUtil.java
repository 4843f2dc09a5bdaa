/*
 * Builds request signatures by concatenating the given fields, appending a secret key last, and
 * returning the lowercase MD5 hex digest.
 */
package com.melleria.base.utils;

import com.melleria.sdk.log.MLog;

/**
 * <p> 签名工具类</p>
 */
public class SignUtil {

    /**
     * 通用签名方法
     */
    public static String genSign(String appkey, String... args) {
        StringBuilder encryptBuilder = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            // Each argument is followed by "%" and the key comes last, so genSign("k", "a", "b")
            // hashes "a%b%k". With no arguments only the key is hashed.
            encryptBuilder.append(args[i]).append("%");
        }
        encryptBuilder.append(appkey);
        return MD5Util.getMd5(encryptBuilder.toString()).toLowerCase();
    }

    /**
     * 获得登陆授权接口签名
     *
     * @param secretKey  secretKey
     * @param signParams 签名字段
     * @return 签名
     */
    public static String getLoginAuthSign(String secretKey, String... signParams) {
        String sign = "";
        try {
            StringBuilder sb = new StringBuilder();
            // Fields are joined with no separator, so "ab" then "c" and "a" then "bc" give the
            // same signature.
            for (int i = 0; i < signParams.length; i++) {
                sb.append(signParams[i]);
            }

            // The log is written before the key is appended, so the logged text holds only the
            // fields.
            MLog.d("授权接口签名参数加密前：" + sb);
            sb.append(secretKey);
            sign = MD5Util.md5Encode32(sb.toString()).toLowerCase();
        } catch (Exception e) {
            MLog.e(e);
        }
        // Stays the empty string when hashing throws.
        return sign;
    }

    /**
     * 获得下单接口签名
     *
     * @param secretKey  secretKey
     * @param signParams 签名字段
     * @return 签名
     */
    public static String getOrderSign(String secretKey, String... signParams) {
        String sign = "";
        try {
            StringBuilder sb = new StringBuilder();
            // Built the same way as getLoginAuthSign: fields concatenated without separators, then
            // the key.
            for (int i = 0; i < signParams.length; i++) {
                sb.append(signParams[i]);
            }

            MLog.d("下单接口签名参数加密前：" + sb);
            sb.append(secretKey);
            sign = MD5Util.md5Encode32(sb.toString()).toLowerCase();
        } catch (Exception e) {
            MLog.e(e);
        }
        return sign;
    }

    /**
     * 获得日本出生日期上报参数签名
     *
     * @param secretKey  secretKey
     * @param signParams 签名字段
     * @return 签名
     */
    public static String getJapanAddBirthSign(String secretKey, String... signParams) {
        String sign = "";
        try {
            StringBuilder sb = new StringBuilder();
            // Built the same way again, with only the log label differing.
            for (int i = 0; i < signParams.length; i++) {
                sb.append(signParams[i]);
            }

            MLog.d("出生日期上报签名参数加密前：" + sb);
            sb.append(secretKey);
            sign = MD5Util.md5Encode32(sb.toString()).toLowerCase();
        } catch (Exception e) {
            MLog.e(e);
        }
        return sign;
    }
}
