/*
 * Index-to-raw-resource table; AudioManager looks sounds up here by index and skips entries equal
 * to 0.
 */
package com.kt.audio;

public class SoundNames {
	public static final int Sounds[];
	
	static {

		Sounds = new int[5];

		Sounds[0] = com.kt.hungjangki.R.raw.tak;
		Sounds[1] = com.kt.hungjangki.R.raw.ex;
		Sounds[2] = com.kt.hungjangki.R.raw.gong;
		Sounds[3] = com.kt.hungjangki.R.raw.clock;
		Sounds[4] = com.kt.hungjangki.R.raw.heartbeat;
		
	}

}
