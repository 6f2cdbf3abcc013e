package com.landevel.SleepwalkersJourneyHDFree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
