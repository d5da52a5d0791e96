// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.util.modifier;

import java.util.ArrayList;

/**
 * Keeps the listeners and the started, finished and remove-when-finished state of a modifier.
 */
public abstract class BaseModifier<T> implements IModifier<T> {

	private final ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>();
	private boolean mStarted;
	private boolean mFinished;
	private boolean mRemoveWhenFinished = true;

	public BaseModifier() {
	}

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		if (pModifierListener != null) {
			mModifierListeners.add(pModifierListener);
		}
	}

	@Override
	public void addModifierListener(final IModifierListener<T> pModifierListener) {
		if (pModifierListener != null) {
			mModifierListeners.add(pModifierListener);
		}
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return mRemoveWhenFinished;
	}

	@Override
	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished) {
		mRemoveWhenFinished = pRemoveWhenFinished;
	}

	/** Tells the listeners of the start on the first update; a finished modifier does nothing. */
	@Override
	public final float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onModifierStarted(pItem);
		}
		return onManagedUpdate(pSecondsElapsed, pItem);
	}

	/** Runs the started modifier for up to pSecondsElapsed seconds and returns the seconds used. */
	protected abstract float onManagedUpdate(float pSecondsElapsed, T pItem);

	/** Marks the modifier finished and tells the listeners, once. */
	protected void finish(final T pItem) {
		mFinished = true;
		onModifierFinished(pItem);
	}

	@Override
	public void reset() {
		mStarted = false;
		mFinished = false;
	}

	/** Gives the copy the same listeners, for deepCopy. */
	protected <M extends BaseModifier<T>> M withListenersOf(final M pCopy) {
		((BaseModifier<T>) pCopy).mModifierListeners.addAll(mModifierListeners);
		return pCopy;
	}

	private void onModifierStarted(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
			listener.onModifierStarted(this, pItem);
		}
	}

	private void onModifierFinished(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
			listener.onModifierFinished(this, pItem);
		}
	}
}
