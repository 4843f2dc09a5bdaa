package com.qiyukf.nimlib.biz;

import com.qiyukf.nimlib.NimContext;
import com.qiyukf.nimlib.log.Logger;

/**
 * Checks that the SDK has been set up (context and app key) before it reports.
 */
public final class BizLifecycle {

    public static boolean checkState() {
        boolean ready = NimContext.getContext() != null && NimContext.getAppKey() != null;
        if (!ready) {
            Logger.warn("BizLifecycle", "SDK not initialized");
        }
        return ready;
    }
}
