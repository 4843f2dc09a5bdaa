/*
 * Holds one process-wide Properties table loaded from an asset file and reads values from it, and
 * also loads and saves separate properties files on disk. defaultProperties or loadProperties must
 * run first. Both create the single instance and fill the static table, and whichever runs first
 * decides which asset is loaded. The static getters and the setter then work on that table
 * directly.
 */
package com.melleria.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melleria.base.manager.EventManager;
import com.melleria.sdk.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesUtil {
    public static final String TAG = "com.melleria.sdk.PropertiesUtil";

    private static PropertiesUtil _instance = null;
    /**
     * Shared by every instance and by the static accessors, and it stays null until the first
     * constructor call.
     */
    private static Properties properties = null;

    private static String PROPERTY_MELLERIA = "joyboxsdk.properties";

    public static String PROPERTY_MEDIA_KEY = "media";

    public PropertiesUtil() {
        if (properties == null) {
            properties = new Properties();
        }
    }

    public static synchronized PropertiesUtil defaultProperties(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("params", PROPERTY_MELLERIA);
        try {
            // The instance is assigned before loading, so if the asset fails to open or parse,
            // later calls return the same instance without retrying the load.
            if (_instance == null) {
                _instance = new PropertiesUtil();
                EventManager.sharedInstance().track("config_loadpropertiefile_start", params);
                properties.load(context.getAssets().open(PROPERTY_MELLERIA));
                params.put("result", properties);
                EventManager.sharedInstance().track("config_loadpropertiefile_complete", params);
            }
        } catch (Exception ex) {
            MLog.d(TAG, "load default properties error:" + ex.getMessage());
            params.put("fail_reason", "load default properties error:" + ex.getMessage());
            EventManager.sharedInstance().track("config_loadpropertiefile_complete", params);
        }
        return _instance;
    }

    /**
     * 加载配置文件
     *
     * @param context  上下文
     * @param filename 配置文件
     * @return 配置文件
     */
    public static synchronized PropertiesUtil loadProperties(Context context, String filename) {
        try {
            // Once any instance exists, filename is ignored. A null or empty filename falls back
            // to the default asset.
            if (_instance == null) {
                _instance = new PropertiesUtil();
                if (filename != null && !"".equals(filename)) {
                    properties.load(context.getAssets().open(filename));
                } else {
                    properties.load(context.getAssets().open(PROPERTY_MELLERIA));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.d(TAG, String.format("load %s 配置文件错误 error:%s", filename, e.getMessage()));
        }
        return _instance;
    }

    public static String getPropertiesValue(String key) {
        String result = "";
        try {
            String value = properties.getProperty(key);
            if (!TextUtils.isEmpty(value)) {
                // Properties.load on a stream reads bytes as ISO-8859-1, so the bytes are
                // recovered and decoded again as UTF-8 to restore non-Latin text. A missing or
                // empty key, or a table not yet created, yields an empty string.
                byte[] bytes = value.getBytes("ISO-8859-1");
                result = new String(bytes, "utf-8");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    public static void setPropertiesValue(String key, String value) {
        try {
            // Changes only the in-memory table, and nothing is written back to the asset. When
            // PreCheck reports a blank or null argument, the call does nothing.
            if (PreCheck.isAnyBlankOrNull(key, value)) {
                return;
            }
            properties.setProperty(key, value);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String[] getPropertiesValues(String key, String separator) {
        String value = getPropertiesValue(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // separator is a regular expression for String.split, so a separator such as "|" must be
        // escaped. For example "a, b" with "," gives ["a", "b"] after trimming. An empty value
        // yields null rather than an empty array.
        String[] arrval = value.split(separator);
        for (int i = 0; i < arrval.length; i++) {
            arrval[i] = arrval[i].trim();
        }
        return arrval;
    }

    /**
     * 加载properties文件
     *
     * @param dirPath  配置文件保存路径
     * @param fileName 配置文件名称
     * @return 读取到的配置，文件不存在时为空
     */
    public static Properties loadConfig(String dirPath, String fileName) {
        // A fresh table, separate from the shared static one, which comes back empty when the file
        // does not exist or reading fails.
        Properties properties = new Properties();
        try {
            String path = dirPath + File.separator + fileName;
            File file = new File(path);
            if (!file.exists()) {
                return properties;
            }
            FileInputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 保存properties文件
     *
     * @param dirPath    配置文件保存路径
     * @param fileName   配置文件名称
     * @param properties Properties属性值
     * @return 是否保存成功
     */
    public static boolean saveConfig(String dirPath, String fileName, Properties properties) {
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // mkdir creates only the last directory level, so the parent of dirPath must
                // already exist.
                dir.mkdir();
            }
            File file = new File(dir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(file);
            try {
                // Any exception from creating or writing the file is caught and reported as false.
                properties.store(out, "");
            } finally {
                out.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
