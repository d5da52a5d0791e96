/*
 * Runs an item puzzle with a crowbar and a barrel. Tapping the crowbar on the wall moves it into
 * the inventory. Using it on the barrel opens the cap. onEnterFrame then watches for a shake while
 * the cap is open, swaps to the spill pictures and opens the doors.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage28 extends TopRoom {

	private StageSprite lom_on_the_wall;
	private StageSprite barrel_open, barrel_fall, barrel_fall_part;
	private StageSprite lom;
	
	public Stage28(GameScene scene) {
		super(scene);
	}

	@Override
	protected void initRoom() {
		initSides(new StageSprite(206, 225, 64, 122, getSkin("stage28/8.png", 64, 128), getDepth(), 30));
		
		try {
			// The crowbar on the wall starts visible; the open barrel, the spill, the fallen
			// barrel and the inventory crowbar all start hidden.
			lom_on_the_wall = new StageSprite(0, 196, 120, 129, getSkin("stage28/lom_in.jpg", 128, 256), getDepth());
			
			barrel_open = new StageSprite(0, 377, 127, 223, getSkin("stage28/cap_off.jpg", 128, 256), getDepth());
			barrel_open.setVisible(false);
			
			barrel_fall = new StageSprite(0, 434, 480, 166, getSkin("stage28/spill.jpg", 512, 256), getDepth());
			barrel_fall.setVisible(false);

			barrel_fall_part = new StageSprite(0, 364, 130, 236, getSkin("stage28/barrel_out.jpg", 256, 256), getDepth());
			barrel_fall_part.setVisible(false);

			lom = new StageSprite(0, 0, 80, 80, getSkin("stage28/lom.png", 128, 128), getDepth());
			lom.setVisible(false);
			
			attachAndRegisterTouch(lom_on_the_wall);
			
			// Only the crowbar on the wall, the barrel and the inventory crowbar take touches; the
			// spill sprites are drawn only.
			attachAndRegisterTouch(barrel_open);
			attachChild(barrel_fall);
			attachChild(barrel_fall_part);
			attachAndRegisterTouch(lom);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		super.initRoom();
	};
	
	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		
		try {
			// The check runs every frame, but it can fire only once. Hiding barrel_open ends the
			// outer condition, and the spill's visibility guards the inner one.
			if(barrel_open.isVisible() && Constants.IS_SHAKE){
				if(!barrel_fall.isVisible())
				{
					barrel_open.setVisible(false);
					barrel_fall.setVisible(true);
					barrel_fall_part.setVisible(true);
					
					openDoors(true);
					
					SoundsEnum.playSound(SoundsEnum.Door28.BARREL_FALL);
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		
		try {
			// Touches are ignored once the level is complete, so neither branch can run after the
			// doors open.
			if(pSceneTouchEvent.isActionDown() && !isLevelComplete){
				if(lom_on_the_wall.equals(pTouchArea) && lom_on_the_wall.isVisible()){
					lom_on_the_wall.setVisible(false);
					addItem(lom);
					return true;
				}
				else
				if(barrel_open.equals(pTouchArea) && isSelectedItem(lom)){
					removeSelectedItem();
					barrel_open.setVisible(true);
					
					SoundsEnum.playSound(SoundsEnum.Door28.BARREL_OPEN);
					
					return true;
				}
			}
		} catch (Exception e) {
		}

		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX,
				pTouchAreaLocalY);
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
