/*
 * Builds a page event extension: the constructor maps the type, name, traceId and extra onto the
 * inherited report fields, and create attaches network info but sets no foreground flag.
 */
package com.qiyukf.nimlib.report.extension;

import com.qiyukf.nimlib.report.constant.PageEventType;

public final class PageEventExtension extends ReportEventExtension {

    public static PageEventExtension create(PageEventType type, String name, String traceId, String extra) {
        PageEventExtension obj = new PageEventExtension(type, name, traceId, extra);
        obj.attachCurrentNetworkInfo();
        return obj;
    }

    private PageEventExtension(PageEventType type, String name, String traceId, String extra) {
        setOperationType(type.getValue());
        setTarget(name);
        // The code is fixed at 0. The traceId goes into the context and the extra text goes into
        // the description.
        setCode(0);
        setContext(traceId);
        setDescription(extra);
    }
}
