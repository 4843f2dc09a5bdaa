// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the Play billing config: the country of the Play account.
package com.android.billingclient.api;

public class BillingConfig {
    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
