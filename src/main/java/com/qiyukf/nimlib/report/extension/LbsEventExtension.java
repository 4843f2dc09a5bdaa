/*
 * Builds one report extension for an LBS event. The private constructor maps the event type,
 * address, and ips onto the inherited report fields. The create factory then attaches network info
 * and a foreground flag, so callers should use create rather than the constructor.
 */
package com.qiyukf.nimlib.report.extension;

import com.qiyukf.nimlib.AppEnvironment;
import com.qiyukf.nimlib.app.AppForegroundWatcherCompat;
import com.qiyukf.nimlib.push.PushClient;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;
import com.qiyukf.nimlib.report.constant.LbsEventType;

public final class LbsEventExtension extends ReportEventExtension {

    public static LbsEventExtension create(LbsEventType eventType, LbsAddress lbsAddress, String ips) {
        LbsEventExtension extension = new LbsEventExtension(eventType, lbsAddress, ips);
        extension.attachCurrentNetworkInfo();
        // The main process reads foreground state from AppForegroundWatcherCompat, and any other
        // process asks PushClient for it instead.
        if (AppEnvironment.isMainProcess()) {
            extension.setForeground(AppForegroundWatcherCompat.isForeground());
        } else {
            extension.setForeground(PushClient.getInstance().isAppForeground());
        }
        return extension;
    }

    private LbsEventExtension(LbsEventType eventType, LbsAddress lbsAddress, String ips) {
        setOperationType(eventType.getValue());
        setTarget(lbsAddress.toString());
        // The code is fixed at 0 for these events, and the ips text travels in the description.
        setCode(0);
        setDescription(ips);
    }

}
