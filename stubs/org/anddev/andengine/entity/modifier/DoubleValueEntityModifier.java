// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Moves a pair of values of the entity, x and y, from one pair of numbers to another over the
 * duration.
 */
public abstract class DoubleValueEntityModifier extends DurationEntityModifier {

	protected final float mFromX;
	protected final float mToX;
	protected final float mFromY;
	protected final float mToY;

	public DoubleValueEntityModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		onSetValues(pItem, between(mFromX, mToX, pPercentage), between(mFromY, mToY, pPercentage));
	}

	protected abstract void onSetValues(IEntity pItem, float pX, float pY);
}
