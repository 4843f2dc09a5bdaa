/*
 * Plugin result listener that reacts to one case only. When the call to the customer-service
 * plugin's service-center action finds no plugin, it shows an email tip dialog on the main
 * activity instead.
 */
package com.melleria.overseas;

import com.melleria.base.BaseManager;
import com.melleria.sdk.framework.plug.PlugExecuteResultListener;
import com.melleria.sdk.overseaui.view.OverseaShowTipDialogManager;

public class PlugExecuteResult implements PlugExecuteResultListener {
    
    @Override
    public void executeResult(String code, String target, String manner, Object message, Throwable ex) {
        if ("no_found_plug".equals(code)
                && MelleRiaOverseasPlug.PLUG_CS.equals(target)
                && MelleRiaOverseasPlug.AC_SHOW_SERVICE_CENTER.equals(manner)) {

            OverseaShowTipDialogManager.getInstance().showEmailTipsDialog(BaseManager.getInstance().getMainActivity());
        }
    }
}
