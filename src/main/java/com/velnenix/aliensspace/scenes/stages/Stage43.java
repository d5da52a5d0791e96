/*
 * A tap-sequence puzzle. The player must tap the "-" and "|" sprites in the order spelled by code.
 * Each accepted tap appends its symbol to clickedData and records the sprite. The sprite then
 * shakes, horizontally for "-" or vertically for "|", and checkTheCodeEquals is called. A "0"
 * sprite, a wrong symbol or a second tap on an accepted sprite calls dropData instead, which
 * clears both records and wobbles every sprite. The shared isMotion flag blocks taps for as long
 * as a shake or the wobble runs.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage43 extends TopRoom {

	/**
	 * Sprites accepted in the current attempt. The contains check stops one sprite from filling
	 * two positions of the code, and dropData empties the list.
	 */
	private ArrayList<StageSprite> clickedObjects;
	/**
	 * The twelve tappable sprites, each tagged through setObjData: five are "0", four are "|" and
	 * three are "-".
	 */
	private ArrayList<StageSprite> objects;
	/**
	 * True while a shake or the reset wobble runs; onAreaTouched ignores presses while it is set.
	 */
	private boolean isMotion;

	public Stage43(GameScene scene) {
		super(scene);
	}
	
	@Override
	protected void initRoom() {
		initSides(new StageSprite(179, 225, 128, 127, getSkin("stage43/3_art.png", 128, 128), getDepth()));
		
		isMotion = false;
		// Holds three "-" and four "|", exactly as many as the tagged sprites, so with the
		// no-repeat rule every non-"0" sprite must be tapped once in the right order.
		code = "-||-||-";
		clickedData = "";
		clickedObjects = new ArrayList<StageSprite>();
		objects = new ArrayList<StageSprite>(){ { 
			add(new StageSprite(10, 102, 66, 86, getSkin("stage43/8.png", 128, 128), getDepth()).setObjData("0"));
			add(new StageSprite(108, 73, 76, 63, getSkin("stage43/9.png", 128, 64), getDepth()).setObjData("|"));
			add(new StageSprite(264, 96, 70, 70, getSkin("stage43/3.png", 128, 128), getDepth()).setObjData("-"));
			add(new StageSprite(390, 96, 66, 61, getSkin("stage43/5.png", 128, 64), getDepth()).setObjData("0"));
			add(new StageSprite(369, 186, 96, 44, getSkin("stage43/6.png", 128, 64), getDepth()).setObjData("|"));
			add(new StageSprite(370, 292, 71, 67, getSkin("stage43/4.png", 128, 128), getDepth()).setObjData("-"));
			add(new StageSprite(356, 387, 86, 84, getSkin("stage43/10.png", 128, 128), getDepth()).setObjData("0"));
			add(new StageSprite(271, 482, 80, 79, getSkin("stage43/12.png", 128, 128), getDepth()).setObjData("|"));
			add(new StageSprite(140, 489, 77, 75, getSkin("stage43/11.png", 128, 128), getDepth()).setObjData("0"));
			add(new StageSprite(23, 439, 94, 56, getSkin("stage43/2.png", 128, 64), getDepth()).setObjData("-"));
			add(new StageSprite(23, 312, 66, 86, getSkin("stage43/7.png", 128, 128), getDepth()).setObjData("|"));
			add(new StageSprite(33, 222, 67, 65, getSkin("stage43/1.png", 128, 128), getDepth()).setObjData("0"));
		}};
		
		for (StageSprite obj : objects) {
			attachAndRegisterTouch(obj);
		}
		
		super.initRoom();
	}
	
	/**
	 * Resets the attempt, then moves every sprite 10 scaled units up-left, across to 10 down-right
	 * and back over 0.15 + 0.3 + 0.15 = 0.6 s.
	 */
	private void dropData() {
		clickedData = "";
		clickedObjects.clear();
		for (StageSprite item : objects) {
			// Positions are read now, so each sprite ends where it stood when the reset began.
			item.registerEntityModifier(new SequenceEntityModifier(
					new MoveModifier(0.15f, item.getX(), item.getX() - StagePosition.applyH(10), item.getY(), item.getY() - StagePosition.applyV(10)),
					new MoveModifier(0.3f, item.getX() - StagePosition.applyH(10), item.getX() + StagePosition.applyH(10), item.getY() - StagePosition.applyV(10), item.getY() + StagePosition.applyV(10)),
					new MoveModifier(0.15f, item.getX() + StagePosition.applyH(10), item.getX(), item.getY() + StagePosition.applyV(10), item.getY())
			));
		}
		// Taps are blocked for this 0.6 s delay, the whole wobble.
		leftDoor.registerEntityModifier(new DelayModifier(0.6f, new IEntityModifier.IEntityModifierListener() {
			
			// Running the delay on leftDoor lets one listener gate taps for all twelve wobbling
			// sprites at once.
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				isMotion = true;
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				isMotion = false;
			}
		}));
	}
	
	/**
	 * shakeRange is not a point: x and y hold its low and high ends. The box shakes
	 * between them twice and returns to the X read when this runs. The sequence lasts 1.0 s and
	 * clears isMotion at the end.
	 */
	private void doXDing(StageSprite box, final PointF shakeRange) {
		box.registerEntityModifier(new SequenceEntityModifier(
				new MoveXModifier(0.1f, box.getX(), shakeRange.x),
				new MoveXModifier(0.2f, shakeRange.x, shakeRange.y),
				new MoveXModifier(0.2f, shakeRange.y, shakeRange.x),
				new MoveXModifier(0.2f, shakeRange.x, shakeRange.y),
				new MoveXModifier(0.2f, shakeRange.y, shakeRange.x),
				new MoveXModifier(0.1f, shakeRange.x, box.getX(), new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						isMotion = false;
					}
				})
			));
	}
	
	/**
	 * Same as doXDing along Y, with shakeRange again holding the low and high ends of the range.
	 */
	private void doYDing(StageSprite box, final PointF shakeRange) {
		box.registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(0.1f, box.getY(), shakeRange.x),
				new MoveYModifier(0.2f, shakeRange.x, shakeRange.y),
				new MoveYModifier(0.2f, shakeRange.y, shakeRange.x),
				new MoveYModifier(0.2f, shakeRange.x, shakeRange.y),
				new MoveYModifier(0.2f, shakeRange.y, shakeRange.x),
				new MoveYModifier(0.1f, shakeRange.x, box.getY(), new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						isMotion = false;
					}
				})
			));
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try {
			// Only a fresh press counts, and none while the level is complete or anything is
			// moving.
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete && !isMotion) {
				for (final StageSprite obj : objects) {
					// Finds which sprite was hit; touches on other areas fall through to the
					// parent handler.
					if (obj.equals(pTouchArea)) {
						// A "0" sprite never matches any symbol of the code and always resets.
						if (obj.getObjData().equals("0")) {
							dropData();
						} else if (obj.getObjData().equals("-")) {
							// Shake bounds around the current X; for example, x = 264 gives 264 -
							// applyH(10) to 264 + applyH(10).
							final PointF shakeRange = new PointF(obj.getX() - StagePosition.applyH(10), obj.getX() + StagePosition.applyH(10));
							// The expected symbol is code at index clickedData.length(): after
							// "-|" has been entered, index 2 asks for "|".
							if (Character.toString(code.charAt(clickedData.length())).equals(obj.getObjData()) && !clickedObjects.contains(obj)) {
								clickedData += obj.getObjData();
								// Set before the shake starts; the last step of doXDing clears it,
								// so taps stay blocked for the full 1.0 s.
								isMotion = true;
								doXDing(obj, shakeRange);
								clickedObjects.add(obj);
								// Runs after every accepted tap, with clickedData already
								// extended.
								checkTheCodeEquals();
							} else {
								dropData();
							}
						} else if (obj.getObjData().equals("|")) {
							final PointF shakeRange = new PointF(obj.getY() - StagePosition.applyV(10), obj.getY() + StagePosition.applyV(10));
							if (Character.toString(code.charAt(clickedData.length())).equals(obj.getObjData()) && !clickedObjects.contains(obj)) {
								clickedData += obj.getObjData();
								isMotion = true;
								doYDing(obj, shakeRange);
								clickedObjects.add(obj);
								checkTheCodeEquals();
							} else {
								dropData();
							}
						}
						// Plays for every hit on a sprite, whether it was accepted or caused a
						// reset.
						playClickSound();
						return true;
					}
				}
			}
		} catch (Exception ex) {}
		
		// Exceptions in the try are swallowed and the touch goes to the parent; for example, a tap
		// arriving with all seven symbols entered makes charAt(7) throw.
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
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
