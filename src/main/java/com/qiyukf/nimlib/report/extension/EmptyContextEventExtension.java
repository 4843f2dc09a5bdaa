/*
 * Builds a report extension for a context event with code 0 and an empty JSON object, "{}", as its
 * context; BizLifecycle.checkState runs before the context is set.
 */
package com.qiyukf.nimlib.report.extension;

import org.json.JSONObject;

import com.qiyukf.nimlib.biz.BizLifecycle;
import com.qiyukf.nimlib.report.constant.ContextEventType;

public final class EmptyContextEventExtension extends ReportEventExtension {

    public EmptyContextEventExtension(
            ContextEventType operation, String target, String description
    ) {
        setOperationType(operation.getValue());
        setTarget(target);
        setCode(0);
        JSONObject jsonObject = new JSONObject();
        BizLifecycle.checkState();
        setContext(jsonObject.toString());
        setDescription(description);
    }

}
