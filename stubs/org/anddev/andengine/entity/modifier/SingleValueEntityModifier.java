// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Moves one value of the entity from one number to another over the duration.
 */
public abstract class SingleValueEntityModifier extends DurationEntityModifier {

	protected final float mFrom;
	protected final float mTo;

	public SingleValueEntityModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFrom = pFrom;
		mTo = pTo;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		onSetValue(pItem, pPercentage, between(mFrom, mTo, pPercentage));
	}

	protected abstract void onSetValue(IEntity pItem, float pPercentage, float pValue);
}
