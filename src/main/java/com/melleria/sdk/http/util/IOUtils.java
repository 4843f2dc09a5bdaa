/*
 * Reads an input stream fully into memory and returns its contents as a byte buffer, a byte array
 * or a string; all three entry points share one reader that returns null for a null stream or a
 * read error.
 */
package com.melleria.sdk.http.util;

import com.melleria.sdk.log.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class IOUtils {

    /**
     * Returns null whenever getBaosFromIS does, and decodes the bytes with the platform default
     * charset.
     */
    public static String getStringFromIS(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = getBaosFromIS(inputStream);
        return byteArrayOutputStream == null ? null : byteArrayOutputStream.toString();
    }

    public static byte[] getBytesFromIS(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = getBaosFromIS(inputStream);
        return byteArrayOutputStream == null ? null : byteArrayOutputStream.toByteArray();
    }

    public static ByteArrayOutputStream getBaosFromIS(InputStream inputStream) {
        if (inputStream == null) {
            MLog.e("getStringFromIS failed,  InputStream is null");
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The stream is copied in 10 KB chunks until read returns -1; any exception drops the
        // partial data and yields null.
        int length = -1;
        try {
            byte[] buffer = new byte[1024 * 10];
            while ((length = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return byteArrayOutputStream;
    }
}
