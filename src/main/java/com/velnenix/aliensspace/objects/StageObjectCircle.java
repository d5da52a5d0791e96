/*
 * A StageObject made round under uneven stage scaling. After the parent places and sizes it on
 * both axes, width and height are rescaled on one axis and the sprite is moved back to the same
 * centre. Its rotation centre is set to the middle.
 */
package com.velnenix.aliensspace.objects;

import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class StageObjectCircle extends StageObject {

	public StageObjectCircle(float pX, float pY, float pWidth, float pHeight,
			TiledTextureRegion pTextureRegion, int frame, int zIndex) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, frame, zIndex);
		// applyH is used for both sides when STAGE_SCALE_X is the smaller scale and applyV when
		// STAGE_SCALE_Y is; with equal scales the parent's size stays.
		if(Constants.STAGE_SCALE_X < Constants.STAGE_SCALE_Y) {
			// The centre comes from the two-axis bounds before resizing, so subtracting half the
			// new size keeps that centre.
			float centerX = getX() + getWidth() / 2;
			float centerY = getY() + getHeight() / 2;
			this.setSize(StagePosition.applyH(pWidth), StagePosition.applyH(pHeight));
			this.setRotationCenter(StagePosition.applyH(pWidth / 2), StagePosition.applyH(pHeight)/2);
			this.setPosition(centerX - StagePosition.applyH((pWidth/2)), centerY - StagePosition.applyH((pHeight/2)));
		}else if(Constants.STAGE_SCALE_X > Constants.STAGE_SCALE_Y){
			float centerX = getX() + getWidth() / 2;
			float centerY = getY() + getHeight() / 2;
			this.setSize(StagePosition.applyV(pWidth), StagePosition.applyV(pHeight));
			this.setRotationCenter(StagePosition.applyV(pWidth / 2), StagePosition.applyV(pHeight)/2);
			this.setPosition(centerX - StagePosition.applyV((pWidth/2)), centerY - StagePosition.applyV((pHeight/2)));
		}
		
	}


}
