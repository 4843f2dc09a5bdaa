/*
 * Forwards localization requests to the function set named "LocalizationPlugin" through
 * PlugRouter's synchronous call, passing the arguments through unchanged. The getters convert the
 * returned Object with String.valueOf and replace any value PreCheck.isAnyBlankOrNull flags with
 * "", so they return "" rather than null. switchLanguage and getLanguageCodeList ignore the
 * returned value and deliver their results through the SingleCall instead. The first-privacy
 * getters and setters read and write three values held by the plugin.
 */
package com.melleria.sdk.utils;

import android.content.Context;

import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;

/**
 * @Description: 本地化SDK多语言工具类
 */

public class LocalizationLanguageUtil {

    private static class LocalizationLanguageUtilHolder {
        private static final LocalizationLanguageUtil INSTANCE = new LocalizationLanguageUtil();
    }

    public static LocalizationLanguageUtil getInstance() {
        // The single instance is created when the holder class is first loaded, on the first call
        // here.
        return LocalizationLanguageUtilHolder.INSTANCE;
    }

    private LocalizationLanguageUtil() {
    }

    public void switchLanguage(Context context, String languageCode, SingleCall<String> call) {
        // The plugin receives the context, code and callback; the outcome arrives through call,
        // not through a return value.
        PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "switchLanguage", context, languageCode, call);
    }

    public void getLanguageCodeList(SingleCall<String> call) {
        // The code list arrives through call; the synchronous return value is discarded.
        PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "getLanguageCodeList", call);
    }

    public String getSystemLanguage() {
        String systemLanguage = "";
        // Unlike getText, these getters do not catch, so exceptions from the router propagate to
        // the caller.
        Object response = PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "getSystemLanguage");
        systemLanguage = String.valueOf(response);
        if (PreCheck.isAnyBlankOrNull(systemLanguage)) {
            systemLanguage = "";
        }
        return systemLanguage;
    }

    public String getCurrentVersion(String languageCode) {
        String version = "";
        // Same call as LanguageUtil.getCurrentVersion, but without its exception handling.
        Object response = PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "getCurrentVersion", languageCode);
        version = String.valueOf(response);
        if (PreCheck.isAnyBlankOrNull(version)) {
            version = "";
        }
        return version;
    }

    public String getCurrentLanguage() {
        String languageCode = "";
        Object response = PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "getCurrentLanguage");
        languageCode = String.valueOf(response);
        if (PreCheck.isAnyBlankOrNull(languageCode)) {
            languageCode = "";
        }
        return languageCode;
    }

    public String getText(String key) {
        String text = "";
        try {
            // The only getter here that catches exceptions; errors are logged and "" is returned.
            Object response = PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "getText", key);
            String data = String.valueOf(response);
            text = data;
            if (PreCheck.isAnyBlankOrNull(text)) {
                text = "";
            }
        } catch (Exception e) {
            MLog.e("LocalizationLanguageUtil_getText_error:", e);
        }
        return text;
    }

    public String getFirstPrivacyLanguageCode() {
        String firstPrivacyLanguageCode = "";
        // Pairs with setFirstPrivacyLanguageCode; a null or flagged result comes back as "".
        Object response = PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "getFirstPrivacyLanguageCode");
        firstPrivacyLanguageCode = String.valueOf(response);
        if (PreCheck.isAnyBlankOrNull(firstPrivacyLanguageCode)) {
            firstPrivacyLanguageCode = "";
        }
        return firstPrivacyLanguageCode;
    }

    public void setFirstPrivacyLanguageCode(String languageCode) {
        // The plugin's return value is discarded; read the value back with
        // getFirstPrivacyLanguageCode.
        PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "setFirstPrivacyLanguageCode", languageCode);
    }

    public String getFirstPrivacyLanguageVersion() {
        String firstPrivacyLanguageVersion = "";
        // Pairs with setFirstPrivacyLanguageVersion, with the same "" normalization.
        Object response = PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "getFirstPrivacyLanguageVersion");
        firstPrivacyLanguageVersion = String.valueOf(response);
        if (PreCheck.isAnyBlankOrNull(firstPrivacyLanguageVersion)) {
            firstPrivacyLanguageVersion = "";
        }
        return firstPrivacyLanguageVersion;
    }

    public void setFirstPrivacyLanguageVersion(String version) {
        PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "setFirstPrivacyLanguageVersion", version);
    }

    public String getFirstPrivacyInfo() {
        String firstPrivacyInfo = "";
        // Pairs with setFirstPrivacyInfo, with the same "" normalization.
        Object response = PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "getFirstPrivacyInfo");
        firstPrivacyInfo = String.valueOf(response);
        if (PreCheck.isAnyBlankOrNull(firstPrivacyInfo)) {
            firstPrivacyInfo = "";
        }
        return firstPrivacyInfo;
    }

    public void setFirstPrivacyInfo(String info) {
        PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "setFirstPrivacyInfo", info);
    }

}
