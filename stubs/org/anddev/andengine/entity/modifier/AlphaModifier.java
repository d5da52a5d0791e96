// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class AlphaModifier extends SingleValueEntityModifier {

	public AlphaModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null);
	}

	public AlphaModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener) {
		super(pDuration, pFrom, pTo, pListener);
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage, final float pValue) {
		pItem.setAlpha(pValue);
	}

	@Override
	public AlphaModifier deepCopy() {
		return withListenersOf(new AlphaModifier(getDuration(), mFrom, mTo));
	}
}
