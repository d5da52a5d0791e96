/*
 * Runs a code-entry room: a tap on a hidden area opens a CodeTab that checks the digits. When they
 * match, the tab calls onCodeVerified and the doors open. On setup the room also dismisses the
 * prelude and records that in Constants.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.metaps.Exchanger;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage3 extends TopRoom implements ICodeTabListener{
	
	private UnseenButton showTab;
	
	private CodeTab tab;
	
	public Stage3(GameScene scene) {
		super(scene);
	}

	@Override
	protected void initRoom() {
		initSides(new StageSprite(152, 226, 169, 144,  getSkin("stage3/3.png", 256, 256), getDepth()));
		
		Exchanger.dismissPrelude();
		Constants.isDismissPrelude = true;
		
		// This room serves as both the scene and the listener, so the tab reports a correct code
		// through onCodeVerified.
		tab = new CodeTab(this, this, "1354", 1, 0);
		
		showTab = new UnseenButton(386, 221, 91, 107, getDepth());
		
		attachAndRegisterTouch(showTab);
		
		super.initRoom();
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		
		try {
			// No presses are handled once the level is complete, so neither the tab buttons nor
			// the show area react after the doors open.
			if(pSceneTouchEvent.isActionDown() && !isLevelComplete){
				// Tab buttons get each press first; the show area then consumes the touch and
				// opens the tab only if it is hidden.
				tab.processButtonsClick(pSceneTouchEvent, pTouchArea);
				if(showTab.equals(pTouchArea)){
					if(!tab.isVisible())
						tab.show();
					return true;
				}
			}				
		} catch (Exception e) {
		}
		
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		try {
			if(pSceneTouchEvent.isActionMove())
			{
			}
			if(pSceneTouchEvent.isActionUp()){
			}
				
		} catch (Exception e) {
		}
		
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
	
	@Override
	public void onCodeVerified() {
		openDoors(true);
	}

}
