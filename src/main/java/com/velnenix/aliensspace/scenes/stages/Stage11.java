/*
 * Runs a box-and-magnet puzzle room: the player drags two boxes sideways, and the plug-in button
 * toggles a pull that lifts the metal box while it is released between leftX and rightX.
 * onEnterFrame drives the lift frame by frame and, once the button is off, checks whether the
 * metal box has come down onto the wooden box. When it has, the wooden box disappears and a key
 * jumps out. The touch handlers share the selection flags and isReadyToDrop with the frame loop,
 * and using the picked-up key on either door opens them.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage11 extends TopRoom {
	
	private StageSprite woodBox;
	private StageSprite metalBox;
	private StageSprite key;
	private UnseenButton plugInButton;
	/**
	 * leftX and rightX bound the horizontal window where the lift works (both ends excluded),
	 * topBorderY is the lift's stopping height, and speedTop and speedTopAcc hold the rising speed
	 * and its growing step.
	 */
	private float leftX, rightX, topBorderY, speedTop, speedTopAcc;
	/**
	 * Set once the metal box reaches topBorderY; the crash only counts while this is true.
	 */
	private boolean isReadyToDrop;
	/**
	 * Last X positions at which a move sound played, so that dragging does not play the sound on
	 * every move event.
	 */
	private float lastWoodBoxX, lastMetalBoxX;

	public Stage11(GameScene parentScreen) {
		super(parentScreen);
	}

	@Override
	protected void initRoom() {
		initSides(new StageSprite(170, 236, 135, 109, getSkin("stage11/1.png", 256, 128), getDepth()));
		
		leftX = StagePosition.applyH(155);
		rightX = StagePosition.applyH(215);
		topBorderY = StagePosition.applyV(40);
		
		speedTop = 0;
		speedTopAcc = 0;
		isReadyToDrop = false;
		defaultBackName = "stage_back_two.jpg";
		initExtraBackground();
		// The extra side pieces start hidden and are shown only while the plug-in button is on.
		for (int i = 0; i < 4; i++) {
			extraSides[i].setVisible(false);
		}
		
		plugInButton = new UnseenButton(350, 324, 116, 118, getDepth());
		plugInButton.setSelected(false);
		
		woodBox = new StageSprite(366, 394, 114, 114, getSkin("stage11/wood_box.png", 128, 128), getDepth());
		metalBox = new StageSprite(15, 400, 112, 112, getSkin("stage11/box.png", 128, 128), getDepth());
		
		// Starts 25 units left of the spawn point, so the first move sound plays once the box is
		// more than 5 units right of where it started (30 - 25).
		lastWoodBoxX = woodBox.getX() - StagePosition.applyH(25);
		lastMetalBoxX = metalBox.getX() - StagePosition.applyH(25);
		
		key = new StageSprite(208, 447, 50, 50, getSkin("stage11/key.png", 64, 64), getDepth());
		key.setVisible(false);
		
		attachAndRegisterTouch(woodBox);
		attachAndRegisterTouch(metalBox);
		attachAndRegisterTouch(key);
		attachAndRegisterTouch(plugInButton);
		// Re-sorts the scene after the new children are added so they are drawn in depth order.
		mainScene.sortChildren();

		super.initRoom();
	}

	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		try {
			// A box held by the finger is left alone by the lift and crash logic.
			if (!metalBox.isSelected()) {
				if (plugInButton.isSelected()) {
					if (metalBox.getX() > leftX && metalBox.getX() < rightX) {
						if (metalBox.getY() > topBorderY) {
							// The lift moves by speedTop before adding speedTopAcc, and
							// speedTopAcc grows by 0.002 each frame. Frames move 0, 0, 0.002,
							// 0.006, 0.012, and so on, so the climb speeds up until Y reaches
							// topBorderY.
							metalBox.setPosition(metalBox.getX(), metalBox.getY() - speedTop);
							speedTop += speedTopAcc;
							speedTopAcc += 0.002f;
						} else {
							isReadyToDrop = true;
						}
					}
				} else {
					// Triggers only while the box is falling or resting on the wooden box after a
					// full lift, and only once, because the key then becomes visible.
					if (metalBox.collidesWith(woodBox) && isReadyToDrop
							&& !key.isVisible()) {
						woodBox.setVisible(false);
						// Centres the key horizontally on the wooden box and keeps the key's own
						// Y.
						key.setPosition(woodBox.getX() + woodBox.getWidth() / 2 - key.getWidth() / 2, key.getY());
						key.setVisible(true);
						int direction = 1;
						// The key flies away from the metal box. If the wooden box lies left of
						// it, the direction is -1 and the key arcs 120 units to the left, with the
						// curve peak 60 units out and 150 units up.
						if (woodBox.getX() < metalBox.getX()) {
							direction = -1;
						}
						float leftCtrlPntX = key.getX() + StagePosition.applyH(60) * direction;
						key.registerEntityModifier(new MoveBezierModifier().getSequence(0.5f, key.getX(), key.getY(), key.getX()
								+ StagePosition.applyH(120) * direction, key.getY(), leftCtrlPntX, key.getY() - StagePosition.applyV(150), 0.005f));
						SoundsEnum.playSound(SoundsEnum.Door11.CRASH_BOX);
					}
					// Both speeds reset on every frame while unplugged, so each new lift starts
					// again from rest.
					speedTop = 0;
					speedTopAcc = 0;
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
			if (pSceneTouchEvent.isActionDown()) {
				// The metal box can be grabbed only while it rests at or below Y 400, not while it
				// is lifted.
				if (metalBox.equals(pTouchArea) && metalBox.getY() >= StagePosition.applyV(400)) {
					metalBox.setSelected(true);
					metalBox.setShift(pSceneTouchEvent);
					return true;
				}
				if (woodBox.equals(pTouchArea)) {
					woodBox.setSelected(true);
					woodBox.setShift(pSceneTouchEvent);
					return true;
				}

				if (plugInButton.equals(pTouchArea)) {
					plugInButton.setSelected(!plugInButton.isSelected());
					for (int i = 0; i < 4; i++) {
						extraSides[i].setVisible(plugInButton.isSelected());
					}
					// On switching off, a raised metal box drops back to Y 400 over 0.5 s. If it
					// does not land on the wooden box, isReadyToDrop is cleared, so another full
					// lift is needed.
					if (!plugInButton.isSelected()) {
						if (metalBox.getY() < StagePosition.applyV(400)) {
							metalBox.registerEntityModifier(new MoveYModifier(0.5f, metalBox.getY(), StagePosition
									.applyV(400), new IEntityModifier.IEntityModifierListener () {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {	
								}
								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									if (!metalBox.collidesWith(woodBox)) {
										isReadyToDrop = false;
									}
								}
							}));
						}
					} 
					return true;
				}
				// The key can be collected once, after it has been revealed and before it is
				// already in the inventory.
				if (key.equals(pTouchArea) && !isInventoryItem(key) && key.isVisible()) {
					addItem(key);
					return true;
				}
				if ((leftDoor.equals(pTouchArea) || rightDoor.equals(pTouchArea)) && isSelectedItem(key)) {
					removeSelectedItem();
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
			if (pSceneTouchEvent.isActionMove()) {
				if (woodBox.isSelected()) {
					// Only the X of the touch is used, with 0 passed as the second argument, so
					// the boxes slide sideways.
					woodBox.drag(pSceneTouchEvent.getX(), 0);
					// The sound plays only after the box has moved more than 30 units to the right
					// of the last recorded X. Moving left does not update the mark.
					if(woodBox.getX() - lastWoodBoxX > StagePosition.applyH(30)) {
						lastWoodBoxX = woodBox.getX();
						SoundsEnum.playSound(SoundsEnum.Door11.MOVE_BOX);
					}
				}
				if (metalBox.isSelected()) {
					metalBox.drag(pSceneTouchEvent.getX(), 0);
					if(metalBox.getX() - lastMetalBoxX > StagePosition.applyH(30)) {
						lastMetalBoxX = metalBox.getX();
						SoundsEnum.playSound(SoundsEnum.Door11.MOVE_BOX);
					}
				}
			}
			// Lifting the finger releases both boxes, whichever was grabbed.
			if (pSceneTouchEvent.isActionUp()) {
				woodBox.setSelected(false);
				metalBox.setSelected(false);
			}
		} catch (Exception e) {
		}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
	
}
