// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the billing config listener.
package com.android.billingclient.api;

public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
