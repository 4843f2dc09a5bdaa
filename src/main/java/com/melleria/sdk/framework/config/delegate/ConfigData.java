package com.melleria.sdk.framework.config.delegate;

import java.util.Map;

/**
 * The merged config map and the md5 of its JSON, which tells a reader the data has changed.
 */
public class ConfigData {
    private String md5;
    private Map<String, Object> configData;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Map<String, Object> getConfigData() {
        return configData;
    }

    public void setConfigData(Map<String, Object> configData) {
        this.configData = configData;
    }
}
