/*
 * Prepares a room only through initSides(null) and TopRoom.initRoom(), creating no objects. Its
 * touch handlers inspect the event type, take no action in any branch and always return TopRoom's
 * result for the same event, discarding exceptions from the inspection.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage69 extends TopRoom {

	private boolean isMotion;

	public Stage69(GameScene mainScene) {
		super(mainScene);
	}

	@Override
	protected void initRoom() {
		// Passes null at the point where Stage7 and Stage8 pass a StageSprite.
		initSides(null);
		super.initRoom();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {


			} 
		} catch (Exception e) {}
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try {

			if (pSceneTouchEvent.isActionMove()) {

			} else if (pSceneTouchEvent.isActionUp()) {

			}
		} catch (Exception e) {}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

}
