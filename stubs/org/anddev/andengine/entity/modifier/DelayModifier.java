// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Only waits for its duration.
 */
public class DelayModifier extends DurationEntityModifier {

	public DelayModifier(final float pDuration) {
		this(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
	}

	@Override
	public DelayModifier deepCopy() {
		return withListenersOf(new DelayModifier(getDuration()));
	}
}
