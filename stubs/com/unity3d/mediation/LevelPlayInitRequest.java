// Stand-in for LevelPlay's init request (com.unity3d.mediation.LevelPlayInitRequest): the app key.
package com.unity3d.mediation;

public class LevelPlayInitRequest {
    final String appKey;

    private LevelPlayInitRequest(String appKey) {
        this.appKey = appKey;
    }

    /**
     * This builder takes only the app key, whereas LevelPlay's builder also accepts a user id and
     * legacy ad formats.
     */
    public static class Builder {
        private final String appKey;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(appKey);
        }
    }
}
