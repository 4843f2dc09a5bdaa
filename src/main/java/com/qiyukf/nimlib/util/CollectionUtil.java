/*
 * Small collection helpers that treat a null collection like an empty one and do not throw on it.
 * isEmpty and join both accept null, and toDisplayString prints "null" for it.
 */
package com.qiyukf.nimlib.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;

public final class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Size and elements, e.g. "2 [a, b]"; "null" for no collection. */
    public static String toDisplayString(Collection<?> collection) {
        // Relies on the collection's own toString for the bracketed part.
        return collection == null ? "null" : collection.size() + " " + collection;
    }

    public static String join(List<String> items, String separator) {
        // A null list gives "", the same result as an empty list.
        return items == null ? "" : TextUtils.join(separator, items);
    }
}
