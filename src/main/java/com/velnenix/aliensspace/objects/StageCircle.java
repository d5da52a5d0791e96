/*
 * A StageSprite kept round under uneven stage scaling: width and height are both scaled on one
 * axis, and the sprite is re-centred where it was.
 */
package com.velnenix.aliensspace.objects;

import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class StageCircle extends StageSprite {

	protected float centerX;
	protected float centerY;

	public StageCircle(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion, int zIndex) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, zIndex);
		updateCircleSize(pWidth, pHeight);
	}

	/**
	 * The centre is taken from the current bounds first, so the resize keeps it. applyH is used
	 * when STAGE_SCALE_X is smaller and applyV otherwise; with equal scales the size is kept.
	 * remSizeW/H are updated so that backToInitialSize returns to this round size.
	 */
	public void updateCircleSize(float pWidth, float pHeight) {
		centerX = getX() + getWidth() / 2;
		centerY = getY() + getHeight() / 2;
		if(Constants.STAGE_SCALE_X < Constants.STAGE_SCALE_Y) {
			this.setSize(StagePosition.applyH(pWidth), StagePosition.applyH(pHeight));
		}else if(Constants.STAGE_SCALE_X > Constants.STAGE_SCALE_Y){
			this.setSize(StagePosition.applyV(pWidth), StagePosition.applyV(pHeight));
		}
		remSizeW = getWidth();
		remSizeH = getHeight();
		setPosition(centerX - this.getWidth() / 2, centerY - this.getHeight()
				/ 2);
		this.setRotationCenter(this.getWidth() / 2, this.getHeight() / 2);
	}



}
