package com.melleria.base.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the SDK protocol: request bodies, the encryptedData of replies and device fields.
 * The keys stand here only; the SDK server stand-in reads them from this class.
 */
public class AesUtil {
    public static final String KEY = "m71SeaProtoKey16";
    private static final String IV = "m71SeaProtoIv016";
    private static final String SIGN_KEY = "m71SeaSignSalt01";
    /** The order-sign key of create_order (GooglePayConstant.AES_KEY). */
    public static final String ORDER_SIGN_KEY = "m71SeaOrderSign1";

    public static String encrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String data) {
        if (PreCheck.isAnyBlankOrNull(data)) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String aesEncrypt(String data) {
        return aesEncrypt(data, true);
    }

    /**
     * @param isEncode true: the result is URL-encoded as well
     */
    public static String aesEncrypt(String data, boolean isEncode) {
        if (PreCheck.isAnyBlankOrNull(data)) {
            return "";
        }
        String encrypted = encrypt(data);
        try {
            return isEncode ? URLEncoder.encode(encrypted, "UTF-8") : encrypted;
        } catch (Exception e) {
            return encrypted;
        }
    }

    /**
     * A token as it travels in a report: encrypted and URL-encoded.
     */
    public static String transStr(String token) {
        return aesEncrypt(token, true);
    }

    /**
     * The sign salt of the pay notify token and the cookie key.
     */
    public static String G1() {
        return SIGN_KEY;
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
