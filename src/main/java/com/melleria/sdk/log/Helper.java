package com.melleria.sdk.log;

public class Helper {

    /**
     * "com.melleria.sdk.log.MLog" gives "MLog"; an inner class keeps its "$" part.
     */
    public static String getSimpleClassName(String name) {
        int lastIndex = name.lastIndexOf('.');
        return name.substring(lastIndex + 1);
    }
}
