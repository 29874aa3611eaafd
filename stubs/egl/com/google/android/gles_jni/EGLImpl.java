/*
 * Stand-in for the device's EGL driver (test class path only): there is no display here. It hands
 * out one display, config, context and window surface, prints each buffer swap on System.out and
 * waits a frame's time there, as a display's vertical sync would.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	private static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);
	private EGLContext mCurrent = EGL_NO_CONTEXT;

	public EGLDisplay eglGetDisplay(Object displayId) { return DISPLAY; }
	public boolean eglInitialize(EGLDisplay display, int[] version) {
		if (version != null) { version[0] = 1; version[1] = 0; }
		return true;
	}
	/**
	 * The attributes are ignored and one config is always reported, whereas a real driver filters
	 * by the attributes and may find none.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num) {
		if (configs != null && size > 0) configs[0] = new EGLConfigImpl(1);
		num[0] = 1;
		return true;
	}
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] num) {
		return eglChooseConfig(display, null, configs, size, num);
	}
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
		return new EGLContextImpl(1);
	}
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
		return new EGLSurfaceImpl(1);
	}
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return new EGLSurfaceImpl(1); }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return new EGLSurfaceImpl(1); }
	public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		mCurrent = context;
		return true;
	}
	public synchronized EGLContext eglGetCurrentContext() { return mCurrent; }
	public EGLDisplay eglGetCurrentDisplay() { return DISPLAY; }
	/**
	 * This always returns EGL_NO_SURFACE, even after eglMakeCurrent, whereas a real EGL returns
	 * the bound surface.
	 */
	public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		System.out.println("eglSwapBuffers");
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
	public boolean eglTerminate(EGLDisplay display) { return true; }
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return false; }
	/**
	 * These queries fail and leave the value unset, whereas a real EGL fills them in.
	 */
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return false; }
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
	public String eglQueryString(EGLDisplay display, int name) { return ""; }
	public boolean eglReleaseThread() { return true; }
	/**
	 * This always returns EGL_SUCCESS, because no call here records an error.
	 */
	public int eglGetError() { return EGL_SUCCESS; }
	public boolean eglWaitGL() { return true; }
	public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
