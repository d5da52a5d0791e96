/*
 * Runs a code-entry room with ten floating marks that sway side to side. Tapping a hidden button
 * shows a CodeTab, which checks the entered digits. When the code matches, the tab calls
 * onCodeVerified, which hides the marks and opens the doors. onEnterFrame moves each mark along a
 * sine wave around the x position it had when it was attached.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage29 extends TopRoom implements ICodeTabListener {

	
	private ArrayList<StageCircle> circles;
	private UnseenButton showTab;
	
	/**
	 * globalValue is a running phase in radians shared by all marks; it only grows.
	 */
	private float globalValue;
	
	private CodeTab tab;
	
	public Stage29(GameScene scene) {
		super(scene);
	}

	@Override
	protected void initRoom() {
		initSides(new StageSprite(206, 225, 64, 122, getSkin("stage29/9.png", 64, 128), getDepth(), -30));
		
		globalValue  = 0;
		
		final TextureRegion markTexture = getSkin("stage29/flying_mark.png", 64,64);
		circles = new ArrayList<StageCircle>(){{
			add(new StageCircle(189, 234, 32, 32, markTexture,  getDepth()));
			add(new StageCircle(228, 228, 32, 32, markTexture.deepCopy(),  getDepth()));
			add(new StageCircle(267, 253, 32, 32, markTexture.deepCopy(),  getDepth()));
			add(new StageCircle(228, 322, 32, 32, markTexture.deepCopy(),  getDepth()));

			add(new StageCircle(299, 272, 56, 56, markTexture.deepCopy(),  getDepth()));
			add(new StageCircle(281, 322, 56, 56, markTexture.deepCopy(),  getDepth()));
			
			add(new StageCircle(260, 193, 56, 56, markTexture.deepCopy(),  getDepth()));
			
			add(new StageCircle(130, 222, 56, 56, markTexture.deepCopy(),  getDepth()));
			add(new StageCircle(117, 278, 56, 56, markTexture.deepCopy(),  getDepth()));
			add(new StageCircle(138, 328, 56, 56, markTexture.deepCopy(),  getDepth()));
		}};

		// This room is both the scene and the listener passed to the tab, so a verified code calls
		// back into onCodeVerified.
		tab = new CodeTab(this, this, "1236890754", 0, 2);
		
		showTab = new UnseenButton(188, 69, 93, 100, getDepth());
		
		attachAndRegisterTouch(showTab);
		
		// remember each mark's base x so it can sway around it
		for (StageCircle  mark : circles) {
			// The float x is boxed into a Float, and onEnterFrame casts it back.
			mark.setUserData(mark.getX());
			attachChild(mark);
		}
		
		super.initRoom();
	}
	
	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		try {
			float newValue;
			// The phase advances by 0.005 after each mark, so neighbouring marks are 0.005 radians
			// apart and the whole set advances 0.05 per frame. Each mark's x is its base minus
			// 3·sin(phase), so it stays within 3 units of its base.
			for (StageCircle mark : circles) {
				newValue = (float) (3*Math.sin(globalValue));
				mark.setPosition(
						(Float) mark.getUserData() + -newValue, mark.getY());
				globalValue += 0.005;
			}		
		} catch (Exception e) {
		}
	
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		
		try {
			if(pSceneTouchEvent.isActionDown()){
				// The tab sees every press before the show-button check, so its own buttons work
				// no matter which area was hit.
				tab.processButtonsClick(pSceneTouchEvent, pTouchArea);
				if(showTab.equals(pTouchArea)){
					// A second tap on the show area while the tab is open only consumes the touch.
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
	public void onCodeVerified() {
		for (StageCircle mark : circles) {
			mark.hide();
		}
		openDoors(true);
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
	
}
