/*
 * Runs a memory puzzle: six lettered buttons must be pressed in the order given by each of nine
 * codes, one code per artwork shown in the middle of the room. The artworks start shrunk in their
 * case positions. showNextItem enlarges the one at currentCodeIndex into the centre, and
 * onAreaTouched checks each press against the next letter of codes[currentCodeIndex], tracking
 * progress in clickedData. A finished code sends its artwork off the top and brings up the next. A
 * wrong letter restarts from the first code, and finishing all nine opens the doors.
 * onSceneTouchEvent restores the unpressed button frame on release.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage50 extends TopRoom {
	
	/**
	 * Buttons A to F; each one's objData letter is what gets compared against the codes.
	 */
	private ArrayList<StageObject> functionalObjects;
	/**
	 * Artwork sprites matched by index with codes, one per code.
	 */
	private ArrayList<StageSprite> items;
	/**
	 * Index of both the code being entered and the artwork on display. It starts at 0 and reaches
	 * codes.length when the puzzle is solved.
	 */
	private int currentCodeIndex;
	private String []codes;
	private boolean isMotion;
	
	public Stage50(GameScene gameScene) {
		super(gameScene);
	}

	@Override
	protected void initRoom() {
		
		initSides(null);
		
		codes = new String[]{ "CFEBAD", "EDABCF", "CBADEF", "CEA", "EADC", "FCBEDA", "EB", "FEBA", "BADEFC" };
		clickedData = "";
		
		code = codes[currentCodeIndex];
		
		final TiledTextureRegion buttonSkin = getTiledSkin("stage50/button.png", 256, 128, 2, 1);
		
		functionalObjects = new ArrayList<StageObject>() {{
			add(new StageObject(6, 162, 74, 75, buttonSkin, 0, getDepth()).setObjData("A"));
			add(new StageObject(6, 257, 74, 75, buttonSkin.deepCopy(), 0, getDepth()).setObjData("B"));
			add(new StageObject(6, 346, 74, 75, buttonSkin.deepCopy(), 0, getDepth()).setObjData("C"));
			add(new StageObject(400, 162, 74, 75, buttonSkin.deepCopy(), 0, getDepth()).setObjData("D"));
			add(new StageObject(400, 257, 74, 75, buttonSkin.deepCopy(), 0, getDepth()).setObjData("E"));
			add(new StageObject(400, 346, 74, 75, buttonSkin.deepCopy(), 0, getDepth()).setObjData("F"));
		}};
		
		items = new ArrayList<StageSprite>() {{
			add(new StageSprite(0, 0, 128, 127, getSkin("stage41/1.png", 128, 128), getDepth()));
			add(new StageSprite(0, 0, 128, 127, getSkin("stage42/2.png", 128, 128), getDepth()));
			add(new StageSprite(0, 0, 128, 127, getSkin("stage43/3_art.png", 128, 128), getDepth()));
			add(new StageSprite(0, 0, 128, 127, getSkin("stage44/4.png", 128, 128), getDepth()));
			add(new StageSprite(0, 0, 128, 127, getSkin("stage45/5.png", 128, 128), getDepth()));
			add(new StageSprite(0, 0, 128, 127, getSkin("stage46/6.png", 128, 128), getDepth()));
			add(new StageSprite(0, 0, 128, 127, getSkin("stage47/7.png", 128, 128), getDepth()));
			add(new StageSprite(0, 0, 128, 127, getSkin("stage48/8.png", 128, 128), getDepth()));
			add(new StageSprite(0, 0, 128, 127, getSkin("stage49/9.png", 128, 128), getDepth()));
		}};
		
		for (StageSprite item : items) {
			PointF point = getArtifactCasePoint(item);
			
			item.setPosition(point.x, point.y);
			item.setScale(0.2f);
			// Remembers the small case position so a wrong press can send every artwork back with
			// backToInitialPosition.
			item.saveCurrentPlace();
			
			attachChild(item);
		}
		
		for (StageObject object : functionalObjects) {
			attachAndRegisterTouch(object);
		}
		
		// Shows the first artwork one second after the room is built.
		leftDoor.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				showNextItem();
			}
		}));
		
		super.initRoom();
	}
	
	private void showNextItem () {
		// Covers the step past the last code, when currentCodeIndex equals items.size() and
		// nothing is left to show.
		if (currentCodeIndex < items.size()) {
			// Over 0.25 seconds, moves the artwork from its saved case spot to layout point 179,
			// 225 and grows it from 0.2 to full size.
			items.get(currentCodeIndex).registerEntityModifier(new MoveModifier(0.25f, items.get(currentCodeIndex).getX(), StagePosition.applyH(179), items.get(currentCodeIndex).getY(), StagePosition.applyV(225)));
			items.get(currentCodeIndex).registerEntityModifier(new ScaleModifier(0.25f, 0.2f, 1));
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
				for (StageObject object : functionalObjects) {
					if (object.equals(pTouchArea)) {
						// Frame 1 is the pressed look; the release handler in onSceneTouchEvent
						// switches it back to 0.
						object.setCurrentTileIndex(1);
						// Compares the button's letter with the code's next expected letter, whose
						// position is the number of letters matched so far. For code "CEA",
						// pressing C, E, A builds clickedData "C", "CE", "CEA" and completes it.
						// Pressing B second fails because charAt(1) is E.
						if (Character.toString(codes[currentCodeIndex].charAt(clickedData.length())).equals(object.getObjData())) {
							clickedData += object.getObjData();
							if (clickedData.equals(codes[currentCodeIndex])) {
								clickedData = "";
								playSuccessSound();
								// Slides the solved artwork up to minus its own height, past the
								// top edge.
								items.get(currentCodeIndex).registerEntityModifier(new MoveYModifier(0.25f, items.get(currentCodeIndex).getY(), -items.get(currentCodeIndex).getHeight()));
								currentCodeIndex++;
								showNextItem();
								if (currentCodeIndex == codes.length)
									openDoors(true);
							}
							// The click sound plays for every correct letter, including the one
							// that also completes a code.
							playSimpleClickSound();
						} else {
							// A wrong letter discards progress on all codes, not only the current
							// one. It puts every artwork back small in its case before showing the
							// first again.
							currentCodeIndex = 0;
							clickedData = "";
							for (StageSprite item : items) {
								item.backToInitialPosition();
								item.setScale(0.2f);
							}
							SoundsEnum.playSound(SoundsEnum.Door50.WRONG);
							showNextItem();
						}
						return true;
					}
				}
			}
		} catch (Exception e) {}

		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try {
			if (pSceneTouchEvent.isActionMove()) {}
			
			if (pSceneTouchEvent.isActionUp()) {
				for (StageObject object : functionalObjects) {
					object.setCurrentTileIndex(0);
				}
			}
			
		} catch (Exception e) {}
		
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

}
