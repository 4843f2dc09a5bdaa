/*
 * Turns a request payload that is either a JSON object string or a Map into a Map<String, Object>,
 * through one lazily created shared instance. JSON input is flattened into a new HashMap whose
 * values are all strings, and Map input is returned as the same object. Null or any other type is
 * logged and yields null.
 */
package com.melleria.base.utils;

import com.melleria.sdk.log.MLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MapUtil {
    public static MapUtil getInstance() {
        // The holder class is loaded on the first call, so the instance is created lazily and only
        // once, without explicit locking.
        return MapUtil.MapUtilHolder.INSTANCE;
    }

    private static class MapUtilHolder {
        private static final MapUtil INSTANCE = new MapUtil();
    }

    private MapUtil() {
    }

    public Map<String, Object> getMapParams(Object params) {
        Map<String, Object> srcParamMap = null;
        try {
            if (params != null) {
                if (params instanceof String) {
                    srcParamMap = jsonToHashMap(new JSONObject((String) params));
                } else if (params instanceof Map) {
                    srcParamMap = (Map<String, Object>) params;
                } else {
                    MLog.e("data 必须为map对象或者json字符串！");
                }
            } else {
                MLog.e("data 不能为空！");
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return srcParamMap;
    }


    /**
     * json to map，所有值均以字符串形式存入
     */
    private Map<String, Object> jsonToHashMap(JSONObject json) throws Exception {
        Map<String, Object> result = new HashMap<>();
        try {
            Iterator<?> jsonObjectKeys = json.keys();
            while (jsonObjectKeys.hasNext()) {
                String key = (String) jsonObjectKeys.next();
                key = String.valueOf(key);
                // Every value becomes text, so {"a":1,"b":true} yields a mapped to "1" and b
                // mapped to "true".
                Object value = json.optString(key);
                result.put(key, value);
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return result;
    }
}
