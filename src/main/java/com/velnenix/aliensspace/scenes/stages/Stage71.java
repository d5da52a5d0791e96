/*
 * Builds a toggle puzzle of fourteen bars, each with a touchable axis below it. Touching an axis
 * flips its bar between 0 and 90 degrees, and the room opens once every bar's rotation equals the
 * matching entry of key. initRoom creates the bars, sets their starting rotations and attaches one
 * axis per bar, so that axes.get(i) always drives bars.get(i). onAreaTouched relies on that index
 * pairing on each press, and on a full match hides both lists and calls openDoors(true).
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage71 extends TopRoom {
	private ArrayList<StageCircle> axes;
	private ArrayList<TextureRegion> axesTexture;
	private ArrayList<StageCircle> bars;
	/**
	 * Records which of the three axis textures has been drawn. The first draw of an index takes a
	 * deep copy, and every later draw of that index reuses the region held in axesTexture.
	 */
	private boolean[] axesTextureUsage = { false, false, false };
	/**
	 * Target rotation per bar, by index: 90 at positions 3, 6, 9 and 12, and 0 everywhere else.
	 */
	private float[] key = { 0f, 0f, 0f, 90f, 0f, 0f, 90f, 0f, 0f, 90f, 0f, 0f,
			90f, 0f };
	private boolean isMotion;

	public Stage71(GameScene gameScene) {
		super(gameScene);
	}

	@Override
	protected void initRoom() {
		StageSprite prelude = new StageSprite(200, 239, 80, 80,
				getSkin("stage71/1.png", 128, 128), getDepth());
		initSides(prelude);
		TextureRegion barOne = getSkin("stage71/bar1.png", 64, 128);
		TextureRegion barTwo = getSkin("stage71/bar2.png", 64, 128);
		TextureRegion barThree = getSkin("stage71/bar3.png", 64, 128);
		bars = new ArrayList<StageCircle>();
		bars.add(new StageCircle(43, 218, 50, 110, barOne, getDepth()));
		bars.add(new StageCircle(43, 313, 50, 110, barTwo, getDepth()));
		bars.add(new StageCircle(110, 218, 50, 110, barThree, getDepth()));
		bars.add(new StageCircle(168, 182, 50, 110, barThree.deepCopy(),
				getDepth()));
		bars.add(new StageCircle(226, 218, 50, 110, barTwo.deepCopy(),
				getDepth()));
		bars.add(new StageCircle(110, 313, 50, 110, barOne.deepCopy(),
				getDepth()));
		bars.add(new StageCircle(168, 350, 50, 110, barOne.deepCopy(),
				getDepth()));
		bars.add(new StageCircle(226, 313, 50, 110, barTwo.deepCopy(),
				getDepth()));
		bars.add(new StageCircle(289, 218, 50, 110, barThree.deepCopy(),
				getDepth()));
		bars.add(new StageCircle(347, 182, 50, 110, barTwo.deepCopy(),
				getDepth()));
		bars.add(new StageCircle(405, 218, 50, 110, barThree.deepCopy(),
				getDepth()));
		bars.add(new StageCircle(289, 313, 50, 110, barTwo.deepCopy(),
				getDepth()));
		bars.add(new StageCircle(347, 350, 50, 110, barTwo.deepCopy(),
				getDepth()));
		bars.add(new StageCircle(405, 313, 50, 110, barOne.deepCopy(),
				getDepth()));
		// Ten bars start at 90, while bars 3, 6, 9 and 12 keep the entity default of 0. This is
		// the reverse of key at every index, so each bar must be toggled an odd number of times to
		// solve the room.
		bars.get(0).setRotation(90);
		bars.get(1).setRotation(90);
		bars.get(2).setRotation(90);
		bars.get(4).setRotation(90);
		bars.get(5).setRotation(90);
		bars.get(7).setRotation(90);
		bars.get(8).setRotation(90);
		bars.get(10).setRotation(90);
		bars.get(11).setRotation(90);
		bars.get(13).setRotation(90);
		for (StageCircle bar : bars) {
			attachChild(bar);
			bar.setVisible(true);
		}
		axesTexture = new ArrayList<TextureRegion>();
		axesTexture.add(getSkin("stage71/axis1.png", 64, 64));
		axesTexture.add(getSkin("stage71/axis2.png", 64, 64));
		axesTexture.add(getSkin("stage71/axis3.png", 64, 64));
		axes = new ArrayList<StageCircle>();
		TextureRegion actualAxesTexture;
		Random random = new Random();
		int textureIndex;
		// One axis is made per bar, so both lists have the same length and index i in either list
		// names the same pair.
		for (int i = 0; i < bars.size(); i++) {
			// The index is drawn from 0 to 2, so fourteen draws are bound to repeat textures.
			textureIndex = random.nextInt(axesTexture.size());
			if (axesTextureUsage[textureIndex]) {
				actualAxesTexture = axesTexture.get(textureIndex);
			} else {
				actualAxesTexture = axesTexture.get(textureIndex).deepCopy();
			}
			axesTextureUsage[textureIndex] = true;
			axes.add(new StageCircle(0, 0, 50, 50, actualAxesTexture,
					getDepth()));
			// The axis takes the bar's X and the bar's Y shifted by StagePosition.applyH(30). Only
			// axes are touch-registered; bars are plain children.
			axes.get(i).setPosition(bars.get(i).getX(),
					bars.get(i).getY() + StagePosition.applyH(30));
			attachAndRegisterTouch(axes.get(i));

		}
		super.initRoom();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		try {
			// Only presses count, and none are handled once isLevelComplete is set.
			if (pSceneTouchEvent.isActionDown()&&!isLevelComplete) {
				for (int i = 0; i < axes.size(); i++) {
					StageCircle axis = axes.get(i);
					StageCircle bar = bars.get(i);
					if (axis.equals(pTouchArea)) {
						playSimpleClickSound();
						// Any rotation other than 0 becomes 0 and 0 becomes 90, so repeated
						// presses make the bar alternate.
						bar.setRotation(bar.getRotation() == 0 ? 90 : 0);
						boolean isGameOver = true;
						// Every bar is compared after each toggle. A single mismatch, such as bar
						// 3 still at 0 while key[3] is 90, ends the check.
						for (int j = 0; j < bars.size(); j++) {
							if (bars.get(j).getRotation() != key[j]) {
								isGameOver = false;
								break;
							}
						}
						// On a match, every bar and axis is hidden before the doors open.
						if (isGameOver) {
							for (StageCircle br : bars) {
								br.hide();
							}
							for (StageCircle ax : axes) {
								ax.hide();
							}
							openDoors(true);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Exceptions thrown in the handler are swallowed. The superclass result is returned
		// whether or not an axis was hit.
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		try {
			if (pSceneTouchEvent.isActionMove()) {
			}
			if (pSceneTouchEvent.isActionUp()) {
			}
		} catch (Exception e) {
		}
		// Move and up events are not acted on here; the event goes straight to the superclass.
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
}
