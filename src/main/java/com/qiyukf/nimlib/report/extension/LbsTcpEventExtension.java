/*
 * Builds one report extension for an LBS TCP event. It has the same shape as the plain LBS
 * extension, but it carries a numeric code and a failure reason. The create factory must be used,
 * because it alone attaches network info and sets the foreground flag according to the current
 * process.
 */
package com.qiyukf.nimlib.report.extension;

import com.qiyukf.nimlib.AppEnvironment;
import com.qiyukf.nimlib.app.AppForegroundWatcherCompat;
import com.qiyukf.nimlib.push.PushClient;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;
import com.qiyukf.nimlib.report.constant.LbsTcpEventType;

public final class LbsTcpEventExtension extends ReportEventExtension {

    public static LbsTcpEventExtension create(
            LbsTcpEventType eventType, LbsAddress lbsAddress, int retryCount, String failReason) {
        // The retryCount argument becomes the event code, so passing a retryCount of 3 reports
        // code 3.
        LbsTcpEventExtension extension = new LbsTcpEventExtension(eventType, lbsAddress, retryCount, failReason);
        extension.attachCurrentNetworkInfo();
        if (AppEnvironment.isMainProcess()) {
            extension.setForeground(AppForegroundWatcherCompat.isForeground());
        } else {
            extension.setForeground(PushClient.getInstance().isAppForeground());
        }
        return extension;
    }

    private LbsTcpEventExtension(
            LbsTcpEventType eventType, LbsAddress lbsAddress, int code, String failReason) {
        // A null eventType or lbsAddress throws NullPointerException here, because their methods
        // are called without any check.
        setOperationType(eventType.getValue());
        setTarget(lbsAddress.toString());
        setCode(code);
        setDescription(failReason);
    }

}
