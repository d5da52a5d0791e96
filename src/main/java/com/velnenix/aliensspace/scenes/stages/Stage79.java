/*
 * Sets up a code-lock room: a hidden button on the right shows a CodeTab built with the code
 * string "72816", and the doors open when the tab reports success through onCodeVerified. Every
 * press goes to the tab first, so its own buttons respond, and is then checked against the show
 * button.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage79 extends TopRoom implements ICodeTabListener {
	
	private CodeTab tab;
	private UnseenButton showTab;
	private boolean isMotion;
	
	public Stage79(GameScene gameScene) {
		super(gameScene);
	}
	
	@Override
	protected void initRoom() {
		initSides(new StageSprite(200, 239, 80, 80, getSkin("stage79/9.png", 128, 128), getDepth()));
		
		try {
			// This room fills both of the first two arguments; it implements ICodeTabListener, and
			// onCodeVerified is its hook for a correct code.
			tab = new CodeTab(this, this, "72816", 1, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		showTab = new UnseenButton(389, 234, 92, 78, getDepth());
		attachAndRegisterTouch(showTab);
		super.initRoom();
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea touchArea,
			float touchAreaLocalX, float touchAreaLocalY) {
		
		try {
			if (!event.isActionDown() || isLevelComplete) {
				return super.onAreaTouched(event, touchArea, touchAreaLocalX, touchAreaLocalY);
			}
			
			// The tab sees every press before the show-button check, so its buttons keep working
			// while it is open.
			tab.processButtonsClick(event, touchArea);
			
			if (showTab.equals(touchArea)) {
				if (!tab.isVisible()) {
					tab.show();
				}
					// Returning true skips the superclass handler for this press, whether or not
					// the tab was already visible.
					return true;
			}
			
			
		} catch (Exception e) {
		}
		
		return super.onAreaTouched(event, touchArea, touchAreaLocalX, touchAreaLocalY);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		try {
			if (event.isActionMove()) {
			}
			if (event.isActionUp()) {
			}
		} catch (Exception e) {
		}
		return super.onSceneTouchEvent(scene, event);
	}
	
	@Override
	public void onCodeVerified() {
		openDoors(true);
	}
}
