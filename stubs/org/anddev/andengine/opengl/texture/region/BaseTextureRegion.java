// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

/**
 * A rectangle of a texture.
 */
public abstract class BaseTextureRegion {

	protected final ITexture mTexture;
	protected final int mTexturePositionX;
	protected final int mTexturePositionY;
	protected final int mWidth;
	protected final int mHeight;
	private boolean mFlippedHorizontal;
	private boolean mFlippedVertical;

	public BaseTextureRegion(final ITexture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		mTexture = pTexture;
		mTexturePositionX = pTexturePositionX;
		mTexturePositionY = pTexturePositionY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
		// The flag is only stored here, while AndEngine's region also swaps its texture
		// coordinates.
		mFlippedHorizontal = pFlippedHorizontal;
	}

	public void setFlippedVertical(final boolean pFlippedVertical) {
		mFlippedVertical = pFlippedVertical;
	}

	public ITexture getTexture() {
		return mTexture;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
