package com.bravatro.app;

/**
 * Resource ID holders.
 */
public final class R {

    public static final class mipmap {
        public static final int ic_launcher      = 0x7f030000;
        public static final int ic_launcher_round = 0x7f030001;
    }

    public static final class drawable {
        public static final int ic_stat = 0x7f020001;
        public static final int ic_fg   = 0x7f020000;
    }

    public static final class color {
        public static final int cream       = 0x7f010000;
        public static final int gold        = 0x7f010001;
        public static final int green_deep  = 0x7f010002;
        public static final int green_deeper = 0x7f010003;
        public static final int icon_bg     = 0x7f010004;
    }

    public static final class raw {
        public static final int adhan            = 0x7f040000;
        public static final int adhan_madinah    = 0x7f040005;
        public static final int adhan_fashni     = 0x7f040003;
        public static final int adhan_shahat     = 0x7f040007;
        public static final int adhan_mulla      = 0x7f040006;
        public static final int adhan_khoja      = 0x7f040004;
        public static final int adhan_zaher      = 0x7f040008;
        public static final int adhan_ali_mahmoud = 0x7f040002;
        public static final int adhan_afasy      = 0x7f040001;
    }

    public static final class string {
        public static final int app_name = 0x7f050000;
    }

    public static final class style {
        public static final int AppTheme    = 0x7f060000;
        public static final int SplashTheme = 0x7f060001;
    }
}
