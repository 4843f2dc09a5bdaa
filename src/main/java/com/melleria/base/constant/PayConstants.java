/*
 * Product type codes as strings "1" to "4", from consumable through subscription.
 */
package com.melleria.base.constant;

public class PayConstants {
    //消耗性类型
    public static final String TYPE_INAPP = "1";
    //非消耗性类型
    public static final String TYPE_NON_CONSUMABLE = "2";
    //非续订类型
    public static final String TYPE_NON_RENEWAL= "3";
    //订阅类型
    public static final String TYPE_SUBS= "4";
}
