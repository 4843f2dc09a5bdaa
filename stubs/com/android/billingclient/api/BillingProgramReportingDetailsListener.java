// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the billing program reporting listener.
package com.android.billingclient.api;

public interface BillingProgramReportingDetailsListener {
    void onCreateBillingProgramReportingDetailsResponse(BillingResult billingResult, BillingProgramReportingDetails details);
}
