// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the external transaction token of a billing program; this stand-in never hands one out.
package com.android.billingclient.api;

public class BillingProgramReportingDetails {
    private final String externalTransactionToken;

    BillingProgramReportingDetails(String externalTransactionToken) {
        this.externalTransactionToken = externalTransactionToken;
    }

    public String getExternalTransactionToken() {
        return externalTransactionToken;
    }
}
