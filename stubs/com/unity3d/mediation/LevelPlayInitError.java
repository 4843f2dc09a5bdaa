// Stand-in for LevelPlay's init error (com.unity3d.mediation.LevelPlayInitError): code and message.
package com.unity3d.mediation;

public class LevelPlayInitError {
    private final int code;
    private final String message;

    LevelPlayInitError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LevelPlayInitError{code=" + code + ", message=" + message + "}";
    }
}
