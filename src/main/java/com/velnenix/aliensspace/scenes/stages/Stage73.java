/*
 * Builds a row of twelve four-tile buttons. Each press advances one button's tile, and the room
 * opens once every button's tile equals key at its index. initRoom places the buttons and
 * registers each for touch, and onAreaTouched cycles the touched button and rechecks the whole
 * row.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Stage73 extends TopRoom {
	/**
	 * Tiles cycle from 0 to 3 and then wrap, matching the 4 by 1 tiling of the button texture.
	 */
	private final int numberOfFrames = 4;
	/**
	 * Target tile per button, left to right. For a button that starts on tile 0, a target of 3
	 * takes three presses and a target of 1 takes one.
	 */
	private int[] key = { 2, 2, 3, 2, 1, 2, 2, 3, 2, 1, 2, 2 };
	private ArrayList<StageObject> buttons;
	private boolean isMotion;

	public Stage73(GameScene gameScene) {
		super(gameScene);
	}

	@Override
	protected void initRoom() {
		StageSprite prelude = new StageSprite(200, 239, 80, 80,
				getSkin("stage73/3.png", 128, 128), getDepth());
		initSides(prelude);
		TiledTextureRegion buttonTexture = getTiledSkin("stage73/button.png",
				256, 128, 4, 1);
		buttons = new ArrayList<StageObject>();
		// Buttons are 50 wide but placed 40 apart, so neighbours overlap by 10.
		buttons.add(new StageObject(-5, 0, 50, 100, buttonTexture, 0,
				getDepth()));
		buttons.add(new StageObject(35, 0, 50, 100, buttonTexture.deepCopy(), 0,
				getDepth()));
		buttons.add(new StageObject(75, 0, 50, 100, buttonTexture.deepCopy(), 0,
				getDepth()));
		buttons.add(new StageObject(115, 0, 50, 100, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(155, 0, 50, 100, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(195, 0, 50, 100, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(235, 0, 50, 100, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(275, 0, 50, 100, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(315, 0, 50, 100, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(355, 0, 50, 100, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(395, 0, 50, 100, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(435, 0, 50, 100, buttonTexture.deepCopy(),
				0, getDepth()));
		for (StageObject button : buttons) {
			attachAndRegisterTouch(button);
		}
		super.initRoom();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown()&&!isLevelComplete) {
				for (StageObject button : buttons) {
					if (button.equals(pTouchArea)) {
						playSimpleClickSound();
						int currentFrame = button.getCurrentTileIndex();
						// The tile wraps from 3 back to 0; otherwise it steps up by one.
						if (button.getCurrentTileIndex() == numberOfFrames - 1) {
							currentFrame = 0;
						} else {
							currentFrame++;
						}
						button.setCurrentTileIndex(currentFrame);
						boolean isGameOver = true;
						// Every button is checked on each press, and the first mismatch ends the
						// check.
						for (int i = 0; i < buttons.size(); i++) {
							if (buttons.get(i).getCurrentTileIndex() != key[i]) {
								isGameOver = false;
								break;
							}
						}
						if (isGameOver) {
							openDoors(true);
						}
						// Returning true marks the press as handled, so the superclass handler is
						// skipped for button hits.
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		try {
			if (pSceneTouchEvent.isActionMove()) {
			}
			if (pSceneTouchEvent.isActionUp()) {
			}
		} catch (Exception e) {
		}
		// Move and up events are not handled here and go straight to the superclass.
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
}
