/*
 * Final-field holder for storage settings: thumbnail settings, a policy TTL water level and a list
 * of scene names, all fixed at construction and read back through getters.
 */
package com.qiyukf.nimlib.fusionstorage.crossplatform.defines;

import java.util.List;

public class StorageSettings {

    private final ThumbUserSettings thumbSettings;
    private final Float policyTtlWaterLevel;
    private final List<String> scenes;

    /**
     * Stores each argument as given, with no null checks, so any field may be null and the scenes
     * list is the caller's own instance.
     */
    public StorageSettings(ThumbUserSettings thumbSettings, Float policyTtlWaterLevel, List<String> scenes){
        this.thumbSettings = thumbSettings;
        this.policyTtlWaterLevel = policyTtlWaterLevel;
        this.scenes = scenes;
    }

    public ThumbUserSettings getThumbSettings() {
        return thumbSettings;
    }

    public Float getPolicyTtlWaterLevel() {
        return policyTtlWaterLevel;
    }

    public List<String> getScenes() {
        return scenes;
    }
}
