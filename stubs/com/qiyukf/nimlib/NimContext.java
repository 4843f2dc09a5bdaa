// Stand-in for the NIM SDK's NimContext (the SDK's global context, app key and logged-in account),
// which cannot be had: the app, example or test sets them once through init.
package com.qiyukf.nimlib;

import android.content.Context;

public final class NimContext {

    private static Context context;
    private static String appKey;
    private static String currentAccount;

    public static void init(Context context, String appKey, String account) {
        NimContext.context = context;
        NimContext.appKey = appKey;
        NimContext.currentAccount = account;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getCurrentAccount() {
        return currentAccount;
    }
}
