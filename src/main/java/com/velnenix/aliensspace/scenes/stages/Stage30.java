/*
 * Runs a machine puzzle room. Tapping the artifact case flies nine small keys out onto the floor,
 * and the player drags them into a slot on the right. Pressing the start button lowers the piston
 * and runs an indicator arrow. The room then either throws the inserted keys back out or, when all
 * nine are in, drops a large key that opens the doors through a lock hole. onAreaTouched picks up
 * sprites and starts animations, onSceneTouchEvent drags and drops them, and onEnterFrame steps
 * the arrow and pushes keys under the descending piston. Shared flags gate each phase, and
 * isMotion blocks taps and drops while a press cycle runs.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;

import com.velnenix.aliensspace.objects.Inventory;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.MyPointF;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage30 extends TopRoom {
	private StageSprite bigBossKey, leftTube, rightStand, rightTube, porshen, processArrow;
	private UnseenButton startEngineButton, keyPlaceHolder, lockHole;
	private ArrayList<StageSprite> keys;
	private ArrayList<MyPointF> startPoints;
	/**
	 * Phase flags: isMotion locks input during a press cycle, isPartsActive opens key dragging
	 * after the case animation, isRunArrows and isArrowInProcess step the arrow one move at a
	 * time, isBigKeyReady disables the start button and enables the big key, and isPorshenGoesDown
	 * enables pushing keys under the piston.
	 */
	private boolean isMotion, isPartsActive, isRunArrows, isArrowInProcess, isBigKeyReady, isPorshenGoesDown;
	private StageObject electroDoor;
	/**
	 * remDepth holds the z-index a key had before it was picked up so the drop can restore it;
	 * arrowPos indexes arrowRunPosition.
	 */
	private int remDepth, arrowPos;
	private float[] arrowRunPosition;
	
	public Stage30(GameScene scene) {
		super(scene);
	}

	@Override
	protected void initRoom() {
		initSides(null);
		try {
			isMotion = isPartsActive = isRunArrows = isArrowInProcess = isBigKeyReady = isPorshenGoesDown = false;
			remDepth = 0;
			// Six x positions the arrow cycles through while the press runs.
			arrowRunPosition = new float[] {
				StagePosition.applyH(309), StagePosition.applyH(284), StagePosition.applyH(259),
				StagePosition.applyH(172), StagePosition.applyH(148), StagePosition.applyH(122)
			};
			arrowPos = 0;
			
			// Landing spot for each key after it leaves the case; entry i pairs with keys.get(i),
			// so both lists must keep nine entries in the same order.
			startPoints = new ArrayList<MyPointF>(){{
				add(new MyPointF(18, 397));
				add(new MyPointF(342, 465));
				add(new MyPointF(12, 492));
				add(new MyPointF(171, 434));
				add(new MyPointF(271, 436));
				add(new MyPointF(221, 379));
				add(new MyPointF(127, 516));
				add(new MyPointF(77, 446));
				add(new MyPointF(221, 522));
			}};
			
			electroDoor = new StageObject(136, 167, 206, 267, getTiledSkin("stage30/electroDoor.jpg", 512, 512, 2, 2), 0, getDepth());
			electroDoor.animate(80, true);
			bigBossKey = new StageSprite(10, 0, 102, 180, getSkin("stage30/big_green_key.png", 128, 256), getDepth());
			bigBossKey.setSelected(false);
			porshen = new StageSprite(360, 42, 120, 151, getSkin("stage30/porsh.png", 128, 256), getDepth());
			rightStand = new StageSprite(349, 308, 131, 292, getSkin("stage30/riht_stand.jpg", 256, 512), getDepth());
			rightTube = new StageSprite(355, 0, 125, 192, getSkin("stage30/right_tube.jpg", 128, 256), getDepth());
			leftTube = new StageSprite(0, 0, 125, 192, getSkin("stage30/left_tube.jpg", 128, 256), getDepth());
			processArrow = new StageSprite(310, 15, 50, 50, getSkin("stage30/arrow.png", 64, 64), getDepth());
		
			keys = new ArrayList<StageSprite>(){{
				add(new StageSprite(0, 0, 50, 95, getSkin("stage21/1.png", 64, 128), getDepth(), 80));
				add(new StageSprite(0, 0, 50, 95, getSkin("stage22/2.png", 64, 128), getDepth(), -80));
				add(new StageSprite(0, 0, 50, 95, getSkin("stage23/3.png", 64, 128), getDepth(), 80));
				add(new StageSprite(0, 0, 50, 95, getSkin("stage24/4.png", 64, 128), getDepth(), -80));
				add(new StageSprite(0, 0, 50, 95, getSkin("stage25/5.png", 64, 128), getDepth(), 80));
				add(new StageSprite(0, 0, 50, 95, getSkin("stage26/6.png", 64, 128), getDepth(), -80));
				add(new StageSprite(0, 0, 50, 95, getSkin("stage27/7.png", 64, 128), getDepth(), 80));
				add(new StageSprite(0, 0, 50, 95, getSkin("stage28/8.png", 64, 128), getDepth(), -80));
				add(new StageSprite(0, 0, 50, 95, getSkin("stage29/9.png", 64, 128), getDepth(), 80));
			}};
			keyPlaceHolder = new UnseenButton(367, 246, 105, 61, getDepth());
			startEngineButton = new UnseenButton(383, 333, 82, 80, getDepth());
			lockHole = new UnseenButton(215, 251, 47, 93, getDepth());
			
			// Every key starts at the case point, shrunk to a fifth of its size and marked as not
			// inserted (value 0).
			for (StageSprite part : keys) {
				PointF endPoint = getArtifactCasePoint(part);
				part.setPosition(endPoint.x, endPoint.y);
				part.setScale(0.2F);
				part.setValue(0);
				attachAndRegisterTouch(part);
			}
		
			attachAndRegisterTouch(bigBossKey);
			attachChild(porshen);
			attachChild(leftTube);
			attachChild(rightTube);
			attachChild(rightStand);
			attachChild(processArrow);
			attachChild(electroDoor);
			attachChild(keyPlaceHolder);
			attachChild(lockHole);
			attachAndRegisterTouch(startEngineButton);
			
			// Base initialisation runs after all stage sprites are attached; the collector is then
			// moved to the inventory depth and the scene re-sorted.
			super.initRoom();
			
			artifactCollector.setZIndex(Inventory.getDepth());
			mainScene.sortChildren();
			processCollectorJump();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called once, when the last key finishes growing, so keys can be picked up.
	 */
	private void startLevel() {
		isPartsActive = true;
	}
	
	/**
	 * Depths are taken in call order: inserted keys (value 1) first, then the piston, stand and
	 * tubes, then loose keys, so inserted keys sort before the machine parts and floor keys sort
	 * after them.
	 */
	private void updateDepth() {
		for (StageSprite part : keys) {
			if (part.getValue() == 1)
				part.setZIndex(getDepth());
		}
		porshen.setZIndex(getDepth());
		rightStand.setZIndex(getDepth());
		rightTube.setZIndex(getDepth());
		leftTube.setZIndex(getDepth());
		for (StageSprite part : keys) {
			if (part.getValue() == 0)
				part.setZIndex(getDepth());
		}
		mainScene.sortChildren();
	}
	
	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		try {
			// Starts one arrow step per 0.25 s: the arrow jumps to the current slot, and the delay
			// callback advances arrowPos and clears isArrowInProcess so a later frame schedules
			// the next step.
			if (isRunArrows && !isArrowInProcess) {
				isArrowInProcess = true;
				processArrow.setPosition(arrowRunPosition[arrowPos], processArrow.getY());
				processArrow.registerEntityModifier(new DelayModifier(0.25F, new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
						// Wraps after the last of the six slots, e.g. 5 + 1 == 6 goes back to 0.
						arrowPos = arrowPos+1 == arrowRunPosition.length ? 0 : arrowPos+1;
						isArrowInProcess = false;
					}
				}));
			}
			
			// When the run stops, the arrow is hidden and isArrowInProcess cleared so the next run
			// is not blocked.
			processArrow.setVisible(isRunArrows);
			if (!isRunArrows)
				isArrowInProcess = false;
			
			// While the piston descends, any key it overlaps is held 122 scaled units below the
			// piston's top, so it is carried down with the piston.
			if (isPorshenGoesDown) {
				for (StageSprite key : keys) {
					if (porshen.collidesWith(key)) {
						key.setPosition(key.getX(), porshen.getY() + StagePosition.applyV(122));				
					}
				}
			}
			
		} catch (Exception e) {}
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, ITouchArea area, float x, float y) {
		try {
			// Taps are ignored during a press cycle or once the level is complete.
			if (event.isActionDown() && !isMotion && !isLevelComplete) {
				if (artifactCollector.equals(area) && !artifactCollector.isSelected()) {
					SoundsEnum.playSound(SoundsEnum.Door30.OPEN_CASE);
					artifactCollector.setSelected(true);
					// Each key waits 0.25 s longer than the previous one (the ninth waits 2 s). It
					// then grows from 0.2 to full size over 0.3 s while the bezier path to its
					// start point runs. When the last key has grown, at 2.3 s, keys become
					// draggable.
					float startMoveDelay = 0;
					for (int i = 0; i < keys.size(); i++) {
						final PointF endPoint = startPoints.get(i);
						keys.get(i).registerEntityModifier(
							new SequenceEntityModifier(
								new DelayModifier(startMoveDelay, new IEntityModifierListener(){
									@Override
									public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
									@Override
									public void onModifierFinished(IModifier<IEntity> modifier, final IEntity entity) {
										entity.registerEntityModifier(new ScaleModifier(0.3F, 0.2F, 1, new IEntityModifierListener(){
											@Override
											public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
											@Override
											public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
												// Only the last key in the list triggers startLevel,
												// so it runs once.
												if (keys.indexOf(entity) == (keys.size() - 1))
													startLevel();
											}
										}));
									}
								}),
								new MoveBezierModifier().getSequence(
									0.75F,
									keys.get(i).getX(),
									keys.get(i).getY(), 
									endPoint.x, 
									endPoint.y, 
									StagePosition.applyH(240),
									StagePosition.applyV(-250),
									0.005F
								)
							)
						);
						startMoveDelay += 0.25F;
					}
					return true;
				} else if (artifactCollector.isSelected() && isPartsActive) {
					// Only keys not yet inserted can be picked up; the key gets a new depth and
					// its old depth is saved for the drop.
					for (StageSprite part : keys) {
						if (part.equals(area) && part.getValue() == 0) {
							remDepth = part.getZIndex();
							part.setZIndex(getDepth());
							part.setSelected(true);
							part.setShift(event);
							mainScene.sortChildren();
							playSimpleClickSound();
							return true;
						}
					}
				}
				// The big key can be dragged only after it has dropped into place, and the start
				// button works only until then.
				if (bigBossKey.equals(area) && isBigKeyReady) {
					bigBossKey.setSelected(true);
					bigBossKey.setShift(event);
					playSimpleClickSound();
					return true;
				} else if (startEngineButton.equals(area) && !isBigKeyReady) {
					// Press cycle: the piston goes down over 3 s, waits 1.5 s with the arrow
					// running, then rises over 3 s. The tube's separate 6 s delay stops the arrow
					// and judges the keys, 1.5 s into the piston's return. isMotion stays set
					// until showNewKey's animation ends.
					isMotion = true;
					isPorshenGoesDown = true;
					porshen.registerEntityModifier(
						new SequenceEntityModifier(
							new MoveYModifier(3, StagePosition.applyV(40), StagePosition.applyV(180)),
							new DelayModifier(1.5F, new IEntityModifierListener() {
								@Override public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {
									isRunArrows = true;
								}
								@Override public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
									isPorshenGoesDown = false;
								}
							}),
							new MoveYModifier(3, StagePosition.applyV(180), StagePosition.applyV(40))
						)
					);
					rightTube.registerEntityModifier(new DelayModifier(6, new IEntityModifierListener() {
						@Override public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
						@Override public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
							isRunArrows = false;
							showNewKey();
						}
					}));
					playSimpleClickSound();
					return true;
				}
			}
		} catch (Exception e) {}
		return super.onAreaTouched(event, area, x, y);
	}
	
	/**
	 * Counts inserted keys by summing values, which this class only sets to 0 or 1.
	 */
	private void showNewKey() {
		int value = 0;
		for (StageSprite key : keys)
			value += key.getValue();
		
		// All nine inserted: the big key falls to 186 scaled units over 4 s, then to 306 in 0.25
		// s, and only then unlocks input and becomes draggable.
		if (value == 9) {
			bigBossKey.registerEntityModifier(
				new SequenceEntityModifier(
					new MoveYModifier(4, 0, StagePosition.applyV(186)),
					new MoveYModifier(0.25F, StagePosition.applyV(186), StagePosition.applyV(306), new IEntityModifierListener() {
						@Override public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
						@Override public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
							isBigKeyReady = true;
							isMotion = false;
							bigBossKey.setZIndex(getDepth());
							mainScene.sortChildren();
						}
					})
				)
			);
		} else {
			// Otherwise each inserted key is sent back to the upper left and slides down 0.3 s
			// after the previous one, and every value resets to 0. Input unlocks once the total
			// delay passes; e.g. three keys get delays 0, 0.3 and 0.6 and unlock at 0.9 s.
			float delay = 0;
			for (StageSprite part : keys) {
				if (part.getValue() == 1) {
					part.setPosition(StagePosition.applyH(32), StagePosition.applyV(92));
					part.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay), new MoveYModifier(0.45F, StagePosition.applyV(92), StagePosition.applyV(442))));
					delay += 0.30F;
				}
				part.setValue(0);
			}
			mainScene.registerEntityModifier(new DelayModifier(delay, new IEntityModifierListener() {
				@Override public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
				@Override public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
					isMotion = false;
				}
			}));
		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		try {
			// Dragging moves every selected key and the big key if selected.
			if (event.isActionMove() && !isLevelComplete) {
				for (StageSprite part : keys) 
					if (part.isSelected()) 
						part.drag(event.getX(), event.getY());
				if (bigBossKey.isSelected()) 
					bigBossKey.drag(event.getX(), event.getY());
			}
			// Drops are handled only outside a press cycle and before the level ends.
			if (event.isActionUp() && !isMotion && !isLevelComplete) {
				// Releasing the big key over the lock hole hides the door animation and the key
				// and opens the doors.
				if (bigBossKey.isSelected() && bigBossKey.collidesWith(lockHole)) {
					electroDoor.setVisible(false);
					bigBossKey.setVisible(false);
					openDoors(true);
				}
				for (StageSprite part : keys) {
					if (part.isSelected()) {
						// A key released over the slot snaps to the slot position and counts as
						// inserted; released anywhere else it stays loose.
						if (keyPlaceHolder.collidesWith(part)) {
							part.setPosition(StagePosition.applyH(395), StagePosition.applyV(240));
							part.setValue(1);
							playSimpleClickSound();
						} else 
							part.setValue(0);
						// The held key returns to its saved depth, then updateDepth reorders
						// everything by inserted state.
						part.setZIndex(remDepth);
					}
					part.setSelected(false);
					updateDepth();
				}
				bigBossKey.setSelected(false);
				mainScene.sortChildren();
			}
		} catch (Exception e) {}
		return super.onSceneTouchEvent(scene, event);
	}
	
}
