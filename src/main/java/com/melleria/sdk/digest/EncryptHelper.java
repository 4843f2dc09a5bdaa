/*
 * Exposes native string encode and decode entry points that are loaded from a bundled native
 * library in the static initializer. It also offers pure-Java helpers that convert between bytes
 * and lowercase hex and that build an eight-byte DES key. The single-argument native methods take
 * no key from Java, so their algorithms and keys live entirely in native code.
 */
package com.melleria.sdk.digest;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

/**
 * @Description DES AES 加密
 */
public class EncryptHelper {

    static {
        // This runs once, when the class is first loaded, so every native method below depends on
        // this load having succeeded.
        try {
            //加载native加密库
            System.loadLibrary("joyboxencrypt");
        } catch (Exception e) {
        }
    }

    public static native String ADesEncodeNative(String str);

    public static native String ADesDecodeNative(String str);

    public static native String BAesEncodeNative(String str);

    public static native String BAesDecodeNative(String str);

    public static native String AAesEncodeNative(String str);

    public static native String AAesDecodeNative(String str);

    public static native String BDesEncodeNative(String str);

    public static native String BDesDecodeNative(String str);

    public static native String DAesEncodeNative(String str);

    public static native String DAesDecodeNative(String str);

    public static native String CAesEncodeNative(String str);

    public static native String CAesDecodeNative(String str);

    public static native String EAesEncodeNative(String str);

    public static native String EAesDecodeNative(String str);

    /**
     * Unlike the other native pairs, this pair takes its key from the caller as a second string.
     */
    public static native String CDesEncodeNative(String msg, String key);

    public static native String CDesDecodeNative(String msg, String key);


    /*********************************  java写法  *************************************/

    /**
     * 字节数组转换成十六进制字符串
     */
    public static String byteArr2HexStr(byte[] b) throws Exception {
        int len = b.length;
        StringBuffer sb = new StringBuffer(len * 2);
        for (int i = 0; i < len; i++) {
            int ch = b[i];
            // A negative byte such as -1 becomes 255 after one addition, which gives its unsigned
            // value, so the loop body runs at most once.
            while (ch < 0) {
                ch += 256;
            }
            // Pads single digits so each byte is exactly two characters: 10 becomes 0a and 255
            // becomes ff.
            if (ch < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(ch, 16));
        }
        return sb.toString();
    }

    /**
     * 将十六进制字符串转成字节数组
     */
    public static byte[] hexStr2ByteArr(String s) throws Exception {
        byte[] src = s.getBytes();
        int len = src.length;
        byte[] dest = new byte[len / 2];
        byte[] tmp = new byte[2];
        // Reads two characters per step, so the input must have an even length; for example, 0aff
        // yields {10, -1}, because parseInt gives 255 and the byte cast wraps it.
        for (int i = 0; i < len; i += 2) {
            tmp[0] = src[i];
            tmp[1] = src[i + 1];
            int value = Integer.parseInt(new String(tmp, 0, 2), 16);
            dest[i / 2] = (byte) value;
        }

        return dest;
    }

    /**
     * 获得密钥
     */
    public static Key getKey(byte[] ary) {
        // Only the first eight input bytes are used: shorter input leaves the remaining slots
        // zero, and longer input is truncated.
        byte[] arrB = new byte[8];
        for (int i = 0; i < ary.length && i < arrB.length; i++) {
            arrB[i] = ary[i];
        }
        return new SecretKeySpec(arrB, "DES");
    }

}
