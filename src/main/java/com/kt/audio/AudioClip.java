/*
 * Wraps one MediaPlayer built from a raw resource so it can be started, stopped and started again.
 * stop sets a flag, and the next play call prepares the player again before it seeks to the start
 * and plays.
 */
package com.kt.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * One sound played by a MediaPlayer made from a raw resource.
 */
public class AudioClip {

	MediaPlayer mPlayer;
	private boolean mStopped = false;

	public AudioClip(Context ctx, int resID) {
		mPlayer = MediaPlayer.create(ctx, resID);
	}

	/**
	 * Plays from the start; a stopped clip is prepared again first.
	 */
	public synchronized void play(boolean loop) {
		try {
			if (mStopped) {
				mPlayer.prepare();
				mStopped = false;
			}
		} catch (IOException e) {
			Log.e(AudioManager.TAG, "Can't prepare clip again", e);
			return;
		}
		mPlayer.setLooping(loop);
		mPlayer.seekTo(0);
		mPlayer.start();
	}

	public synchronized void stop() {
		mPlayer.stop();
		mStopped = true;
	}

	public synchronized void release() {
		mPlayer.release();
	}

	/**
	 * volume_percent runs from 0 (silent) to 100 (full).
	 */
	public synchronized void setVolume(int volume_percent) {
		// The percent is scaled to the 0 to 1 range, so 40 becomes 0.4 on both channels.
		float volume = volume_percent / 100f;
		mPlayer.setVolume(volume, volume);
	}
}
