// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.opengl.texture;

/**
 * How a texture is filtered when drawn; kept only as a name, since nothing is drawn.
 */
public class TextureOptions {

	public static final TextureOptions DEFAULT = new TextureOptions("DEFAULT");
	public static final TextureOptions BILINEAR = new TextureOptions("BILINEAR");
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions("BILINEAR_PREMULTIPLYALPHA");

	private final String mName;

	private TextureOptions(final String pName) {
		mName = pName;
	}

	@Override
	public String toString() {
		return mName;
	}
}
