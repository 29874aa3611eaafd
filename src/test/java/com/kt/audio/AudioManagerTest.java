/*
 * Starts the activity under Robolectric with a media-info provider that counts every MediaPlayer
 * given a source. The tests use that count to check that AudioManager builds its players once and
 * reuses them. Each test clears the AudioManager singleton by reflection and reads its private
 * clip map and music field to inspect the shadowed players.
 */
package com.kt.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;

import com.kt.hungjangki.Hungjangki;
import com.kt.hungjangki.R;
import com.kt.opengl.jni.Natives;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class AudioManagerTest {
	private int playersMade;
	private AudioManager audio;

	@Before
	public void start() throws Exception {
		// Every source gets a 500 ms clip with no preparation delay, and the counter records each
		// player built.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			playersMade++;
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		Robolectric.setupActivity(Hungjangki.class);
		// Clearing the static field makes getInstance build a fresh manager for this test's
		// activity.
		field("instance").set(null, null);
		audio = AudioManager.getInstance(Hungjangki.mcontext);
	}

	private static Field field(String name) throws NoSuchFieldException {
		Field f = AudioManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private AudioClip clip(int resId) throws Exception {
		Map<?, ?> sounds = (Map<?, ?>) field("mSounds").get(audio);
		// The clip map is keyed by resource name, not by id.
		return (AudioClip) sounds.get(Hungjangki.mcontext.getResources().getResourceName(resId));
	}

	private static void callNative(String name, Class<?>[] types, Object... args) throws Exception {
		Method m = Natives.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		m.invoke(null, args);
	}

	@Test
	public void nativeSoundRequestsReachThePreloadedClip() throws Exception {
		// Five players exist before any sound is played, and the count is checked again at the end
		// to show that playing built no more.
		assertEquals(5, playersMade);
		callNative("soundplay", new Class<?>[] {int.class}, 2);
		callNative("setvolume", new Class<?>[] {int.class, int.class}, 2, 40);
		ShadowMediaPlayer gong = shadowOf(clip(R.raw.gong).mPlayer);
		assertEquals(State.STARTED, gong.getState());
		// 40 percent reaches the player as 0.4.
		assertEquals(0.4f, gong.getLeftVolume(), 0.001f);
		assertEquals(5, playersMade);
	}

	@Test
	public void stopSoundStopsByKeyOrderAndTheClipPlaysAgain() throws Exception {
		Map<?, ?> sounds = (Map<?, ?>) field("mSounds").get(audio);
		// The clip at index 1 in the map's key order is the one stopSound(1) must hit.
		AudioClip second = (AudioClip) sounds.get(sounds.keySet().toArray()[1]);
		second.play(false);
		audio.stopSound(1);
		assertEquals(State.STOPPED, shadowOf(second.mPlayer).getState());
		second.play(true);
		assertEquals(State.STARTED, shadowOf(second.mPlayer).getState());
	}

	@Test
	public void newMusicReplacesAndReleasesTheOld() throws Exception {
		audio.setMusicVolume(30);
		// Setting the music volume before any music has started logs an error rather than
		// throwing.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AudioManager.TAG);
		assertEquals(Log.ERROR, logs.get(logs.size() - 1).type);

		audio.startMusic(Hungjangki.mcontext, 4, true);
		AudioClip old = (AudioClip) field("music").get(audio);
		audio.startMusic(Hungjangki.mcontext, 3, false);
		AudioClip music = (AudioClip) field("music").get(audio);
		// The replaced clip was released, which leaves its player in the END state.
		assertEquals(State.END, shadowOf(old.mPlayer).getState());
		assertEquals(State.STARTED, shadowOf(music.mPlayer).getState());
		assertFalse(music.mPlayer.isLooping());
		audio.setMusicVolume(50);
		assertEquals(0.5f, shadowOf(music.mPlayer).getLeftVolume(), 0.001f);
	}
}
