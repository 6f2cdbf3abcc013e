/*
 * Declares the native game engine entry points that the Java layer calls for setup, lifecycle,
 * input, rotation, purchases and packed data files.
 */
package com.android.Game11Bits;

public class GameLib {
	static {
		System.loadLibrary("openal");
		System.loadLibrary("AndroidGame");
	}
	
	public static native void init(String absPath, String storagePath, String packageName, int width, int height, int apilevel);
	public static native void resume();
	/**
	 * GLMainView passes false from onPause, while the surface remains, and true from
	 * surfaceDestroyed.
	 */
	public static native void pause(boolean lostSurface);
	public static native boolean onBackPressed();
	public static native void touchDown(int pointerId, float x, float y);
	public static native void touchUp(int pointerId, float x, float y);
	public static native void touchMove(int pointerId, float x, float y);
	public static native void changeScreenResolution(int width, int height);
	public static native void initAnalytics();
	public static native void addItemToInAppValidationQueue(String receipt, String signature, boolean finalBuild);
	public static native void setLanguage(String code);
	public static native boolean isFinalBuild();
	public static native boolean crcCheck(String fileName, long checksum);
	public static native void injectDeviceRotation(float x, float y, float z, float w);
	public static native void requestRenderingFeatures(boolean hasRequired, boolean hasRequiredSomewhere);
	public static native boolean initOBBFile(String obbPath);
	public static native int getOBBSize(int i);
	public static native int getOBBOffset(int i);
	public static native int getOBBIndex(String fileName);
}
