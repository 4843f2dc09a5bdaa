// Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity (not rebuilt here): a plain
// activity that registers itself as UnityPlayer.currentActivity, as the engine's player does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
