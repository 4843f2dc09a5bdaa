// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the billing program availability listener.
package com.android.billingclient.api;

public interface BillingProgramAvailabilityListener {
    void onBillingProgramAvailabilityResponse(BillingResult billingResult, BillingProgramAvailabilityDetails details);
}
