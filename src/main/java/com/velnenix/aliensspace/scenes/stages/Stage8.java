/*
 * Runs a tilt puzzle: while the device tilts, onEnterFrame rolls the ball 2 scaled units per frame
 * between leftBorder and rightBorder. Each arrival at a border appends L or R to clickedData,
 * beeps, calls checkTheCodeContains and lights the three lamps on that side. The ball's selected
 * flag makes each arrival count once, until the ball rolls back between the borders.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage8 extends TopRoom {
	
	private float leftBorder;
	private float rightBorder;
	private float lastBallX;
	private StageSprite ball, glass;
	private ArrayList<StageSprite> lights;

	public Stage8(GameScene mainScene) {
		super(mainScene);
	}

	@Override
	protected void initRoom() {
		initSides(new StageSprite(178, 218, 119, 153, getSkin("stage8/8.png", 128, 256), getDepth()));
		leftBorder = StagePosition.applyH(148);
		rightBorder = StagePosition.applyH(269);
		// code and clickedData come from TopRoom; this room sets the target and starts with no
		// recorded hits.
		code = "LRRLL";
		clickedData = "";
		ball = new StageSprite(210, 70, 60, 60, getSkin("stage8/sphere.png", 64, 64), getDepth());
		glass = new StageSprite(134, 71, 208, 56, getSkin("stage8/glass.png", 256, 64), getDepth());
		// Starting 25 units left of the ball makes the first rolling sound come early when going
		// right: 3 frames of 2 units make the gap 31, above 30, while going left the gap first
		// shrinks and needs more than 55 units.
		lastBallX = ball.getX() - StagePosition.applyH(25);
		final TextureRegion lightTexture = getSkin("stage8/light.png", 64, 64);
		lights = new ArrayList<StageSprite>() {
			{
				add(new StageSprite(6, 126, 64, 64, lightTexture, getDepth()));
				// The first light uses the loaded region itself, and the other five use deep
				// copies of it.
				add(new StageSprite(6, 221, 64, 64, lightTexture.deepCopy(), getDepth()));
				add(new StageSprite(6, 314, 64, 64, lightTexture.deepCopy(), getDepth()));
				add(new StageSprite(403, 126, 64, 64, lightTexture.deepCopy(), getDepth()));
				add(new StageSprite(403, 221, 64, 64, lightTexture.deepCopy(), getDepth()));
				add(new StageSprite(403, 314, 64, 64, lightTexture.deepCopy(), getDepth()));
			}
		};
		attachChild(ball);
		attachChild(glass);
		for (StageSprite light: lights) {
			attachChild(light);
		}
		super.initRoom();
	}

	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		try {
			if (!isLevelComplete) {
				if (Constants.isTiltLeft()) {
					if (ball.getX() > leftBorder) {
						ball.setPosition(ball.getX() - StagePosition.applyH(2), ball.getY());
						// A rolling sound plays each time the ball has moved more than 30 scaled
						// units from where the last one played.
						if (Math.abs(ball.getX() - lastBallX) > StagePosition.applyH(30)) {
							lastBallX = ball.getX();
							SoundsEnum.playSound(SoundsEnum.Door8.ROLLING_BALL_LOOP);
						}
					} else if (ball.getX() <= leftBorder && !ball.isSelected()) {
						// The ball stops on the first step at or past the border, up to 2 units
						// beyond it; the selected flag keeps a resting ball from adding a letter
						// every frame.
						clickedData += "L";
						SoundsEnum.playSound(SoundsEnum.Door8.BEEP);
						checkTheCodeContains();
						ball.setSelected(true);
					}
				}
				if (Constants.isTiltRight()) {
					if (ball.getX() < rightBorder) {
						ball.setPosition(ball.getX() + StagePosition.applyH(2), ball.getY());
						if (Math.abs(ball.getX() - lastBallX) > StagePosition.applyH(30)) {
							lastBallX = ball.getX();
							SoundsEnum.playSound(SoundsEnum.Door8.ROLLING_BALL_LOOP);
						}
					} else if (ball.getX() >= rightBorder && !ball.isSelected()) {
						clickedData += "R";
						SoundsEnum.playSound(SoundsEnum.Door8.BEEP);
						checkTheCodeContains();
						ball.setSelected(true);
					}
				}
				
				// the ball left the border, so the next hit counts again
				if (ball.getX() > leftBorder && ball.getX() < rightBorder) {
					ball.setSelected(false);
				}
				
				// The lamps follow the ball's position every frame, so they go dark as soon as it
				// leaves a border.
				lights.get(0).setVisible(ball.getX() <= leftBorder);
				lights.get(1).setVisible(ball.getX() <= leftBorder);
				lights.get(2).setVisible(ball.getX() <= leftBorder);
				lights.get(3).setVisible(ball.getX() >= rightBorder);
				lights.get(4).setVisible(ball.getX() >= rightBorder);
				lights.get(5).setVisible(ball.getX() >= rightBorder);
			}
		} catch (Exception e) {}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown()) {	
				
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
