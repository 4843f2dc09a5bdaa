// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the consume listener.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
