// Stand-in for the Amazon GameCircle SDK (not served here): initialize answers ready on the main looper
// and hands out one achievements client, which keeps progress on this device.
package com.amazon.ags.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.ags.api.achievements.AchievementsClient;

import java.util.EnumSet;

public class AmazonGamesClient implements AmazonGames {
	private final AchievementsClient achievementsClient = new AchievementsClient();

	public static AmazonGames initialize(Application application, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
		Log.i("GameCircle", "client set up for " + application.getPackageName() + " with " + features);
		// This always answers ready and never calls onServiceNotReady, which the SDK calls when
		// the service cannot be reached.
		new Handler(Looper.getMainLooper()).post(callback::onServiceReady);
		return new AmazonGamesClient();
	}

	@Override
	public AchievementsClient getAchievementsClient() {
		return achievementsClient;
	}
}
