package com.normelor.megahoki.official;

public final class R {
    private R() {}

public static final class color {
        private color() {}

        public static int native_splash_background = 0x7f050064;
}

public static final class drawable {
        private drawable() {}

        public static int ic_stat_notify = 0x7f070095;
        public static int native_splash_bg = 0x7f070096;
        public static int native_splash_logo = 0x7f070097;
        public static int native_splash_window = 0x7f070098;
}

public static final class id {
        private id() {}

        public static int fcm_body = 0x7f09007a;
        public static int fcm_icon = 0x7f09007b;
        public static int fcm_title = 0x7f09007c;
}

public static final class layout {
        private layout() {}

        public static int notification_fcm = 0x7f0c0029;
}

public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
}

public static final class string {
        private string() {}

        public static int app_name = 0x7f0f001c;
        public static int facebook_app_id = 0x7f0f0053;
        public static int facebook_client_token = 0x7f0f0054;
        public static int fb_login_protocol_scheme = 0x7f0f0055;
        public static int gcm_defaultSenderId = 0x7f0f0057;
        public static int google_api_key = 0x7f0f0059;
        public static int google_app_id = 0x7f0f005a;
        public static int google_crash_reporting_api_key = 0x7f0f005b;
        public static int google_storage_bucket = 0x7f0f005c;
        public static int project_id = 0x7f0f005e;
}

public static final class style {
        private style() {}

        public static int AppTheme = 0x7f100005;
}

public static final class xml {
        private xml() {}

        public static int file_provider_paths = 0x7f120002;
}

}
