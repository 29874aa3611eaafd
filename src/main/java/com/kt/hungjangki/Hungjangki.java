/*
 * Full-screen landscape activity that hosts a native OpenGL scene. It loads the native library,
 * passes the APK path to NativeInit, and layers an ad banner over a GLSurfaceView driven by
 * CubeRenderer. Touches and accelerometer readings are forwarded to Natives as they arrive. The
 * static initflag becomes 1 after a pause or a Home press and is passed to NativeInit and
 * NativeResize.
 */
package com.kt.hungjangki;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.kt.opengl.cuberenderer.CubeRenderer;
import com.kt.opengl.jni.Natives;
import com.kt.opengl.scenes.GLSurfaceView;

public class Hungjangki extends Activity implements SensorEventListener
{
	static {
		// Runs when the class is initialized, so the library is loaded before onCreate makes any
		// Natives call.
		System.loadLibrary("moob");
	}

	private GLSurfaceView mGLSurfaceView;
	private SensorManager sensorManager = null;
	private Sensor sensor;

	public static Context mcontext;

	static int runningflag = 1;
	public static int initflag = 0;

	public static AlertDialog.Builder nameab;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mcontext = this;

		// Hide the window title.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
		// A brightness of 1.0 sets the window to full brightness regardless of the system setting.
		attributes.screenBrightness = 1.0f;
		this.getWindow().setAttributes(attributes);

		mGLSurfaceView = new GLSurfaceView(this);
		try
		{
			// A failure to set the renderer is only logged, and onCreate continues.
			mGLSurfaceView.setRenderer(new CubeRenderer());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		PackageManager packMgmr = getPackageManager();
		ApplicationInfo applicationInfo = null;
		try
		{
			applicationInfo = packMgmr.getApplicationInfo("com.kt.hungjangki", 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// NativeInit needs the APK path, so a missing package ends startup with an exception.
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		String apkFilePath = applicationInfo.sourceDir;
		Natives.NativeInit(apkFilePath, Hungjangki.initflag);

		FrameLayout overlay = new FrameLayout(this);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		AdRequest adRequest = new AdRequest();
		adRequest.setTesting(true);
		adView.loadAd(adRequest);

		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		overlay.setLayoutParams(layout);

		// The rotation animation is applied to the overlay's children, and fill-after keeps them
		// in the animation's end state.
		Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotation);
		rotateAnim.setFillAfter(true);
		rotateAnim.setFillEnabled(true);
		LayoutAnimationController animController = new LayoutAnimationController(rotateAnim, 0f);
		overlay.setLayoutAnimation(animController);
		overlay.setVisibility(View.VISIBLE);
		overlay.addView(adView);
		View view = new View(this);
		overlay.addView(view);

		FrameLayout root = new FrameLayout(this);
		// The order of addView sets stacking: the GL view is drawn first and the overlay above it.
		root.addView(mGLSurfaceView);
		root.addView(overlay);
		setContentView(root);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Forwards each touch to native code with pointer index 0, then passes the event on to the
	 * view tree with X and Y swapped.
	 */
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		int pointindex = 0;
		int action = event.getAction();

		// Map MotionEvent actions to the native touch codes
		switch (action) {
		// DOWN, MOVE, UP and CANCEL become 1, 2, 3 and 0; any other action value is passed
		// unchanged.
		case MotionEvent.ACTION_DOWN:
			action = 1;
			break;
		case MotionEvent.ACTION_UP:
			action = 3;
			break;
		case MotionEvent.ACTION_MOVE:
			action = 2;
			break;
		case MotionEvent.ACTION_CANCEL:
			action = 0;
			break;
		}

		int x = (int)event.getX();
		int y = (int)event.getY();

		Natives.NativePoint(action, pointindex, x, y);

		float[] coords = new float[] {event.getX(), event.getY()};
		coords[0] = event.getY();
		coords[1] = event.getX();
		// The new event carries the swapped coordinates, so a touch at (100, 40) reaches the views
		// as (40, 100).
		MotionEvent evt = MotionEvent.obtain(event.getDownTime(),
				event.getEventTime(), event.getAction(),
				coords[0], coords[1], event.getPressure(),
				event.getSize(), event.getMetaState(),
				event.getXPrecision(), event.getYPrecision(),
				event.getDeviceId(), event.getEdgeFlags());
		return super.dispatchTouchEvent(evt);
	}

	/**
	 * Rotates a point in place by deg degrees about the display centre. For example, with deg 90 a
	 * point 10 pixels right of centre gives cos 0 and sin 1, so tmpX is 0 and tmpY is 10, and the
	 * point ends 10 pixels below centre.
	 */
	protected void adjustCoords(float[] coords, float deg) {
		float x = coords[0];
		float y = coords[1];
		Display display = getWindowManager().getDefaultDisplay();
		int centerX = display.getWidth() / 2;
		int centerY = display.getHeight() / 2;

		final float rad = (float)(deg * Math.PI / 180);
		final float s = (float)Math.sin(rad);
		final float c = (float)Math.cos(rad);

		x -= centerX;
		y -= centerY;

		final float tmpX = x * c - y * s;
		final float tmpY = x * s + y * c;
		x = tmpX;
		y = tmpY;

		x += centerX;
		y += centerY;

		coords[0] = x;
		coords[1] = y;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys other than Back return true and count as handled.
		boolean consume = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_HOME:
			initflag = 1;
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back shows an exit confirmation and reports the key as not consumed. The positive
			// button kills the process, and the negative one only closes the dialog.
			consume = false;
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("종료하시겠습니까?");
			ab.setCancelable(false);
			ab.setPositiveButton("예", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int whichButton)
				{

					android.os.Process
							.killProcess(android.os.Process.myPid());
				}
			});

			ab.setNegativeButton("아니오", null);
			ab.setTitle("종료");
			ab.show();

			break;
		}

		return consume;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Only the accelerometer is registered in onResume; this branch reorders orientation
		// values as negated third, second, first.
		if(sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) // 회전 각도
		{
			Natives.NativeAccel(-sensorEvent.values[2], sensorEvent.values[1], sensorEvent.values[0]);
		}
		// 가속도 센서.
		if(sensorEvent.sensor.getType()==Sensor.TYPE_ACCELEROMETER)
		{
			Natives.NativeAccel(sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause()
	{
		// Set before the surface pauses, so a resize after returning passes 1 to NativeResize.
		initflag = 1;
		super.onPause();
		mGLSurfaceView.onPause();
		sensorManager.unregisterListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		mGLSurfaceView.onResume();
		// The listener is registered on each resume and unregistered in onPause, so no sensor
		// events arrive while paused.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		runningflag = 0;
	}
}
