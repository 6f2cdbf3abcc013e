/*
 * Checks BaseActivity's launch flow. Each edition's launcher ends on its own game activity with
 * its services started and the engine running. initialState is read only on a first launch. An
 * opened OBB sends the flow back to the video. A child's success moves the flow forward on the
 * launcher's next resume, and a failure finishes the launcher. Each started intent carries the
 * package path.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.android.Game11Bits.AmazonMainActivity;
import com.android.Game11Bits.BaseActivity;
import com.android.Game11Bits.BaseActivityState;
import com.android.Game11Bits.FreeMainActivity;
import com.android.Game11Bits.MainActivity;
import com.android.Game11Bits.SleepWalkerAmazonGameActivity;
import com.android.Game11Bits.SleepWalkerGameActivity;
import com.android.Game11Bits.SleepWalkerTapjoyGameActivity;
import com.android.Game11Bits.VideoActivity;

import device.ShadowGameLib;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends GameTestBase {

	private void assertEdition(Class<? extends Activity> launcher, Class<? extends Activity> game) {
		// Each edition logs once under the Fiksu tag, starts an Apsalar session, and runs the
		// engine at width 1280.
		assertEquals(game, game(launcher, game).getClass());
		assertEquals(1, logs("Fiksu").size());
		assertTrue(logs("Apsalar").get(0).startsWith("session started"));
		assertEquals(1280, ShadowGameLib.width);
		assertTrue(ShadowGameLib.running);
	}

	@Test
	public void baseEditionStartsItsGame() {
		assertEdition(MainActivity.class, SleepWalkerGameActivity.class);
	}

	@Test
	public void amazonEditionStartsItsGame() {
		assertEdition(AmazonMainActivity.class, SleepWalkerAmazonGameActivity.class);
		// The first line under this tag comes from the Amazon edition's client set-up.
		assertTrue(logs("GameCircle").get(0).startsWith("client set up"));
	}

	@Test
	public void freeEditionStartsItsGame() {
		assertEdition(FreeMainActivity.class, SleepWalkerTapjoyGameActivity.class);
		// The free edition connects Tapjoy while it launches.
		assertTrue(logs("Tapjoy").get(0).startsWith("connected"));
	}

	@Test
	public void firstLaunchTakesInitialStateAndLaterOnesKeepTheFlow() {
		setInitialState(BaseActivityState.Game);
		Robolectric.buildActivity(MainActivity.class).create();
		// The first create takes initialState Game and starts the game directly.
		assertEquals(SleepWalkerGameActivity.class.getName(), started().getComponent().getClassName());
		setInitialState(BaseActivityState.Loading);
		Robolectric.buildActivity(MainActivity.class).create();
		// The flow has already started, so changing initialState to Loading has no effect and the
		// game starts again.
		assertEquals(SleepWalkerGameActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void anOpenedObbResetsTheFlowToVideo() throws Exception {
		setInitialState(BaseActivityState.Game);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The main OBB is looked for under the package's obb folder as main.1.<package>.obb.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.1." + pkg + ".obb");
		obb.getParentFile().mkdirs();
		// An empty zip is enough for the file to open.
		new ZipOutputStream(new FileOutputStream(obb)).close();
		Robolectric.buildActivity(MainActivity.class).create();
		assertEquals(obb.getPath(), BaseActivity.getMainOBBPath());
		// Although initialState is Game, an opened OBB starts the video instead.
		assertEquals(VideoActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void successMovesLoadingToVideoToGameAndStaysThere() {
		setInitialState(BaseActivityState.Loading);
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		// Loading starts nothing by itself.
		assertNull(started());
		String[] expected = { VideoActivity.class.getName(), SleepWalkerGameActivity.class.getName(), SleepWalkerGameActivity.class.getName() };
		for (String activity : expected) {
			BaseActivity.OnChildActivityFinished(true);
			// A success takes effect on the launcher's next resume. Loading goes to Video, then to
			// Game, and Game stays Game.
			launcher.pause().resume();
			assertEquals(activity, started().getComponent().getClassName());
		}
	}

	@Test
	public void failureFinishesTheLauncherOnItsNextStart() {
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		BaseActivity.OnChildActivityFinished(false);
		// The failure is not acted on at once; the launcher finishes only on its next resume.
		assertFalse(launcher.get().isFinishing());
		launcher.pause().resume();
		assertTrue(launcher.get().isFinishing());
		launcher.get().StartCurrentActivity();
		// The failure left the state at Video, so starting the current activity still opens the
		// video.
		assertEquals(VideoActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void eachStartPassesThePackageFile() {
		Robolectric.buildActivity(MainActivity.class).create();
		// The package file path goes along as the SourcePath extra.
		assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir, started().getStringExtra("SourcePath"));
	}
}
