package com.landevel.SleepwalkersJourney;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
