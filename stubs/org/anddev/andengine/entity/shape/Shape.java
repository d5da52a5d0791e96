// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * An entity with a size that can be hit-tested and touched, in scene coordinates.
 */
public abstract class Shape extends Entity implements Scene.ITouchArea {

	protected float mWidth;
	protected float mHeight;
	protected final float mBaseWidth;
	protected final float mBaseHeight;
	protected int mSourceBlendFunction;
	protected int mDestinationBlendFunction;

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		mBaseWidth = pWidth;
		mBaseHeight = pHeight;
		setRotationCenter(pWidth / 2, pHeight / 2);
		setScaleCenter(pWidth / 2, pHeight / 2);
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public float getBaseWidth() {
		return mBaseWidth;
	}

	public float getBaseHeight() {
		return mBaseHeight;
	}

	public void setWidth(final float pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		mHeight = pHeight;
	}

	public void setSize(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		mSourceBlendFunction = pSourceBlendFunction;
		mDestinationBlendFunction = pDestinationBlendFunction;
	}

	/** Whether the scene point lies on this shape's rectangle. */
	@Override
	public boolean contains(final float pX, final float pY) {
		// The test uses the plain mWidth by mHeight rectangle at the point given by
		// getSceneCoordinates, and ignores this shape's rotation and scale. AndEngine's
		// rectangular shapes test their rotated and scaled corners instead.
		final float[] scene = getSceneCoordinates();
		return pX >= scene[0] && pX <= scene[0] + mWidth && pY >= scene[1] && pY <= scene[1] + mHeight;
	}

	/** Whether the two shapes' rectangles overlap in scene coordinates. */
	public boolean collidesWith(final Shape pOtherShape) {
		// This checks the overlap of upright rectangles only, with rotation and scale left out.
		final float[] a = getSceneCoordinates();
		final float[] b = pOtherShape.getSceneCoordinates();
		return a[0] <= b[0] + pOtherShape.getWidth() && b[0] <= a[0] + mWidth
				&& a[1] <= b[1] + pOtherShape.getHeight() && b[1] <= a[1] + mHeight;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// Only the position is subtracted here, while AndEngine also undoes rotation and scale.
		final float[] scene = getSceneCoordinates();
		return new float[] { pX - scene[0], pY - scene[1] };
	}

	/** A shape's own answer to a touch on it; none by default. */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
