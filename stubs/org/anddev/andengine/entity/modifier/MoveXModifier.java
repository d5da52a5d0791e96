// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveXModifier extends DurationEntityModifier {

	private final float mFrom;
	private final float mTo;

	public MoveXModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null);
	}

	public MoveXModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFrom = pFrom;
		mTo = pTo;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final float value = between(mFrom, mTo, pPercentage);
		pItem.setPosition(value, pItem.getY());
	}

	@Override
	public MoveXModifier deepCopy() {
		return withListenersOf(new MoveXModifier(getDuration(), mFrom, mTo));
	}
}
