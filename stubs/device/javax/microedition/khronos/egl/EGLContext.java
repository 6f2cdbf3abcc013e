// Stand-in for the device's EGL (a test class): Robolectric leaves javax.* to the system class
// loader, so this class, ahead of Android's on the test class path, hands out DeviceEGL instead of
// the native EGL that a JVM can't load.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	/**
	 * Each call opens a new DeviceEGL, whereas Android returns one shared EGL object.
	 */
	public static EGL getEGL() {
		return DeviceEGL.open();
	}

	public abstract GL getGL();
}
