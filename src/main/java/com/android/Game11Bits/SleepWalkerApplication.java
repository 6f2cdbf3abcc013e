/*
 * Initializes the tracking manager once, when the application object is created.
 */
package com.android.Game11Bits;

import android.app.Application;

import com.fiksu.asotracking.FiksuTrackingManager;

public class SleepWalkerApplication extends Application
{
	@Override
    public void onCreate()
	{
        super.onCreate();
        FiksuTrackingManager.initialize(this);
    }
}
