package com.melleria.config;

public final class R {
    private R (){}

    public static final class string {
        private string() {}

        public static int facebook_app_id = 2131951809;
        public static int facebook_client_token = 2131951810;
        public static int facebook_content_authority = 2131951811;
        public static int facebook_login_protocol_scheme = 2131951812;
        public static int google_cloud_project_number = 2131951822;
        public static int google_game_app_id = 2131951824;
        public static int google_sign_client_id = 2131951825;
        public static int ironsource_admob_app_id = 2131951865;
        public static int melleria_channel = 2131951867;
        public static int melleria_channels = 2131951868;
        public static int melleria_default_language = 2131951869;
        public static int melleria_game = 2131951870;
        public static int melleria_game_name = 2131951871;
        public static int melleria_screenorientation = 2131951872;
        public static int melleria_version = 2131951873;
        public static int obb_download_public_key = 2131952219;
        public static int play_game_services_project_id = 2131952236;
    }
}
