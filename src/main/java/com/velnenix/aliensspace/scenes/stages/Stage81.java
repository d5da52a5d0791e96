/*
 * Runs a lifting puzzle room where the player slides a metal box and a wooden box along the floor
 * and toggles a plug to lift the metal box. While the room is plugged in and the metal box sits
 * between leftX and rightX, each frame raises it with growing speed until it reaches topBorderY,
 * carrying the wooden box up if the two touch. Unplugging drops a raised box back to the floor.
 * Landing it on the wooden box breaks that box and throws out a key, which opens the doors when
 * used on them.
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

public class Stage81 extends TopRoom {

	private StageSprite metalBox;
	private StageSprite woodBox;
	private StageSprite key;
	private UnseenButton plugInButton;
	/**
	 * speedTop is the lift per frame and speedTopAcc is its growth per frame; both are zeroed on
	 * every unplugged frame.
	 */
	private float speedTop;
	private float speedTopAcc;
	/**
	 * Set once the metal box reaches the top; a landing breaks the wooden box only while this is
	 * true.
	 */
	private boolean isReadyToDrop;
	/**
	 * Marks used to pace the drag sounds, starting 25 px left of each box.
	 */
	private float lastWoodBoxX;
	private float lastMetalBoxX;
	private float leftX;
	private float rightX;
	private float topBorderY;

	public Stage81(GameScene mainScene) {
		super(mainScene);
	}
	
	@Override
	protected void initRoom() {
		initSides(null);
		leftX = StagePosition.applyH(125);
		rightX = StagePosition.applyH(245);
		topBorderY = StagePosition.applyV(40);
		speedTop = 0;
		speedTopAcc = 0;
		isReadyToDrop = false;
		defaultBackName = "stage_back_two.jpg";
		initExtraBackground();
		// The extra sides are shown only while the plug is in.
		for (int i = 0; i < 4; i++) {
			extraSides[i].setVisible(false);
		}
		
		plugInButton = new UnseenButton(350, 324, 116, 118, getDepth());
		plugInButton.setSelected(false);
		metalBox = new StageSprite(15, 480, 149, 33, getSkin("stage81/box.png", 256, 64), getDepth());
		woodBox = new StageSprite(366, 394, 114, 114, getSkin("stage81/wood_box.png", 128, 128), getDepth());
		lastWoodBoxX = woodBox.getX() - StagePosition.applyH(25);
		lastMetalBoxX = metalBox.getX() - StagePosition.applyH(25);
		key = new StageSprite(208, 447, 50, 50, getSkin("stage81/key.png", 64, 64), getDepth());
		key.setVisible(false);

		attachAndRegisterTouch(woodBox);
		attachAndRegisterTouch(metalBox);
		attachAndRegisterTouch(key);
		attachAndRegisterTouch(plugInButton);
		mainScene.sortChildren();
		super.initRoom();
	}
	
	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		try {
			// if currently moved don't do anything
			if (!metalBox.isSelected()) {
				// raising metal box if it's under the hook and the plug is in
				if (plugInButton.isSelected()) {
					if (metalBox.getX() > leftX && metalBox.getX() < rightX) {
						if (metalBox.getY() > topBorderY) {
							metalBox.setPosition(metalBox.getX(), metalBox.getY() - speedTop);
							if (woodBox.collidesWith(metalBox)) {
								woodBox.setPosition(woodBox.getX(), woodBox.getY() - speedTop);
							}
							// The speed grows by an amount that itself grows by 0.002 each frame,
							// so the lifts run 0, 0, 0.002, 0.006, 0.012 and so on.
							speedTop += speedTopAcc;
							speedTopAcc += 0.002f;
						} else {
							isReadyToDrop = true;
						}
					}
				} else { // unplugged: a raised box dropped onto the wooden box breaks it
					// The break happens only once, because the now-visible key stops repeats while
					// the boxes still touch.
					if (metalBox.collidesWith(woodBox) && isReadyToDrop && !key.isVisible()) {
						woodBox.setVisible(false);
						// Centres the key on the broken box, then throws it along an arc that
						// peaks 150 px up and lands 120 px to the side facing away from the metal
						// box.
						key.setPosition(woodBox.getX() + woodBox.getWidth() / 2 - key.getWidth() / 2, key.getY());
						key.setVisible(true);
						int direction = 1;
						if (woodBox.getX() < metalBox.getX()) {
							direction = -1;
						}
						float midX = key.getX() + StagePosition.applyH(60) * direction;
						key.registerEntityModifier(new MoveBezierModifier().getSequence(0.5f, key.getX(), key.getY(), 
								key.getX() + StagePosition.applyH(120) * direction, key.getY(), 
								midX, key.getY() - StagePosition.applyV(150), 0.005f));
						SoundsEnum.playSound(SoundsEnum.Door11.CRASH_BOX);
					}
					// Each unplugged frame resets the lift, so plugging in again starts the box
					// from rest.
					speedTop = 0;
					speedTopAcc = 0;
				}
			}
		} catch (Exception e) { }
	}

	@Override
	public boolean onAreaTouched(TouchEvent touchEvent, Scene.ITouchArea touchArea, float touchAreaLocalX, float touchAreaLocalY) {
		try {
			if (touchEvent.isActionDown()) {
				// The metal box can be grabbed only when its y is at least 400, not while it is
				// lifted.
				if (metalBox.equals(touchArea) && metalBox.getY() >= StagePosition.applyV(400)) {
					metalBox.setSelected(true);
					metalBox.setShift(touchEvent);
					return true;
				}
				
				if (woodBox.equals(touchArea)) {
					woodBox.setSelected(true);
					woodBox.setShift(touchEvent);
					return true;
				}
				
				if (plugInButton.equals(touchArea)) {
					plugInButton.setSelected(!plugInButton.isSelected());
					for (int i = 0; i < 4; i++) {
						extraSides[i].setVisible(plugInButton.isSelected());
					}
					// Unplugging with the box raised drops it to y 480 over 0.5 s; if it lands
					// clear of the wooden box, isReadyToDrop is cleared, so the box must be lifted
					// again.
					if (!plugInButton.isSelected() && metalBox.getY() < StagePosition.applyV(400)) {
						metalBox.registerEntityModifier(new MoveYModifier(0.5f, metalBox.getY(), 
								StagePosition.applyV(480), new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								if (!metalBox.collidesWith(woodBox)) {
									isReadyToDrop = false;
								}
							}
						}));
					}
					return true;
				}
				
				if (key.equals(touchArea) && !isInventoryItem(key) && key.isVisible()) {
					addItem(key);
					return true;
				}
				
				// Using the key from the inventory on either door consumes it and opens the doors.
				if (leftDoor.equals(touchArea) || rightDoor.equals(touchArea)) {
					if (isSelectedItem(key)) {
						removeSelectedItem();
						openDoors(true);
						return true;
					}
				}
			}
		} catch (Exception e) { }
		return super.onAreaTouched(touchEvent, touchArea, touchAreaLocalX, touchAreaLocalY);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent touchEvent) {
		try {
			if (touchEvent.isActionMove()) {
				if (woodBox.isSelected()) {
					woodBox.drag(touchEvent.getX(), 0);
					// The sound plays only when the box moves more than 30 px to the right of its
					// last mark, and the mark then moves to the box; dragging left never moves the
					// mark.
					if (woodBox.getX() - lastWoodBoxX > StagePosition.applyH(30)) {
						lastWoodBoxX = woodBox.getX();
						SoundsEnum.playSound(SoundsEnum.Door11.MOVE_BOX);
					}
				}
				if (metalBox.isSelected()) {
					metalBox.drag(touchEvent.getX(), 0);
					if (metalBox.getX() - lastMetalBoxX > StagePosition.applyH(30)) {
						lastMetalBoxX = metalBox.getX();				
						SoundsEnum.playSound(SoundsEnum.Door11.MOVE_BOX);
					}
				}
			}
				
			// Lifting the finger releases both boxes.
			if (touchEvent.isActionUp()) {
				woodBox.setSelected(false);
				metalBox.setSelected(false);
			}
		} catch (Exception e) {
			return super.onSceneTouchEvent(pScene, touchEvent);
		}
		return super.onSceneTouchEvent(pScene, touchEvent);
	}

}
