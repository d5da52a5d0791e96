/*
 * A room whose door opens when a code panel reports the right code. A hidden touch area opens the
 * panel. On setup it dismisses an Exchanger prelude and records that in Constants. After a
 * one-second delay it attaches a train that shuttles across the screen forever. Every press is
 * forwarded to the code panel before the hidden area is checked.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.metaps.Exchanger;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage57 extends TopRoom implements ICodeTabListener{

	
	private UnseenButton showTab;
	private CodeTab tab;
	private boolean isFirstTrainReadyToGo = false;
	private StageObject train;

	public Stage57(GameScene gameScene) {
		super(gameScene);
	}
	
	
	@Override
	protected void initRoom() {
		initSides(new StageSprite(208, 268, 64, 64, getSkin("stage57/7.png",64, 64), getDepth()));
		Exchanger.dismissPrelude();
		Constants.isDismissPrelude = true;
		train = new StageObject(480, 380, 682, 150, getTiledSkin("stage57/train.png", 1024, 512, 1, 2), 0,getDepth());
		StageSprite trainRail = new StageSprite(0, 346, 66, 254, getSkin("stage57/patch.png", 128, 256), getDepth());
		
		// The delay runs on the main scene, so the train and the rail patch join the room only one
		// second after setup.
		mainScene.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// the train loops across the screen, switching its tile on each pass
				train.registerEntityModifier(new LoopEntityModifier(
						new SequenceEntityModifier(
								new SequenceEntityModifier.ISubSequenceShapeModifierListener() {
							
							@Override
							public void onSubSequenceStarted(IModifier<IEntity> pModifier, IEntity pItem,
									int pIndex) {
								
							}
							
							@Override
							public void onSubSequenceFinished(IModifier<IEntity> pModifier, IEntity pItem,
									int pIndex) {
								// Index 0 is the leftward pass, so the train shows tile 0 while
								// going left and tile 1 while going right; the switch happens as
								// each pass ends.
								if (pIndex == 0) {
									train.setCurrentTileIndex(1);
								}
								if (pIndex == 1) {
									train.setCurrentTileIndex(0);
								}
							}
						}, new MoveModifier(15, Constants.STAGE_WIDTH, -train.getWidth(), train.getY(), train.getY()), 
							new MoveModifier(15, -train.getWidth(), Constants.STAGE_WIDTH, train.getY(), train.getY())
						)));
				attachChild(train);
				attachChild(trainRail);
				// Children are re-sorted after the late attach, so the train and rail take their
				// place in the scene's ordering, not simply land on top of everything.
				mainScene.sortChildren();
			}
		}));
		// The room passes itself as the listener, and onCodeVerified is the hook through which a
		// correct code opens the door.
		tab = new CodeTab(this, this, "3324", 1, 0);
		showTab = new UnseenButton(386,221,91,107,getDepth());
		attachAndRegisterTouch(showTab);
		
		super.initRoom();
	}

	
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try{
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
				// The panel gets every press, even one outside its own buttons, before the hidden
				// area is tested; nothing reaches it once the level is complete.
				tab.processButtonsClick(pSceneTouchEvent, pTouchArea);
				if (showTab.equals(pTouchArea)) {
					// show() runs only while the panel is hidden, so repeated taps on the hidden
					// area do not show it again.
					if (!tab.isVisible()) {
						tab.show();
					}
					return true;
				}
			}	
		}catch(Exception e){
			
		}
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try{

			if (pSceneTouchEvent.isActionMove()) {
				
			}
			if (pSceneTouchEvent.isActionUp()) {
			
			}
		}catch(Exception e){
		}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	@Override
	public void onCodeVerified() {
		// Opening the doors is this room's only win path.
		openDoors(true);
	}


}
