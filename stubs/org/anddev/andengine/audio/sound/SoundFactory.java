// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes sounds from files in the assets; a missing file throws.
 */
public class SoundFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final String path = sAssetBasePath + pAssetPath;
		// This only checks that the file opens; AndEngine loads it into the manager's sound pool.
		final InputStream in = pContext.getAssets().open(path);
		in.close();
		return new Sound(pSoundManager, path);
	}
}
