package com.melleria.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    private static final String SHU_SHU_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * The date in the device's time zone.
     */
    public static String getTimeFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * The date in the given zone, e.g. "GMT+08".
     */
    public static String getTimeFormatWithZone(Date date, String pattern, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(date);
    }

    /**
     * The device's offset from UTC now, in hours (e.g. 8.0 or -3.5).
     */
    public static double getZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /**
     * The day only, e.g. "20240131".
     */
    public static String getDateStrCompact(Date date) {
        return getTimeFormat(date, "yyyyMMdd");
    }

    public static String getShuShuTimeFormat(Date date) {
        return getTimeFormat(date, SHU_SHU_TIME_FORMAT);
    }
}
