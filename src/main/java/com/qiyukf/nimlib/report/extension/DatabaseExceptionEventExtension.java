/*
 * Builds a report extension for a database exception event: the constructor copies the operation's
 * value, target and description, fixes the code at 0, and stores a JSON context. Before building
 * that context, generateContext runs a database check on the named target when an Android context
 * is available, then calls BizLifecycle.checkState.
 */
package com.qiyukf.nimlib.report.extension;

import android.content.Context;

import com.qiyukf.nimlib.NimContext;
import com.qiyukf.nimlib.biz.BizLifecycle;
import com.qiyukf.nimlib.database.helper.DatabaseHelper;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.report.constant.DatabaseEventType;

import org.json.JSONObject;

public final class DatabaseExceptionEventExtension extends ReportEventExtension {

    public DatabaseExceptionEventExtension(
            DatabaseEventType operation,
            String target, String accid, String description
    ) {
        setOperationType(operation.getValue());
        setTarget(target);
        setCode(0);
        setContext(generateContext(accid, target));
        setDescription(description);
    }

    private static String generateContext(String accid, String dbName) {
        Context context = NimContext.getContext();
        if (context != null) {
            DatabaseHelper.checkDatabase(context, dbName);
        }
        BizLifecycle.checkState();

        JSONObject jsonObject = new JSONObject();
        // A null accid leaves the object empty, so the context is "{}"; otherwise the accid is
        // stored under the key "description", not under a key of its own.
        if (accid != null) {
            try {
                jsonObject.put("description", accid);
            } catch (Throwable t) {
                Logger.warn("DatabaseExceptionEventExtension", "generateContext failed when putting description, e=" + t.getMessage(), t);
            }
        }
        return jsonObject.toString();
    }

}
