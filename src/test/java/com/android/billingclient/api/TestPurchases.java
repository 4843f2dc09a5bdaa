package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A test's own hand on the Play Store stand-in: it sets the next purchase flow paid, or owns a
 * purchase. The runner reaches only public static methods, and this class has none: only a test can
 * make one, so no start, setting or runner line can make the stand-in answer paid.
 */
public final class TestPurchases {
    private static final String PACKAGE = "com.valnotor.android.m71.sea";

    /** The next purchase flow is paid and answered. */
    public void payNextFlow() {
        PlayStore.nextFlow = PlayStore.PAID;
    }

    /** The next purchase flow is paid, but its answer never reaches the app (it was gone before). */
    public void payNextFlowUnanswered() {
        PlayStore.nextFlow = PlayStore.PAID_UNANSWERED;
    }

    /** A purchase made outside the app's flow (a code, Play Points), owned and not consumed. */
    public Purchase own(String productId) {
        return PlayStore.own(PACKAGE, productId, null, null);
    }

    /** A purchase made for a server order, its number split in the ids as the SDK splits it. */
    public Purchase ownForOrder(String productId, String orderNumber) {
        int half = orderNumber.length() / 2;
        return PlayStore.own(PACKAGE, productId, orderNumber.substring(0, half), orderNumber.substring(half));
    }

    public List<Purchase> owned() {
        return new ArrayList<>(PlayStore.owned);
    }
}
