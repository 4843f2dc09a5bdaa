// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the product query listener.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult);
}
