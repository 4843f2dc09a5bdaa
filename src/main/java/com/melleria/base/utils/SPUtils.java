/*
 * Key-value storage over Android SharedPreferences that also moves data out of an MKV store into
 * it. init must be called first; it keeps the application context and starts a background copy of
 * the default MKV file into the matching preferences file. Each typed getter reads preferences
 * first and reads MKV when the key looks absent. A value found in MKV is written into preferences
 * and removed from MKV, once per file and key in this process, with an event reported through the
 * plugin router.
 */
package com.melleria.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melleria.base.manager.EventManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.kv.MKV;
import com.melleria.sdk.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在调用SPUtils的时候，需要首先调用SPUtils.init(Context context)初始化，一般在Application中进行初始化
 * <p/>
 * 实现，目前采用的方法是：
 * 1. 先从 sp 里面读取数据，如果读取到了数据就直接返回
 * 2. 如果在 sp 中没有读取到数据，就从 kv 中读取数据，如果 kv 中读取到了数据就返回，并且把这个数据放到 sp 中，以后就从 sp 中读取了
 */
public class SPUtils {
    private static final String TAG = "SPUtils";

    private static final String DEFAULT_FILE_NAME = "joyboxsdk_default_sp";

    private static final String SHU_SHU_PLUGIN_NAME = "ShushuReportPlugin";
    private static final String SHU_SHU_REPORT_ELEMENT_NAME = "mkv_data_migrate";
    private static final String SHU_SHU_REPORT_METHOD = "sdkReport";

    private static final String FILE_NAME = "file_name";
    private static final String KEY = "key";


    /**
     * Application context set once by init, which every preferences access needs.
     */
    private static volatile Context mContext;
    private static final Object LOCK = new Object();

    /**
     * Sentinel passed as the default to getString; a stored value equal to this text is treated as
     * absent and looked up in MKV.
     */
    private static final String INVALID_STRING_VALUE = "unKnown";

    private SPUtils() {
        throw new UnsupportedOperationException(String.format("%s: Cannot be instantiated", TAG));
    }

    // 初始化
    public static void init(Context context) {
        // Double-checked locking on the volatile field keeps the first context even if init calls
        // race. The application context is stored so that no activity is held.
        if (mContext == null) {
            synchronized (LOCK) {
                if (mContext == null) {
                    mContext = context.getApplicationContext();
                }
            }
        }
        // Runs on each init call, not only the first, so each call starts another background copy
        // of the default MKV file.
        syncKvToSp(DEFAULT_FILE_NAME);
    }

    private static SharedPreferences getSharedPreferences(String fileName) {
        if (mContext == null) {
            // Reads and writes before init fail fast here.
            throw new IllegalStateException("SPUtils is not initialized, call init() first.");
        }
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    // 存储数据
    public static void put(String key, Object value) {
        put(DEFAULT_FILE_NAME, key, value);
    }

    public static void put(String fileName, String key, Object value) {
        SharedPreferences sp = getSharedPreferences(fileName);
        SharedPreferences.Editor editor = sp.edit();

        // Only these six boxed types are accepted. Any other type, including null, throws, and
        // syncKvToSp catches this per key so that the entry stays in MKV.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            // SharedPreferences 不支持 Double 类型，需要转换为 String
            editor.putString(key, String.valueOf(value));
        } else {
            throw new IllegalArgumentException("This type can't be saved into SharedPreferences");
        }
        // apply writes to disk asynchronously, while the in-memory preferences see the change at
        // once.
        editor.apply();
    }

    // 获取数据
    public static String getString(String key, String defaultValue) {
        return getString(DEFAULT_FILE_NAME, key, defaultValue);
    }

    public static synchronized String getString(String fileName, String key, String defaultValue) {
        SharedPreferences sp = getSharedPreferences(fileName);
        // Reading with a sentinel default tells a missing key apart from a stored empty string.
        // Only the sentinel sends the lookup to MKV, and defaultValue is what MKV falls back to.
        String result = sp.getString(key, INVALID_STRING_VALUE);
        if (result.equals(INVALID_STRING_VALUE)) {
            return (String) readDataFromMKV(fileName, key, defaultValue);
        }
        return result;
    }

    public static int getInt(String key, int defaultValue) {
        return getInt(DEFAULT_FILE_NAME, key, defaultValue);
    }

    public static synchronized int getInt(String fileName, String key, int defaultValue) {
        SharedPreferences sp = getSharedPreferences(fileName);
        // Integer.MAX_VALUE marks a missing key, so a stored value of exactly Integer.MAX_VALUE is
        // also looked up in MKV.
        int result = sp.getInt(key, Integer.MAX_VALUE);
        if (result == Integer.MAX_VALUE) {
            return (int) readDataFromMKV(fileName, key, defaultValue);
        }
        return result;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(DEFAULT_FILE_NAME, key, defaultValue);
    }

    public static synchronized boolean getBoolean(String fileName, String key, boolean defaultValue) {
        SharedPreferences sp = getSharedPreferences(fileName);
        // boolean has no spare value to use as a sentinel, so presence is checked with contains
        // instead.
        boolean result = sp.getBoolean(key, defaultValue);
        if (!sp.contains(key)) {
            return (boolean) readDataFromMKV(fileName, key, defaultValue);
        }
        return result;
    }

    public static float getFloat(String key, float defaultValue) {
        return getFloat(DEFAULT_FILE_NAME, key, defaultValue);
    }

    public static synchronized float getFloat(String fileName, String key, float defaultValue) {
        SharedPreferences sp = getSharedPreferences(fileName);
        float result = sp.getFloat(key, Float.MAX_VALUE);
        // Float.MAX_VALUE plays the same missing-key role as the int sentinel.
        if (result == Float.MAX_VALUE) {
            return (float) readDataFromMKV(fileName, key, defaultValue);
        }
        return result;
    }

    public static long getLong(String key, long defaultValue) {
        return getLong(DEFAULT_FILE_NAME, key, defaultValue);
    }

    public static synchronized long getLong(String fileName, String key, long defaultValue) {
        SharedPreferences sp = getSharedPreferences(fileName);
        long result = sp.getLong(key, Long.MAX_VALUE);
        // Long.MAX_VALUE marks a missing key, as in getInt.
        if (result == Long.MAX_VALUE) {
            return (long) readDataFromMKV(fileName, key, defaultValue);
        }
        return result;
    }

    public static double getDouble(String key, double defaultValue) {
        return getDouble(DEFAULT_FILE_NAME, key, defaultValue);
    }

    public static synchronized double getDouble(String fileName, String key, double defaultValue) {
        SharedPreferences sp = getSharedPreferences(fileName);
        try {
            // Doubles are stored as strings by put, so the string is parsed. A missing key yields
            // the text of Double.MAX_VALUE, which parses back to the sentinel. Text that is not a
            // number returns defaultValue without consulting MKV.
            double result = Double.parseDouble(sp.getString(key, String.valueOf(Double.MAX_VALUE)));
            if (result == Double.MAX_VALUE) {
                return (double) readDataFromMKV(fileName, key, defaultValue);
            }
            return result;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // 检查是否存在某个 key
    public static boolean contains(String key) {
        return contains(DEFAULT_FILE_NAME, key);
    }

    public static boolean contains(String fileName, String key) {
        SharedPreferences sp = getSharedPreferences(fileName);
        return sp.contains(key);
    }

    // 删除指定的 key
    public static void remove(String key) {
        remove(DEFAULT_FILE_NAME, key);
    }

    public static void remove(String fileName, String key) {
        SharedPreferences sp = getSharedPreferences(fileName);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    // 清除所有数据
    public static void clear() {
        clear(DEFAULT_FILE_NAME);
    }

    public static void clear(String fileName) {
        SharedPreferences sp = getSharedPreferences(fileName);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    // 获取所有存储的 key-value 对
    public static Map<String, ?> getAll() {
        return getAll(DEFAULT_FILE_NAME);
    }

    public static Map<String, ?> getAll(String fileName) {
        SharedPreferences sp = getSharedPreferences(fileName);
        // Returns preferences only, so entries still held in MKV are not included.
        return sp.getAll();
    }

    private static void reportKvEvent(String fileName, String key) {
        Map<String, String> data = new HashMap<>();
        data.put(FILE_NAME, fileName);
        data.put(KEY, key);
        // Asynchronous call into the reporting plugin with the method name, the event element and
        // a JSON object holding the file name and key.
        PlugRouter.getRouter().executeSDKFuncAsync(
                null,
                SHU_SHU_PLUGIN_NAME,
                new Object[]{
                        SHU_SHU_REPORT_METHOD,
                        SHU_SHU_REPORT_ELEMENT_NAME,
                        GsonUtils.toJson(data)
                }
        );
    }

    /**
     * Keys of the form "file:key" for entries a getter has already migrated in this process,
     * mapped to the time of migration. The map is never cleared, so each pair is migrated by a
     * getter at most once per process.
     */
    private static final Map<String, Long> MIGRETE_MAP = new HashMap<>();

    public static void syncKvToSp(String fileName) {
        MLog.d(TAG, "syncKvToSp start, fileName: " + fileName);

        Map<String, Object> params = new HashMap<>();
        params.put("file_name", fileName);
        EventManager.sharedInstance().track("init_migratedata_start", params);

        // A new single-thread executor is created per call. shutdown after submitting lets the one
        // task finish and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                MKV mkv = DEFAULT_FILE_NAME.equals(fileName)
                        ? KVUtil.getKVService().getDefaultKV()
                        : KVUtil.getKVService().getCustomizeKV(fileName);

                Map<String, Object> map = mkv.getAll();
                List<String> migratedKeys = new ArrayList<>();

                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    try {
                        // put throws for value types it cannot store; such keys are logged, left
                        // out of migratedKeys and kept in MKV.
                        put(fileName, key, value);
                        migratedKeys.add(key);
                    } catch (Exception e) {
                        MLog.e(TAG, "syncKvToSp error, fileName: " + fileName + ", key: " + key + ", value: " + value);
                    }
                }

                boolean isEmpty = map.isEmpty();
                // The whole MKV content goes into the completion event as JSON, and an empty store
                // reports null.
                params.put("data", isEmpty ? null : GsonUtils.toJson(map));
                EventManager.sharedInstance().track("init_migratedata_complete", params);

                if (!isEmpty) {
                    // When some keys failed, only the copied ones are removed from MKV so that the
                    // rest stay there; when all succeeded, the whole MKV file is cleared. For
                    // example, 5 entries with 1 failure removes 4 keys.
                    if (migratedKeys.size() < map.size()) {
                        for (String migratedKey : migratedKeys) {
                            mkv.remove(migratedKey);
                        }
                    } else if (DEFAULT_FILE_NAME.equals(fileName)) {
                        KVUtil.getKVService().getDefaultKV().clear();
                    } else {
                        KVUtil.getKVService().getCustomizeKV(fileName).clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure anywhere in the task is reported with the same params.
                EventManager.sharedInstance().track("init_migratedata_fail", params);
            }
        });
        executor.shutdown();
    }

    private static Object readDataFromMKV(String fileName, String key, Object defaultValue) {
        MKV mkv = null;
        if (DEFAULT_FILE_NAME.equals(fileName)) {
            mkv = KVUtil.getKVService().getDefaultKV();
        } else {
            mkv = KVUtil.getKVService().getCustomizeKV(fileName);
        }
        // The runtime type of defaultValue selects which MKV getter is used, so callers must pass
        // the boxed type that matches the stored value.
        if (defaultValue instanceof String) {
            String value = mkv.getString(key, (String) defaultValue);
            // A result different from the default is taken as a hit and migrated. A stored value
            // equal to the default is returned but left in MKV.
            if (value != defaultValue) {
                actionMigrate(fileName, key, mkv, value);
            }
            return value;
        } else if (defaultValue instanceof Integer) {
            int value = (int) mkv.getInt(key, (int) defaultValue);
            if (value != (int) defaultValue) {
                actionMigrate(fileName, key, mkv, value);
            }
            return value;
        } else if (defaultValue instanceof Boolean) {
            boolean value = mkv.getBoolean(key, (boolean) defaultValue);
            if (value != (boolean) defaultValue) {
                actionMigrate(fileName, key, mkv, value);
            }
            return value;
        } else if (defaultValue instanceof Float) {
            float value = (float) mkv.getFloat(key, (float) defaultValue);
            if (value != (float) defaultValue) {
                actionMigrate(fileName, key, mkv, value);
            }
            return value;
        } else if (defaultValue instanceof Long) {
            long value = (long) mkv.getLong(key, (long) defaultValue);
            if (value != (long) defaultValue) {
                actionMigrate(fileName, key, mkv, value);
            }
            return value;
        } else if (defaultValue instanceof Double) {
            double value = (double) mkv.getDouble(key, (double) defaultValue);
            if (value != (double) defaultValue) {
                actionMigrate(fileName, key, mkv, value);
            }
            return value;
        } else {
            // 不支持的类型直接返回默认值
            return defaultValue;
        }
    }

    private static void actionMigrate(String fileName, String key, MKV mkv, Object value) {
        // The pair is marked before writing, so a repeat lookup in the same process does not
        // migrate or report it again. The write to preferences happens before the MKV removal.
        if (canMigrate(fileName, key)) {
            markMigrate(fileName, key);
            reportKvEvent(fileName, key);
            put(fileName, key, value);
            mkv.remove(key);
        }
    }

    private static boolean canMigrate(String fileName, String key) {
        // Keys join the file name and the key with ":", formatted with a fixed locale so the key
        // text is always the same.
        return !MIGRETE_MAP.containsKey(String.format(Locale.ENGLISH, "%s:%s", fileName, key));
    }

    private static void markMigrate(String fileName, String key) {
        MIGRETE_MAP.put(String.format(Locale.ENGLISH, "%s:%s", fileName, key), System.currentTimeMillis());
    }


    //删除数据
    public static void del(String key) {
        // Same effect as remove(key) on the default file.
        getSharedPreferences(DEFAULT_FILE_NAME).edit().remove(key).apply();
    }


}
