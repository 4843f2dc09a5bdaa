package com.melleria.sdk.plug.googleanalytics;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int lt_ic_stat_notification = 2131231121;
    }

    public static final class string {
        private string() {
        }

        public static int default_notification_channel_id = 2131951732;
    }
}
