// Stand-in for the device's EGL (a test class): EGL 1.0 with the calls the game makes, and the
// attribute names with their values from the EGL specification. Android's own interface can't be
// used: its constants load the native EGL.
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
	Object EGL_DEFAULT_DISPLAY = null;
	/**
	 * EGL_NO_DISPLAY, EGL_NO_CONTEXT and EGL_NO_SURFACE are null here, whereas Android's are
	 * objects wrapping a zero handle.
	 */
	EGLDisplay EGL_NO_DISPLAY = null;
	EGLContext EGL_NO_CONTEXT = null;
	EGLSurface EGL_NO_SURFACE = null;

	int EGL_BUFFER_SIZE = 0x3020;
	int EGL_ALPHA_SIZE = 0x3021;
	int EGL_BLUE_SIZE = 0x3022;
	int EGL_GREEN_SIZE = 0x3023;
	int EGL_RED_SIZE = 0x3024;
	int EGL_DEPTH_SIZE = 0x3025;
	int EGL_STENCIL_SIZE = 0x3026;
	int EGL_LEVEL = 0x3029;
	int EGL_SAMPLES = 0x3031;
	int EGL_TRANSPARENT_TYPE = 0x3034;
	int EGL_NONE = 0x3038;
	int EGL_RENDERABLE_TYPE = 0x3040;

	boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config);
	EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list);
	EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list);
	boolean eglDestroyContext(EGLDisplay display, EGLContext context);
	boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);
	boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);
	EGLDisplay eglGetDisplay(Object native_display);
	boolean eglInitialize(EGLDisplay display, int[] major_minor);
	boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);
	boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);
	boolean eglTerminate(EGLDisplay display);
}
