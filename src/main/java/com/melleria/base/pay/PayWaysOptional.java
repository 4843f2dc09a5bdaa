/*
 * Payment operations a pay way offers, each reporting back through an OptCallBack.
 */
package com.melleria.base.pay;

import com.melleria.sdk.framework.callback.OptCallBack;

public interface PayWaysOptional {

    public void pay(OptCallBack opt, Object... args);

    public void getChannelExtInfo(OptCallBack optCallBack, Object... args);

}
