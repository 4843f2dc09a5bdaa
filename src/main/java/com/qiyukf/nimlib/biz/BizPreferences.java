package com.qiyukf.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.qiyukf.nimlib.NimContext;

/**
 * The SDK's preferences file, one per app key.
 */
public final class BizPreferences {

    public static SharedPreferences getPreferences() {
        return NimContext.getContext().getSharedPreferences("NIMSDK_Biz_" + NimContext.getAppKey(), Context.MODE_PRIVATE);
    }
}
