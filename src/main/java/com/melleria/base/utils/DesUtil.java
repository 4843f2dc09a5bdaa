package com.melleria.base.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES of the SDK protocol (the encrypted order ids). Its key is the first 8 bytes of AesUtil's key.
 */
public class DesUtil {

    public static String decrypt(String data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data.trim())), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AesUtil.KEY.substring(0, 8).getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher;
    }
}
