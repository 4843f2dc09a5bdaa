// Stand-in for the NIM SDK's AbTestConfig2 (remote experiment config), which cannot be had: no
// experiment runs until the example or a test sets one with setExperiment, as the config service
// would deliver it.
package com.qiyukf.nimlib.abtest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AbTestConfig2 {

    private static final AbTestConfig2 INSTANCE = new AbTestConfig2();

    private volatile String experimentId;
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static AbTestConfig2 getInstance() {
        return INSTANCE;
    }

    public void setExperiment(String experimentId, String key, Map<String, Object> fields) {
        this.experimentId = experimentId;
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            values.put(key + "/" + experimentId + "/" + field.getKey(), field.getValue());
        }
    }

    public String getExperimentId() {
        return experimentId;
    }

    public boolean getBoolean(String key, String experimentId, String field) {
        return Boolean.TRUE.equals(values.get(key + "/" + experimentId + "/" + field));
    }

    public int getInt(String key, String experimentId, String field) {
        Object value = values.get(key + "/" + experimentId + "/" + field);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
