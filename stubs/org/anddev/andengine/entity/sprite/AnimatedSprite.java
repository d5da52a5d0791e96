// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A sprite showing one tile of a tiled region at a time, which can step through its tiles on the
 * engine's updates. The current tile is kept in the region, so sprites sharing a region share it.
 * A loop count tells how many times the frames repeat after the first run; -1 repeats forever.
 */
public class AnimatedSprite extends BaseSprite {

	public static final int LOOP_CONTINUOUSLY = -1;

	private long[] mFrameDurations;
	private int[] mFrames;
	private int mLoopCount;
	private int mFrameIndex;
	private long mFrameMillis;
	private boolean mAnimationRunning;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		this(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	public AnimatedSprite(final float pX, final float pY, final float pTileWidth, final float pTileHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
	}

	@Override
	public TiledTextureRegion getTextureRegion() {
		return (TiledTextureRegion) mTextureRegion;
	}

	public int getCurrentTileIndex() {
		return getTextureRegion().getCurrentTileIndex();
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		getTextureRegion().setCurrentTileIndex(pTileIndex);
	}

	public void nextTile() {
		getTextureRegion().nextTile();
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public AnimatedSprite animate(final long pFrameDurationEach) {
		return animate(pFrameDurationEach, true);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop) {
		return animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUSLY : 0, null);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		return animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUSLY : 0, pAnimationListener);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final int pLoopCount) {
		return animate(pFrameDurationEach, pLoopCount, null);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final int pLoopCount, final IAnimationListener pAnimationListener) {
		final long[] durations = new long[getTextureRegion().getTileCount()];
		java.util.Arrays.fill(durations, pFrameDurationEach);
		return animate(durations, 0, durations.length - 1, pLoopCount, pAnimationListener);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final boolean pLoop) {
		return animate(pFrameDurations, 0, pFrameDurations.length - 1, pLoop ? LOOP_CONTINUOUSLY : 0, null);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		return animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? LOOP_CONTINUOUSLY : 0, null);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop, final IAnimationListener pAnimationListener) {
		return animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? LOOP_CONTINUOUSLY : 0, pAnimationListener);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount) {
		return animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoopCount, null);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount, final IAnimationListener pAnimationListener) {
		final int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = pFirstTileIndex + i;
		}
		return animate(pFrameDurations, frames, pLoopCount, pAnimationListener);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		return animate(pFrameDurations, pFrames, pLoopCount, null);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount, final IAnimationListener pAnimationListener) {
		if (pFrameDurations.length != pFrames.length) {
			throw new IllegalArgumentException("One duration per frame is needed");
		}
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mLoopCount = pLoopCount;
		mAnimationListener = pAnimationListener;
		mFrameIndex = 0;
		mFrameMillis = 0;
		mAnimationRunning = true;
		setCurrentTileIndex(mFrames[0]);
		return this;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (mAnimationRunning) {
			// Each update's seconds are rounded to whole milliseconds here, while AndEngine counts
			// animation time in nanoseconds. At 60 updates a second, each 16.67 ms step counts as
			// 17 ms, so frames change about 2% early.
			mFrameMillis += Math.round(pSecondsElapsed * 1000);
			while (mAnimationRunning && mFrameMillis >= mFrameDurations[mFrameIndex]) {
				mFrameMillis -= mFrameDurations[mFrameIndex];
				mFrameIndex++;
				if (mFrameIndex == mFrames.length) {
					if (mLoopCount == 0) {
						mAnimationRunning = false;
						if (mAnimationListener != null) {
							mAnimationListener.onAnimationEnd(this);
						}
						break;
					}
					if (mLoopCount > 0) {
						mLoopCount--;
					}
					mFrameIndex = 0;
				}
				setCurrentTileIndex(mFrames[mFrameIndex]);
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
