// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ColorModifier extends DurationEntityModifier {

	private final float[] mFromTo;

	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
		this(pDuration, pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue, null);
	}

	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFromTo = new float[] { pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue };
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		pItem.setColor(between(mFromTo[0], mFromTo[1], pPercentage), between(mFromTo[2], mFromTo[3], pPercentage), between(mFromTo[4], mFromTo[5], pPercentage));
	}

	@Override
	public ColorModifier deepCopy() {
		return withListenersOf(new ColorModifier(getDuration(), mFromTo[0], mFromTo[1], mFromTo[2], mFromTo[3], mFromTo[4], mFromTo[5]));
	}
}
