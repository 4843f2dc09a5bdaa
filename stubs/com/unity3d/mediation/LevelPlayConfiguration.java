// Stand-in for LevelPlay's init result (com.unity3d.mediation.LevelPlayConfiguration): the app it set up.
package com.unity3d.mediation;

public class LevelPlayConfiguration {
    private final String appKey;

    LevelPlayConfiguration(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "LevelPlayConfiguration{appKey=" + appKey + "}";
    }
}
