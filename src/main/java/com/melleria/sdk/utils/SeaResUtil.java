package com.melleria.sdk.utils;

/**
 * 海外多语言文本: the text of a key in the current SDK language, from LocalizationPlugin.
 */
public class SeaResUtil {

    /**
     * @return the localized text, or "" when there is none
     */
    public static String getString(String key) {
        return LocalizationLanguageUtil.getInstance().getText(key);
    }

    /**
     * @return the text of a server status code (key "lt_server_common_status_&lt;code&gt;"), or ""
     */
    public static String getErrorCodeString(String code) {
        return getString("lt_server_common_status_" + code);
    }
}
