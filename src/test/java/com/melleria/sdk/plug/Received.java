package com.melleria.sdk.plug;

import com.melleria.host.AppHost;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import sdkserver.ReportEndpoints;

/** What the report receivers of the server stand-in got, waited for while the app works on. */
final class Received {
    private Received() {
    }

    /** The first ShuShu event with that name and appid that matches, waiting up to 10 s for it. */
    static Map<String, Object> shushu(String appid, String eventName, Predicate<Map<String, Object>> match) {
        return first(ReportEndpoints.shushuEvents, e -> appid.equals(e.get("appid"))
                && eventName.equals(e.get("#event_name")) && match.test(e));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> properties(Map<String, Object> event) {
        return (Map<String, Object>) event.get("properties");
    }

    /** The first entry that matches, waiting up to 10 s for it; null when none came. */
    static <T> T first(List<T> list, Predicate<T> match) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (T item : list) {
                if (match.test(item)) {
                    return item;
                }
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            AppHost.settle();
        }
    }
}
