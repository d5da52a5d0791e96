/*
 * Runs a code-entry room. Six wheels each turn by their own step on every tap, and a hidden button
 * shows a CodeTab. The doors open when the tab reports the code verified through onCodeVerified.
 * Each down touch goes first to the tab's buttons, then to the show button, then to the wheels.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.metaps.Exchanger;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage55 extends TopRoom implements ICodeTabListener {

	private UnseenButton showTab;
	private CodeTab tab;
	private ArrayList<StageCircle> wheels;

	public Stage55(GameScene gs) {
		super(gs);
	}

	@Override
	protected void initRoom() {
        StageSprite boardSide = new StageSprite(208,268, 64, 64, this.getSkin("stage55/5.png", 64, 64), this.getDepth());
        initSides(boardSide);
        
        // Dismisses the Exchanger prelude on entering this room and records that in
        // Constants.isDismissPrelude.
        Exchanger.dismissPrelude();
        Constants.isDismissPrelude = true;

        final TextureRegion wheelTexture = getSkin("stage55/wheel.png", 128, 128);
        
        // each wheel's value is its rotation step
        wheels = new ArrayList<StageCircle>(){{
        	add((StageCircle) new StageCircle(8, 165-1, 89, 89, wheelTexture, getDepth()).setValue(18));
        	add((StageCircle) new StageCircle(8, 256, 89, 89, wheelTexture.deepCopy(), getDepth()).setValue(72));
        	add((StageCircle) new StageCircle(8, 352, 89, 89, wheelTexture.deepCopy(), getDepth()).setValue(48));
        	add((StageCircle) new StageCircle(384, 165-1, 89, 89, wheelTexture.deepCopy(), getDepth()).setValue(120));
        	add((StageCircle) new StageCircle(384, 256, 89, 89, wheelTexture.deepCopy(), getDepth()).setValue(15));
        	add((StageCircle) new StageCircle(384, 352, 89, 89, wheelTexture.deepCopy(), getDepth()).setValue(60));
        }};
        
        // The room is passed both as the tab's host and as the listener that receives
        // onCodeVerified.
        tab = new CodeTab(this,this, "1815721204860", 0, 1);        
        showTab = new UnseenButton(361,62, 94, 90, getDepth());
        attachAndRegisterTouch(showTab);
        
        for (StageCircle t : wheels) {
			// The value becomes the wheel's rotation step, so a tap turns the first wheel by 18
			// and the fourth by 120, in whatever units rotate() uses.
			t.setRotationStep(t.getValue());
        	attachAndRegisterTouch(t);
		}
		super.initRoom();
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown()) {
				if (!isLevelComplete) {
					
					// The tab's buttons see every down touch without consuming it, so the checks
					// below still run for the same touch.
					tab.processButtonsClick(pSceneTouchEvent, pTouchArea);
					
					if (showTab.equals(pTouchArea)) {
						// Shows the tab only if it is hidden; the touch is consumed either way.
						if (!tab.isVisible()) {
							tab.show();
						}
						return true;
					}
					
					for (StageCircle t : wheels) {
						if (t.equals(pTouchArea)) {
							// Each tap advances the wheel by one step.
							t.rotate();
							this.playSimpleClickSound();
							return true;
						}
					}
				}
			}				
		} catch (Exception ex) {}
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	@Override
	public void onCodeVerified() {
		// A verified code completes the room.
		openDoors(true);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try {
			if (pSceneTouchEvent.isActionMove()) {
				
			}
			if (pSceneTouchEvent.isActionUp()) {
				
			}
		} catch (Exception ex) {}
		// Move and up events need no handling in this room, so every scene touch goes on to
		// TopRoom.
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

}
