// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

import org.anddev.andengine.util.modifier.BaseModifier;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Runs its parts one after another; time left over when a part ends goes to the next one.
 */
public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {

	private final IEntityModifier[] mModifiers;
	private final ISubSequenceShapeModifierListener mSubSequenceListener;
	private int mCurrentIndex;
	private boolean mCurrentStarted;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		this(null, null, pModifiers);
	}

	public SequenceEntityModifier(final IEntityModifierListener pListener, final IEntityModifier... pModifiers) {
		this(null, pListener, pModifiers);
	}

	public SequenceEntityModifier(final ISubSequenceShapeModifierListener pSubSequenceListener, final IEntityModifier... pModifiers) {
		this(pSubSequenceListener, null, pModifiers);
	}

	public SequenceEntityModifier(final ISubSequenceShapeModifierListener pSubSequenceListener, final IEntityModifierListener pListener, final IEntityModifier... pModifiers) {
		super(pListener);
		mSubSequenceListener = pSubSequenceListener;
		mModifiers = pModifiers;
	}

	@Override
	public float getDuration() {
		float duration = 0;
		for (final IEntityModifier modifier : mModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float left = pSecondsElapsed;
		while (!isFinished()) {
			final IEntityModifier current = mModifiers[mCurrentIndex];
			if (!mCurrentStarted) {
				mCurrentStarted = true;
				if (mSubSequenceListener != null) {
					mSubSequenceListener.onSubSequenceStarted(current, pItem, mCurrentIndex);
				}
			}
			left -= current.onUpdate(left, pItem);
			if (!current.isFinished()) {
				break;
			}
			if (mSubSequenceListener != null) {
				mSubSequenceListener.onSubSequenceFinished(current, pItem, mCurrentIndex);
			}
			mCurrentIndex++;
			mCurrentStarted = false;
			if (mCurrentIndex == mModifiers.length) {
				finish(pItem);
			}
		}
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		super.reset();
		mCurrentIndex = 0;
		mCurrentStarted = false;
		for (final IEntityModifier modifier : mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public SequenceEntityModifier deepCopy() {
		final IEntityModifier[] modifiers = new IEntityModifier[mModifiers.length];
		for (int i = 0; i < modifiers.length; i++) {
			modifiers[i] = mModifiers[i].deepCopy();
		}
		return withListenersOf(new SequenceEntityModifier(mSubSequenceListener, null, modifiers));
	}

	public interface ISubSequenceShapeModifierListener {
		void onSubSequenceStarted(IModifier<IEntity> pModifier, IEntity pItem, int pIndex);

		void onSubSequenceFinished(IModifier<IEntity> pModifier, IEntity pItem, int pIndex);
	}
}
