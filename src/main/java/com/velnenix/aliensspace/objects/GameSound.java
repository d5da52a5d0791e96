/*
 * Wraps an engine Sound and mirrors its state in a flag that changes only through this class's
 * calls.
 */
package com.velnenix.aliensspace.objects;

import org.anddev.andengine.audio.sound.Sound;

/**
 * Engine sound that remembers whether it is playing: from play until stop or release.
 */
public class GameSound {

	private Sound sound;
	private boolean isPlaying;

	public GameSound(Sound sound) {
		this.sound = sound;
		isPlaying = false;
	}

	public void play() {
		sound.play();
		// The flag follows the calls made here, not the sound's own end, so a sound that finishes
		// by itself still reads as playing.
		isPlaying = true;
	}

	public void stop() {
		sound.stop();
		isPlaying = false;
	}

	public void release() {
		sound.release();
		isPlaying = false;
	}

	public void setLooping(boolean isLooping) {
		sound.setLooping(isLooping);
	}

	public boolean isPlaying() {
		return isPlaying;
	}
}
