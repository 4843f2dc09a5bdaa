/*
 * Works out a language code for the SDK. getLanguageCode asks LocalizationPlugin, through
 * PlugRouter, for the code chosen last time; when that is blank, it derives one from the device's
 * first configured locale. The derivation lowercases "language-country" and maps Chinese variants
 * to zh-CN/HK/MO/SG/TW, Portuguese to pt or pt-BR, and any other language to its bare language
 * part.
 */
package com.melleria.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;

import java.util.Locale;

/**
 * @Description: 语言工具类<br>
 */

public class LanguageUtil {

    public static String getLanguageCode(Context context) {
        // The stored choice wins over the system locale; getLastTimeLanguageCode returns "" on
        // errors, which also triggers the fallback.
        String languageCode = getLastTimeLanguageCode(context);
        if (PreCheck.isAnyBlank(languageCode)) {
            languageCode = getSdkSysLanguageCode(context);
        }
        return languageCode;
    }

    public static String getSdkSysLanguageCode(Context context) {
        String langCode = "";
        // Returns "" for a null context or when any step of the lookup throws.
        if (context == null) {
            MLog.e("LanguageUtil | context不能为空");
            return langCode;
        }
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            LocaleList localeList = configuration.getLocales();
            // Only the first locale in the user's list is used.
            Locale locale = localeList.get(0);
            String language = "";
            // A locale with no country gives a trailing dash, e.g. "en-" or "zh-".
            if (locale != null) {
                //拼接语言和国家
                language = locale.getLanguage() + "-" + locale.getCountry();
            }
            if (!PreCheck.isAnyBlank(language)) {
                language = language.toLowerCase();
                MLog.d("LanguageUtil | 获取系统语言转小写:" + language);
                if (language.startsWith("zh")) {
                    // The script comes from the process default locale, not from the configuration
                    // locale read above; a script of "Hans" selects zh-CN whatever the country.
                    String script = Locale.getDefault().getScript();
                    MLog.d("LanguageUtil | script:" + script);
                    // The checks run in order, with cn first. "zh-hk" gives zh-HK, and "zh-" (no
                    // country) gives zh-CN. Any unmatched Chinese variant falls back to zh-TW.
                    if (language.contains("-cn")
                            || "zh".equals(language)
                            || "zh-".equals(language)
                            || "Hans".equals(script)) {
                        langCode = "zh-CN";
                    } else if (language.contains("hk")) {
                        langCode = "zh-HK";
                    } else if (language.contains("mo")) {
                        langCode = "zh-MO";
                    } else if (language.contains("sg")) {
                        langCode = "zh-SG";
                    } else {
                        langCode = "zh-TW";
                    }
                } else if (language.startsWith("pt")) {
                    langCode = "pt";
                    // Only exactly "pt-br" gets the regional code; "pt-pt" or "pt-" become "pt".
                    if ("pt-br".equals(language)) {
                        langCode = "pt-BR";
                    }
                } else {
                    // Keeps the part before the first dash, e.g. "en-us" gives "en" and "ja-"
                    // gives "ja".
                    String[] items = language.split("-");
                    if (items != null && items.length > 0) {
                        langCode = items[0];
                    } else {
                        langCode = "";
                    }
                }
            }
        } catch (Exception e) {
            MLog.e("LanguageUtil | getSdkSysLanguageCode_error:", e);
        }
        MLog.d("LanguageUtil | langCode:" + langCode);
        return langCode;
    }

    public static String getLastTimeLanguageCode(Context context) {
        String languageCode = "";
        try {
            // Synchronous plugin call. String.valueOf turns a null result into the text "null"
            // before the PreCheck test decides whether to return "".
            Object response = PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "getLastTimeLanguageCode");
            String data = String.valueOf(response);
            languageCode = data;
            if (PreCheck.isAnyBlankOrNull(languageCode)) {
                languageCode = "";
            }
        } catch (Exception e) {
            MLog.e("LanguageUtil_getLastTimeLanguageCode_error:", e);
        }
        return languageCode;
    }

    public static String getCurrentVersion(String languageCode) {
        String version = "";
        try {
            // Same pattern as getLastTimeLanguageCode, passing languageCode to the plugin's
            // getCurrentVersion and returning "" when the result is flagged or the call throws.
            Object response = PlugRouter.getRouter().executeSDKFuncSync("LocalizationPlugin", "getCurrentVersion", languageCode);
            String data = String.valueOf(response);
            version = data;
            if (PreCheck.isAnyBlankOrNull(version)) {
                version = "";
            }
        } catch (Exception e) {
            MLog.e("LanguageUtil_getLastTimeLanguageCode_error:", e);
        }
        return version;
    }

}
