// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the external link launch listener.
package com.android.billingclient.api;

public interface LaunchExternalLinkResponseListener {
    void onLaunchExternalLinkResponse(BillingResult billingResult);
}
