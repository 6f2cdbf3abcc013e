// Stand-in for the Amazon GameCircle SDK (not served here).
package com.amazon.ags.api;

import com.amazon.ags.api.achievements.AchievementsClient;

public interface AmazonGames {
	AchievementsClient getAchievementsClient();
}
