// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveXModifier extends SingleValueEntityModifier {

	public MoveXModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null);
	}

	public MoveXModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener) {
		super(pDuration, pFrom, pTo, pListener);
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage, final float pValue) {
		pItem.setPosition(pValue, pItem.getY());
	}

	@Override
	public MoveXModifier deepCopy() {
		return withListenersOf(new MoveXModifier(getDuration(), mFrom, mTo));
	}
}
