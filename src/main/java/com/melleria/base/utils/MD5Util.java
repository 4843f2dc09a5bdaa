/*
 * Hashes text with MD5 and writes the 16 digest bytes as hex; md5Encode32 is only another name for
 * getMd5.
 */
package com.melleria.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the UTF-8 bytes of a text, as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as ff, and
                // %02x pads 10 to 0a, which keeps every byte at two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard JDK algorithm, so this branch signals a broken runtime rather than
            // bad input; a null text instead throws NullPointerException at getBytes.
            throw new IllegalStateException(e);
        }
    }

    public static String md5Encode32(String text) {
        return getMd5(text);
    }
}
