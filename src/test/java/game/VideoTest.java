/*
 * Robolectric tests of the movie screen, VideoActivity, run through the device harness: either the
 * launcher is started and followed, or movie() builds the activity alone and Launch.surface hands
 * it a surface of a chosen size. Launch's decoder hooks record each MediaPlayer in the shared
 * players list and report a 1280x720 movie one second long, so the tests can check playback,
 * layout and the hand-over to SleepWalkerGameActivity. noMovieInAssets has to run before the
 * launch it affects, because it registers the load failure the player meets when the activity sets
 * the asset as its source.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.android.Game11Bits.BaseActivity;
import com.android.Game11Bits.MainActivity;
import com.android.Game11Bits.SleepWalkerGameActivity;
import com.android.Game11Bits.VideoActivity;

import device.Launch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VideoTest extends GameTestBase {
	/**
	 * This is the same list that Launch's create listener appends to, so a player the activity
	 * makes shows up here without any lookup.
	 */
	private final List<MediaPlayer> players = device.players;

	/** A movie activity as the launcher starts it, before it has a surface. */
	private ActivityController<VideoActivity> movie() {
		device.installDecoder();
		// The SourcePath extra is empty. setup() runs create, start and resume, but Robolectric
		// gives the SurfaceView no surface, so no player is made until Launch.surface is called.
		return Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("SourcePath", "")).setup();
	}

	private static SurfaceView view(ActivityController<VideoActivity> movie) {
		// Takes the first SurfaceView found in a depth-first walk of the window; the tests assume
		// it is the movie's view.
		return Launch.surfaceViews(movie.get().getWindow().getDecorView()).get(0);
	}

	/** The packaged movie fails to load, as if it were not among the assets. */
	private static void noMovieInAssets() throws IOException {
		// Every file-descriptor source becomes the key "offset N", so two descriptors with the
		// same start offset count as one source; the obb test compares against such a key too.
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		// openFd needs Start.mp4 among the test assets. The exception is tied to that asset's
		// offset, so setting the source from that descriptor throws IOException.
		long offset = RuntimeEnvironment.getApplication().getAssets().openFd("Start.mp4").getStartOffset();
		ShadowMediaPlayer.addException(DataSource.toDataSource("offset " + offset), new IOException("not a movie"));
	}

	private static int reports() {
		// Counts the lines logged under the BaseActivity tag that read exactly
		// OnChildActivityFinished; the tests treat each one as one report.
		return (int) logs("BaseActivity").stream().filter("OnChildActivityFinished"::equals).count();
	}

	@Test
	public void theMoviePlaysFromTheAssetsToItsEndAndTheGameFollows() {
		device.launch(MainActivity.class);
		VideoActivity video = (VideoActivity) device.top();
		assertTrue(players.get(0).isPlaying());
		// Idles the main looper for the one-second length the decoder reported, so the player
		// reaches its end, then follows the finish and the start that this causes.
		device.endMovie();
		assertTrue(video.isFinishing());
		assertTrue(device.top() instanceof SleepWalkerGameActivity);
	}

	@Test
	public void theMovieCoversTheSurfaceKeepingItsAspect() {
		ActivityController<VideoActivity> movie = movie();
		Launch.surface(movie.get(), 1280, 800);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view(movie).getLayoutParams();
		// The 1280x720 movie has to cover a 1280x800 surface. The height scales by 800/720, so the
		// width is 1280*800/720 = 1422.2, kept as 1422, and centring crops about 71 pixels on each
		// side.
		assertEquals(1422, params.width);
		assertEquals(800, params.height);
		assertEquals(Gravity.CENTER, params.gravity);
		movie = movie();
		// A surface with the movie's own 16:9 shape needs no scaling.
		Launch.surface(movie.get(), 1280, 720);
		assertEquals(1280, view(movie).getLayoutParams().width);
		assertEquals(720, view(movie).getLayoutParams().height);
	}

	@Test
	public void theMovieComesFromTheMainObbWhenTheAssetsHaveNone() throws Exception {
		noMovieInAssets();
		// This is Android's main expansion-file path, external
		// storage/Android/obb/<package>/main.<version>.<package>.obb, here with version 1.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + RuntimeEnvironment.getApplication().getPackageName());
		obb.mkdirs();
		obb = new File(obb, "main.1." + RuntimeEnvironment.getApplication().getPackageName() + ".obb");
		byte[] data = "a movie".getBytes();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			ZipEntry entry = new ZipEntry("Start.mp4");
			CRC32 crc = new CRC32();
			crc.update(data);
			// A STORED entry needs its size and CRC before putNextEntry, or ZipOutputStream
			// throws; storing also keeps the bytes at a fixed offset in the file.
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(data.length);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(data);
		}
		device.launch(MainActivity.class);
		assertTrue(device.top() instanceof VideoActivity);
		DataSource source = shadowOf(players.get(0)).getDataSource();
		// The local header is 30 fixed bytes plus the 9-byte name Start.mp4 with no extra field,
		// so the data starts at 39. The player therefore got a descriptor at that offset instead
		// of the failing asset.
		assertEquals(DataSource.toDataSource("offset " + (30 + "Start.mp4".length())), source);
	}

	@Test
	public void withNothingToPlayTheActivityClosesAndTheGameFollows() throws Exception {
		noMovieInAssets();
		device.launch(MainActivity.class);
		assertTrue(device.top() instanceof SleepWalkerGameActivity);
		// The activity that failed to load still reports its finish, and does so only once.
		assertEquals(1, reports());
	}

	@Test
	public void aPortraitSurfaceStartsNothingALandscapeOneDoes() {
		ActivityController<VideoActivity> movie = movie();
		// A portrait 720x1280 surface makes no player; the landscape surface that follows makes
		// one that plays.
		Launch.surface(movie.get(), 720, 1280);
		assertTrue(players.isEmpty());
		Launch.surface(movie.get(), 1280, 720);
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
	}

	@Test
	public void playbackFollowsPauseResumeAndFocus() {
		ActivityController<VideoActivity> movie = movie();
		Launch.surface(movie.get(), 1280, 720);
		MediaPlayer player = players.get(0);
		movie.pause();
		assertFalse(player.isPlaying());
		movie.resume();
		assertTrue(player.isPlaying());
		// Losing window focus pauses playback even though the activity stays resumed.
		movie.windowFocusChanged(false);
		assertFalse(player.isPlaying());
		// A pause and resume while unfocused leaves the player stopped; only regaining focus
		// restarts it.
		movie.pause().resume();
		assertFalse(player.isPlaying());
		movie.windowFocusChanged(true);
		assertTrue(player.isPlaying());
		// Every callback is told the surface is gone, as happens when the window's surface is
		// destroyed.
		for (SurfaceHolder.Callback callback : shadowOf(view(movie)).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceDestroyed(shadowOf(view(movie)).getFakeSurfaceHolder());
		assertFalse(player.isPlaying());
		Launch.surface(movie.get(), 1280, 720);
		// The new surface reuses the existing player instead of making a second one.
		assertEquals(1, players.size());
		assertTrue(player.isPlaying());
	}

	@Test
	public void touchEndAndFailureCloseTheMovieAndReportOnce() {
		ActivityController<VideoActivity> movie = movie();
		Launch.surface(movie.get(), 1280, 720);
		long now = SystemClock.uptimeMillis();
		view(movie).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(movie.get().isFinishing());
		// A second close request after finishing must not send another report.
		movie.get().onVideoClick();
		// Runs posted work, so a late report would still be counted.
		idle();
		assertEquals(1, reports());
	}

	@Test
	public void backSendsTheTaskToTheBackgroundWithoutReporting() {
		ActivityController<VideoActivity> movie = movie();
		movie.get().onBackPressed();
		// Back only moves the task to the background here, and no report is logged.
		assertTrue(shadowOf(movie.get()).isTaskMovedToBack());
		assertEquals(0, reports());
	}
}
