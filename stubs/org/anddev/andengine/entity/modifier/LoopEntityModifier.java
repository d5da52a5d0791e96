// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

import org.anddev.andengine.util.modifier.BaseModifier;

/**
 * Repeats its part forever, or a given number of times.
 */
public class LoopEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {

	public static final int LOOP_CONTINUOUS = -1;

	private final IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoops;

	public LoopEntityModifier(final IEntityModifier pModifier) {
		this(pModifier, LOOP_CONTINUOUS, null);
	}

	public LoopEntityModifier(final IEntityModifier pModifier, final int pLoopCount) {
		this(pModifier, pLoopCount, null);
	}

	public LoopEntityModifier(final IEntityModifier pModifier, final int pLoopCount, final IEntityModifierListener pListener) {
		super(pListener);
		mModifier = pModifier;
		mLoopCount = pLoopCount;
	}

	@Override
	public float getDuration() {
		return mLoopCount == LOOP_CONTINUOUS ? Float.POSITIVE_INFINITY : mModifier.getDuration() * mLoopCount;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float left = pSecondsElapsed;
		while (!isFinished()) {
			final float used = mModifier.onUpdate(left, pItem);
			left -= used;
			if (!mModifier.isFinished()) {
				break;
			}
			mLoops++;
			if (mLoopCount != LOOP_CONTINUOUS && mLoops >= mLoopCount) {
				finish(pItem);
			} else {
				mModifier.reset();
				if (used <= 0) {
					// A part that takes no time waits for the next update.
					break;
				}
			}
		}
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		super.reset();
		mLoops = 0;
		mModifier.reset();
	}

	@Override
	public LoopEntityModifier deepCopy() {
		return withListenersOf(new LoopEntityModifier(mModifier.deepCopy(), mLoopCount, null));
	}
}
