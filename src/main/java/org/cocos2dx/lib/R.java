package org.cocos2dx.lib;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int done   = 2131689554;
        public static int go     = 2131689560;
        public static int next   = 2131689565;
        public static int search = 2131689567;
        public static int send   = 2131689569;
    }
}
