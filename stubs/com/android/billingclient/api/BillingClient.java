// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the
// client. It connects at once; products come from the catalogue (PlayStore); a purchase flow answers
// unpaid (USER_CANCELED, no purchase) unless a test has set the next one paid; consume and the
// purchase query answer from the purchases owned. Answers arrive on the main thread, as Play's do.
// Billing programs (external content links) are not available on this host.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final int BILLING_UNAVAILABLE = 3;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    BillingClient(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * ready is set before the callback is even posted, so isReady is true at once, while the
     * library reports ready only after the service connection is set up.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * No method here checks ready, while the library answers SERVICE_DISCONNECTED when the client
     * is not connected.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        for (Purchase purchase : PlayStore.owned) {
            if (purchase.getProducts().contains(product.getProductId())) {
                main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null));
                return result(BillingResponseCode.OK, "");
            }
        }
        int answer = PlayStore.nextFlow;
        PlayStore.nextFlow = PlayStore.UNPAID;
        if (answer == PlayStore.UNPAID) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The purchase was not paid."), null));
        } else {
            Purchase purchase = PlayStore.own(context.getPackageName(), product.getProductId(), params.obfuscatedAccountId, params.obfuscatedProfileId);
            if (answer == PlayStore.PAID) {
                main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
            }
        }
        return result(BillingResponseCode.OK, "");
    }

    /** The catalogue's products among those asked for; unknown ids are left out. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = PlayStore.find(product.productId, product.productType);
            if (details != null) {
                found.add(details);
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(found)));
    }

    /** The purchases owned and not consumed (every catalogue product is INAPP). */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>(PlayStore.owned);
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean consumed = PlayStore.consume(params.purchaseToken);
        BillingResult result = consumed ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        main.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener responseListener) {
        BillingConfig config = new BillingConfig(PlayStore.catalogue().optString("countryCode"));
        main.post(() -> responseListener.onBillingConfigResponse(result(BillingResponseCode.OK, ""), config));
    }

    public void isBillingProgramAvailableAsync(int billingProgram, BillingProgramAvailabilityListener responseListener) {
        main.post(() -> responseListener.onBillingProgramAvailabilityResponse(unavailable(), null));
    }

    public void createBillingProgramReportingDetailsAsync(BillingProgramReportingDetailsParams params, BillingProgramReportingDetailsListener responseListener) {
        main.post(() -> responseListener.onCreateBillingProgramReportingDetailsResponse(unavailable(), null));
    }

    public void launchExternalLink(Activity activity, LaunchExternalLinkParams params, LaunchExternalLinkResponseListener responseListener) {
        main.post(() -> responseListener.onLaunchExternalLinkResponse(unavailable()));
    }

    private static BillingResult unavailable() {
        return result(BILLING_UNAVAILABLE, "Billing programs are not available on this device.");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    /** The old name of ProductType. */
    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableBillingProgram(int billingProgram) {
            return this;
        }

        /**
         * build checks nothing in this stub, while the library's build throws
         * IllegalArgumentException when no purchases listener was set or pending purchases were
         * not enabled.
         */
        public BillingClient build() {
            return new BillingClient(this);
        }
    }
}
