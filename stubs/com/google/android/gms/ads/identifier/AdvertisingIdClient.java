// Stand-in for Play services' advertising id (com.google.android.gms.ads.identifier.AdvertisingIdClient):
// the device limits ad tracking, so the id is the zero id Play services then reports.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info("00000000-0000-0000-0000-000000000000");
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
