package com.melleria.sdk.plug.pay.entity;

import java.util.List;

/**
 * The Google product settings of the game from get_google_product.do: whether the payment way is
 * open ("0", "1" or "2") and the product ids it covers.
 */
public class PaymentWayEntity {
    private String openType;
    private List<String> productId;

    public String getOpenType() {
        return openType;
    }

    public List<String> getProductId() {
        return productId;
    }
}
