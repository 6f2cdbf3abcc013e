// Stand-in for the Fiksu tracking SDK (not served here): logs the start under the tag "Fiksu".
package com.fiksu.asotracking;

import android.app.Application;
import android.util.Log;

public class FiksuTrackingManager {
	public static void initialize(Application application) {
		Log.i("Fiksu", "tracking started for " + application.getPackageName());
	}
}
