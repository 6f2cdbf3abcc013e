/*
 * Adds an online games client with the achievements feature and gives the achievement hooks real
 * bodies in place of the empty ones in SleepWalkerGameActivity. onCreate stores the instance and
 * the client in static fields. updateAchievement and showAchievements read agsClient, so they need
 * onCreate to have run first.
 */
package com.android.Game11Bits;

import android.os.Bundle;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGames;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;

import java.util.EnumSet;

public class SleepWalkerAmazonGameActivity extends SleepWalkerGameActivity
{
	private static SleepWalkerAmazonGameActivity mActivity;
	/**
	 * Shared client created in onCreate; a later onCreate replaces it.
	 */
	private static AmazonGames agsClient;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mActivity = this;
	
		initNativeInterface();
			
		EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Achievements);
		agsClient = AmazonGamesClient.initialize(this.getApplication(), new AmazonGamesCallback() {
			@Override
			public void onServiceReady() {

			}

			@Override
			public void onServiceNotReady(AmazonGamesStatus reason) {
			    // Only these four reasons are logged; any other status passes silently.
			    switch (reason) {
			        case CANNOT_BIND:
			            Log.w("SleepWalkerGameActivity::GAMECIRCLE", "CANNOT_BIND!!!");
			            break;
			        case CANNOT_AUTHORIZE:
			            Log.w("SleepWalkerGameActivity::GAMECIRCLE", "CANNOT_AUTHORIZE!!!");
			            break;
			        case NOT_AUTHORIZED:
			            Log.w("SleepWalkerGameActivity::GAMECIRCLE", "NOT_AUTHORIZED!!!");
			            break;
			        case NOT_AUTHENTICATED:
			            Log.w("SleepWalkerGameActivity::GAMECIRCLE", "NOT_AUTHENTICATED!!!");
			            break;
			    }
			}
		}, myGameFeatures);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference only when no newer instance has replaced it.
		if (mActivity == this)
			mActivity = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void updateAchievement(final String achievementId, final float value)
	{
		 AchievementsClient acClient = agsClient.getAchievementsClient();
		 // The id and value travel as user data so the callback can report which update finished;
		 // value is boxed to Float, which the casts below rely on.
		 acClient.updateProgress(achievementId, value, new Object[]{ achievementId, value }).setCallback(new AGResponseCallback<UpdateProgressResponse>() {

		        @Override
		        public void onComplete(UpdateProgressResponse result) {
		            // Both outcomes are only logged; a failed update is not retried.
		            if (result.isError()) {
		            	String id = (String)result.getUserData()[0];
		            	Float val = (Float)result.getUserData()[1];
			            Log.w("SleepWalkerGameActivity::GAMECIRCLE", String.format("Error while updating achievement: %s with value: %f !!!", id, val));
		            } else {
		            	String id = (String)result.getUserData()[0];
		            	Float val = (Float)result.getUserData()[1];
			            Log.w("SleepWalkerGameActivity::GAMECIRCLE", String.format("Success while updating achievement: %s with value: %f !!!", id, val));
		            }
		        }
		    });
	}
	
	public void showAchievements()
	{
		// Opens the client's achievements overlay above the game.
		AchievementsClient acClient = agsClient.getAchievementsClient();
		acClient.showAchievementsOverlay();
	}
}
