// Stand-in for Play Games Services v2 set-up (com.google.android.gms.games.PlayGamesSdk).
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
