// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the connection listener.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
