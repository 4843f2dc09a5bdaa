// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the purchase history listener of the old API (named as a parameter type only).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords);
}
