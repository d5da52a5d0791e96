/*
 * Runs a puzzle of six wheels, where each tap rotates the touched wheel by a step equal to that
 * wheel's value. After each tap, checkTheWon compares every wheel's rotation with the answer at
 * the same index, and the doors open only when all six match.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage49 extends TopRoom {

	private ArrayList<StageCircle> circles;
	private float[] answers;

	public Stage49(GameScene gameScene) {
		super(gameScene);
	}

	@Override
	protected void initRoom() {
		StageSprite background = new StageSprite(179, 225, 128, 127, getSkin("stage49/9.png", 128, 128), getDepth());

		initSides(background);

		// Answers are index-aligned with circles. Each answer is a whole multiple of its wheel's
		// value: 90 = 6 × 15, 225 = 5 × 45, 168 = 7 × 24, 80 = 2 × 40, 336 = 28 × 12, 144 = 2 ×
		// 72.
		answers = new float[] { 
				90, 225, 168,       
				 80, 336, 144 
				};

		final TextureRegion circleTexture = getSkin("stage49/wheel.png", 128, 128);
		circles = new ArrayList<StageCircle>() {
			{
				// Wheels are listed down the left column and then down the right column, and this
				// order must match the order of answers.
				add((StageCircle) new StageCircle(2, 70, 92, 92, circleTexture, getDepth()).setValue(15));
				// The first wheel uses the loaded region itself, and every later wheel gets a
				// deepCopy of it.
				add((StageCircle) new StageCircle(2, 199, 92, 92, circleTexture.deepCopy(), getDepth()).setValue(45));
				add((StageCircle) new StageCircle(2, 324, 92, 92, circleTexture.deepCopy(), getDepth()).setValue(24));

				add((StageCircle) new StageCircle(382, 68, 92, 92, circleTexture.deepCopy(), getDepth()).setValue(40));
				add((StageCircle) new StageCircle(382, 199, 92, 92, circleTexture.deepCopy(), getDepth()).setValue(12));
				add((StageCircle) new StageCircle(382, 325, 92, 92, circleTexture.deepCopy(), getDepth()).setValue(72));
			}
		};

		for (StageCircle circle : circles) {
			// The step comes from the value, truncated to an int.
			circle.setRotationStep(circle.getValue().intValue());
			attachAndRegisterTouch(circle);
		}

		super.initRoom();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		try {
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {

				for (StageCircle circle : circles) {
					if (circle.equals(pTouchArea)) {
						circle.rotate();
						playSimpleClickSound();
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
		boolean isWon = true;
		for (int i = 0; i < circles.size(); i++) {
			// This is an exact float comparison with no tolerance, and the loop checks every wheel
			// even after a mismatch is found.
			if (circles.get(i).getRotation() != answers[i]) {
				isWon = false;
			}
		}
		if (isWon) {
			openDoors(true);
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

		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

}
