package com.landevel.SleepwalkersJourneySamsungPL;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
