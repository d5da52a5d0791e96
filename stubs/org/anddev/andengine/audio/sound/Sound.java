// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.audio.sound;

/**
 * A loaded sound. With no audio device here, play, stop and looping change only its state.
 */
public class Sound {

	private final SoundManager mSoundManager;
	private final String mAssetPath;
	private boolean mPlaying;
	private boolean mLooping;
	private boolean mReleased;

	Sound(final SoundManager pSoundManager, final String pAssetPath) {
		mSoundManager = pSoundManager;
		mAssetPath = pAssetPath;
	}

	public void play() {
		if (mReleased) {
			throw new IllegalStateException("Sound " + mAssetPath + " was released");
		}
		mPlaying = true;
	}

	public void stop() {
		mPlaying = false;
	}

	public void setLooping(final boolean pLooping) {
		mLooping = pLooping;
	}

	public void release() {
		mPlaying = false;
		mReleased = true;
	}
}
