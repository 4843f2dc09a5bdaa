/*
 * Event rule that matches auto-login events in which the network was reported as not connected,
 * working on either a login event model or its map form. For the model it checks the event-level
 * flag and each extension's flag; for the map it checks only the entries of the extension array. A
 * flag matches only if it is exactly Boolean false; null or missing counts as no match.
 */
package com.qiyukf.nimlib.report.rule;

import com.qiyukf.nimlib.report.extension.LoginEventExtension;
import com.qiyukf.nimlib.report.model.LoginEventModel;
import com.qiyukf.nimlib.report.rule.api.EventRule;

import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AutoLoginNetConnectRule implements EventRule {

    @Override
    public boolean filter(LoginEventModel loginEvent) {
        // A null event also returns true.
        if (loginEvent == null) {
            return true;
        }

        if (loginEvent.isAutoLogin()) {
            if (Boolean.FALSE.equals(loginEvent.getNetConnect())) {
                return true;
            }

            for (LoginEventExtension extension : loginEvent.getExtension()) {
                if (Boolean.FALSE.equals(extension.getNetConnect())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean filterFromMap(Map<String, Object> eventInMap) {
        try {
            if (Objects.equals(eventInMap.get("action"), "auto_login")) {
                Object extensions = eventInMap.get("extension");
                if (!(extensions instanceof JSONArray)) {
                    return false;
                }

                JSONArray extensionInMapList = (JSONArray) extensions;
                for (int i = 0; i < extensionInMapList.length(); i++) {
                    // optJSONObject returns null for an element that is not an object; the next
                    // call then throws, the catch absorbs it, and the method returns false.
                    JSONObject extensionInMap = extensionInMapList.optJSONObject(i);
                    if (Boolean.FALSE.equals(extensionInMap.opt("net_connect"))) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

}
