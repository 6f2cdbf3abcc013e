/*
 * Base class for the Robolectric tests. Static state lives longer than one test, so before each
 * test the launch fields of BaseActivity, the GLMainView flags, the GLHelper references and the
 * device-side helpers are put back to first-launch values. The helpers launch an edition through
 * Launch, reach the top activity's controller, and read started intents, the main looper and logs.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.Game11Bits.BaseActivity;
import com.android.Game11Bits.BaseActivityState;
import com.android.Game11Bits.GLHelper;
import com.android.billingclient.api.BillingClient;

import device.Launch;
import device.ShadowGameLib;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.DeviceEGL;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Shared setup: the game's static state is put back as a fresh process has it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/**
	 * Holds the activity stack that game() builds and controller() reads.
	 */
	protected Launch device = new Launch();

	@Before
	public void freshProcess() throws Exception {
		// None marks the flow as not started, so the next launcher reads initialState again.
		ReflectionHelpers.setStaticField(BaseActivity.class, "state", BaseActivityState.None);
		ReflectionHelpers.setStaticField(BaseActivity.class, "QuitRequest", false);
		// Tests start from Video unless they call setInitialState, so the movie plays first and
		// game() has to end it.
		setInitialState(BaseActivityState.Video);
		// Found by name and reset reflectively, like the other static fields.
		Class<?> view = Class.forName("com.android.Game11Bits.GLMainView");
		for (String flag : new String[] { "initialized", "surfaceCreated", "focus" })
			ReflectionHelpers.setStaticField(view, flag, false);
		ReflectionHelpers.setStaticField(view, "mEglSurface", null);
		for (String field : new String[] { "gameActivity", "gameView", "eventName", "eventInfo", "inAppDelegate" })
			ReflectionHelpers.setStaticField(GLHelper.class, field, null);
		ShadowGameLib.reset();
		DeviceEGL.failOpaque24 = false;
		BillingClient.resetStore();
		// Store switches go back to their defaults: nothing is listed, and purchases and orders do
		// not pay.
		Purchase.letOrdersPay(false);
	}

	protected static void setInitialState(BaseActivityState state) {
		ReflectionHelpers.setStaticField(BaseActivity.class, "initialState", state);
	}

	/** Starts an edition and plays its movie to the end: the game activity is on top. */
	protected <T extends Activity> T game(Class<? extends Activity> launcher, Class<T> game) {
		// Ending the movie lets the flow move on to the edition's game activity, which is then on
		// top.
		device.launch(launcher);
		device.endMovie();
		return game.cast(device.top());
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> controller() {
		// The last controller on the stack belongs to the top activity. An empty stack throws.
		return (ActivityController<T>) device.stack.get(device.stack.size() - 1);
	}

	protected static Intent started() {
		// Removes and returns the next started intent, or null when none is left, so each call
		// uses one up.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void idle() {
		// Runs everything posted to the main looper; asynchronous replies in these tests arrive
		// only then.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Message texts in logging order; an unused tag gives an empty list.
	 */
	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	protected static String engineCalls() {
		// Every recorded engine call, one per line, in call order.
		return String.join("\n", ShadowGameLib.calls);
	}
}
