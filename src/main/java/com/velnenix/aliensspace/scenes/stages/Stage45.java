package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;
import com.metaps.Exchanger;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Six columns are turned by six invisible buttons, each button turning the column at its own
 * index. Each column holds a target angle in its value. After every turn, checkTheWon compares
 * every column's rotation with its value and opens the doors once all of them match. On entry the
 * stage also calls Exchanger.dismissPrelude and sets Constants.isDismissPrelude.
 */
public class Stage45 extends TopRoom {

	private ArrayList<StageSprite> columns;
	private ArrayList<StageSprite> numbers;

	public Stage45(GameScene scene) {
		super(scene);
	}
	
	@Override
	protected void initRoom() {
		initSides(new StageSprite(179, 225, 128, 127, getSkin("stage45/5.png", 128, 128), getDepth()));
		
		Exchanger.dismissPrelude();
		Constants.isDismissPrelude = true;
		
		// The first column uses this region; the other five get deepCopy versions of it.
		final TextureRegion columnTexture = getSkin("stage45/column.png", 64, 128);
		
		columns = new ArrayList<StageSprite>(){ { 
			// Target angles in degrees, each a multiple of the 30-degree rotation step set below.
			add(new StageSprite(27, 48, 50, 100, columnTexture, getDepth()).setValue(150));
			add(new StageSprite(27, 187, 50, 100, columnTexture.deepCopy(), getDepth()).setValue(30));
			add(new StageSprite(27, 323, 50, 100, columnTexture.deepCopy(), getDepth()).setValue(150));
			add(new StageSprite(406, 48, 50, 100, columnTexture.deepCopy(), getDepth()).setValue(270));
			add(new StageSprite(406, 187, 50, 100, columnTexture.deepCopy(), getDepth()).setValue(180));
			add(new StageSprite(406, 323, 50, 100, columnTexture.deepCopy(), getDepth()).setValue(240));
		}};
		
		// Number images over the columns; they are only attached, never registered for touch.
		numbers = new ArrayList<StageSprite>(){ { 
			add(new StageSprite(27, 74, 50, 50, getSkin("stage45/17.png", 64, 64), getDepth()));
			add(new StageSprite(27, 214, 50, 50, getSkin("stage45/13.png", 64, 64), getDepth()));
			add(new StageSprite(27, 351, 50, 50, getSkin("stage45/29.png", 64, 64), getDepth()));
			add(new StageSprite(406, 74, 50, 50, getSkin("stage45/9.png", 64, 64), getDepth()));
			add(new StageSprite(406, 214, 50, 50, getSkin("stage45/54.png", 64, 64), getDepth()));
			add(new StageSprite(406, 351, 50, 50, getSkin("stage45/32.png", 64, 64), getDepth()));
		}};
		
		// Same order as columns, so button i turns column i.
		buttons = new ArrayList<UnseenButton>(){ { 
			add(new UnseenButton(2, 48, 92, 103, getDepth()));
			add(new UnseenButton(2, 183, 92, 103, getDepth()));
			add(new UnseenButton(2, 319, 92, 103, getDepth()));
			add(new UnseenButton(384, 48, 92, 103, getDepth()));
			add(new UnseenButton(384, 183, 92, 103, getDepth()));
			add(new UnseenButton(384, 319, 92, 103, getDepth()));
		}};
		
		for (StageSprite col : columns) {
			col.setRotationStep(30);
			attachChild(col);
		}
		
		for (StageSprite num : numbers) {
			attachChild(num);
		}
		
		super.initRoom();
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try {
			// Presses are ignored once the level is complete.
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
				
				for (UnseenButton btn : buttons) {
					if (btn.equals(pTouchArea)) {
						int i = buttons.indexOf(btn);
						columns.get(i).rotate();
						
						SoundsEnum.playSound(SoundsEnum.Door45.CLICK);
						// Checked after every turn, so the doors open on the tap that brings the
						// last column to its value.
						checkTheWon();
						return true;
					}
				}
			}
		} catch (Exception ex) {}
		
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	/**
	 * Truncates each rotation to int and compares it with the value; for example, 150.0 matches
	 * 150. A single mismatch keeps the doors shut.
	 */
	private void checkTheWon() {
		boolean isWon = true;
		
		for (StageSprite col : columns) {
			if (new Float(col.getRotation()).intValue() != col.getValue().intValue()) {
				isWon = false;
			}
		}
		
		if (isWon) openDoors(true);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try {
			if (pSceneTouchEvent.isActionMove()) {
				
			}
			if (pSceneTouchEvent.isActionUp()) {
				
			}
		} catch (Exception ex) {}
		
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

}
