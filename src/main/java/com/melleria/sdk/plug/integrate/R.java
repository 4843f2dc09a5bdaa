package com.melleria.sdk.plug.integrate;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int btn_back = 2131361950;
        public static int btn_close = 2131361951;
        public static int btn_forward = 2131361952;
        public static int progress_bar = 2131362779;
        public static int toolbar = 2131362940;
        public static int toolbar_title = 2131362941;
        public static int webview = 2131363012;
    }

    public static final class layout {
        private layout() {
        }

        public static int integrate_debug_h5_activity = 2131558486;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int integrate_backward = 2131755014;
        public static int integrate_floating_view = 2131755015;
        public static int integrate_forward = 2131755016;
        public static int integreate_close = 2131755017;
    }
}
