/*
 * Runs a magnet puzzle: tapping the unplugged cable toggles it, and while the cable is hidden,
 * meaning plugged in, onEnterFrame lifts the box with growing speed up to boxTopY, where the box
 * is marked selected. Unplugging drops the box back over 0.25 seconds; if it had reached the top,
 * it vanishes on landing and the key appears and slides out. The picked-up key, used on either
 * door, opens the doors.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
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

public class Stage7 extends TopRoom {
	
	private StageSprite box, key, unplugged_cable;
	private float boxSpeedTop;
	private float boxSpeedTopAcc;
	private float boxTopY;


	public Stage7(GameScene mainScene) {
		super(mainScene);
	}

	@Override
	protected void initRoom() {
		initSides(new StageSprite(180, 216, 123, 152, getSkin("stage7/7.png", 128, 256), getDepth()));
		boxSpeedTop = 0;
		boxSpeedTopAcc = 0;
		box = new StageSprite(57, 400, 112, 112, getSkin("stage7/box.png", 128, 128), getDepth());
		key = new StageSprite(65, 453, 50, 50, getSkin("stage7/key.png", 64, 64), getDepth());
		key.setVisible(false);
		unplugged_cable = new StageSprite(334, 321, 146, 139, getSkin("stage7/unplugged.jpg", 256, 256), getDepth());
		// Scaled height at which the lift stops and the box counts as fully raised.
		boxTopY = StagePosition.applyV(40);
		attachChild(box);
		attachAndRegisterTouch(key);
		attachAndRegisterTouch(unplugged_cable);
		super.initRoom();
	}

	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		try {
			// while the magnet is powered the box accelerates upwards
			if (!unplugged_cable.isVisible() && box.isVisible()) {
				if (box.getY() > boxTopY) {
					box.setPosition(box.getX(), box.getY() - boxSpeedTop);
					// Speed and its increment both grow each frame, giving moves of 0, 0, 0.002,
					// 0.006, 0.012 and so on, until speed is 8 or more and stops growing.
					if (boxSpeedTop < 8) {
						boxSpeedTop += boxSpeedTopAcc;
						boxSpeedTopAcc += 0.002f;
					}
				} else {
					box.setSelected(true);
				}
			} else {
				// Resets the motion so every new lift starts from rest.
				boxSpeedTop = 0;
				boxSpeedTopAcc = 0;
			}
		} catch (Exception e) {}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown()) {
				if (unplugged_cable.equals(pTouchArea) && box.isVisible()) {
					// The cable's visibility is the switch state: visible means unplugged, and the
					// magnetic loop sound plays only while it is hidden.
					unplugged_cable.setVisible(!unplugged_cable.isVisible());
					SoundsEnum.playSound(SoundsEnum.Door7.CONNECT_WIRES);
					if (!unplugged_cable.isVisible()) {
						SoundsEnum.playSound(SoundsEnum.Door7.MAGNETIC_LOOP, true);
					} else {
						SoundsEnum.stopLoopedSound(SoundsEnum.Door7.MAGNETIC_LOOP);
					}
					if (unplugged_cable.isVisible()) {
						// Unplugging drops the box from wherever it is to scaled y 400.
						box.registerEntityModifier(new MoveYModifier(0.25f, box.getY(), StagePosition.applyV(400), new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								SoundsEnum.playSound(SoundsEnum.Door7.CRASH);
								// Only a box that reached boxTopY releases the key; a drop from
								// partway just lands, and the selected flag is cleared either way.
								if (box.isSelected()) {
									box.setVisible(false);
									key.setVisible(true);
									key.registerEntityModifier(new MoveBezierModifier().getSequence(0.5f, key.getX(), key.getY(), StagePosition.applyH(120), StagePosition.applyV(453),
											StagePosition.applyH(90), StagePosition.applyV(350),0.002f));
								}
								box.setSelected(false);
							}
						}));
					}
					return true;
				} else if (key.equals(pTouchArea) && !isInventoryItem(key) && key.isVisible()) {
					addItem(key);
					return true;
				} else if ((leftDoor.equals(pTouchArea) || rightDoor.equals(pTouchArea)) && isSelectedItem(key)) {
					// Using the key on either door consumes it and opens the doors.
					removeSelectedItem();
					openDoors(true);
					return true;
				}
			}
		} catch (Exception e) {}
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try {

			if (pSceneTouchEvent.isActionMove()) {

			} else if (pSceneTouchEvent.isActionUp()) {

			}
		} catch (Exception e) {}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

}
