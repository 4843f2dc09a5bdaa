// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the purchase-flow listener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
