/*
 * Stage room built on TopRoom with no logic of its own: setup gives it sides from null and then
 * runs the inherited room setup, and both touch handlers hand every event on to TopRoom and return
 * its answer.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage84 extends TopRoom {
	private boolean isMotion;

	public Stage84(GameScene parent) {
		super(parent);
	}

	/**
	 * The sides are initialized before the parent's initRoom is called; keep that order.
	 */
	protected void initRoom() {
		initSides(null);
		super.initRoom();
	}

	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		try {
			if(pSceneTouchEvent.isActionDown()) {
				if (isLevelComplete) {

				}
			}
		} catch (Exception e) {
		}


		// Whether this touch counts as handled is decided entirely by TopRoom.
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try {
			if(pSceneTouchEvent.isActionMove()) {

			}
			if(pSceneTouchEvent.isActionUp()) {

			}
		} catch (Exception e) {
		}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

}
