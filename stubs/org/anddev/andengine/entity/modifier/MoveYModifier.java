// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveYModifier extends DurationEntityModifier {

	private final float mFrom;
	private final float mTo;

	public MoveYModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null);
	}

	public MoveYModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFrom = pFrom;
		mTo = pTo;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final float value = between(mFrom, mTo, pPercentage);
		pItem.setPosition(pItem.getX(), value);
	}

	@Override
	public MoveYModifier deepCopy() {
		return withListenersOf(new MoveYModifier(getDuration(), mFrom, mTo));
	}
}
