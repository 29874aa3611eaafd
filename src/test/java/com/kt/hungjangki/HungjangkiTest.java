/*
 * Starts the game activity under Robolectric and checks the wiring between Android events and
 * native calls by reading the lines that native and EGL calls print. System.out is teed into a
 * buffer, so tests can poll for lines such as NativeRender while the GL thread runs for real. The
 * surface is brought up by hand through the fake holder's callbacks and torn down after each test,
 * so that thread ends before the next one. The tests cover window setup, frame pacing across pause
 * and resize, toasts, touches, tilt, keys and the name dialog.
 */
package com.kt.hungjangki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.EditText;

import com.google.ads.AdView;
import com.kt.opengl.jni.Natives;
import com.kt.opengl.scenes.GLSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HungjangkiTest {
	/**
	 * Kept so the real console can be restored after each test.
	 */
	private final PrintStream console = System.out;
	/** What the stand-in engine and EGL print, besides the console. */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private ActivityController<Hungjangki> controller;
	private Hungjangki activity;
	private ViewGroup content;
	private GLSurfaceView glView;
	private ShadowSurfaceView.FakeSurfaceHolder holder;
	private boolean surfaceUp;
	private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void start() {
		// Every byte is teed into printed and on to the console, and autoflush is on, so the GL
		// thread's lines show up at once.
		System.setOut(new PrintStream(new FilterOutputStream(console) {
			@Override
			public void write(int b) throws IOException {
				printed.write(b);
				super.write(b);
			}
		}, true));
		// initflag is static, so it is reset before each activity is built.
		Hungjangki.initflag = 0;
		// The accelerometer must exist before the activity starts so that the activity can
		// register for it.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(accelerometer);
		controller = Robolectric.buildActivity(Hungjangki.class).setup();
		activity = controller.get();
		// The content's first child holds the GL view at index 0 and the ad overlay at index 1.
		content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		glView = (GLSurfaceView) content.getChildAt(0);
		holder = shadowOf(glView).getFakeSurfaceHolder();
	}

	@After
	public void stop() {
		if (surfaceUp) {
			// Destroying the surface makes the view join its GL thread, so no render loop outlives
			// the test.
			for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceDestroyed(holder);
		}
		System.setOut(console);
	}

	private String printed() {
		return printed.toString();
	}

	private void bringSurfaceUp(int w, int h) {
		surfaceUp = true;
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
			// A nonzero size is what lets the GL loop begin drawing.
			c.surfaceChanged(holder, 0, w, h);
		}
	}

	private int count(String line) {
		// Counts occurrences by splitting with limit -1, which keeps trailing empty pieces, so a
		// match at the very end still counts. For example, "a x a" split on "a" gives three
		// pieces, which means two matches.
		return printed().split(java.util.regex.Pattern.quote(line), -1).length - 1;
	}

	private void await(String line, int times) throws InterruptedException {
		// Polls every 10 ms for up to about five seconds, then fails and shows all the printed
		// output.
		for (int i = 0; i < 500 && count(line) < times; i++) Thread.sleep(10);
		assertTrue(line + " x" + times + " in:\n" + printed(), count(line) >= times);
	}

	@Test
	public void startsTheGame() throws InterruptedException {
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// 0 is SCREEN_ORIENTATION_LANDSCAPE.
		assertEquals(0, activity.getRequestedOrientation());
		ViewGroup overlay = (ViewGroup) content.getChildAt(1);
		assertTrue(overlay.getChildAt(0) instanceof AdView);
		assertTrue(overlay.getLayoutAnimation().getAnimation() instanceof RotateAnimation);
		assertTrue(printed(), printed().contains("NativeInit(" + activity.getApplicationInfo().sourceDir + ", 0)"));

		bringSurfaceUp(800, 480);
		await("NativeResize(800, 480, 0)", 1);
		// Several swaps show that the loop keeps producing frames after the first.
		await("eglSwapBuffers", 3);
		assertSame(glView, Natives.listener);
	}

	@Test
	public void pauseStopsFramesAndTheNextResizePassesOne() throws InterruptedException {
		bringSurfaceUp(800, 480);
		await("NativeRender", 2);
		controller.pause();
		// Gives a frame already in progress time to finish before the count is taken.
		Thread.sleep(100);
		int frames = count("NativeRender");
		Thread.sleep(200);
		assertEquals(frames, count("NativeRender"));

		// The new size arrives while the view is paused and reaches native code only with the
		// first frame after resume.
		holder.emitSurfaceChanged(0, 1024, 600);
		controller.resume();
		await("NativeResize(1024, 600, 1)", 1);
		await("NativeRender", frames + 2);
	}

	@Test
	public void nativeMessageIsShown() {
		glView.OnMessage("장군");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("장군", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void touchGoesToNativeCodeThenSwappedToTheViews() {
		final List<String> seen = new ArrayList<>();
		content.setOnTouchListener((v, e) -> seen.add(e.getAction() + ":" + (int) e.getX() + "," + (int) e.getY()));
		int[][] touches = {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, 2}, {MotionEvent.ACTION_UP, 3},
				{MotionEvent.ACTION_CANCEL, 0}, {MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_OUTSIDE}};
		for (int[] t : touches) {
			// obtain takes x then y, so x is 100 plus the code and y is 40.
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, t[0], 100 + t[1], 40, 0));
			// The second value is the expected native code: DOWN 1, MOVE 2, UP 3, CANCEL 0, and
			// OUTSIDE passes through as its own action value.
			assertTrue(printed(), printed().contains("NativePoint(" + t[1] + ", 0, " + (100 + t[1]) + ", 40)"));
		}
		// The views get the event with x and y swapped, so DOWN at x 101, y 40 arrives as 40,101.
		assertEquals("0:40,101", seen.get(0));
		assertEquals("1:40,103", seen.get(2));
	}

	@Test
	public void tiltReachesNativeCode() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(activity, accelerometer));
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
		assertTrue(printed(), printed().contains("NativeAccel(1.0, 2.0, 3.0)"));
		activity.onSensorChanged(SensorEventBuilder.newBuilder(
				ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION), new float[] {4, 5, 6}).build());
		// Orientation readings are reordered, with the first and third values swapped and the new
		// first one negated, so 4, 5, 6 becomes -6, 5, 4.
		assertTrue(printed(), printed().contains("NativeAccel(-6.0, 5.0, 4.0)"));
		controller.pause();
		// Pausing unregisters the sensor listener, and resuming registers it again.
		assertFalse(shadowOf(sensors).hasListener(activity, accelerometer));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(activity, accelerometer));
	}

	@Test
	public void backAsksBeforeExitOtherKeysAreSwallowed() {
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back returns false but opens a confirmation dialog, and only that dialog's positive
		// button kills the process.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, key));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("종료", shadowOf(dialog).getTitle());
		assertEquals("종료하시겠습니까?", shadowOf(dialog).getMessage());
		assertEquals("아니오", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, key);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("예", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, key));
		assertEquals(1, Hungjangki.initflag);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key));
	}

	@Test
	public void nameEnteredInTheDialogGoesToNativeCode() throws Exception {
		Method onInput = Natives.class.getDeclaredMethod("onInput");
		onInput.setAccessible(true);
		// onInput is called from a separate thread, as native code would call it from the GL
		// thread. The dialog appears only once the main looper runs the posted work.
		Thread glThread = new Thread(() -> {
			try {
				onInput.invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		glThread.start();
		glThread.join();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) shadowOf(dialog).getView()).setText("Kim");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(printed(), printed().contains("NativeInputName(Kim)"));
	}
}
