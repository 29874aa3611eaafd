/*
 * Caches and plays short sound clips, plus one music clip, through a single shared instance.
 * Callers pass an index into SoundNames.Sounds, and the resource id found there is turned into its
 * resource name. That name is the key into a map of AudioClip objects. Five clips are loaded at
 * construction, others are created on first play, and the music clip is held apart and replaced on
 * each startMusic call.
 */
package com.kt.audio;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.kt.hungjangki.R;

import java.util.HashMap;

public class AudioManager {
    
    static final String TAG = "AudioMgr";
    
    private static AudioManager 	instance;

	private Context mContext;
	/**
	 * Keys are full resource names from getResourceName, so a preloaded clip and a later
	 * startSound of the same id share one entry.
	 */
	private volatile HashMap<String, AudioClip> mSounds = new HashMap<String, AudioClip>();
	private AudioClip music;
	
	private int MAX_CLIPS = 20;
	/**
	 * Counts only clips created in startSound; preloaded clips are not included.
	 */
	private int mClipCount = 0;

	private AudioManager(Context ctx) {
		mContext = ctx;
		// preloadSounds reads mContext, so the field must be set before this call.
		preloadSounds(ctx);
	}

	/**
	 * The first call's context is kept; contexts passed on later calls are ignored.
	 */
	public static AudioManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new AudioManager(ctx);
		}
		return instance;
	}

	public void setSoundVolume(int idx, int volume_percent) {
		
		int sound_res_id   = SoundNames.Sounds[idx];
		if (sound_res_id == 0) return;
		String resName;
		try {
			resName = mContext.getResources().getResourceName(sound_res_id);
		} catch (Resources.NotFoundException e) {
		    return;
	    }

		if (mSounds.containsKey(resName)) {
			AudioClip clip = mSounds.get(resName);
			clip.setVolume(volume_percent);
		}
	}
	
	public synchronized void startSound(int idx, boolean loop) {
		
		int sound_res_id   = SoundNames.Sounds[idx];
		if (sound_res_id == 0) return;
		String resName;
		try {
			resName = mContext.getResources().getResourceName(sound_res_id);
		} catch (Resources.NotFoundException e) {
		    return;
	    }
		
		if (mSounds.containsKey(resName)) {
			AudioClip clip = mSounds.get(resName);
			clip.play(loop);
		} else {
			// Too many clips loaded: release one before loading a new one
			if (mClipCount > MAX_CLIPS) {
                final int idx2kill = mSounds.size()-1; 
				String keyName = (String)mSounds.keySet().toArray()[idx2kill];
				AudioClip clip = mSounds.remove(keyName);
				clip.release();	
				mClipCount--;
			}
			AudioClip clip = new AudioClip(mContext, sound_res_id);
			clip.play(loop);
			mSounds.put(resName, clip);
			mClipCount++;
		}
	}

    public void preloadSounds(Context ctx) {
        final int IDS[] = {
                R.raw.tak,                
                R.raw.ex,                
                R.raw.gong,
                R.raw.clock,
                R.raw.heartbeat,
        				
        };
        Resources res = mContext.getResources();

        for (int i=0; i < IDS.length; i++){
        	int resID = IDS[i];
        	String resName= res.getResourceName(resID);
        	Log.d(TAG, "PreLoading sound " + resName + " ID " + resID);
        	mSounds.put(resName, new AudioClip(ctx, resID));
        }
    }

    
    /**
     * Here idx indexes the map's key iteration order, not SoundNames.Sounds.
     */
    public void stopSound(int idx) {
		String keyName = (String)mSounds.keySet().toArray()[idx];
		AudioClip clip = mSounds.get(keyName);
		if (clip != null) {
			clip.stop();
		}
	}
	
    public void  startMusic(Context ctx, int idx, boolean loop) {
    	int sound_res_id = SoundNames.Sounds[idx];
		if (sound_res_id == 0) return;
		try {
			// Only checks that the resource exists
			mContext.getResources().getResourceName(sound_res_id);
		} catch (Resources.NotFoundException e) {
			System.err.println("Music resID for idx "+idx+" no found");
		return;
		}
		// Only one music clip exists at a time; the old one is stopped and released before it is
		// replaced.
		if (music != null) {
			music.stop();
			music.release();
		}
		Log.d(TAG, "Starting music " + sound_res_id);
		music = new AudioClip(ctx, sound_res_id);
		music.setVolume(100);
		music.play(loop);
	}
	
	public void setMusicVolume(int vol) {
        if (music != null) {
            music.setVolume(vol);
        } else {
            Log.e(TAG, "setMusicVolume " + vol + " called with NULL music player");
        }
	}
}
