/*
 * A sprite placed and sized through StagePosition that carries game data (an Integer value
 * defaulting to -1, objData, extraData). It also holds a selection flag, a drag offset, a
 * remembered position and size, and alpha fades. Dragging works in two steps: setShift records
 * where the touch sits inside the sprite, then drag or remoteDrag place the sprite so that point
 * follows the finger. getNextX/getNextY give the position a drag would produce without moving the
 * sprite.
 */
package com.velnenix.aliensspace.objects;

import com.velnenix.aliensspace.utils.StagePosition;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class StageSprite extends Sprite {
	
	private String objData;
	private String extraData;
	private Integer value;
	private boolean isSelected;
	private float rotationStep;
    private float remX;
    private float remY;
    protected float remSizeW;
    protected float remSizeH;
	private float shiftX;
	private float shiftY;
    private boolean hideStatus;
		
	public StageSprite(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion, int zIndex) {
        super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(pWidth),
                StagePosition.applyV(pHeight), pTextureRegion);
		value = -1;
		hideStatus = false;
		objData = "";
		extraData = "";
		remX = 0;
		remY = 0;
        remSizeW = this.getWidth();
        remSizeH = this.getHeight();
        isSelected = false;
		shiftX = 0;
		shiftY = 0;
		rotationStep = 90f;
		setZIndex(zIndex);
	}

	/**
	 * Same as the first constructor plus an initial rotation; remSizeW/H keep the scaled size.
	 */
	public StageSprite(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion, int zIndex, float rotate) {
        super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(pWidth),
                StagePosition.applyV(pHeight), pTextureRegion);
		value = -1;
		hideStatus = false;
		objData = "";
		extraData = "";
		setZIndex(zIndex);
        this.setRotation(rotate);
        remSizeW = this.getWidth();
        remSizeH = this.getHeight();
        isSelected = false;
        shiftX = 0;
        shiftY = 0;
        rotationStep = 90f;
	}

	public String getExtraData() {
		return extraData;
	}
	public StageSprite setExtraData(String extraData) {
		this.extraData = extraData;
		return this;
	}

	public float getRotationStep() {
		return rotationStep;
	}
	public void setRotationStep(float rotationStep) {
		this.rotationStep = rotationStep;
	}

	public float getShiftX() {
		return shiftX;
	}
	public void setShiftX(float shiftX) {
		this.shiftX = shiftX - this.getX();
	}

	public float getShiftY() {
		return shiftY;
	}
	public void setShiftY(float shiftY) {
		this.shiftY = shiftY - this.getY();
	}
	
	/**
	 * Must run on touch-down before drag, since drag subtracts the offsets stored here.
	 */
	public void setShift(TouchEvent touchEvent){
		this.setShiftX(touchEvent.getX());
		this.setShiftY(touchEvent.getY());
	}
	
	/**
	 * Moves with no range check, unlike drag.
	 */
	public void remoteDrag(float dragX, float dragY){
		this.setPosition(dragX - shiftX, dragY - shiftY);
	}

	/**
	 * Example: with a shift of (30, 40), a drag to (150, 200) puts the sprite at (120, 160). A
	 * coordinate of exactly 0 keeps that axis where it is. A negative coordinate, or both at 0,
	 * leaves the sprite where it is.
	 */
	public void drag(float dragX, float dragY){
		if (dragX > 0 && dragY > 0) {
			this.setPosition(dragX - shiftX, dragY - shiftY);
		} else if (dragX == 0 && dragY > 0){
			this.setPosition(this.getX(), dragY - shiftY);
		} else if (dragX > 0 && dragY == 0){
			this.setPosition(dragX - shiftX, this.getY());
		}
	}

	/**
	 * Lets a caller test the x a drag would produce before calling drag.
	 */
	public float getNextX(float dragX){
		return dragX - shiftX;
	}

	public float getNextY(float dragY){
		return dragY - shiftY;
	}

	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public Integer getValue() {
		return value;
	}
	public StageSprite setValue(Integer value) {
		this.value = value;
		return this;
	}

	public String getObjData() {
		return objData;
	}
	public StageSprite setObjData(String objData) {
		this.objData = objData;
		return this;
	}

	/**
	 * The centre comes from the current position and size: for a sprite at x 100 with width 60 it
	 * is 130.
	 */
	public float getCenterX(){
		return this.getX() + this.getWidth() / 2;
	}
	public float getCenterY(){
		return this.getY() + this.getHeight() / 2;		
	}

	/**
	 * Only a sum of exactly 360 wraps to 0; a step that passes 360, such as 100 from 300, leaves
	 * 400.
	 */
	public void rotate(){
        this.setRotation((this.getRotation() + this.rotationStep) == 360f? 0 : this.getRotation() + this.rotationStep);
	}

	/**
	 * hideStatus is set at once. The fade lowers alpha only, so the sprite stays visible and
	 * attached.
	 */
	public void hide(){
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		IEntityModifier iem = new AlphaModifier(1f, 1f, 0f);
		iem.setRemoveWhenFinished(true);
		registerEntityModifier(iem);
		hideStatus = true;
	}

	public void show(){
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Makes the sprite visible when the fade starts, so a sprite hidden with
		// setVisible(false), as Inventory.hideSelectedItem does, reappears as it fades in.
		IEntityModifier iem = new AlphaModifier(1f, 0f, 1f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				 pItem.setVisible(true);
			}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {}
			});
		iem.setRemoveWhenFinished(true);
		registerEntityModifier(iem);
		hideStatus = false;
	}

	public boolean isHide(){
		return hideStatus;
	}

	public void moveXTo(float targetX){
		this.registerEntityModifier(new MoveXModifier(1f, this.getX(), targetX));
	}

	public void saveCurrentPlace(){
		remX = this.getX();		
		remY = this.getY();
	}

	/**
	 * remX/remY default to 0 and only saveCurrentPlace sets them, so before that call this moves
	 * the sprite to the origin.
	 */
	public void backToInitialPosition() {
		setPosition(remX, remY);
	}

	public float getRemX(){
		return remX;
	}

	public float getRemY(){
		return remY;
	}

	/**
	 * Scales the given size as the constructors do; backToInitialSize restores the size captured
	 * at construction.
	 */
	public void resizeTo(float w, float h){
        setSize(StagePosition.applyH(w), StagePosition.applyV(h));
	}

	public void backToInitialSize() {
		setSize(remSizeW, remSizeH);
	}
}
