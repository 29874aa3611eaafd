/*
 * Hosts a SurfaceView whose surface callbacks drive a separate GL thread. surfaceCreated starts
 * that thread, surfaceChanged and onResume wake it with new state, and surfaceDestroyed tells it
 * to finish and joins it. The view's own monitor guards the shared flags and size; the thread
 * copies them under the lock and then renders outside it. The thread sets up EGL and registers the
 * view as the Natives listener, so native code can swap buffers and show messages. It then calls
 * the Renderer each frame until told to stop, and tears EGL down. The static methods route native
 * sound and name requests to the app.
 */
package com.kt.opengl.scenes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.Toast;

import com.kt.audio.AudioManager;
import com.kt.hungjangki.Hungjangki;
import com.kt.opengl.jni.Natives;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the Renderer on a GL thread from surface creation to its destruction. Native code swaps the
 * buffers itself through Natives.swapbuffer, so the thread never swaps on its own.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Natives.EventListener
{
	private Renderer mRenderer;
	private Thread mGLThread;
	/**
	 * Set under the view's lock by surfaceDestroyed or by an interrupt, and the GL loop checks it
	 * only while holding that lock.
	 */
	private boolean mDone;
	private boolean mPaused;
	/**
	 * Cleared by the GL thread when it reads it, so sizeChanged runs once per burst of changes,
	 * with only the latest size.
	 */
	private boolean mSizeChanged;
	private int mWidth;
	private int mHeight;

	private EGL10 mEgl;
	private EGLDisplay mEglDisplay;
	private EGLSurface mEglSurface;

	public GLSurfaceView(Context context)
	{
		super(context);
		getHolder().addCallback(this);
	}

	public void setRenderer(Renderer renderer)
	{
		mRenderer = renderer;
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		synchronized (this) {
			// Reset so that a surface created again after a destroy starts a fresh loop instead of
			// exiting at once.
			mDone = false;
		}
		mGLThread = new Thread(new Runnable() {
			public void run() {
				guardedRun();
			}
		}, "GLThread");
		mGLThread.start();
	}

	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		mWidth = w;
		mHeight = h;
		mSizeChanged = true;
		notifyAll();
	}

	/**
	 * Ends the GL thread and waits for it to free EGL.
	 */
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		synchronized (this) {
			mDone = true;
			notifyAll();
		}
		try {
			// Waiting here keeps the view from returning while the GL thread still uses the
			// surface, because the holder's surface goes away after this callback returns.
			mGLThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public synchronized void onPause()
	{
		mPaused = true;
	}

	public synchronized void onResume()
	{
		mPaused = false;
		notifyAll();
	}

	private void guardedRun()
	{
		mEgl = (EGL10) EGLContext.getEGL();
		mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		mEgl.eglInitialize(mEglDisplay, new int[2]);
		EGLConfig[] configs = new EGLConfig[1];
		// Only the first matching config is asked for and used.
		mEgl.eglChooseConfig(mEglDisplay, mRenderer.getConfigSpec(), configs, 1, new int[1]);
		EGLContext context = mEgl.eglCreateContext(mEglDisplay, configs[0], EGL10.EGL_NO_CONTEXT, null);
		mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0], getHolder(), null);
		mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, context);
		GL10 gl = (GL10) context.getGL();

		Natives.setListener(this);
		mRenderer.surfaceCreated(gl);
		while (true) {
			int w, h;
			boolean changed;
			synchronized (this) {
				// Wait for a size before the first frame, and while paused.
				while (!mDone && (mPaused || mWidth == 0)) {
					try {
						wait();
					} catch (InterruptedException e) {
						mDone = true;
					}
				}
				if (mDone) break;
				// The flag is read and cleared under the lock, so a resize that arrives during
				// drawFrame is kept for the next frame.
				changed = mSizeChanged;
				mSizeChanged = false;
				w = mWidth;
				h = mHeight;
			}
			if (changed) mRenderer.sizeChanged(gl, w, h);
			mRenderer.drawFrame(gl);
		}

		mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
		mEgl.eglDestroyContext(mEglDisplay, context);
		mEgl.eglTerminate(mEglDisplay);
	}

	/**
	 * Uses the display and surface that guardedRun set up, so it only works while the GL thread is
	 * running.
	 */
	public void GLSwapBuffers()
	{
		mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
	}

	/**
	 * This may be called off the UI thread, so post moves the toast onto it.
	 */
	public void OnMessage(final String msg)
	{
		post(new Runnable() {
			public void run() {
				Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Called on the GL thread; the dialog opens on the UI thread and hands the name to native code.
	 */
	public static void onInputName()
	{
		final Activity activity = (Activity) Hungjangki.mcontext;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText input = new EditText(activity);
				Hungjangki.nameab = new AlertDialog.Builder(activity);
				Hungjangki.nameab.setView(input);
				Hungjangki.nameab.setPositiveButton("예", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Natives.NativeInputName(input.getText().toString());
					}
				});
				Hungjangki.nameab.setNegativeButton("아니오", null);
				Hungjangki.nameab.show();
			}
		});
	}

	public static void startsound(int id, boolean loop)
	{
		AudioManager.getInstance(Hungjangki.mcontext).startSound(id, loop);
	}

	public static void setvolume(int id, int volume)
	{
		AudioManager.getInstance(Hungjangki.mcontext).setSoundVolume(id, volume);
	}
}
