/*
 * Exercises the game view and GLHelper on a launched base edition. It covers when the engine is
 * set up and resized, how focus, pause and surface loss stop and restart it, and the touch,
 * motion-sensor and back-key paths. It also checks the EGL config choice and the asset offsets in
 * the package, and the helpers for URLs, devices, sound settings and analytics.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.Game11Bits.GLHelper;
import com.android.Game11Bits.GameActivity;
import com.android.Game11Bits.MainActivity;
import com.android.Game11Bits.SleepWalkerGameActivity;

import device.Launch;
import device.ShadowGameLib;

import java.util.Arrays;
import java.util.Locale;

import javax.microedition.khronos.egl.DeviceEGL;

import org.apache.commons.compress.archivers.zip.ZipFile;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

public class GameViewTest extends GameTestBase {

	private SleepWalkerGameActivity game() {
		return game(MainActivity.class, SleepWalkerGameActivity.class);
	}

	private static SurfaceView view(Activity game) {
		// The first SurfaceView under the decor view; the game is expected to have one.
		return Launch.surfaceViews(game.getWindow().getDecorView()).get(0);
	}

	private static void loseSurface(Activity game) {
		// Calls every registered surfaceDestroyed callback, as when the system takes the surface
		// away.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view(game)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
	}

	private static int count(String call) {
		// Counts recorded engine calls that match exactly, such as "pause true".
		return (int) ShadowGameLib.calls.stream().filter(call::equals).count();
	}

	@Test
	public void theFirstSurfaceInitsTheEngineAndLaterOnesOfItsOrientationResize() {
		Activity game = game();
		// Launching sets the engine up exactly once, with the package file path and the files
		// directory.
		assertEquals(1, ShadowGameLib.inits);
		assertEquals(game.getApplicationInfo().sourceDir, ShadowGameLib.packagePath);
		assertEquals(game.getFilesDir().getPath(), ShadowGameLib.storagePath);
		assertEquals(35, ShadowGameLib.apiLevel);
		assertEquals(Locale.getDefault().getLanguage(), ShadowGameLib.language);
		Launch.surface(game, 1920, 1080);
		assertEquals(1920, ShadowGameLib.width);
		// A portrait 1080 by 1920 surface after a landscape one leaves the values at 1920 by 1080
		// rather than swapping them, and no second set-up follows.
		Launch.surface(game, 1080, 1920);
		assertEquals(1920, ShadowGameLib.width);
		assertEquals(1080, ShadowGameLib.height);
		assertEquals(1, ShadowGameLib.inits);
	}

	@Test
	public void resumeWaitsForFocusAndALostSurfacePausesOnce() {
		GameActivity game = game();
		ActivityController<GameActivity> controller = controller();
		// Without focus, neither the controller's resume nor game.resume() starts the engine; only
		// regaining focus does.
		controller.windowFocusChanged(false);
		controller.pause();
		assertFalse(ShadowGameLib.running);
		controller.resume();
		game.resume();
		assertFalse(ShadowGameLib.running);
		controller.windowFocusChanged(true);
		assertTrue(ShadowGameLib.running);
		loseSurface(game);
		// The second loss adds no second "pause true", and the EGL surface is cleared.
		loseSurface(game);
		assertEquals(1, count("pause true"));
		assertNull(DeviceEGL.last.currentSurface);
		game.pause();
		// A new surface while paused does not restart the engine. game.resume() does, which makes
		// the second "pause false" after the one from regaining focus.
		Launch.surface(game, 1280, 720);
		assertFalse(ShadowGameLib.running);
		game.resume();
		assertTrue(ShadowGameLib.running);
		assertEquals(2, count("pause false"));
		assertTrue(DeviceEGL.last.currentSurface != null);
	}

	@Test
	public void touchesReachTheEngineWithPointerIds() {
		SurfaceView view = view(game());
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[0].id = 5;
		ids[1].id = 9;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 10;
		at[0].y = 20;
		at[1].x = 30;
		at[1].y = 40;
		// Pointer index 1 placed in the action's index bits selects the second pointer for
		// POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// Each pair is an action and its pointer count.
		int[][] actions = { { MotionEvent.ACTION_DOWN, 1 }, { MotionEvent.ACTION_POINTER_DOWN | second, 2 }, { MotionEvent.ACTION_MOVE, 2 },
				{ MotionEvent.ACTION_POINTER_UP | second, 2 }, { MotionEvent.ACTION_UP, 1 } };
		for (int[] action : actions)
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action[0], action[1], ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// The engine gets pointer IDs 5 and 9, not indexes. MOVE reports every pointer, POINTER_UP
		// lifts ID 9 and UP lifts ID 5.
		assertEquals(Arrays.asList("down 5 10.0,20.0", "down 9 30.0,40.0", "move 5 10.0,20.0", "move 9 30.0,40.0", "up 9 30.0,40.0", "up 5 10.0,20.0"),
				ShadowGameLib.touches);
	}

	@Test
	public void deviceMotionReachesTheEngineWhileEnabledAndResumed() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		// The sensor is added before launch so the game can find a rotation sensor.
		shadowOf(sensors).addSensor(rotation);
		game();
		GLHelper.EnableDeviceMotionInput(true);
		GLHelper.EnableDeviceMotionInput(true);
		// Enabling twice still registers only one listener.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] { 0.1f, 0.2f, 0.3f, 0.9f }).build());
		// All four rotation values reach the engine unchanged.
		assertArrayEquals(new float[] { 0.1f, 0.2f, 0.3f, 0.9f }, ShadowGameLib.rotation, 0f);
		controller().pause();
		// Pausing unregisters the listener.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void backGoesToTheEngineFirst() {
		Activity game = game();
		// When the engine takes the back key the task stays; otherwise the task moves to the back.
		ShadowGameLib.handlesBack = true;
		game.onBackPressed();
		assertFalse(shadowOf(game).isTaskMovedToBack());
		ShadowGameLib.handlesBack = false;
		game.onBackPressed();
		assertTrue(shadowOf(game).isTaskMovedToBack());
	}

	@Test
	public void glTakesTheFirstOpaque24BitConfigAndFallsBackTo32Bit() {
		game();
		DeviceEGL.Config config = DeviceEGL.last.currentSurface.config;
		// The default pick is 8 bits of red, no alpha and no multisampling.
		assertEquals(Arrays.asList(8, 0, 0), Arrays.asList(config.red, config.alpha, config.samples));
		DeviceEGL.failOpaque24 = true;
		GLHelper.InitGLContext();
		config = DeviceEGL.last.currentSurface.config;
		// With no opaque 24-bit config available, the fallback carries 8 bits of alpha.
		assertEquals(Arrays.asList(8, 8, 0), Arrays.asList(config.red, config.alpha, config.samples));
		GLHelper.DestroyGLSurface();
		assertNull(DeviceEGL.last.currentSurface);
		GLHelper.InitGLSurface();
		int swaps = DeviceEGL.last.swaps;
		GLHelper.SwapBuffers();
		// One SwapBuffers call adds exactly one swap.
		assertEquals(swaps + 1, DeviceEGL.last.swaps);
	}

	@Test
	public void resourceOffsetIsTheAssetsPlaceInThePackage() throws Exception {
		Activity game = game();
		try (ZipFile apk = ZipFile.builder().setFile(game.getApplicationInfo().sourceDir).get()) {
			// The offset is where the stored data of assets/Start.mp4 begins inside the package
			// file; an asset that is not there gives 0.
			assertEquals(apk.getEntry("assets/Start.mp4").getDataOffset(), GLHelper.GetResourceOffset("Start.mp4"));
		}
		assertEquals(0, GLHelper.GetResourceOffset("Missing.mp4"));
	}

	@Test
	public void openUrlWaitsForTheGameActivity() {
		GLHelper.openUrl("http://localhost/");
		// With no game activity yet, nothing is started.
		assertNull(started());
		game();
		GLHelper.openUrl("http://localhost/");
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/", view.getDataString());
	}

	@Test
	public void kindleIsOnlyTheListedModels() {
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTT");
		// Both the manufacturer and a listed model are needed: KFTT passes, KFAPWI does not, and
		// KFTT from another manufacturer does not.
		assertTrue(GLHelper.RunsOnKindle());
		ShadowBuild.setModel("KFAPWI");
		assertFalse(GLHelper.RunsOnKindle());
		ShadowBuild.setManufacturer("Other");
		ShadowBuild.setModel("KFTT");
		assertFalse(GLHelper.RunsOnKindle());
	}

	@Test
	public void htcSoundEnhancerNeedsItsSettingsOrAnHtcDevice() {
		Activity game = game();
		ShadowBuild.setManufacturer("Other");
		// With neither the matching manufacturer nor a resolvable settings page, the feature is
		// unavailable and starting it opens nothing.
		assertFalse(GLHelper.IsHtcSoundEnhancerAvailable());
		GLHelper.StartHtcSoundEnhancer();
		assertNull(started());
		ShadowBuild.setManufacturer("HTC");
		assertTrue(GLHelper.IsHtcSoundEnhancerAvailable());
		GLHelper.StartHtcSoundEnhancer();
		// On the matching manufacturer, the general settings screen opens.
		assertEquals(Settings.ACTION_SETTINGS, started().getAction());
		ShadowBuild.setManufacturer("Other");
		Intent settings = new Intent("com.htc.HtcSoundEnhancerSetting.ShowSettingPage");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.htc";
		info.activityInfo.name = "SoundEnhancer";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(settings, info);
		// On another manufacturer, a resolvable settings page is enough, and that page is what
		// opens.
		assertTrue(GLHelper.IsHtcSoundEnhancerAvailable());
		GLHelper.StartHtcSoundEnhancer();
		assertEquals(settings.getAction(), started().getAction());
	}

	@Test
	public void analyticsEventsReachTheAnalytics() {
		GLHelper.AnalyticsEvent("start");
		GLHelper.AnalyticsEvent("level", "2");
		// A parameter added before any Prepare is dropped; "dropped" never reaches the log.
		GLHelper.AddIntParamToAnalyticsEvent("dropped", 1);
		assertTrue(GLHelper.PrepareAnalyticsEvent("score"));
		// A second Prepare is refused while one is still open.
		assertFalse(GLHelper.PrepareAnalyticsEvent("other"));
		GLHelper.AddIntParamToAnalyticsEvent("points", 12);
		GLHelper.AddFloatParamToAnalyticsEvent("time", 1.5f);
		GLHelper.AddStrParamToAnalyticsEvent("name", "cave");
		GLHelper.SubmitAnalyticsEvent();
		// The first Submit logs the parameters as JSON in the order they were added. The second
		// logs nothing, and after it Prepare succeeds again.
		GLHelper.SubmitAnalyticsEvent();
		assertTrue(GLHelper.PrepareAnalyticsEvent("next"));
		assertEquals(Arrays.asList("event start", "event level 2", "event score {\"points\":12,\"time\":1.5,\"name\":\"cave\"}"), logs("Apsalar"));
	}
}
