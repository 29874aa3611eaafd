/*
 * Renderer that hands all drawing to native code: a resize forwards the new size with
 * Hungjangki.initflag, and each frame calls NativeRender.
 */
package com.kt.opengl.cuberenderer;

import com.kt.hungjangki.Hungjangki;
import com.kt.opengl.jni.Natives;
import com.kt.opengl.scenes.Renderer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class CubeRenderer implements Renderer
{
	public int[] getConfigSpec() {
		// Depth size 0, no other requirements on the config.
		int[] configSpec = { EGL10.EGL_DEPTH_SIZE, 0,
				EGL10.EGL_NONE };
		return configSpec;
	}

	public void surfaceCreated(GL10 gl)
	{
	}

	public void sizeChanged(GL10 gl, int w, int h)
	{
		// initflag is read at each resize, so it is 1 once the activity has been paused.
		Natives.NativeResize(w, h, Hungjangki.initflag);
	}

	public void doNativeDraw()
	{
		Natives.NativeRender();
	}

	public void drawFrame(GL10 gl)
	{
		doNativeDraw();
	}


}
