package com.melleria.base.utils;

public class StringUtil {

    /**
     * The value as text; null gives "".
     */
    public static String getString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
