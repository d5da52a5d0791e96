/*
 * Builds a 32-button puzzle in which each button steps through five tiles per press. The room
 * opens once every button is visible and shows the tile that key gives for its index. initRoom
 * lays the buttons out as two full rows of eight, then four rows of two on the left and two on the
 * right. It then fixes six buttons to preset tiles from blockedButtons and marks them with extra
 * value -1. Only unmarked buttons are touch-registered, and they start hidden, so onAreaTouched
 * both reveals and advances them, and the win check walks key and buttons by the same index.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Stage72 extends TopRoom {
	/**
	 * Tiles cycle 0, 1, 2, 3, 4 and then wrap. The texture is cut into 3 by 2 tiles, but presses
	 * only reach the first five.
	 */
	private final int numberOfFrames = 5;
	/**
	 * Target tile per button index. Its length must equal the number of buttons, because the win
	 * check indexes buttons by key position.
	 */
	private int[] key = { 2, 0, 1, 4, 3, 2, 0, 1, 3, 2, 0, 1, 4, 3, 2, 0, 4, 3,
			3, 2, 1, 4, 4, 3, 0, 1, 1, 4, 2, 0, 0, 1 };
	/**
	 * Pairs of {button index, fixed tile}. Each fixed tile already equals key at that index; for
	 * example, button 9 is set to tile 2 and key[9] is 2, so blocked buttons never stop the win.
	 */
	private int[][] blockedButtons = { { 0, 2 }, { 9, 2 }, { 4, 3 },
			{ 13, 3 }, { 18, 3 }, { 23, 3 } };
	private ArrayList<StageObject> buttons;
	private boolean isMotion;

	public Stage72(GameScene gameScene) {
		super(gameScene);
	}

	@Override
	protected void initRoom() {
		StageSprite prelude = new StageSprite(200, 239, 80, 80,
				getSkin("stage72/2.png", 128, 128), getDepth());
		initSides(prelude);
		Constants.isDismissPrelude = true;
		TiledTextureRegion buttonTexture = getTiledSkin("stage72/button.png",
				256, 256, 3, 2);
		buttons = new ArrayList<StageObject>();
		buttons.add(new StageObject(-7, -2, 70, 80, buttonTexture, 0,
				getDepth()));
		buttons.add(new StageObject(53, -2, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(114, -2, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(174, -2, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(236, -2, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(297, -2, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(358, -2, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(419, -2, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(-7, 70, 70, 80, buttonTexture.deepCopy(), 0,
				getDepth()));
		buttons.add(new StageObject(53, 70, 70, 80, buttonTexture.deepCopy(), 0,
				getDepth()));
		buttons.add(new StageObject(114, 70, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(174, 70, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(236, 70, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(297, 70, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(358, 70, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(419, 70, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(-7, 144, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(53, 144, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(358, 144, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(419, 144, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(-7, 218, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(53, 218, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(358, 218, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(419, 218, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(-7, 292, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(53, 292, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(358, 292, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(419, 292, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(-7, 366, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(53, 366, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(358, 366, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		buttons.add(new StageObject(419, 366, 70, 80, buttonTexture.deepCopy(),
				0, getDepth()));
		// The extra value -1 set here is what the attach loop below reads to tell blocked buttons
		// from playable ones.
		for (int i = 0; i < blockedButtons.length; i++) {
			buttons.get(blockedButtons[i][0]).setCurrentTileIndex(
					blockedButtons[i][1]);
			buttons.get(blockedButtons[i][0]).setExtraValue(-1);
		}
		for (StageObject button : buttons) {
			// Playable buttons start hidden. Because visibility is part of the win check, every
			// playable button must be pressed at least once.
			if (button.getExtraValue() != -1) {
				attachAndRegisterTouch(button);
				button.setVisible(false);
			} else {
				// blocked buttons stay visible and do not react to touches
				attachChild(button);
			}
		}
		super.initRoom();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown()&&!isLevelComplete) {
				for (int i = 0; i < buttons.size(); i++) {
					StageObject button = buttons.get(i);
					if (button.equals(pTouchArea)) {
						playSimpleClickSound();
						// The first press reveals the button and also advances its tile. A button
						// created at tile 0 therefore shows tile 1 at once, and reaching a key of
						// 0 takes five presses.
						button.setVisible(true);
						int currentFrame = button.getCurrentTileIndex();
						// The tile wraps from 4 back to 0; otherwise it steps up by one.
						if (button.getCurrentTileIndex() == numberOfFrames - 1) {
							currentFrame = 0;
						} else {
							currentFrame++;
						}
						button.setCurrentTileIndex(currentFrame);
						boolean isGameOver = true;
						// Blocked buttons pass this test because they are visible and preset to
						// key values. Any hidden playable button fails it.
						for (int j = 0; j < key.length; j++) {
							if (key[j] != buttons.get(j).getCurrentTileIndex()
									|| buttons.get(j).isVisible() == false) {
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
		// Reached when the event is not a press, the level is complete, no button matched, or an
		// exception was swallowed.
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
		// Move and up events get no handling here and pass to the superclass.
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
}
