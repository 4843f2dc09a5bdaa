/*
 * Holds one Google Play purchase order as plain data: the product id and type, the order number,
 * the developer payload, the user id, the creation time, and Google's purchase data with its
 * signature. Every field is read and written through a getter and setter with no checks. The one
 * default is time, which is stamped when the object is built.
 */
package com.melleria.sdk.plug.pay.data;

public class OrderBean {
    /**
     * 商品Id
     */
    private String productId;
    /**
     * 商品类型
     */
    private String productType;
    /**
     * 订单号
     */
    private String pritatixNo;
    /**
     * Google开发者参数
     */
    private String developerPayload;
    /**
     * 用户Id
     */
    private String userId;
    /**
     * 下单时间
     */
    private String time = "" + System.currentTimeMillis();
    /**
     * Google返回信息
     */
    private String googlePurchaseData;
    /**
     * Google返回数据的签名
     */
    private String googleDataSignature;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPritatixNo() {
        return pritatixNo;
    }

    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    /**
     * Unless setTime has replaced it, this is the epoch-millisecond clock at construction, held as
     * decimal text. For example, a clock of 1700000000000 gives "1700000000000".
     */
    public String getTime() {
        return time;
    }

    /**
     * Any string is accepted, and nothing checks that it is numeric.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGooglePurchaseData() {
        return googlePurchaseData;
    }

    public void setGooglePurchaseData(String googlePurchaseData) {
        this.googlePurchaseData = googlePurchaseData;
    }

    public String getGoogleDataSignature() {
        return googleDataSignature;
    }

    public void setGoogleDataSignature(String googleDataSignature) {
        this.googleDataSignature = googleDataSignature;
    }

    @Override
    public String toString() {
        // Prints all eight fields, including the purchase data and signature. A null field prints
        // as the text null inside the quotes, for example productId='null'.
        return "OrderBean{" +
                "productId='" + productId + '\'' +
                ", productType='" + productType + '\'' +
                ", pritatixNo='" + pritatixNo + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", userId='" + userId + '\'' +
                ", time='" + time + '\'' +
                ", googlePurchaseData='" + googlePurchaseData + '\'' +
                ", googleDataSignature='" + googleDataSignature + '\'' +
                '}';
    }
}
