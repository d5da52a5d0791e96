/*
 * Runs a room with six tappable tiles, each stepping to its next frame of a 5 by 4 tiled sheet on
 * every tap. The doors open once the frames on show cover all six answer indexes. onAreaTouched
 * advances the tapped tile and calls checkTheWon after every tap.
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

public class Stage51 extends TopRoom {
	
	private int []answerIndexes;
	private ArrayList<StageObject> itemList;
	
	public Stage51(GameScene gameScene) {
		super(gameScene);
	}

	@Override
	protected void initRoom() {
		
		initSides(new StageSprite(208, 268, 64, 64, getSkin("stage51/1.png", 64, 64), getDepth()));
		
		// Frame indexes that must all be on show. They are distinct, so with six tiles each tile
		// must show a different one, in any arrangement.
		answerIndexes = new int[]{
				4,
				10,
				7,
				14,
				1,
				18
		};
		
		final TiledTextureRegion skin = getTiledSkin("stage51/items.png", 512, 256, 5, 4);
		
		itemList = new ArrayList<StageObject>() {{
			add(new StageObject(16, 129, 68, 58, skin, 0, getDepth()));
			add(new StageObject(16, 234, 68, 58, skin.deepCopy(), 0, getDepth()));
			add(new StageObject(16, 340, 68, 58, skin.deepCopy(), 0, getDepth()));
			add(new StageObject(393, 129, 68, 58, skin.deepCopy(), 0, getDepth()));
			add(new StageObject(393, 234, 68, 58, skin.deepCopy(), 0, getDepth()));
			add(new StageObject(393, 340, 68, 58, skin.deepCopy(), 0, getDepth()));
		}};
		
		for (StageObject item : itemList) {
			attachAndRegisterTouch(item);
		}
		
		super.initRoom();
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try {
			// Taps are ignored while isLevelComplete is set.
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
				for (StageObject item : itemList) {
					if (item.equals(pTouchArea)) {
						item.nextTile();
						checkTheWon();
						playSimpleClickSound();
						return true;
					}
				}
			}
		} catch (Exception e) {}

		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	/**
	 * For each answer, scans the tiles and counts it once, at the first tile showing that frame.
	 * The doors open only when all six answers were found.
	 */
	private void checkTheWon () {
		boolean isWon = true;
		int matches = 0;
		
		for (int i = 0; i < answerIndexes.length; i++) {
			for (StageObject item : itemList) {
				if (item.getCurrentTileIndex() == answerIndexes[i]) {
					matches++;
					break;
				}
			}
		}
		
		if (matches != answerIndexes.length) isWon = false;
		
		if (isWon) openDoors(true);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try {
			if (pSceneTouchEvent.isActionMove()) {}
			
			if (pSceneTouchEvent.isActionUp()) {}
			
		} catch (Exception e) {}
		
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

}
