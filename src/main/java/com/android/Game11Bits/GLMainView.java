/*
 * Hosts the game's GL surface and passes lifecycle, touch and rotation input from the platform to
 * native GameLib calls. The static EGL methods choose an ES 2 config, create a context and a
 * window surface on the shared static holder, and swap buffers, so initGL needs a GLMainView to
 * have been built first. Surface callbacks drive native setup: the first surfaceChanged calls
 * GameLib.init with the surface size, later ones resume or resize, and surfaceDestroyed pauses.
 * The static flags initialized, surfaceCreated and focus tie these callbacks to onPause and
 * onResume, so the game resumes only once a surface exists and the view has focus.
 */
package com.android.Game11Bits;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class GLMainView extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
	private final SensorManager mSensorManager;
	private final Sensor mRotationSensor;
	/**
	 * Each constructor overwrites this static holder, so the EGL methods draw into the holder of
	 * the most recently built view.
	 */
	private static SurfaceHolder holder;
	/**
	 * Static, so it outlives any one view: once true it stays true for the process, and
	 * GameLib.init runs at most once.
	 */
	private static boolean initialized;
	private static boolean surfaceCreated;
	private static boolean focus;
	private String apkFilePath;
	private String storageFilePath;
	private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	private static int EGL_OPENGL_ES2_BIT = 4;
	/**
	 * Requests a client version 2 context; the list ends with EGL_NONE.
	 */
	private static int[] contextAttribs = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
	/**
	 * Color, depth and stencil sizes are minimums for eglChooseConfig, so larger configs also
	 * match; only ES 2 renderable configs at level 0 qualify.
	 */
	private static int[] configAttribs =
	{
	  EGL10.EGL_RED_SIZE, 8,
	  EGL10.EGL_GREEN_SIZE, 8,
	  EGL10.EGL_BLUE_SIZE, 8,
	  EGL10.EGL_DEPTH_SIZE, 16,
	  EGL10.EGL_STENCIL_SIZE, 8,
	  EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
	  EGL10.EGL_TRANSPARENT_TYPE, EGL10.EGL_NONE,
	  EGL10.EGL_LEVEL, 0,
	  EGL10.EGL_NONE
	};
	/**
	 * Size and orientation recorded at init; later resizes are compared against them.
	 */
	private static int resX		  = 0;
	private static int resY		  = 0;
	private static boolean landscapeMode = false;
	public SurfaceHolder getSurfaceHolder() { return holder; }
	static EGL10 mEgl;
	static EGLDisplay mEglDisplay;
	static EGLConfig mEglConfig;
	static EGLSurface mEglSurface;
	static EGLContext mEglContext;
	
	// device rotation sensor interface
	private boolean enabledDeviceMotionInput;
	/**
	 * Reused buffer that getQuaternionFromVector fills in w, x, y, z order.
	 */
	private static float rotationQuat[] = new float[4];

	public static void initGL()
	{
		mEgl = (EGL10) EGLContext.getEGL();
		mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		
		int[] version = new int[2];
		Log.w("initGL", "mEgl.eglInitialize");
		mEgl.eglInitialize(mEglDisplay, version);
		
		Log.w("initGL", "mEgl.eglChooseConfig");
		int[] num_config = new int[1];
		// The first call passes no array and only counts matches; the second fills an array of
		// exactly that size.
		mEgl.eglChooseConfig(mEglDisplay, configAttribs, null, 0, num_config);
		Log.w("initGL", String.format("Config count: %d", num_config[0]));
		EGLConfig[] configs = new EGLConfig[num_config[0]];
		mEgl.eglChooseConfig(mEglDisplay, configAttribs, configs, num_config[0], num_config);
		int config24  = -1;
		int config32  = -1;
		int[]  config = new int[1];
		for (int i = 0; i < num_config[0]; i++) {
			mEgl.eglGetConfigAttrib(mEglDisplay, configs[i], EGL10.EGL_RED_SIZE,     config);	int red    = config[0];
			mEgl.eglGetConfigAttrib(mEglDisplay, configs[i], EGL10.EGL_GREEN_SIZE,   config);	int green  = config[0];
			mEgl.eglGetConfigAttrib(mEglDisplay, configs[i], EGL10.EGL_BLUE_SIZE,    config);	int blue   = config[0];
			mEgl.eglGetConfigAttrib(mEglDisplay, configs[i], EGL10.EGL_ALPHA_SIZE,   config);	int alpha  = config[0];
			mEgl.eglGetConfigAttrib(mEglDisplay, configs[i], EGL10.EGL_BUFFER_SIZE,  config);	int bpp    = config[0];
			mEgl.eglGetConfigAttrib(mEglDisplay, configs[i], EGL10.EGL_STENCIL_SIZE, config);	int stencil= config[0];
			mEgl.eglGetConfigAttrib(mEglDisplay, configs[i], EGL10.EGL_DEPTH_SIZE,   config);	int depth  = config[0];
			mEgl.eglGetConfigAttrib(mEglDisplay, configs[i], EGL10.EGL_SAMPLES,      config);	int samples= config[0];
			Log.w("initGL", String.format("Config %02d - bpp: %d (%d,%d,%d,%d), depth: %d, stencil: %d, samples: %d", i, bpp, red, green, blue, alpha, depth, stencil, samples));
			// Multisampled configs (2 or more samples) are never picked by either rule.
			if (samples < 2) {
				// Red, green, blue of 8, 8, 8 with alpha 0 sets config24; 8, 8, 8, 8 sets
				// config32; a 5, 6, 5 config matches neither; the first match wins.
				if (red+green+blue==24 && alpha==0 && config24<0)
					config24 = i;
				if (red+green+blue+alpha==32 && config32<0)
					config32 = i;
			}
		}
		Log.w("initGL", String.format("Best config 24: %d, 32: %d", config24, config32));
		// If no config matched a rule, its index stays -1 and configs[0] is used.
		mEglConfig = configs[Math.max(config24, 0)];

		mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
		if (mEglContext != null)
		{
			// On success the 24 bit context stays current and initGL is done.
			if (createGLSurface())
				return;
			
			Log.w("initGL", "24 bit context doesn't seem to work. Trying 32 bit...");
			// The failed context is unbound before it is destroyed.
			mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			mEgl.eglDestroyContext(mEglDisplay, mEglContext);
			mEglContext = null;
			// If no 32 bit config was found, configs[0] is tried again.
			mEglConfig = configs[Math.max(config32, 0)];
			mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
			if (createGLSurface())
				Log.w("initGL", "Success!!!");
			else
				Log.w("initGL", "Failure!!!");
		}
	}
	
	public static void closeGL()
	{
		if (mEglContext!=null) {
			mEgl.eglDestroyContext(mEglDisplay, mEglContext);
			mEglContext = null;
		}
		if (mEglDisplay!=null) {
			mEgl.eglTerminate(mEglDisplay);
			mEglDisplay = null;
		}
	}
	
	/**
	 * Reuses an existing surface; if making it current fails, the surface is torn down so the next
	 * call creates a fresh one.
	 */
	public static Boolean createGLSurface()
	{
		Log.w("initGL", "createGLSurface");
		if (mEglSurface==null)
			mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, holder, null);
		if (mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext))
			return true;
		destroyGLSurface();
		return false;
	}
	
	public static void destroyGLSurface()
	{
		Log.w("initGL", "destroyGLSurface");
		if (mEglSurface!=null) {
			// Unbinding first lets the surface be destroyed while no context uses it; with no
			// surface this method does nothing.
			mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
			mEglSurface = null;
		}
	}

	/**
	 * Presents the frame on the surface made current by createGLSurface.
	 */
	public static void swapBuffers()
	{
		mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
	}
	
	public GLMainView(Context context, String absPath) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		apkFilePath = absPath;
		// Converts the app's private files directory to the path string passed to GameLib.init.
		storageFilePath = "" + context.getFilesDir();
		Log.w("GLMainView", String.format("External storage state: %s", Environment.getExternalStorageState()));
		Environment.getExternalStorageDirectory();
		Log.w("GLMainView", "initialized=false");
		
		// for device motion input
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The sensor is not listened to until EnableDeviceMotionInput(true).
		mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		enabledDeviceMotionInput = false;
	}
	
    public void onPause() {
    	Log.w("test", String.format("!!!!!!!!!!!!!!!!!!!!!! onPause, initialized: %d", initialized? 1 : 0));
    	// Passes false because the surface still exists; focus is cleared only after native init.
    	if (initialized) {
    		Log.w("test", "GameLib.pause(false)");
    		GameLib.pause(false);
    		focus = false;
    	}

    	// The listener is removed but the flag stays set, so onResume registers it again.
    	if(enabledDeviceMotionInput)
    		mSensorManager.unregisterListener(this);
    }
    
	public void onResume() {
		focus = true;
		// Without a surface only focus is recorded; surfaceChanged later resumes because focus is
		// true.
		if(surfaceCreated)
		{
			Log.w("test", "GameLib.resume()");
			GameLib.resume();
			GameLib.setLanguage(java.util.Locale.getDefault().getLanguage());
		}
    	Log.w("test", "!!!!!!!!!!!!!!!!!!!!!! onResume");

    	if(enabledDeviceMotionInput)
    		mSensorManager.registerListener(this, mRotationSensor, SensorManager.SENSOR_DELAY_GAME);
    }
	
	public boolean onBackPressed() {
    	Log.w("test", "!!!!!!!!!!!!!!!!!!!!!! onBackPressed");
    	// Native code decides only while a surface exists; false lets the activity handle back.
    	if (surfaceCreated)
    		return GameLib.onBackPressed();
    	return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				GameLib.touchDown(e.getPointerId(0), e.getX(0), e.getY(0));
				break;
			case MotionEvent.ACTION_UP:
				GameLib.touchUp(e.getPointerId(0), e.getX(0), e.getY(0));
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				{
					// Action 0x0105 gives the pointer index (0x0105 & 0xFF00) >> 8 = 1, the second
					// pointer.
					int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					GameLib.touchDown(e.getPointerId(index), e.getX(index), e.getY(index));
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				{
					int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					GameLib.touchUp(e.getPointerId(index), e.getX(index), e.getY(index));
				}
				break;
			// Move events carry every active pointer, so each one is reported.
			case MotionEvent.ACTION_MOVE:
				int count = e.getPointerCount();
				for (int i=0; i<count; i++)
					GameLib.touchMove(e.getPointerId(i), e.getX(i), e.getY(i));
				break;
		}
		// Every event is consumed; actions not listed, such as cancel, are dropped.
		return true;
	}
	
	public void EnableDeviceMotionInput(boolean enable)
	{
		// Repeated calls with the same value do nothing, so the listener is never registered
		// twice.
		if(enable != enabledDeviceMotionInput)
		{
			if(enable)
				mSensorManager.registerListener(this, mRotationSensor, SensorManager.SENSOR_DELAY_GAME);
			else
				mSensorManager.unregisterListener(this);
			enabledDeviceMotionInput = enable;
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		SensorManager.getQuaternionFromVector(rotationQuat, event.values);
		// Reorders the w-first quaternion into x, y, z, w for the native call.
		GameLib.injectDeviceRotation(rotationQuat[1], rotationQuat[2], rotationQuat[3], rotationQuat[0]);
	}
  
	/**
	 * Nothing happens here; setup waits for surfaceChanged, which supplies the size.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
    	Log.w("test", "!!!!!!!!!!!!!!!!!!!!!! surfaceCreated");
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {	
    	Log.w("test", String.format("!!!!!!!!!!!!!!!!!!!!!! surfaceChanged: %dx%d, initialized: %d, focus: %d", width, height, initialized?1:0, focus?1:0));
    	// First size report since the surface was created.
    	if (!surfaceCreated) {
    		surfaceCreated = true;
    		if (!initialized) {
    			resX = width;
    			resY = height;
    			// Orientation is fixed here once per process and never updated.
    			landscapeMode = (resX > resY);
    			Log.w("test", "GameLib.init()");
    			initialized = true;
    			Log.w("GLMainView", "initialized=true");
    			GameLib.init(apkFilePath, storageFilePath, "", width, height, Build.VERSION.SDK_INT);
    			GameLib.setLanguage(java.util.Locale.getDefault().getLanguage());
    		} else {
    			boolean forceLandscape = (width>height);
    			// After init at 1920x1080 (landscape), a 1080x1920 surface is ignored while
    			// 2560x1440 is applied.
    			if ((resX!=width || resY!=height) && landscapeMode==forceLandscape) {
    	    		Log.w("GLMainView", "Readjusting screen size");
    				resX = width;
    				resY = height;
    				GameLib.changeScreenResolution(width, height);
    			}
    			Log.w("test", "GameLib.resume()");
    			// Resumes only if onResume has already given focus.
    			if (focus) {
    				GameLib.resume();
    				GameLib.setLanguage(java.util.Locale.getDefault().getLanguage());
    			}
    		}
    	} else {
			// Later size reports on a live surface only resize, with the same orientation rule.
			boolean forceLandscape = (width>height);
			if ((resX!=width || resY!=height) && landscapeMode==forceLandscape) {
	    		Log.w("GLMainView", "Readjusting screen size");
	    		resX = width;
	    		resY = height;
				GameLib.changeScreenResolution(width, height);
			}
    	}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
    	Log.w("test", "!!!!!!!!!!!!!!!!!!!!!! surfaceDestroyed");
    	if (surfaceCreated) {
    		if (focus) {
    			focus = false;
    			// Passes true because the surface is gone; clearing focus keeps surfaceChanged
    			// from resuming until onResume sets it again.
    			GameLib.pause(true);
    		}
    		surfaceCreated = false;
    	}
    }
}
