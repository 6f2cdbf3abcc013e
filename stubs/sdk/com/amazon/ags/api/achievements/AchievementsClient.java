// Stand-in for the Amazon GameCircle SDK (not served here): keeps each achievement's progress; a value
// outside 0 to 100 is refused with an error. The overlay is logged under "GameCircle".
package com.amazon.ags.api.achievements;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
	private final Map<String, Float> progress = new HashMap<String, Float>();

	public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete, Object... userData) {
		boolean error = percentComplete < 0 || percentComplete > 100;
		if (!error)
			progress.put(achievementId, percentComplete);
		return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(error, userData));
	}

	public void showAchievementsOverlay() {
		Log.i("GameCircle", "achievements overlay shown, progress " + progress);
	}
}
