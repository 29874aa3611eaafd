/*
 * Stand-in for the device's EGL context (test class path only): the device's one loads a native GL
 * that this machine lacks. It gives no GL, so renderers get a null GL10.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	public GL getGL() {
		return null;
	}
}
