/*
 * Close helper; because it catches Exception only, an Error thrown by close() still reaches the
 * caller.
 */
package com.melleria.sdk.http.util;

import java.io.Closeable;

public class ObjectUtils {

    /**
     * 关闭流，null 和关闭时的异常都忽略
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // ignored
        }
    }
}
