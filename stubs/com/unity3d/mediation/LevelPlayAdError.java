// Stand-in for LevelPlay's ad error (com.unity3d.mediation.LevelPlayAdError): unit, code and message.
package com.unity3d.mediation;

/**
 * Here the unit, code and message can be read only through toString, whereas LevelPlay's class has
 * getters for them.
 */
public class LevelPlayAdError {
    private final String adUnitId;
    private final int code;
    private final String message;

    public LevelPlayAdError(String adUnitId, int code, String message) {
        this.adUnitId = adUnitId;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LevelPlayAdError{adUnitId=" + adUnitId + ", code=" + code + ", message=" + message + "}";
    }
}
