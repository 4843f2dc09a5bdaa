/*
 * Builds a report extension from a ReportEventType and three strings, placing them into the
 * inherited report fields, and the create factory then attaches network info.
 */
package com.qiyukf.nimlib.report.extension;

import com.qiyukf.nimlib.report.constant.ReportEventType;

public final class ReportEventExtension2 extends ReportEventExtension {

    public static ReportEventExtension2 create(
            ReportEventType type, String reason, String srvTime, String unreadList) {
        ReportEventExtension2 obj = new ReportEventExtension2(type, reason, srvTime, unreadList);
        obj.attachCurrentNetworkInfo();
        return obj;
    }

    /**
     * Reason is stored as the target, srvTime as the context and unreadList as the description,
     * and the code is always 0.
     */
    private ReportEventExtension2(ReportEventType type, String reason, String srvTime, String unreadList) {
        setOperationType(type.getValue());
        setTarget(reason);
        setCode(0);
        setContext(srvTime);
        setDescription(unreadList);
    }
}
