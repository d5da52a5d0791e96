// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.engine.camera;

/**
 * The part of the scene that is shown on the screen.
 */
public class Camera {

	private final float mX;
	private final float mY;
	private final float mWidth;
	private final float mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	/** Turns a point on a surface of the given size into scene coordinates. */
	public float[] convertSurfaceToSceneCoordinates(final float pX, final float pY, final float pSurfaceWidth, final float pSurfaceHeight) {
		final float scaleX = pSurfaceWidth > 0 ? mWidth / pSurfaceWidth : 1;
		final float scaleY = pSurfaceHeight > 0 ? mHeight / pSurfaceHeight : 1;
		return new float[] { mX + pX * scaleX, mY + pY * scaleY };
	}
}
