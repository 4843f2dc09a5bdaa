/*
 * Computes an HMAC-SHA1 signature of a string under a UTF-8 key and renders it as upper-case hex.
 */
package com.melleria.sdk.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC 签名
 */
public class HmacSignUtil {

    /**
     * @return the HMAC-SHA1 of data under key, as upper-case hex
     */
    public static String HmacSHA1Encrypt(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two digits, so the 20-byte MAC gives 40 characters; a negative
            // byte prints unsigned, e.g. -1 gives "FF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
