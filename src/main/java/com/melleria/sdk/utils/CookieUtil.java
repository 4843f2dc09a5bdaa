package com.melleria.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 网页登录 Cookie
 */
public class CookieUtil {

    /**
     * @return the user id AES-encrypted under key (AES/ECB/PKCS5Padding), Base64 without line
     * breaks; "" when it cannot be encrypted
     */
    public static String encryptMobileCookie(String userId, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(userId.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
