/*
 * Runs a four-stage hand-signal puzzle. Four hands, each with three tiles, cycle their frame on
 * each tap, and after each tap checkTheWon tests the pose required by the current stage. A solved
 * stage lights the next of four time lights and, for the first three stages, turns the circle a
 * quarter turn. When the turn ends, all hands are reset to one tile. After the fourth light, the
 * circle is hidden and the doors open. isMotion ignores taps while the circle is turning.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage48 extends TopRoom {

	private StageCircle circle;
	private ArrayList<StageObject> hands;
	private boolean isMotion;

	private ArrayList<StageSprite> timeLights;
	private int currTimeLight;

	public Stage48(GameScene gameScene) {
		super(gameScene);
	}

	@Override
	protected void initRoom() {
		StageSprite background = new StageSprite(179, 225, 128, 127, getSkin("stage48/8.png", 128, 128), getDepth());

		initSides(background);

		// Counts solved stages, from 0 to 4, and is also the index of the next time light to show.
		currTimeLight = 0;
		circle = new StageCircle(117, 175, 240, 240, getSkin("stage48/circle.png", 256, 256), getDepth());
		hands = new ArrayList<StageObject>() {
			{
				add(new StageObject(0, 433, 92, 167, getTiledSkin("stage48/red_hand.png", 256, 256, 3, 1), 1, getDepth()));
				add(new StageObject(123, 433, 92, 167, getTiledSkin("stage48/green_hand.png", 256, 256, 3, 1), 1, getDepth()));
				add(new StageObject(261, 433, 92, 167, getTiledSkin("stage48/blue_hand.png", 256, 256, 3, 1), 1, getDepth()));
				add(new StageObject(388, 433, 92, 167, getTiledSkin("stage48/yellow_hand.png", 256, 256, 3, 1), 1, getDepth()));
			}
		};

		timeLights = new ArrayList<StageSprite>() {
			{
				add(new StageSprite(190, 74, 97, 21, getSkin("stage48/time1.png", 128, 32), getDepth()));
				add(new StageSprite(190, 92, 97, 21, getSkin("stage48/time2.png", 128, 32), getDepth()));
				add(new StageSprite(190, 108, 97, 21, getSkin("stage48/time3.png", 128, 32), getDepth()));
				add(new StageSprite(190, 124, 97, 21, getSkin("stage48/time4.png", 128, 32), getDepth()));
			}
		};

		attachChild(circle);
		for (StageObject hand : hands) {
			// Every hand starts on tile 1, the same index passed to its constructor.
			hand.setCurrentTileIndex(1);
			attachAndRegisterTouch(hand);
		}

		for (StageSprite time : timeLights) {
			time.setVisible(false);
			attachChild(time);
		}

		super.initRoom();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		try {
			// isMotion is true only while a quarter turn from makeAMove is running, so taps during
			// that half second are ignored.
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete && !isMotion) {

				for (StageObject hand : hands) {
					if (hand.equals(pTouchArea)) {
						hand.nextTile();
						playClickSound();
						checkTheWon();
						return true;
					}
				}
			}
		} catch (Exception e) {
		}

		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
	}

	private void checkTheWon() {
		// Each stage checks three of the four hands and leaves one free. Stage 0 ignores blue,
		// stage 1 ignores red, stage 2 ignores green and stage 3 ignores yellow.
		if (currTimeLight == 0) {
			if (hands.get(0).getCurrentTileIndex() == 2 && hands.get(1).getCurrentTileIndex() == 2 && hands.get(3).getCurrentTileIndex() == 0) {
				// After this stage, the hands reset to tile 0 once the turn finishes.
				makeAMove(0);
				timeLights.get(currTimeLight).setVisible(true);
				currTimeLight++;
				playSuccessSound();
			}
		} else if (currTimeLight == 1) {
			if (hands.get(1).getCurrentTileIndex() == 0 && hands.get(2).getCurrentTileIndex() == 2 && hands.get(3).getCurrentTileIndex() == 2) {
				makeAMove(1);
				timeLights.get(currTimeLight).setVisible(true);
				currTimeLight++;
				playSuccessSound();
			}
		} else if (currTimeLight == 2) {
			if (hands.get(0).getCurrentTileIndex() == 1 && hands.get(2).getCurrentTileIndex() == 0 && hands.get(3).getCurrentTileIndex() == 2) {
				// The second and third stages both reset the hands to tile 1.
				makeAMove(1);
				timeLights.get(currTimeLight).setVisible(true);
				currTimeLight++;
				playSuccessSound();
			}
		} else if (currTimeLight == 3) {
			// The last stage lights its lamp without turning the circle or resetting the hands.
			if (hands.get(0).getCurrentTileIndex() == 1 && hands.get(1).getCurrentTileIndex() == 0 && hands.get(2).getCurrentTileIndex() == 0) {
				timeLights.get(currTimeLight).setVisible(true);
				currTimeLight++;
				playSuccessSound();
			}
		}
		// The fourth light makes the counter equal the list size, so the final tap plays the
		// success sound a second time, then hides the circle and opens the doors.
		if (currTimeLight == timeLights.size()) {
			playSuccessSound();
			circle.hide();
			openDoors(true);
		}
	}

	private void makeAMove(final int index) {
		// The rotation is relative to the circle's current angle, so the three stage moves add up
		// to 270 degrees.
		circle.registerEntityModifier(new RotationModifier(0.5f, circle.getRotation(), circle.getRotation() + 90, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				isMotion = true;
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				isMotion = false;
				// The reset runs only after the turn finishes, so during the half-second turn the
				// hands still show the tiles that solved the stage.
				setHandIndex(index);
			}
		}));
	}

	private void setHandIndex(int index) {
		for (StageObject hand : hands) {
			hand.setCurrentTileIndex(index);
		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, final TouchEvent pSceneTouchEvent) {

		try {
			if (pSceneTouchEvent.isActionMove()) {

			}
			if (pSceneTouchEvent.isActionUp()) {
			}
		} catch (Exception e) {
		}

		// Move and up events have no effect here, so every scene touch goes straight to the
		// inherited handler.
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
}
