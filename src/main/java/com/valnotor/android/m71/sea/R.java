package com.valnotor.android.m71.sea;

public final class R
{
    private R() { }

    public static final class mipmap
    {
        public static int app_icon = 2131755008;
        public static int app_icon_round = 2131755009;
        public static int ic_launcher_background = 2131755011;
        public static int ic_launcher_foreground = 2131755012;

        private mipmap() { }
    }

    public static final class string
    {
        public static int app_name = 2131951654;
        public static int default_web_client_id = 2131951733;
        public static int game_view_content_description = 2131951817;
        public static int gcm_defaultSenderId = 2131951818;
        public static int google_api_key = 2131951820;
        public static int google_app_id = 2131951821;
        public static int google_crash_reporting_api_key = 2131951823;
        public static int google_storage_bucket = 2131951826;
        public static int project_id = 2131952238;

        private string() { }
    }
}
