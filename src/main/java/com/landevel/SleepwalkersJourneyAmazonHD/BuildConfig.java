package com.landevel.SleepwalkersJourneyAmazonHD;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
