/*
 * Runs a drum puzzle: after picking up the drumsticks, the player taps four glow pads to play the
 * sequence in keys for the current state. Correct taps raise a gauge shown as a scaled line, wrong
 * taps lower it, and onEnterFrame drains it a little each frame. Crossing stepsUp or stepsDown
 * moves currentState and animates the display, and reaching 100 sets isDoorOpened, which stops
 * both the drain and all further input.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.util.Log;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage66 extends TopRoom {

	private StageSprite drums, sticks, line, scale;
	private ArrayList<StageSprite> lights;
	/**
	 * One sequence per state; each digit is an index into lights, in the order the lights are
	 * added.
	 */
	private String keys[] = {"00013", "033122", "200231", "02020312"};
	private String keyStack = "";
	/**
	 * Thresholds for leaving a state upwards or downwards; state 1, for example, is entered at 37
	 * but left downwards only below 25.
	 */
	private int stepsUp[] = {37, 62, 87, 100};
	private int stepsDown[] = {0, 25, 50, 75};
	private int fromToFrames[][] = {{0,1,2,3},{3,4,5,6},{6,7,8,9}};
	private int toFromFrames[][] = {{3,2,1,0},{6,5,4,3},{9,8,7,6}};
	private int currentState = 0;
	private boolean isDoorOpened = false;
	private float oneDegree, currentDegree;
	private StageObject display;
	
	public Stage66(GameScene mainScene) {
		super(mainScene);
	}

	@Override
	protected void initRoom() {
		initSides(null);
		isLastStage = true;
		
		drums = new StageSprite(0, 332, 480, 277, getSkin("stage66/drum.png", 512, 512), getDepth());
		sticks = new StageSprite(206, 521, 71, 64, getSkin("stage66/drumsticks.png", 128, 64), getDepth());
		attachAndRegisterTouch(sticks);
		attachChild(drums);
		lights = new ArrayList<StageSprite>();
		lights.add(new StageSprite(91, 323, 142, 118, getSkin("stage66/glow-red.png", 256, 128), getDepth()));
		lights.add(new StageSprite(249, 324, 142, 119, getSkin("stage66/glow-green.png", 256, 128), getDepth()));
		lights.add(new StageSprite(29, 441, 152, 147, getSkin("stage66/glow-yellow.png", 256, 256), getDepth()));
		lights.add(new StageSprite(303, 441, 152, 146, getSkin("stage66/glow-blue.png", 256, 256), getDepth()));
		for (StageSprite light: lights) {
			light.setVisible(false);
			attachAndRegisterTouch(light);
		}
		display = new StageObject(132, 199, 224, 89, getTiledSkin("stage66/display.png", 1024, 512, 3, 4), 0, getDepth());
		attachChild(display);
		line = new StageSprite(113, 55, 251, 11, getSkin("stage66/line.jpg", 256, 16), getDepth());
		line.setScaleCenter(0, line.getHeight() / 2);
		attachChild(line);
		scale = new StageSprite(94, 41, 289, 33, getSkin("stage66/scale.png", 512, 64), getDepth());
		attachChild(scale);
		line.setScaleX(0);
		// Line width per gauge point: scaleX is the degree times this value over the base width,
		// so when width equals base width a degree of 50 gives a scale of 0.5.
		oneDegree = line.getWidth() / 100;
		currentDegree = 0;
		super.initRoom();
	}

	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		try {
			// the gauge slowly drains every frame until the door opens
			if (currentDegree > 0 && !isDoorOpened) {
				// Falling under the current state's lower bound steps back one state, plays that
				// transition in reverse and drops any partial input.
				if (currentDegree < stepsDown[currentState]) {
					currentState--;
					display.animate(new long[] {100, 100, 100, 100}, toFromFrames[currentState], 1);
					keyStack = "";
				}
				currentDegree -= 0.02f;
				line.setScaleX(currentDegree * oneDegree / line.getBaseWidth());
			} 
		} catch (Exception e) {}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown() && !isDoorOpened) {
				if (sticks.equals(pTouchArea) && !isInventoryItem(sticks) && sticks.isVisible()) {
					sticks.setSize(StagePosition.applyH(75), StagePosition.applyV(75));
					addItem(sticks);
					return true;
				} else if (mainScene.getInventory().getSelectedItem().equals(sticks)) {
					for (int i = 0 ; i < lights.size(); i++) {
						StageSprite light = lights.get(i);
						if (light.equals(pTouchArea)) {
							showAndHide(light);
							keyStack += i;
							Log.i(getClass().getName(), "key = " + keys[currentState] + " keyStack = " + keyStack);
							// A prefix match adds 2; anything else takes 5 off, floored at 0, and
							// restarts input. From 0 in state 0, taps 0 then 0 reach 4, and a
							// following 2 makes 002 fail, so the gauge returns to 0.
							if (keys[currentState].startsWith(keyStack)) {
								currentDegree += 2;
							} else {
								if (currentDegree > 5) {
									currentDegree -= 5;
								} else {
									currentDegree = 0;
									line.setScaleX(0);
								}
								keyStack = "";
							}
							Log.i(getClass().getName(), "currentDegree = " + currentDegree);
							
							// This runs before the stepsUp check, so state 3, whose stepsUp is
							// 100, never indexes a fourth row of fromToFrames.
							if (currentDegree >= 100) {
								isDoorOpened = true;
								onLevelComplete();
								break;
							}
							
							// A finished sequence starts over, so it can be played again for more
							// points.
							if (keys[currentState].equals(keyStack)) {
								keyStack = "";
							}
							
							if (currentDegree >= stepsUp[currentState]) {
								display.animate(new long[] {100, 100, 100, 100}, fromToFrames[currentState], 1);
								currentState++;
								keyStack = "";
							}
							
							// Each stepsDown lies below the previous stepsUp, so a state raised in
							// this tap is never undone in the same tap.
							if (currentDegree < stepsDown[currentState]) {
								currentState--;
								display.animate(new long[] {100, 100, 100, 100}, toFromFrames[currentState], 1);
								keyStack = "";
							}
						}
					}
				}
			}
		} catch (Exception e) {}
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	private void onLevelComplete() {
		openDoors(true);
		drums.hide();
		display.hide();
	}

	/**
	 * Lights a pad, then hides it 0.1 seconds later through a timer registered on the main scene.
	 */
	private void showAndHide(StageSprite toHide) {
		toHide.setVisible(true);
		final StageSprite spriteToHide = toHide;
		mainScene.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				spriteToHide.setVisible(false);
			}
		}));
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
	
}
