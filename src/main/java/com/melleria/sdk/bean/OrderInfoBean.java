/*
 * Plain holder for an order's id, amount text, currency and pay channel, all mutable strings with
 * unchecked setters.
 */
package com.melleria.sdk.bean;

import java.util.Objects;

/**
 * 订单信息: price is the amount text in cents; two beans are the same order when their orderId is.
 */
public class OrderInfoBean {

    private String orderId;
    private String price;
    private String currency;
    private String payChannel;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    @Override
    public boolean equals(Object o) {
        // Only orderId is compared, so beans that differ in price or channel still match. Two
        // beans with a null orderId are equal, since Objects.equals treats null as equal to null.
        return o instanceof OrderInfoBean && Objects.equals(orderId, ((OrderInfoBean) o).orderId);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, which keeps hash-based sets and maps consistent; a
        // null orderId hashes to 0. Changing orderId after adding the bean to a set hides it from
        // later lookups.
        return Objects.hashCode(orderId);
    }
}
