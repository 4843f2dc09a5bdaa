/*
 * Write-only holder for a pay result: status, message, order numbers, money, currency and product
 * id are set through setters and have no getters here.
 */
package com.melleria.sdk.bean;

/**
 * 支付结果, serialized into the data of the pay result sent to the game.
 */
public class PayBackBean {

    private String status;
    private String resultMsg;
    private String pritatixNo;
    /**
     * money is text, so this bean does no rounding or currency arithmetic.
     */
    private String money;
    private String currency;
    private String gameOrder;
    private String productId;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGameOrder(String gameOrder) {
        this.gameOrder = gameOrder;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
