// Stand-in for LevelPlay's init listener (com.unity3d.mediation.LevelPlayInitListener).
package com.unity3d.mediation;

public interface LevelPlayInitListener {
    void onInitSuccess(LevelPlayConfiguration configuration);

    void onInitFailed(LevelPlayInitError error);
}
