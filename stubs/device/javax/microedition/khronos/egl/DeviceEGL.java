// Stand-in for the device's EGL (a test class). Each getEGL() opens a fresh one that offers a
// short list of a device's configs (565, 888, 8888, 8888 with 4 samples), chooses those with at
// least the asked sizes, makes live objects current and counts swaps. failOpaque24 makes the
// 24-bit configs' surfaces fail to become current, as on some devices.
package javax.microedition.khronos.egl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL;

public class DeviceEGL implements EGL10 {
	public static DeviceEGL last;
	public static boolean failOpaque24 = false;

	public static final class Config extends EGLConfig {
		public final int red, green, blue, alpha, depth, stencil, samples;

		Config(int red, int green, int blue, int alpha, int samples) {
			this.red = red;
			this.green = green;
			this.blue = blue;
			this.alpha = alpha;
			this.depth = 16;
			this.stencil = 8;
			this.samples = samples;
		}

		int get(int attribute) {
			switch (attribute) {
			case EGL_RED_SIZE: return red;
			case EGL_GREEN_SIZE: return green;
			case EGL_BLUE_SIZE: return blue;
			case EGL_ALPHA_SIZE: return alpha;
			case EGL_BUFFER_SIZE: return red + green + blue + alpha;
			case EGL_DEPTH_SIZE: return depth;
			case EGL_STENCIL_SIZE: return stencil;
			case EGL_SAMPLES: return samples;
			case EGL_RENDERABLE_TYPE: return 4 | 1;
			case EGL_TRANSPARENT_TYPE: return EGL_NONE;
			default: return 0;
			}
		}
	}

	public static final class Surface extends EGLSurface {
		public final Config config;
		public final Object window;

		Surface(Config config, Object window) {
			this.config = config;
			this.window = window;
		}
	}

	private static final class Context extends EGLContext {
		@Override
		public GL getGL() {
			// This always gives null, whereas a real EGL context gives its GL object.
			return null;
		}
	}

	public final Config[] configs = { new Config(5, 6, 5, 0, 0), new Config(8, 8, 8, 0, 0), new Config(8, 8, 8, 8, 0), new Config(8, 8, 8, 8, 4) };
	private final EGLDisplay display = new EGLDisplay() {};
	private final Set<Object> live = new HashSet<Object>();
	public Surface currentSurface;
	public EGLContext currentContext;
	public int swaps;

	static DeviceEGL open() {
		return last = new DeviceEGL();
	}

	@Override
	public EGLDisplay eglGetDisplay(Object native_display) {
		return display;
	}

	@Override
	public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
		live.add(display);
		major_minor[0] = 1;
		major_minor[1] = 4;
		return true;
	}

	@Override
	public boolean eglTerminate(EGLDisplay display) {
		return live.remove(display);
	}

	@Override
	public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] chosen, int config_size, int[] num_config) {
		List<Config> matching = new ArrayList<Config>();
		for (Config config : configs) {
			boolean matches = true;
			for (int i = 0; attrib_list[i] != EGL_NONE; i += 2) {
				int attribute = attrib_list[i], wanted = attrib_list[i + 1], has = config.get(attribute);
				if (attribute == EGL_RENDERABLE_TYPE)
					matches &= (has & wanted) == wanted;
				else if (attribute == EGL_TRANSPARENT_TYPE || attribute == EGL_LEVEL)
					matches &= has == wanted;
				else
					matches &= has >= wanted;
			}
			if (matches)
				matching.add(config);
		}
		// Matches keep the order of the configs array, smallest first. Real EGL sorts them,
		// putting a larger total of requested colour bits first, so a caller taking chosen[0] may
		// get another config on a device.
		int count = chosen == null ? matching.size() : Math.min(config_size, matching.size());
		for (int i = 0; chosen != null && i < count; i++)
			chosen[i] = matching.get(i);
		num_config[0] = count;
		return true;
	}

	@Override
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		value[0] = ((Config) config).get(attribute);
		return true;
	}

	@Override
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
		if (!live.contains(display))
			return EGL_NO_CONTEXT;
		Context context = new Context();
		live.add(context);
		return context;
	}

	@Override
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return live.remove(context);
	}

	@Override
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
		Surface surface = new Surface((Config) config, native_window);
		live.add(surface);
		return surface;
	}

	@Override
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return live.remove(surface);
	}

	@Override
	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		if (draw == EGL_NO_SURFACE && read == EGL_NO_SURFACE && context == EGL_NO_CONTEXT) {
			currentSurface = null;
			currentContext = null;
			return true;
		}
		Surface surface = (Surface) draw;
		if (!live.contains(display) || !live.contains(draw) || !live.contains(read) || !live.contains(context))
			return false;
		if (failOpaque24 && surface.config.alpha == 0 && surface.config.red + surface.config.green + surface.config.blue == 24)
			return false;
		currentSurface = surface;
		currentContext = context;
		return true;
	}

	@Override
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		if (surface == null || surface != currentSurface)
			return false;
		swaps++;
		return true;
	}
}
