/*
 * Turns an encrypted order id into its plain form by decrypting it and keeping the text before the
 * first "%". Each failure path returns the input unchanged.
 */
package com.melleria.sdk.plug.util;

import com.melleria.base.utils.DesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.log.MLog;

public class GoogleOrderUtils {

    /**
     * 获取 解密的订单号
     * 获取不到或解密异常返回传入的订单号
     */
    public static String getDecryptedOrderId(String orderId) {
        MLog.d("getDecryptedOrderId, before: " + orderId);
        try {
            // 没传参 || 传参为空
            if (PreCheck.isAnyBlankOrNull(orderId)) {
                return orderId;
            }
            // 解密后
            String decryptedOrderId = DesUtil.decrypt(orderId);
            // 解码为空
            if (PreCheck.isAnyBlank(decryptedOrderId)) {
                return orderId;
            }
            // 解码后订单号以%分割 取第一个%以前部分返回 (没有%就返回传入的订单号)
            if (decryptedOrderId.contains("%")) {
                orderId = decryptedOrderId.substring(0, decryptedOrderId.indexOf("%"));
            }
        } catch (Throwable e) {
            MLog.e("getDecryptedOrderId, error: " + e);
        }
        return orderId;
    }

}
