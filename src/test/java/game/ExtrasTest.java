/*
 * Exercises the extra services of the free and Amazon editions: the cached points of
 * SleepWalkerTapjoyGameActivity, which other services a demo or final build starts, and
 * achievement reporting. Each test launches an edition with game() and reads what the services
 * logged under their tags.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.Game11Bits.AmazonMainActivity;
import com.android.Game11Bits.FreeMainActivity;
import com.android.Game11Bits.SleepWalkerAmazonGameActivity;
import com.android.Game11Bits.SleepWalkerGameActivity;
import com.android.Game11Bits.SleepWalkerTapjoyGameActivity;
import com.tapjoy.TapjoyConnect;

import device.ShadowGameLib;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ExtrasTest extends GameTestBase {

	/**
	 * The flags are set before launch because the services are chosen while the edition starts.
	 */
	private void freeGame(boolean demo, boolean finalBuild) {
		ShadowGameLib.demoBuild = demo;
		ShadowGameLib.finalBuild = finalBuild;
		game(FreeMainActivity.class, SleepWalkerTapjoyGameActivity.class);
	}

	@Test
	public void tapjoyPointsAreCachedRefreshedAndSpent() {
		freeGame(false, false);
		assertTrue(logs("TAPJOY").contains("Update Points \"Points\": 0"));
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(50);
		// A pause and resume asks for the balance, and idle lets the asynchronous answer land, so
		// the cache reads 50.
		controller().pause().resume();
		idle();
		assertTrue(SleepWalkerTapjoyGameActivity.hasTapjoyPoints());
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(10);
		// The 10 awarded here bring the balance held behind the cache to 60, yet this refresh
		// leaves the cached value at 50, both before and after the looper runs.
		controller().pause().resume();
		assertEquals(50, SleepWalkerTapjoyGameActivity.getCurrentTapjoyPoints());
		idle();
		assertEquals(50, SleepWalkerTapjoyGameActivity.getCurrentTapjoyPoints());
		SleepWalkerTapjoyGameActivity.spendTapjoyPoints(20);
		// While a spend is pending, hasTapjoyPoints is false.
		assertFalse(SleepWalkerTapjoyGameActivity.hasTapjoyPoints());
		idle();
		// The spend's answer replaces the cache: 60 held minus 20 spent gives 40.
		assertEquals(40, SleepWalkerTapjoyGameActivity.getCurrentTapjoyPoints());
		SleepWalkerTapjoyGameActivity.spendTapjoyPoints(100);
		idle();
		// Spending 100 out of 40 changes nothing.
		assertEquals(40, SleepWalkerTapjoyGameActivity.getCurrentTapjoyPoints());
		SleepWalkerTapjoyGameActivity.requestTapjoyOfferwall();
		controller().pause().stop().destroy();
		// Index 0 is skipped because it holds the connect line that LaunchTest checks.
		assertEquals(Arrays.asList("showOffers", "shutdown event"), logs("Tapjoy").subList(1, 3));
	}

	@Test
	public void demoBuildsRunW3iInTestingAndChartBoost() {
		freeGame(true, false);
		// A demo build that is not final runs this service once, with testing set to true.
		assertEquals(Collections.singletonList("appWasRun publisher 0, testing true"), logs("W3i"));
		assertTrue(logs("ChartBoost").contains("install YOUR_CHARTBOOST_APP_ID / YOUR_CHARTBOOST_APP_SIGNATURE for SleepWalkerTapjoyGameActivity"));
		int refreshes = logs("ChartBoost").size();
		controller().pause().resume();
		// Each resume adds exactly one line under this tag.
		assertEquals(refreshes + 1, logs("ChartBoost").size());
	}

	@Test
	public void finalDemoBuildsRunW3iWithoutTesting() {
		freeGame(true, true);
		// The final-build flag alone turns testing off.
		assertEquals(Collections.singletonList("appWasRun publisher 0, testing false"), logs("W3i"));
	}

	@Test
	public void fullBuildsRunNoAds() {
		freeGame(false, false);
		assertTrue(logs("W3i").isEmpty());
		assertTrue(logs("ChartBoost").isEmpty());
	}

	@Test
	public void amazonAchievementsReportProgressAndOpenTheOverlay() {
		// This runs on a bare activity before any launch; it must not log, because the tag later
		// holds exactly two lines.
		new SleepWalkerGameActivity().updateAchievement("cave", 50f);
		SleepWalkerAmazonGameActivity game = game(AmazonMainActivity.class, SleepWalkerAmazonGameActivity.class);
		assertSame(game, ShadowGameLib.nativeInterface);
		game.updateAchievement("cave", 50f);
		// 50 is reported as a success and 150 as an error; idle delivers both answers.
		game.updateAchievement("cave", 150f);
		idle();
		assertEquals(Arrays.asList("Success while updating achievement: cave with value: 50.000000 !!!",
				"Error while updating achievement: cave with value: 150.000000 !!!"), logs("SleepWalkerGameActivity::GAMECIRCLE"));
		game.showAchievements();
		// Index 1 is read because index 0 is the "client set up" line that LaunchTest checks.
		assertTrue(logs("GameCircle").get(1).startsWith("achievements overlay shown"));
	}
}
