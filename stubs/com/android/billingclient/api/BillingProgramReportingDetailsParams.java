// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the billing program reporting request.
package com.android.billingclient.api;

public class BillingProgramReportingDetailsParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setBillingProgram(int billingProgram) {
            return this;
        }

        public BillingProgramReportingDetailsParams build() {
            return new BillingProgramReportingDetailsParams();
        }
    }
}
