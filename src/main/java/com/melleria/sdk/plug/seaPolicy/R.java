package com.melleria.sdk.plug.seaPolicy;

public final class R
{
    
    private R()
    {
    }

    public static final class id {

        public static int lt_btn_cancel = 2131362340;
        public static int lt_btn_confirm = 2131362342;
        public static int lt_iv_dialog_logo = 2131362351;
        public static int lt_iv_privacy_check_icon = 2131362357;
        public static int lt_ll_button_area = 2131362367;
        public static int lt_ll_privacy_click_area = 2131362373;
        public static int lt_sv_dialog_content = 2131362377;
        public static int lt_tv_dialog_content = 2131362381;
        public static int lt_tv_privacy_click_text = 2131362386;
        public static int lt_tv_protocol_click_text = 2131362387;

        private id()
        {
        }
    }

    public static final class layout {
        public static int ltsea_privacy_dialog = 2131558508;

        private layout()
        {
        }
    }
}
