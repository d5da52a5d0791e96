// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.util.modifier;

import java.util.ArrayList;

/**
 * Keeps the listeners and the started, finished and remove-when-finished state of a modifier.
 */
public abstract class BaseModifier<T> implements IModifier<T> {

	private final ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>();
	protected boolean mStarted;
	protected boolean mFinished;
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

	protected void onModifierStarted(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
			listener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
			listener.onModifierFinished(this, pItem);
		}
	}
}
