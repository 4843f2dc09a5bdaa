// Stand-in for com.appsflyer.attribution.AppsFlyerRequestListener (af-android-sdk, not to be had here).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
