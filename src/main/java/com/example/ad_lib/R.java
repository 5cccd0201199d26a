package com.example.ad_lib;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher = 2131231282;
        public static int wsdk_ad_ic_unlock_close = 2131231759;
        public static int wsdk_ad_sponsor = 2131231760;
        public static int wsdk_ad_voice = 2131231761;
        public static int wsdk_ad_voice_mute = 2131231762;
        public static int wsdk_anim_dialog_loading = 2131231763;
        public static int wsdk_loading = 2131231764;
        public static int wsdk_native_btn_selector = 2131231765;
        public static int wsdk_shape_loading_dialog_bg = 2131231766;
        public static int wsdk_shape_native_bg = 2131231767;
        public static int wsdk_shape_native_btn_bg = 2131231768;
        public static int wsdk_shape_toast_bg = 2131231769;
    }

    public static final class id {
        private id() {}

        public static int ad_advertiser = 2131361867;
        public static int ad_app_icon = 2131361868;
        public static int ad_body = 2131361869;
        public static int ad_call_to_action = 2131361870;
        public static int ad_media = 2131361876;
        public static int ad_title = 2131361880;
        public static int dialog_view = 2131362191;
        public static int iv_ad_close = 2131362525;
        public static int tv_toast = 2131363167;
    }

    public static final class layout {
        private layout() {}

        public static int wsdk_layout_native = 2131558880;
        public static int wsdk_layout_toast_custom = 2131558881;
        public static int wsdk_loading_dialog = 2131558882;
    }

    public static final class string {
        private string() {}

        public static int default_notification_channel_id = 2131886313;
        public static int tt_request_permission_descript_external_storage = 2131886745;
        public static int tt_request_permission_descript_location = 2131886746;
        public static int tt_request_permission_descript_read_phone_state = 2131886747;
        public static int wonder_os_google_version = 2131886788;
    }

    public static final class style {
        private style() {}

        public static int loading_dialog = 2131952852;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2132082694;
    }
}
