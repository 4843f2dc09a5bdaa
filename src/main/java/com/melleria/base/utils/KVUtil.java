package com.melleria.base.utils;

import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.kv.MKV;

/**
 * Access to the app's MKV stores. The default store carries the name of the default
 * SharedPreferences file, so its data migrates there (SPUtils).
 */
public class KVUtil {
    private static final String DEFAULT_KV_NAME = "joyboxsdk_default_sp";
    private static final KVService SERVICE = new KVService();

    public static KVService getKVService() {
        return SERVICE;
    }

    public static class KVService {
        private KVService() {
        }

        public MKV getDefaultKV() {
            return getCustomizeKV(DEFAULT_KV_NAME);
        }

        public MKV getCustomizeKV(String fileName) {
            return MKV.open(BaseFramework.getInstance().getHostContext(), fileName);
        }
    }
}
