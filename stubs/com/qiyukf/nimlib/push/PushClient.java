// Stand-in for the NIM SDK's PushClient (the long-link client of the push process), which cannot
// be had: it reports the app as in the background, as the push process sees it without the app,
// and counts the resets of its TCP fail count.
package com.qiyukf.nimlib.push;

import android.util.Log;

public final class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public boolean isForeground() {
        return false;
    }

    public boolean isAppForeground() {
        return false;
    }

    public void resetTcpLinkFailCount() {
        Log.i("PushClient", "resetTcpLinkFailCount");
    }
}
