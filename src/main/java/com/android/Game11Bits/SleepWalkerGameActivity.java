package com.android.Game11Bits;

import android.os.Bundle;

/**
 * Binds the native interface after the base setup. The achievement methods here do nothing; the
 * Amazon subclass overrides them.
 */
public class SleepWalkerGameActivity extends GameActivity
{
	private static SleepWalkerGameActivity mActivity;
	
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Static, so it holds the most recently created instance.
		mActivity = this;
		
		initNativeInterface();
	}

	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
		// Drops the reference only when no newer instance has replaced it.
		if (mActivity == this)
			mActivity = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/*************************************************************************/
	/*************************** NATIVE INTERFACE ***************************/
	/*************************************************************************/
	// checks, if the application was compiled in demo mode
	public static native boolean isDemoBuild();

	// checks, if the application was compiled in amazon mode
	public static native boolean isAmazonBuild();

	// init native interface
	public native void initNativeInterface();
	
	/*************************************************************************/

	// GAME CIRCLE
	public void updateAchievement(final String achievementId, final float value)
	{
	}

	// GAME CIRCLE
	public void showAchievements()
	{
	}

}
