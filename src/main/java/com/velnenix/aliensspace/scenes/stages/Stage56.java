/*
 * A tap-sequence puzzle with sixteen round buttons, each paired by list index with a hidden glow
 * circle at the same position. A touch on an unlit button shows its glow and appends that button's
 * one-letter tag to keyStack. The door opens once keyStack equals key. A letter that takes
 * keyStack off the path to key turns every glow off and empties keyStack. The button and
 * illumination lists must stay in the same order, because a touched button at index i always
 * lights illumination i.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.util.Log;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage56 extends TopRoom{
	private ArrayList<StageCircle> buttons;
	private ArrayList<StageCircle> illuminations;
	/**
	 * Eight letters, so the door opens only after eight taps in a row that are all correct; with
	 * the 'a'-based tags these are the buttons at indices 0 to 7.
	 */
	private String key = "abcdefgh";
	/**
	 * Letters tapped so far in the current attempt; it is emptied on a wrong tap.
	 */
	private String keyStack = "";
	private boolean isMotion;
	public Stage56(GameScene gameScene) {
		super(gameScene);
	}
	
	
	@Override
	protected void initRoom() {
		initSides(new StageSprite(208, 268, 64, 64, getSkin("stage56/6.png",64, 64), getDepth()));
		buttons = new ArrayList<StageCircle>();
		illuminations = new ArrayList<StageCircle>();
		TextureRegion primitive = getSkin("stage56/circle_simple.png", 128, 128);
		TextureRegion illumination = getSkin("stage56/illumination.png", 128, 128);
		buttons.add(new StageCircle(150, 422, 98, 98, getSkin("stage56/circle8.png", 128, 128), getDepth()));
		buttons.add(new StageCircle(363, 401, 98, 98, getSkin("stage56/circle6.png", 128, 128), getDepth()));
		buttons.add(new StageCircle(18, 383, 98, 98, getSkin("stage56/circle2.png", 128, 128), getDepth()));
		buttons.add(new StageCircle(254, 484, 98, 98, getSkin("stage56/circle7.png", 128, 128), getDepth()));
		buttons.add(new StageCircle(118, 178, 98, 98, getSkin("stage56/circle1.png", 128, 128), getDepth()));
		buttons.add(new StageCircle(14, 244, 98, 98, getSkin("stage56/circle5.png", 128, 128), getDepth()));
		buttons.add(new StageCircle(218, 110, 98, 98, getSkin("stage56/circle3.png", 128, 128), getDepth()));
		buttons.add(new StageCircle(11, 104, 98, 98, getSkin("stage56/circle4.png", 128, 128), getDepth()));
		
		// The first plain circle takes the loaded region itself, and each later one gets its own
		// deep copy, so no two sprites hold the same region object; the glow circles below follow
		// the same pattern.
		buttons.add(new StageCircle(41, 492, 98, 98, primitive, getDepth()));
		buttons.add(new StageCircle(118, 311, 98, 98, primitive.deepCopy(), getDepth()));
		buttons.add(new StageCircle(259, 351, 98, 98, primitive.deepCopy(), getDepth()));
		buttons.add(new StageCircle(381, 299, 98, 98, primitive.deepCopy(), getDepth()));
		buttons.add(new StageCircle(382, 501, 98, 98, primitive.deepCopy(), getDepth()));
		buttons.add(new StageCircle(218, 247, 98, 98, primitive.deepCopy(), getDepth()));
		buttons.add(new StageCircle(318, 197, 98, 98, primitive.deepCopy(), getDepth()));
		buttons.add(new StageCircle(370, 98, 98, 98, primitive.deepCopy(), getDepth()));
		
		// each button is tagged with a letter, in order starting at 'a'
		char letter = 'a';
		// Tags run from "a" at index 0 to "p" at index 15, e.g. the button at 118,311 (index 9)
		// gets "j".
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setExtraData(Character.toString((char)(letter+i)));
		}
		
		// Each glow repeats the position of the button at the same index, so it lands exactly over
		// that button when shown.
		illuminations.add(new StageCircle(150, 422, 98, 98, illumination, getDepth()));
		illuminations.add(new StageCircle(363, 401, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(18, 383, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(254, 484, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(118, 178, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(14, 244, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(218, 110, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(11, 104, 98, 98, illumination.deepCopy(), getDepth()));
		
		illuminations.add(new StageCircle(41, 492, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(118, 311, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(259, 351, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(381, 299, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(382, 501, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(218, 247, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(318, 197, 98, 98, illumination.deepCopy(), getDepth()));
		illuminations.add(new StageCircle(370, 98, 98, 98, illumination.deepCopy(), getDepth()));
		for (StageCircle button : buttons) {
			attachAndRegisterTouch(button);
		}
		// Glows are attached but start hidden; only a touch in onAreaTouched makes one visible.
		for (StageCircle light : illuminations) {
			attachChild(light);
			light.setVisible(false);
		}
				
		
		super.initRoom();
	}

	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try{
			// Only the press of a touch counts, so one tap adds one letter rather than one per
			// move or release event.
			if (pSceneTouchEvent.isActionDown()) {
				for (int i = 0; i < buttons.size(); i++) {
					if (buttons.get(i).equals(pTouchArea)) {
						// A lit button is ignored until a reset, so tapping it twice cannot add
						// its letter twice; such a touch falls through to the parent handler.
						if (!illuminations.get(i).isVisible()) {
							illuminations.get(i).setVisible(true);
							keyStack += buttons.get(i).getExtraData();
							Log.i(this.getClass().getName(), "keyStack = "+keyStack);
							// Example: after taps at indices 0 and 1, keyStack is "ab", a prefix
							// of key, so nothing resets. A tap at index 8 then gives "abi", which
							// fails startsWith and clears everything.
							if (key.equals(keyStack)) {
								// On success every button and glow is hidden before the doors
								// open, so no further touch can hit a button.
								for (StageSprite button : buttons) {
									button.hide();
								}
								for (StageSprite light : illuminations) {
									light.hide();
								}
								openDoors(true);
							} else if (!key.startsWith(keyStack)) {
								// wrong order: reset the sequence
								for (StageCircle circle : illuminations) {
									circle.setVisible(false);
								}
								keyStack = "";
							}
							return true;
						}
					}
				}
			}
			
		}catch(Exception e){
		}
		// Reached for non-press events, touches on anything other than an unlit button, and after
		// any exception swallowed above.
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
	

}
