// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.audio.sound;

/**
 * Owns the sounds made for the engine; there is no audio device here.
 */
public class SoundManager {
}
