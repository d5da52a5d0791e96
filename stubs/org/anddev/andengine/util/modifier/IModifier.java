// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.util.modifier;

/**
 * A change applied to an item over time, advanced by onUpdate.
 */
public interface IModifier<T> {

	/** Runs the modifier for up to pSecondsElapsed seconds and returns the seconds it used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	/** Makes a finished modifier ready to run again from its start. */
	void reset();

	boolean isFinished();

	float getDuration();

	boolean isRemoveWhenFinished();

	void setRemoveWhenFinished(boolean pRemoveWhenFinished);

	void addModifierListener(IModifierListener<T> pModifierListener);

	public interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
