package com.landevel.SleepwalkersJourneySamsungINT;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
