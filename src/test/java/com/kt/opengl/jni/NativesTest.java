/*
 * Checks the text rasteriser and the exit call in Natives under Robolectric. drawtext pads its
 * one-byte-per-pixel buffer to power-of-two sides, while gettextoriwidth keeps the unpadded width.
 * "Hello world" at size 24 is over 64 wide, so it pads to 128 by 32, and an empty string still
 * gives a 1 by 32 buffer.
 */
package com.kt.opengl.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class NativesTest {
	@Test
	public void drawtextPadsToPowersOfTwo() {
		byte[] pixels = Natives.drawtext(0, 0, 0, 24, "Hello world");
		assertEquals(128, Natives.gettextwidth());
		assertEquals(32, Natives.gettextheight());
		assertTrue(Natives.gettextoriwidth() > 64 && Natives.gettextoriwidth() <= 128);
		assertEquals(128 * 32, pixels.length);
		int inked = 0;
		for (byte b : pixels) if (b != 0) inked++;
		assertTrue("inked " + inked, inked > 200);

		assertEquals(32, Natives.drawtext(0, 0, 0, 24, "").length);
		assertEquals(1, Natives.gettextwidth());
		assertEquals(0, Natives.gettextoriwidth());
	}

	@Test
	public void exitEndsTheProcess() {
		Natives.Exit();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
