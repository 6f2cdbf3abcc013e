package com.landevel.SleepwalkersJourneyHDFree;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int iconfree=0x7f020001;
        public static final int iconhd=0x7f020002;
    }
    public static final class string {
        public static final int sw_activity=0x7f030000;
        public static final int sw_activityHD=0x7f030001;
        public static final int sw_activityHDFree=0x7f030002;
        public static final int sw_activitySamsungINT=0x7f030004;
        public static final int sw_activitySamsungPL=0x7f030003;
    }
}
