/*
 * Runs a room puzzle in which tilting the device rolls a ball along a tube until it drops to the
 * floor, a magnet switch lifts the box when it sits near the left edge and drops it again when
 * switched off, and a falling box that hits the fallen ball breaks it and reveals a key. The
 * per-frame handler moves the ball and box, the area-touch handler starts box drags, toggles the
 * magnet and handles the key, and the scene-touch handler drags the box sideways and releases it
 * on touch up. Placing the key on its spot opens the doors.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage14 extends TopRoom{
	
	private StageCircle ball;
	private StageSprite ball_broken, box, key, topTube, rightTube;
	private StageObject magnet_controller;
	private UnseenButton keyPlace;
	/**
	 * isBallFall is set once the ball leaves the tube and stays set. isBoxFall is true only while
	 * the magnet-off drop animation runs, so the crash check needs both.
	 */
	private boolean isBallFall, isBoxFall;
	/**
	 * speedTop and speedTopAcc drive the magnet lift. lastBoxX is the box x at which the move
	 * sound last played.
	 */
	private float speedTop, speedTopAcc, topBoxBorder, rightBallBorder, lastBoxX;

	public Stage14(GameScene scene) {
		super(scene);
	}
	
	@Override
	protected void initRoom(){
		initSides(new StageSprite(196, 246, 84, 100, getSkin("stage14/4.png", 128, 128), getDepth()));
		try {
			speedTop = 0;
			speedTopAcc = 0;
			isBoxFall = false;
			isBallFall = false;
			// The ball rolls right on its own until this x, where it leaves the tube and drops.
			rightBallBorder = StagePosition.applyH(415);

			topBoxBorder = StagePosition.applyV(80);
			
			magnet_controller = new StageObject(11, 244, 62, 62, 
					getTiledSkin("stage14/magnet_button.png", 128, 64, 2, 1), 0, getDepth());
			
			ball = new StageCircle(111, 62, 45, 45, getSkin("stage14/ball.png", 64, 64), getDepth());
			ball.setRotationStep(5);
			ball_broken = new StageSprite(0, 0, 92, 43, getSkin("stage14/ball_broken.png", 128, 64), getDepth());
			ball_broken.setVisible(false);
			
			topTube = new StageSprite(89, 54, 374, 73, getSkin("stage14/tube_1.png", 512, 128), getDepth());
			rightTube = new StageSprite(393, 52, 70, 377, getSkin("stage14/tube_2.png", 128, 512), getDepth());
			
			box = new StageSprite(303, 400, 101, 103, getSkin("stage14/box.png", 128, 128), getDepth());
			// Starts 15 units left of the box, so the first move sound plays once the box goes
			// about 35 units right or 65 units left.
			lastBoxX = box.getX()-StagePosition.applyH(15);
			
			key = new StageSprite(0, 0, 50, 57, getSkin("stage14/key.png", 64, 64), getDepth());
			key.setVisible(false);
			
			keyPlace = new UnseenButton(163, 262, 63, 74, getDepth());
			attachAndRegisterTouch(keyPlace);
			
			// Attached before the tubes so the tubes draw over the ball rolling inside them.
			attachChild(ball);
			attachChild(ball_broken);
			attachChild(topTube);
			attachChild(rightTube);
			
			attachAndRegisterTouch(box);
			attachAndRegisterTouch(key);
			attachAndRegisterTouch(magnet_controller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.initRoom();
	}

	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		try {
			// While the ball is unselected it is still in the tube. Tilting left cannot move it,
			// and tilting right rolls it only up to rightBallBorder. Once it has fallen and been
			// selected, it rolls either way within the screen width of 480.
			if(ball.isVisible()){
				
				if(Constants.isTiltLeft() && ball.isSelected() && ball.getX()>0){
					ball.setPosition(ball.getX()-StagePosition.applyH(3), ball.getY());
					ball.setRotationStep(-5);
					ball.rotate();
				}
				if(Constants.isTiltRight()){
					if(ball.isSelected()){
						if(ball.getX()<StagePosition.applyH(480)-ball.getWidth()){
							ball.setPosition(ball.getX()+StagePosition.applyH(3), ball.getY());
							ball.setRotationStep(5);
							ball.rotate();
						}
					}else if(ball.getX()<rightBallBorder){
						ball.setPosition(ball.getX()+StagePosition.applyH(3), ball.getY());
						ball.setRotationStep(5);
						ball.rotate();
					}else{
						// The drop is started only once, and the ball lands at y 450 after 0.3 s.
						// Selecting it at the end switches it to free rolling.
						if(!isBallFall){
							isBallFall = true;
							ball.registerEntityModifier(new MoveYModifier(0.3f,ball.getY(), StagePosition.applyV(450),
											new IEntityModifier.IEntityModifierListener() {
												@Override
												public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
													SoundsEnum.playSound(SoundsEnum.Door14.BALL_FALL);
												}
												@Override
												public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
													ball.setSelected(true);
												}
											}));
						}
						// Skips the magnet and crash logic on frames when the ball is at the tube
						// end with a right tilt.
						return;
					}
				}
			}
			// Tile 1 means the magnet is on. It only pulls when the box x lies between -50 and 50.
			// It then cancels any drag and raises the box until it is clamped at topBoxBorder.
			if(magnet_controller.getCurrentTileIndex() == 1){
				if(box.getX()<StagePosition.applyH(50) && box.getX()>StagePosition.applyH(-50)){
					box.setSelected(false);
					if(box.getY()>topBoxBorder){
						box.setPosition(box.getX(), box.getY()-speedTop);
					}else{
						box.setPosition(box.getX(), topBoxBorder);
					}
					// The lift accelerates: speedTop over successive frames goes 0, 0, 0.05, 0.15,
					// 0.30, because the increment itself grows by 0.05 every frame.
					speedTop+=speedTopAcc;
					speedTopAcc+=0.05f;
				}
			}else{
				// Turning the magnet off resets the lift, so the next lift starts from rest.
				speedTop=0;
				speedTopAcc = 0;
				
				// Breaks the ball only while the box is in its drop animation and the ball has
				// already fallen. The broken-ball visibility check keeps this from firing twice.
				if(box.collidesWith(ball) && !ball_broken.isVisible() && ball.isVisible() && isBoxFall && isBallFall){//стукнула шарик
					ball.setVisible(false);
					ball_broken.setPosition(ball.getCenterX()-ball_broken.getWidth()/2, ball.getY()+StagePosition.applyV(15));
					ball_broken.setVisible(true);
					// Throws the box off the left side along a curve, and the key appears 50 units
					// above the broken ball.
					box.registerEntityModifier(new MoveBezierModifier().getSequence(0.5f,
							box.getX(), box.getY(), -box.getWidth()*2, StagePosition.applyV(400), -box.getWidth()/2, box.getY()-StagePosition.applyV(150), 0.005f));
					key.setPosition(ball_broken.getCenterX()-key.getWidth()/2, ball_broken.getY()-StagePosition.applyV(50));
					key.setVisible(true);
					SoundsEnum.playSound(SoundsEnum.Door14.CRASH_METAL);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try {
			if(pSceneTouchEvent.isActionDown()){
				// A drag can only start when the box rests on the floor (y at least 399), not
				// while it is lifted.
				if(box.equals(pTouchArea) && box.getY()>=StagePosition.applyV(399) && !box.isSelected()){
					box.setSelected(true);
					box.setShift(pSceneTouchEvent);
					return true;
				}
				// Ignored while the box is being dragged or the drop animation is still running,
				// because magnet_controller stays selected until the drop finishes.
				if(magnet_controller.equals(pTouchArea) && !box.isSelected() && !magnet_controller.isSelected()){
					magnet_controller.nextTile();
					SoundsEnum.playSound(SoundsEnum.Door14.CLICK);
					// Tile 0 means the magnet was just switched off. The box then drops to y 400
					// over 0.25 s, and the drop flags the crash window.
					if(magnet_controller.getCurrentTileIndex() == 0){
						magnet_controller.setSelected(true);
						box.registerEntityModifier(new MoveYModifier(0.25f, box.getY(), StagePosition.applyV(400),
								new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
										isBoxFall = true;
									}
									@Override
									public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
										magnet_controller.setSelected(false);
										isBoxFall = false;
									}
								}));
						// Keeps the magnet from toggling again until touch up clears the box
						// selection.
						box.setSelected(true);
					}
					return true;
				}
				if(key.isVisible() && key.equals(pTouchArea) && !isInventoryItem(key)){
					addItem(key);
					return true;
				}
				// Works only when the key is the selected inventory item. The key is moved onto
				// the left door, which then opens.
				if(keyPlace.equals(pTouchArea) && isSelectedItem(key)){
					hideSelectedItem();
					key.detachSelf();
					key.setPosition(StagePosition.applyH(33), StagePosition.applyV(107));
					leftDoor.attachChild(key);
					key.setVisible(true);
					SoundsEnum.playSound(SoundsEnum.Door14.SUCCESS);
					openDoors(true);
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
			if(pSceneTouchEvent.isActionMove()){
				if(box.isSelected()){
					box.drag(pSceneTouchEvent.getX(), 0);
					// Plays the slide sound once per 50 units of travel, measured from the last
					// position where it played.
					if(Math.abs(box.getX()-lastBoxX)>StagePosition.applyH(50)){
						lastBoxX = box.getX();
						SoundsEnum.playSound(SoundsEnum.Door14.MOVE_BOX);
					}
				}
			}
			// Any touch release ends a box drag.
			if(pSceneTouchEvent.isActionUp()){
				box.setSelected(false);
			}
		} catch (Exception e) {
		}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
}
