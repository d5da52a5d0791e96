// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;

/**
 * A shape that shows a texture region; flipping it flips the region.
 */
public abstract class BaseSprite extends Shape {

	protected final BaseTextureRegion mTextureRegion;

	public BaseSprite(final float pX, final float pY, final float pWidth, final float pHeight, final BaseTextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight);
		mTextureRegion = pTextureRegion;
	}

	public BaseTextureRegion getTextureRegion() {
		return mTextureRegion;
	}

	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
		mTextureRegion.setFlippedHorizontal(pFlippedHorizontal);
	}

	public void setFlippedVertical(final boolean pFlippedVertical) {
		mTextureRegion.setFlippedVertical(pFlippedVertical);
	}
}
