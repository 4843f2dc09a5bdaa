package com.melleria.base.constant;

/**
 * Names of resources looked up by name through ResUtil, grouped by the type they are asked for.
 */
public class ResId {

    public static class id {
        public static final String item_icon = "lt_iv_item_icon";
        public static final String item_name = "lt_tv_item_name";
        // Asked for with type "style" (CustomScaleDialog).
        public static final String lt_common_dialog_style = "LtCommonDialog";
    }

    public static class string {
        public static final String lt_wait_order_msg = "lt_wait_order_msg";
        public static final String lt_wait_no_finish_order_msg = "lt_wait_no_finish_order_msg";
        public static final String lt_wait_page_load_msg = "lt_wait_page_load_msg";
    }
}
