// Stand-in for com.appsflyer.AppsFlyerConsent (af-android-sdk, not to be had here): the consent
// the app gives AppsFlyer.
package com.appsflyer;

/**
 * Holds a GDPR flag and two consent choices, which only toString reads in this stub.
 */
public class AppsFlyerConsent {
    private final boolean gdprUser;
    private final boolean dataUsage;
    private final boolean adsPersonalization;

    private AppsFlyerConsent(boolean gdprUser, boolean dataUsage, boolean adsPersonalization) {
        this.gdprUser = gdprUser;
        this.dataUsage = dataUsage;
        this.adsPersonalization = adsPersonalization;
    }

    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent(false, false, false);
    }

    public static AppsFlyerConsent forGDPRUser(boolean dataUsage, boolean adsPersonalization) {
        return new AppsFlyerConsent(true, dataUsage, adsPersonalization);
    }

    @Override
    public String toString() {
        return gdprUser ? "GDPR user, dataUsage=" + dataUsage + ", adsPersonalization=" + adsPersonalization : "non-GDPR user";
    }
}
