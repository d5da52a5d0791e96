/*
 * Solves a room by switching three magnets that pull a metal box left along the floor, up the left
 * wall and right along the ceiling. Whenever no pull applies, the box falls, and landing on the
 * hidden button opens the doors. Touching a magnet flips its visibility, which also sets its
 * matching speed. Each frame, the speeds and the box position choose one movement. The required
 * order is left on, left off, top on, right on, top off, right off. Two pulls that conflict make
 * the box fall instead.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage15 extends TopRoom{
	
	private ArrayList<StageSprite> magnetControllers;
	private StageSprite box;
	private UnseenButton buttonPlace;
	/**
	 * Per-frame pulls in scaled units. speedBottom is a fixed 25 per frame for falling.
	 */
	private float speedLeft, speedRight, speedTop, speedBottom;
	private boolean isBoxFall;
	
	public Stage15(GameScene scene) {
		super(scene);
	}

	@Override
	protected void initRoom() {
		initSides(new StageSprite(145, 256, 183, 71, getSkin("stage15/5.png", 256, 128), getDepth()));
		isBoxFall = false;
		speedLeft = 0;
		speedTop = 0;
		speedRight = 0;
		speedBottom = 25;
		buttonPlace = new UnseenButton(395, 198, 102, 14, getDepth());
		
		// The list order fixes the mapping used in onAreaTouched: index 0 pulls left, 1 pulls
		// right and 2 pulls up.
		magnetControllers = new ArrayList<StageSprite>(){{
			add(new StageSprite(358, 251, 122, 203, getSkin("stage15/1st_on.jpg", 128, 256), getDepth()));
			add(new StageSprite(151, 19, 329, 122, getSkin("stage15/2nd_on.jpg", 512, 128), getDepth()));
			add(new StageSprite(0, 226, 126, 212, getSkin("stage15/3rd_on.jpg", 128, 256), getDepth()));
		}};
		box = new StageSprite(220, 380, 94, 94, getSkin("stage15/metal_box.png", 128, 128), getDepth());
			
		// A magnet is drawn only while it is on, so every magnet starts off.
		for (StageSprite controler : magnetControllers){
			controler.setVisible(false);
			attachAndRegisterTouch(controler);
		}
		attachChild(box);
		attachChild(buttonPlace);
		super.initRoom();
	}
	
	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		try {
			// Once the box lands on the button it is selected, which freezes all movement here.
			if(!box.isSelected() && !isLevelComplete){
				// Only the first matching branch runs. Left pull needs the box on the floor, up
				// pull needs it at the left wall, and right pull needs it at the ceiling. Each
				// stops at its limit while still holding the box.
				if(speedLeft > 0 && speedTop == 0 && box.getY() > StagePosition.applyV(336)){
					if(box.getX() > 0){
						box.setPosition(box.getX()-speedLeft, box.getY());
					}
				}else if(speedTop > 0 && speedLeft == 0 && box.getX() < StagePosition.applyH(50)){
					if(box.getY() > StagePosition.applyV(37)){
						box.setPosition(box.getX(), box.getY()-speedTop);
					}
				}else if(speedRight > 0 && speedTop == 0 && box.getY() < StagePosition.applyV(50)){
					if(box.getX() < StagePosition.applyH(368)){
						box.setPosition(box.getX()+speedRight, box.getY());
					}
				}else{
					// This branch is reached whenever no pull applies, and the box drops 25 per
					// frame until it reaches floor y 380.
					if(box.getY() < StagePosition.applyV(380)){
						box.setPosition(box.getX(), box.getY()+speedBottom);
						isBoxFall = true;
					}
					// The landing sound plays once per fall, because isBoxFall is cleared right
					// after it.
					if(box.getY() >= StagePosition.applyV(380) && isBoxFall){
						SoundsEnum.playSound(SoundsEnum.Door15.BOX_FALL);
						isBoxFall = false;
					}
					// Falling from the ceiling at the right end passes through the button strip.
					// The box then snaps to y 108, stays selected and opens the doors.
					if(box.collidesWith(buttonPlace)){
						box.setPosition(box.getX(), StagePosition.applyV(108));
						box.setSelected(true);
						openDoors(true);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try {
			if(pSceneTouchEvent.isActionDown()){
				for (StageSprite controler : magnetControllers){
					if(controler.equals(pTouchArea)){
						controler.setVisible(!controler.isVisible());
						SoundsEnum.playSound(SoundsEnum.Door15.MAGNETIC_CLICK);
						// Switching a magnet on sets its speed to 5 scaled units per frame, and
						// switching it off sets the speed to 0.
						if(magnetControllers.indexOf(controler) == 0)
							speedLeft = controler.isVisible()?StagePosition.applyH(5):0;
						if(magnetControllers.indexOf(controler) == 1)
							speedRight = controler.isVisible()?StagePosition.applyH(5):0;
						if(magnetControllers.indexOf(controler) == 2)
							speedTop = controler.isVisible()?StagePosition.applyH(5):0;
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try {
			// No drag handling here. Events pass straight to the parent.
			if(pSceneTouchEvent.isActionMove()){}
			if(pSceneTouchEvent.isActionUp()){}
				
		} catch (Exception e) {
		}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
}
