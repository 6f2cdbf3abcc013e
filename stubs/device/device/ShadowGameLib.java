// Stand-in for the native engine (libAndroidGame and libopenal, not here): a Robolectric shadow of
// GameLib's natives. It loads no library, logs each call under the tag "Engine", keeps what the
// game handed it for tests to read, and calls back as the engine does: InitGLContext on init,
// DestroyGLSurface on a pause with a lost surface, InitGLSurface on the resume after it and
// SwapBuffers once per resume. The OBB is read as a zip: an entry's index, data offset and size.
package device;

import android.util.Log;

import com.android.Game11Bits.GLHelper;
import com.android.Game11Bits.GameLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameLib.class)
public class ShadowGameLib {
	public static final String TAG = "Engine";

	public static String packagePath, storagePath, language;
	public static int width, height, apiLevel, inits;
	public static boolean running, surfaceLost;
	public static final List<String> calls = new ArrayList<String>();
	public static final List<String> touches = new ArrayList<String>();
	public static float[] rotation;
	/** Each entry: receipt, signature, final build. */
	public static final List<Object[]> validationQueue = new ArrayList<Object[]>();
	public static Object nativeInterface;
	public static boolean finalBuild, demoBuild, handlesBack;
	private static List<ZipArchiveEntry> obbEntries = new ArrayList<ZipArchiveEntry>();

	static {
		reset();
	}

	public static void reset() {
		packagePath = storagePath = language = null;
		width = height = apiLevel = inits = 0;
		running = surfaceLost = false;
		calls.clear();
		touches.clear();
		rotation = null;
		validationQueue.clear();
		nativeInterface = null;
		finalBuild = false;
		// The demo flag comes from the JVM's demo system property, read again at each reset.
		demoBuild = Boolean.getBoolean("demo");
		handlesBack = false;
		obbEntries = new ArrayList<ZipArchiveEntry>();
	}

	static void log(String call) {
		calls.add(call);
		Log.i(TAG, call);
	}

	/**
	 * This empty body replaces GameLib's static initializer, so under Robolectric none of that
	 * initializer's code runs, whereas on a device it runs when GameLib is first used.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void init(String absPath, String storagePath, String packageName, int width, int height, int apilevel) {
		log("init " + absPath + ", " + storagePath + ", " + width + "x" + height + ", API " + apilevel);
		packagePath = absPath;
		ShadowGameLib.storagePath = storagePath;
		ShadowGameLib.width = width;
		ShadowGameLib.height = height;
		apiLevel = apilevel;
		inits++;
		running = true;
		GLHelper.InitGLContext();
	}

	@Implementation
	protected static void resume() {
		log("resume");
		running = true;
		if (surfaceLost) {
			surfaceLost = false;
			GLHelper.InitGLSurface();
		}
		GLHelper.SwapBuffers();
	}

	@Implementation
	protected static void pause(boolean lostSurface) {
		log("pause " + lostSurface);
		running = false;
		if (lostSurface) {
			surfaceLost = true;
			GLHelper.DestroyGLSurface();
		}
	}

	@Implementation
	protected static boolean onBackPressed() {
		log("onBackPressed: " + (handlesBack ? "handled" : "declined"));
		return handlesBack;
	}

	@Implementation
	protected static void touchDown(int pointerId, float x, float y) {
		touch("down", pointerId, x, y);
	}

	@Implementation
	protected static void touchUp(int pointerId, float x, float y) {
		touch("up", pointerId, x, y);
	}

	@Implementation
	protected static void touchMove(int pointerId, float x, float y) {
		touch("move", pointerId, x, y);
	}

	private static void touch(String what, int pointerId, float x, float y) {
		String touch = what + " " + pointerId + " " + x + "," + y;
		touches.add(touch);
		log("touch " + touch);
	}

	@Implementation
	protected static void changeScreenResolution(int width, int height) {
		log("changeScreenResolution " + width + "x" + height);
		ShadowGameLib.width = width;
		ShadowGameLib.height = height;
	}

	@Implementation
	protected static void initAnalytics() {
		log("initAnalytics");
	}

	@Implementation
	protected static void addItemToInAppValidationQueue(String receipt, String signature, boolean finalBuild) {
		log("addItemToInAppValidationQueue " + receipt + ", " + signature + ", " + finalBuild);
		validationQueue.add(new Object[] { receipt, signature, finalBuild });
	}

	@Implementation
	protected static void setLanguage(String code) {
		log("setLanguage " + code);
		language = code;
	}

	@Implementation
	protected static boolean isFinalBuild() {
		return finalBuild;
	}

	@Implementation
	protected static void injectDeviceRotation(float x, float y, float z, float w) {
		rotation = new float[] { x, y, z, w };
		log("injectDeviceRotation " + x + ", " + y + ", " + z + ", " + w);
	}

	@Implementation
	protected static void requestRenderingFeatures(boolean hasRequired, boolean hasRequiredSomewhere) {
		log("requestRenderingFeatures " + hasRequired + ", " + hasRequiredSomewhere);
	}

	@Implementation
	protected static boolean initOBBFile(String obbPath) {
		try (ZipFile zip = ZipFile.builder().setFile(obbPath).get()) {
			obbEntries = Collections.list(zip.getEntries());
			log("initOBBFile " + obbPath + ": " + obbEntries.size() + " entries");
			return true;
		} catch (IOException e) {
			log("initOBBFile " + obbPath + ": " + e);
			return false;
		}
	}

	@Implementation
	protected static int getOBBIndex(String fileName) {
		for (int i = 0; i < obbEntries.size(); i++)
			if (obbEntries.get(i).getName().equals(fileName))
				return i;
		return -1;
	}

	@Implementation
	protected static int getOBBOffset(int i) {
		return i < 0 || i >= obbEntries.size() ? -1 : (int) obbEntries.get(i).getDataOffset();
	}

	@Implementation
	protected static int getOBBSize(int i) {
		return i < 0 || i >= obbEntries.size() ? -1 : (int) obbEntries.get(i).getSize();
	}
}
