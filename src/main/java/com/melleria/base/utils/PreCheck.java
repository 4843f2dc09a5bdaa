package com.melleria.base.utils;

/**
 * Blank checks on text. Blank means null, empty or only whitespace; isAnyBlankOrNull also counts the
 * text "null" (what String.valueOf gives for a missing value) as blank.
 */
public class PreCheck {

    public static boolean isAnyBlank(String... values) {
        if (values == null || values.length == 0) {
            return true;
        }
        for (String value : values) {
            if (value == null || value.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyBlankOrNull(String... values) {
        if (isAnyBlank(values)) {
            return true;
        }
        for (String value : values) {
            if ("null".equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNoneBlank(String... values) {
        return !isAnyBlank(values);
    }
}
