/*
 * Defines an invisible rectangle whose position and size are first passed through
 * StagePosition.applyH for horizontal values and applyV for vertical ones. It carries a selection
 * flag that starts false and an optional string payload.
 */
package com.velnenix.aliensspace.objects;

import com.velnenix.aliensspace.utils.StagePosition;

import org.anddev.andengine.entity.primitive.Rectangle;

public class UnseenButton extends Rectangle {


	private boolean buttonSelected;

	public UnseenButton(float pX, float pY, float pWidth, float pHeight, int zIndex){
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(pWidth), StagePosition.applyV(pHeight));
		this.setZIndex(zIndex);
		this.setVisible(false);
		buttonSelected = false;
	}

	/**
	 * Same setup as the first constructor, but it also stores btnData. The first constructor
	 * leaves data null.
	 */
	public UnseenButton(float pX, float pY, float pWidth, float pHeight,
			int zIndex, String btnData) {
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(pWidth), StagePosition.applyV(pHeight));
		this.setZIndex(zIndex);
		this.setVisible(false);
		buttonSelected = false;
		data = btnData;
	}

	public boolean isSelected() {
		return buttonSelected;
	}
	
	public void setSelected(boolean isSelected) {
		this.buttonSelected = isSelected;
	}

	private String data;
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
