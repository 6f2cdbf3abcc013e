package com.landevel.SleepwalkersJourneyHD;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
