/*
 * Darkens an area given in stage units, converting the area to pixels once in the constructor.
 */
package com.velnenix.aliensspace.objects;

import com.velnenix.aliensspace.utils.StagePosition;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.primitive.Rectangle;

/**
 * Dark cover behind an artifact that is not collected yet, in stage units. It starts hidden; hide
 * fades it out over one second.
 */
public class HideRect extends Rectangle {

	private boolean isShown;

	public HideRect(float pX, float pY, float pWidth, float pHeight, int zIndex) {
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(pWidth), StagePosition.applyV(pHeight));
		setZIndex(zIndex);
		setColor(0, 0, 0);
		// It starts invisible, and isShown matches that state.
		setVisible(false);
		isShown = false;
	}

	public void show() {
		// Alpha goes back to 1 because an earlier hide faded it out.
		setAlpha(1f);
		setVisible(true);
		isShown = true;
	}

	public void hide() {
		// The fade starts from the current alpha and leaves the rectangle visible at alpha 0.
		// isShown turns false at once rather than when the fade ends.
		registerEntityModifier(new AlphaModifier(1f, getAlpha(), 0f));
		isShown = false;
	}

	public boolean isShown() {
		return isShown;
	}
}
