/*
 * Looks up resource IDs by name and type in the calling app's package and resolves strings from
 * them.
 */
package com.melleria.base.utils;

import android.content.Context;

public class ResUtil {


    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(Context context, String name) {
        int id = getResId(context, "string", name);
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }

    public static int getResId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource matches, which getString(name) turns into an
        // empty string.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }


    public static int getMipmapId(Context context, String name) {
        // Looks under the drawable type, not mipmap.
        return getResId(context, "drawable", name);
    }


    public static int getId(Context context, String name) {
        return getResId(context, "id", name);
    }

}
