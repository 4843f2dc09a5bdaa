/*
 * Builds a header event extension through create, which runs the private constructor and attaches
 * current network info. It then records whether the app is in the foreground, reading this from
 * the foreground watcher in the main process and from the push client elsewhere.
 */
package com.qiyukf.nimlib.report.extension;

import com.qiyukf.nimlib.app.AppForegroundWatcherCompat;
import com.qiyukf.nimlib.AppEnvironment;
import com.qiyukf.nimlib.push.PushClient;
import com.qiyukf.nimlib.report.constant.HeaderEventType;

public final class HeaderEventExtension extends ReportEventExtension {

    public static HeaderEventExtension create(
            HeaderEventType operation, String target, int code,
            String headers, String others, String description
    ) {
        HeaderEventExtension e = new HeaderEventExtension(operation, target, code, headers, others, description);
        e.attachCurrentNetworkInfo();
        if (AppEnvironment.isMainProcess()) {
            e.setForeground(AppForegroundWatcherCompat.isForeground());
        } else {
            e.setForeground(PushClient.getInstance().isForeground());
        }
        return e;
    }

    private HeaderEventExtension(
            HeaderEventType operation, String target, int code,
            String headers, String others, String description
    ) {
        setOperationType(operation.getValue());
        setTarget(target);
        setCode(code);
        // With headers "a=1" and others "x" this yields "headers = a=1,others = x"; a null
        // argument appears as the text "null".
        setContext("headers = " + headers + "," + "others = " + others);
        setDescription(description);
    }

}
