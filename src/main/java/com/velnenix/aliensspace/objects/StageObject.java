/*
 * An animated sprite that shows one tile of a tiled region, placed and sized through
 * StagePosition. It also carries game data (value, extraValue, objData), a selection flag and a
 * drag offset. saveCurrentPlace records a position that backToInitialPosition later restores,
 * either at once or through a MoveModifier. backToInitialSize restores the size captured at
 * construction. hide and show fade alpha over one second and set the flag that isHide reports.
 */
package com.velnenix.aliensspace.objects;

import android.graphics.PointF;

import com.velnenix.aliensspace.utils.StagePosition;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class StageObject extends AnimatedSprite {
	protected String TAG = StageObject.class.getSimpleName();
	
	private String objData;
	private int value;
	private int extraValue;
	private boolean isSelected;
	private float rotationStep;
    private float remX;
    private float remY;
    protected float remSizeW;
    protected float remSizeH;
	private float shiftX;
	private float shiftY;

    private boolean hideStatus;
		
	public StageObject(float pX, float pY, float pTileWidth, float pTileHeight,	TiledTextureRegion pTiledTextureRegion, int frame, int zIndex) {
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(pTileWidth), StagePosition.applyV(pTileHeight), pTiledTextureRegion);
		objData = "";
	    remX = 0;
	    remY = 0;
	    remSizeW = getWidth();
	    remSizeH = getHeight();
		setCurrentTileIndex(frame);
		setZIndex(zIndex);
		
		isSelected = false;
		shiftX = 0;
		shiftY = 0;
		rotationStep = 90f;
		
		value = 0;
		extraValue = 0;
	}

    /**
     * Takes its size from the region's tile and then scales that size, so remSizeW/H hold the
     * scaled size.
     */
    public StageObject(float pX, float pY, TiledTextureRegion pTiledTextureRegion, int frame, int zIndex) {
        super(StagePosition.applyH(pX), StagePosition.applyV(pY), pTiledTextureRegion);
        setCurrentTileIndex(frame);
        setZIndex(zIndex);

        objData = "";
        hideStatus = false;
        remX = 0;
        remY = 0;
        isSelected = false;
        shiftX = 0;
        shiftY = 0;
        value = 0;
        extraValue = 0;
        rotationStep = 90f;
        setSize(StagePosition.applyH(this.getWidth()), StagePosition.applyV(this.getHeight()));
        remSizeW = getWidth();
        remSizeH = getHeight();
    }

	public int getValue() {
		return value;
	}
	public StageObject setValue(int value) {
		this.value = value;
		return this;
	}
	
	public String getObjData() {
		return objData;
	}
	public StageObject setObjData(String objData) {
		this.objData = objData;
		return this;
	}

	public int getExtraValue() {
		return extraValue;
	}
	public StageObject setExtraValue(int extraValue) {
		this.extraValue = extraValue;
		return this;
	}

	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public float getShiftX() {
		return shiftX;
	}
	public void setShiftX(float shiftX) {
		// Stores the offset of a touch point from the sprite's left edge: a touch at x 130 on a
		// sprite at x 100 stores 30.
		this.shiftX = shiftX - this.getX();
	}

	public float getShiftY() {
		return shiftY;
	}
	public void setShiftY(float shiftY) {
		this.shiftY = shiftY - this.getY();
	}

	public float getRotationStep() {
		return rotationStep;
	}
	public void setRotationStep (float rotationStep) {
		this.rotationStep = rotationStep;
	}

	/**
	 * The blend function lets alpha take effect. The modifier runs alpha from 1 to 0 over one
	 * second and is removed when done. hideStatus changes at once, before the fade ends, and the
	 * sprite stays visible at alpha 0.
	 */
	public void hide(){
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		IEntityModifier iem = new AlphaModifier(1f, 1f, 0f);
		iem.setRemoveWhenFinished(true);
		registerEntityModifier(iem);
		hideStatus = true;
	}
	/**
	 * Fades alpha from 0 to 1 in the same way; unlike StageSprite.show, it does not call
	 * setVisible.
	 */
	public void show(){
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		IEntityModifier iem = new AlphaModifier(1f, 0f, 1f);
		iem.setRemoveWhenFinished(true);
		registerEntityModifier(iem);
		hideStatus = false;
	}
	/**
	 * Adds rotationStep and wraps to 0 only when the sum is exactly 360; with the default step of
	 * 90 the angle cycles 0, 90, 180, 270, 0.
	 */
	public void rotate(){
        this.setRotation((this.getRotation() + this.rotationStep) == 360f? 0 : this.getRotation() + this.rotationStep);
	}
	public boolean isHide(){
		return hideStatus;
	}

	public void saveCurrentPlace(){
        remX = this.getX();
        remY = this.getY();
    }
	/**
	 * remX and remY start at 0, so a call before saveCurrentPlace moves the sprite to the origin.
	 */
	public void backToInitialPosition() {
        setPosition(remX, remY);
    }
	/**
	 * With isMotion the sprite glides back over time seconds; otherwise it jumps.
	 */
	public void backToInitialPosition(boolean isMotion, float time) {
		if (!isMotion) {
	        setPosition(remX, remY);
		} else {
			moveTo(time, remX, remY);
		}
    }

	public PointF getRemPlace(){
		return new PointF(remX, remY);
	}

	/**
	 * Takes unscaled sizes and scales them as the constructors do; backToInitialSize undoes this.
	 */
	public void resizeTo(float w, float h){
        setSize(StagePosition.applyH(w), StagePosition.applyV(h));
    }
    public void backToInitialSize() {
        setSize(remSizeW, remSizeH);
    }
    
    /**
     * Uses a fixed one-second duration, while moveTo takes the duration as an argument.
     */
    public void moveXTo(float targetX){
    	this.registerEntityModifier(new MoveXModifier(1f, this.getX(), targetX));
    }
    public void moveTo(float time, float targetX, float targetY){
    	this.registerEntityModifier(new MoveModifier(time, this.getX(), targetX, this.getY(), targetY));
    }
}
