// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.audio.music;

/**
 * Only the base path for music files; the game plays no music.
 */
public class MusicFactory {

	private static String sAssetBasePath = "";

	/**
	 * Unchecked here; AndEngine throws unless the path is empty or ends in a slash.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}
}
