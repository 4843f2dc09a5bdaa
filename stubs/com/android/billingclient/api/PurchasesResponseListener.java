// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the purchase query listener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
