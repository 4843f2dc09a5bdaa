/*
 * Locates and reads language resources from two places: downloaded files under the app's files
 * directory at language/<lang>/<version>/<lang>.json, and bundled assets under language/. One
 * shared instance is created lazily through the Singleton holder. The read methods catch every
 * exception and return an empty string, so a missing file, a null context or a read error all look
 * like "". The version and md5 lookups parse a config JSON keyed by language, such as the bundled
 * languageConfig.json, to get the version and checksum for one language.
 */
package com.melleria.sdk.plug.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.melleria.base.utils.FileUtil;
import com.melleria.base.utils.MapUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.base.Singleton;
import com.melleria.sdk.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * 多语言 本地目录获取
 */
public class LocalLanguageContentUtil {

    /**
     * Root folder name shared by the download path builders and the asset paths.
     */
    private final String NORMAL_PATH                     = "language";

    private static final Singleton<LocalLanguageContentUtil> LocalLanguageContentUtilSingleton = new Singleton<LocalLanguageContentUtil>()
    {
        @Override
        public LocalLanguageContentUtil create() {
            return new LocalLanguageContentUtil();
        }
    };

    private LocalLanguageContentUtil() {
    }

    public static LocalLanguageContentUtil getInstance() {
        return LocalLanguageContentUtilSingleton.get();
    }

    /**
     *  获取下载的语言文件路径
     *  /language/zh/1.1.5/zh.json
    */
    public String getLanguageFilePath(String language, String version) {
        // For language "zh" and version "1.1.5" this yields "/language/zh/1.1.5/zh.json", a
        // relative path with a leading slash so it can be appended to a base directory.
        String format = String.format("/%s/%s/%s/%s.json", NORMAL_PATH,
                language, version, language);
        return format;
    }

    /**
     *  获取下载的语言文件文件夹 路径
     */
    public String getLanguageFileOnlyPath(String language, String version) {
        // Same layout without the file name, e.g. "/language/zh/1.1.5", the folder that holds the
        // file.
        String format = String.format("/%s/%s/%s", NORMAL_PATH,
                language, version);
        return format;
    }

    /**
     * 获取本地下载的语言文件内容
     **/
    public String getLanguageContent(Context activity, String language, String version) {
        try {
            if (activity == null) {
                throw new NullPointerException("getLanguageLocalContent Activity is shutdown !!!");
            }
            String format = String.format("/%s/%s/%s/%s.json", NORMAL_PATH,
                    language, version , language);
            // Resolves against the internal files directory; a file that does not exist falls
            // through to "".
            String path = activity.getFilesDir().getAbsolutePath() + format;
            File file = new File(path);
            if (file.exists()) {
                return FileUtil.readTxt(new FileInputStream(file.getAbsolutePath()));
            }
        } catch (Exception e) {
            MLog.e("LocalLanguageUrlContentUtil | 获取本地language文件发生异常:", e);
        }
        return "";
    }

    /**
     * 获取本地assets 配置文件
     */
    public String getGuaranteeLanguageConfigContent(Context activity) {
        String content = "";
        try {
            if (activity == null) {
                throw new NullPointerException("getGuaranteeLanguageConfigContent Activity is shutdown !!!");
            }
            // Opens "language/languageConfig.json" from assets; a missing asset throws, is logged,
            // and leaves "".
            String filePath = String.format("%s/%s.json", NORMAL_PATH, "languageConfig");
            InputStream inputStream = activity.getAssets().open(filePath);
            content = FileUtil.readTxt(inputStream);
        } catch (Exception e) {
            MLog.e(e);
        }
        return content;
    }

    /**
     * 获取本地assets多语言资源配置文件
     */
    public String getGuaranteeLanguageContent(Context activity, String language) {
        String content = "";
        try {
            if (activity == null) {
                throw new NullPointerException(" getGuaranteeLanguageLocalContent Activity is shutdown !!!");
            }
            // Bundled fallback content sits one folder deeper and has no version segment, e.g.
            // "language/language/en.json" for "en".
            String filePath = String.format("language/language/%s.json", language);
            MLog.d("获取兜底语言文件数据 " + filePath);
            AssetManager assets = activity.getAssets();
            InputStream inputStream = assets.open(filePath);
            content = FileUtil.readTxt(inputStream);
        } catch (Exception e) {
            MLog.e("getAssetsLanguageLocalContent_error:" + e);
        }
        return content;
    }

    /**
     * 获取本地assets多语言配置文件版本号
     */

    public String getGuaranteeLanguageVersion(Context activity, String language) {
        // Yields "" when the bundled config cannot be read, because the lookup below returns ""
        // for blank content.
        String languageConfigContent = getGuaranteeLanguageConfigContent(activity);
        String version = getLanguageVersion(language, languageConfigContent);
        return version;
    }

    /**
     *
     * 获取语言版本号
     */
    public String getLanguageVersion(String language, String content) {
        String version = "";
        try {
            if (PreCheck.isAnyBlank(content)) {
                return version;
            }
            // Top-level keys are language codes, e.g. {"zh":{"version":"1.1.5","md5":"..."}} gives
            // "1.1.5" for "zh".
            Map<String, Object> languageCacheMap = MapUtil.getInstance().getMapParams(content);
            if (languageCacheMap != null && languageCacheMap.size() > 0) {
                Object languageInfo = languageCacheMap.get(language);
                Map<String, Object> infoMap = MapUtil.getInstance().getMapParams(languageInfo);
                // String.valueOf turns an absent "version" key into the text "null" rather than
                // "".
                version = String.valueOf(infoMap.get("version"));
            }
        } catch (Exception e) {
            MLog.e("getAssetsLanguageVersion_error:", e);
        }
        return version;
    }

    /**
     * 获取 MD5
     */
    public String getLanguageMd5(String language, String content) {
        String md5 = "";
        try {
            if (PreCheck.isAnyBlank(content)) {
                return md5;
            }
            // JSON 转成 Map
            Map<String, Object> languageCacheMap = MapUtil.getInstance().getMapParams(content);
            if (languageCacheMap != null && languageCacheMap.size() > 0) {
                Object languageInfo = languageCacheMap.get(language);
                // JSON 转成 Map
                Map<String, Object> infoMap = MapUtil.getInstance().getMapParams(languageInfo);
                // Same two-level lookup as getLanguageVersion but reads "md5"; an absent key also
                // yields "null".
                md5 = String.valueOf(infoMap.get("md5"));
            }
        } catch (Exception e) {
            MLog.e("getAssetsLanguageVersion_error:", e);
        }
        return md5;
    }

}
