// Stand-in for the environment tool's client (com.mtl.check, an outside tool app): its settings map,
// which overrides the SDK config, is read from the JSON file named by the system property
// "mtl.check.env"; without it the map is empty.
package com.mtl.check.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class EnvUtils {
    public static final String ENV_FILE_PROPERTY = "mtl.check.env";
    private static final EnvUtils INSTANCE = new EnvUtils();

    public static EnvUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getEnvInfo() {
        String path = System.getProperty(ENV_FILE_PROPERTY);
        if (path == null) {
            return new HashMap<>();
        }
        try (Reader reader = new FileReader(path)) {
            Map<String, Object> map = new Gson().fromJson(reader, Map.class);
            return map == null ? new HashMap<>() : map;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
