// The start (a test class, run by the README's start command) and the device's part of it: it
// starts the launcher named by -Dlaunch, then each activity that is asked for (a request for the
// activity already on top is not a second activity when the manifest makes it singleTop, and is
// one otherwise, as Android's standard launch mode has it), gives each SurfaceView a 1280x720
// surface and window focus, reports a movie's frame size and one-second length as a decoder
// would, lets the movie end, resumes the activity below one that finishes, taps the game view once
// and presses back. The log goes to standard output.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.DeviceEGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	public static final int WIDTH = 1280, HEIGHT = 720, MOVIE_MS = 1000;

	/** The activities on screen, the launcher first. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Every media player made, the last one newest. */
	public final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Test
	public void start() throws Exception {
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			System.out.println("VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg);
		ShadowLog.stream = System.out;
		String name = System.getProperty("launch", "MainActivity");
		Launch device = new Launch();
		device.launch(Class.forName("com.android.Game11Bits." + name).asSubclass(Activity.class));
		device.endMovie();
		device.tap(device.top());
		device.back();
		System.out.println("Launch: engine " + ShadowGameLib.width + "x" + ShadowGameLib.height + ", touches " + ShadowGameLib.touches
				+ ", GL context current: " + (DeviceEGL.last != null && DeviceEGL.last.currentContext != null));
		System.out.println("Launch: " + name + " done, task in the background: " + shadowOf(device.top()).isTaskMovedToBack());
	}

	/** Starts the launcher and follows what it asks for. */
	public Activity launch(Class<? extends Activity> launcher) {
		installDecoder();
		stack.add(Robolectric.buildActivity(launcher).setup());
		follow();
		return top();
	}

	/** Each movie has the frame size and length of the placeholder, reported as a decoder would. */
	public void installDecoder() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			final MediaPlayer player = players.get(players.size() - 1);
			new Handler(Looper.getMainLooper()).post(() -> {
				MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
				if (listener != null)
					listener.onVideoSizeChanged(player, WIDTH, HEIGHT);
			});
			return new ShadowMediaPlayer.MediaInfo(MOVIE_MS, 0);
		});
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Plays the movie to its end. */
	public void endMovie() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MOVIE_MS));
		follow();
	}

	/** Runs what is queued, starts what was asked for and closes what finished, until nothing moves. */
	public void follow() {
		for (boolean moved = true; moved; ) {
			shadowOf(Looper.getMainLooper()).idle();
			moved = false;
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				// Only the manifest's launch mode decides here. FLAG_ACTIVITY_SINGLE_TOP and other
				// intent flags are ignored, and a dropped repeat gets no onNewIntent, whereas
				// Android honours those flags and hands the intent to the top activity's
				// onNewIntent.
				if (next.getComponent().getClassName().equals(top().getClass().getName()) && launchMode(next) == ActivityInfo.LAUNCH_SINGLE_TOP)
					continue;
				System.out.println("Launch: start " + next.getComponent().getShortClassName());
				stack.get(stack.size() - 1).pause().stop();
				ActivityController<? extends Activity> child = Robolectric.buildActivity(activityClass(next), next).setup();
				stack.add(child);
				// Each new activity gets a 1280x720 surface and focus at once, whatever the
				// screen; on a device the surface follows the screen size and its callbacks come
				// later.
				surface(child.get(), WIDTH, HEIGHT);
				child.windowFocusChanged(true);
				moved = true;
			}
			// An activity that finishes after its task moved to the background stays on this
			// stack, unlike Android, where a finishing activity is destroyed either way.
			if (stack.size() > 1 && top().isFinishing() && !shadowOf(top()).isTaskMovedToBack()) {
				System.out.println("Launch: " + top().getLocalClassName() + " finished");
				stack.remove(stack.size() - 1).pause().stop().destroy();
				stack.get(stack.size() - 1).restart().resume();
				moved = true;
			}
		}
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity's launch mode, as the manifest declares it. */
	private static int launchMode(Intent intent) {
		try {
			return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives each SurfaceView of the activity a surface of the given size. */
	public static void surface(Activity activity, int width, int height) {
		for (SurfaceView view : surfaceViews(activity.getWindow().getDecorView())) {
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static List<SurfaceView> surfaceViews(View view) {
		List<SurfaceView> found = new ArrayList<SurfaceView>();
		if (view instanceof SurfaceView)
			found.add((SurfaceView) view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found.addAll(surfaceViews(((ViewGroup) view).getChildAt(i)));
		return found;
	}

	/** One tap in the middle of the activity's surface view. */
	public void tap(Activity activity) {
		SurfaceView view = surfaceViews(activity.getWindow().getDecorView()).get(0);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, WIDTH / 2f, HEIGHT / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, WIDTH / 2f, HEIGHT / 2f, 0));
		follow();
	}

	public void back() {
		top().onBackPressed();
		follow();
	}
}
