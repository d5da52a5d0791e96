package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Three numbered strips sit behind two side panels. Pressing the invisible button over a strip
 * slides that strip out and back, and taps stay blocked until it returns. Tapping showTab opens a
 * CodeTab built with "17141117". The tab's buttons get the first look at every press, and its
 * onCodeVerified callback opens the doors.
 */
public class Stage44 extends TopRoom implements ICodeTabListener {

	/**
	 * Strips with values 15, 12 and 18; index i also selects buttons, topBorders and startPos.
	 */
	private ArrayList<StageSprite> lines;
	private StageSprite leftSide, rightSide;
	/**
	 * Per-strip scaled Y targets: topBorders is the farthest point of a slide, and startPos is
	 * where the strip pauses on the way back.
	 */
	private float[] topBorders, startPos;
	private boolean isMotion;
	private CodeTab tab;
	private UnseenButton showTab;

	public Stage44(GameScene scene) {
		super(scene);
	}
	
	@Override
	protected void initRoom() {
		initSides(new StageSprite(179, 225, 128, 127, getSkin("stage44/4.png", 128, 128), getDepth()));
		
		// A setup failure is printed, and super.initRoom still runs.
		try {
			isMotion = false;
			
			topBorders = new float[]{StagePosition.applyV(-22), StagePosition.applyV(185), StagePosition.applyV(7)};
			startPos = new float[]{StagePosition.applyV(110), StagePosition.applyV(305), StagePosition.applyV(207)};
			
			lines = new ArrayList<StageSprite>(){{
				add(new StageSprite(30, 50, 50, 195, getSkin("stage44/strip_15.jpg", 64, 256), getDepth()).setValue(15));
				add(new StageSprite(30, 247.5f, 50, 156, getSkin("stage44/strip_12.jpg", 64, 256), getDepth()).setValue(12));
				add(new StageSprite(400, 141, 50, 235, getSkin("stage44/strip_18.jpg", 64, 256), getDepth()).setValue(18));
			}};
			
			leftSide = new StageSprite(0, 0, 115, 600, getSkin("stage44/left.png", 128, 1024), getDepth());
			rightSide = new StageSprite(365, 0, 115, 600, getSkin("stage44/right.png", 128, 1024), getDepth());
			
			buttons = new ArrayList<UnseenButton>(){ { 
				add(new UnseenButton(19, 83, 67, 110, getDepth()));
				add(new UnseenButton(16, 278, 76, 104, getDepth()));
				add(new UnseenButton(386, 174, 78, 121, getDepth()));
			}};
			
			for (StageSprite line : lines) {
				// Called on each strip before it is attached; doNextStep starts and ends every
				// slide at getRemY.
				line.saveCurrentPlace();
				attachChild(line);
			}
			
			// Attached after the strips so the side panels are drawn over them.
			attachChild(leftSide);
			attachChild(rightSide);
			
			// This stage is passed as the listener, so a verified code arrives through
			// onCodeVerified.
			tab = new CodeTab(this, this, "17141117", 0, 0);
			showTab = new UnseenButton(190, 25, 91, 103, getDepth());
			attachAndRegisterTouch(showTab);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.initRoom();
	}
	
	/**
	 * Slides strip i to topBorders[i] in 3 s, pauses 0.5 s, moves to startPos[i] over 7 s, pauses
	 * 0.5 s, then returns to getRemY in 3 s. Taps stay blocked for the whole 14 s, until the final
	 * listener clears isMotion.
	 */
	private void doNextStep(final int i) {
		isMotion = true;
		
		lines.get(i).registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(3, lines.get(i).getRemY(), topBorders[i]),
				new DelayModifier(0.5f),
				new MoveYModifier(7, topBorders[i], startPos[i]),
				new DelayModifier(0.5f),
				new MoveYModifier(3, startPos[i], lines.get(i).getRemY(), new IEntityModifier.IEntityModifierListener() {
					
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
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete && !isMotion) {
				
				// The code tab handles the press first, so its buttons take priority over showTab
				// and the strip buttons.
				if (tab.processButtonsClick(pSceneTouchEvent, pTouchArea)) return true;
				
				if (showTab.equals(pTouchArea)) {
					if (!tab.isVisible()) tab.show();
					return true;
				}
				
				for (UnseenButton btn : buttons) {
					if (btn.equals(pTouchArea)) {
						// The button's position in the list picks the strip and its two Y targets.
						int i = buttons.indexOf(btn);
						doNextStep(i);
						playClickSound();
						return true;
					}
				}
			}
		} catch (Exception ex) {}
		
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

	@Override
	public void onCodeVerified() {
		openDoors(true);
	}

}
