// Stand-in for the native engine's part of SleepWalkerGameActivity (a Robolectric shadow of its
// natives): the build flags come from ShadowGameLib, and initNativeInterface registers the
// activity whose methods the engine calls.
package device;

import com.android.Game11Bits.SleepWalkerGameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(SleepWalkerGameActivity.class)
public class ShadowSleepWalkerGameActivity extends ShadowActivity {
	@RealObject
	private SleepWalkerGameActivity activity;

	@Implementation
	protected static boolean isDemoBuild() {
		return ShadowGameLib.demoBuild;
	}

	/**
	 * This only records the activity for tests to read; no engine code is reached.
	 */
	@Implementation
	protected void initNativeInterface() {
		ShadowGameLib.log("initNativeInterface " + activity.getClass().getSimpleName());
		ShadowGameLib.nativeInterface = activity;
	}
}
