package com.elralio.update;

public final class R {
    public static final class drawable {
        public static final int elralio_update_btn_foucsed=0x7f02001e;
        public static final int elralio_update_btn_normal=0x7f02001f;
        public static final int elralio_update_btn_selector=0x7f020020;
        public static final int ic_launcher1=0x7f020022;
        public static final int shape=0x7f02004c;
    }
    public static final class id {
        public static final int elralio_btn_cancel=0x7f08007b;
        public static final int elralio_btn_ok=0x7f08007c;
        public static final int elralio_iv_icon=0x7f080078;
        public static final int elralio_rl_dialog=0x7f080077;
        public static final int elralio_rl_window=0x7f080076;
        public static final int elralio_tv_divideLineUp=0x7f08007a;
        public static final int elralio_tv_mainTitle=0x7f080079;
        public static final int elralio_tv_upgradatingDetail=0x7f08007d;
    }
    public static final class layout {
        public static final int elralio_update=0x7f03000c;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
