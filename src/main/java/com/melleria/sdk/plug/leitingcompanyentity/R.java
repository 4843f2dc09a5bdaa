package com.melleria.sdk.plug.leitingcompanyentity;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int lt_ovsea_tv_bg_border_color = 2131099854;
        public static int lt_ovsea_year_text_color = 2131099855;
        public static int lt_sea_company_primary_color = 2131099858;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int lt_bind_account_expand = 2131231106;
        public static int lt_personalcenter_avatar = 2131231124;
        public static int lt_personalcenter_bind = 2131231125;
        public static int lt_personalcenter_bind_email = 2131231127;
        public static int lt_personalcenter_bind_phone = 2131231132;
        public static int lt_personalcenter_cancellation = 2131231134;
        public static int lt_personalcenter_cmp = 2131231135;
        public static int lt_personalcenter_cs = 2131231136;
        public static int lt_personalcenter_expand = 2131231137;
        public static int lt_personalcenter_switch = 2131231138;
        public static int lt_personalcenter_switch_account = 2131231139;
        public static int lt_personalcenter_terms = 2131231140;
        public static int lt_personalcenter_unbind = 2131231141;
        public static int lt_popup_cs = 2131231142;
        public static int lt_terms_img = 2131231147;
        public static int lt_terms_radio_normal = 2131231148;
        public static int lt_terms_radio_selected = 2131231149;
        public static int lt_webview_corporate = 2131231156;
        public static int lt_welcome_gamelogo = 2131231157;
    }
}
