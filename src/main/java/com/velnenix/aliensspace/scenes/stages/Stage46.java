/*
 * Runs a hidden-keypad puzzle on a grid of twenty-four invisible buttons, each labelled with a
 * letter or a dash. On a touch down over any button, the stage finds the button whose centre is
 * closest to the touch point. It appends that button's label to clickedData and then calls the
 * inherited checkTheCodeContains. The target code, "ABCDEFJK", is set in initRoom before the
 * buttons are built.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MathUtils;
import com.velnenix.aliensspace.vo.Constants;
import com.metaps.Exchanger;

import java.util.ArrayList;
import java.util.Iterator;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage46 extends TopRoom {
	private boolean isMotion;

	public Stage46(GameScene gameScene) {
		super(gameScene);
	}

	@Override
	protected void initRoom() {
		StageSprite background = new StageSprite(179, 225, 128, 127, getSkin("stage46/6.png", 128, 128), getDepth());
		
		initSides(background);

		Exchanger.dismissPrelude();
		Constants.isDismissPrelude = true;

		// Input starts empty, and each accepted touch adds exactly one character, so a dash cell
		// also adds a "-" to the string.
		clickedData = "";
		code = "ABCDEFJK";

		// The grid has four columns (x 150, 201, 253, 303) and six rows (y 172 to 390), with every
		// cell 40 by 37. Only eight cells carry a letter and the other sixteen hold "-".
		buttons = new ArrayList<UnseenButton>() {
			{
				add(new UnseenButton(150, 172, 40, 37, getDepth(), "K")); // 0
				add(new UnseenButton(201, 172, 40, 37, getDepth(), "J")); // 1
				add(new UnseenButton(253, 172, 40, 37, getDepth(), "-")); // 2
				add(new UnseenButton(303, 172, 40, 37, getDepth(), "-")); // 3

				add(new UnseenButton(150, 216, 40, 37, getDepth(), "C")); // 4
				add(new UnseenButton(201, 216, 40, 37, getDepth(), "-")); // 5
				add(new UnseenButton(253, 216, 40, 37, getDepth(), "-")); // 6
				add(new UnseenButton(303, 216, 40, 37, getDepth(), "B")); // 7

				add(new UnseenButton(150, 260, 40, 37, getDepth(), "-")); // 8
				add(new UnseenButton(201, 260, 40, 37, getDepth(), "-")); // 9
				add(new UnseenButton(253, 260, 40, 37, getDepth(), "-")); // 10
				add(new UnseenButton(303, 260, 40, 37, getDepth(), "-")); // 11

				add(new UnseenButton(150, 304, 40, 37, getDepth(), "-")); // 12
				add(new UnseenButton(201, 304, 40, 37, getDepth(), "F")); // 13
				add(new UnseenButton(253, 304, 40, 37, getDepth(), "-")); // 14
				add(new UnseenButton(303, 304, 40, 37, getDepth(), "E")); // 15

				add(new UnseenButton(150, 348, 40, 37, getDepth(), "A")); // 16
				add(new UnseenButton(201, 348, 40, 37, getDepth(), "-")); // 17
				add(new UnseenButton(253, 348, 40, 37, getDepth(), "-")); // 18
				add(new UnseenButton(303, 348, 40, 37, getDepth(), "D")); // 19

				add(new UnseenButton(150, 390, 40, 37, getDepth(), "-")); // 20
				add(new UnseenButton(201, 390, 40, 37, getDepth(), "-")); // 21
				add(new UnseenButton(253, 390, 40, 37, getDepth(), "-")); // 22
				add(new UnseenButton(303, 390, 40, 37, getDepth(), "-")); // 23

			}
		};
		super.initRoom();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		try {
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {

				UnseenButton tempBtn;
				Iterator<UnseenButton> iter = buttons.iterator();
				while (iter.hasNext()) {
					tempBtn = iter.next();
					// The touched area only has to be one of the buttons; which label is taken is
					// decided by the distance scan below, not by the area that received the touch.
					if (tempBtn.equals(pTouchArea)) {
						// the button nearest to the touch point gets the click
						float remDistance = 0;
						UnseenButton remButton = null;
						Iterator<UnseenButton> iter2 = buttons.iterator();
						while (iter2.hasNext()) {
							tempBtn = iter2.next();
							// Example: a touch at (170, 190) is 0.5 from the centre of button 0,
							// which is (150 + 20, 172 + 18.5). It is 44.5 from the centre of
							// button 4 at (170, 234.5), so "K" is appended.
							float dist = MathUtils.getDistance(tempBtn.getX() + tempBtn.getWidth() / 2, tempBtn.getY() + tempBtn.getHeight() / 2, pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
							// With nothing picked yet, the first button scanned always becomes the
							// candidate.
							if (remButton == null) {
								remButton = tempBtn;
								remDistance = dist;
							} else if (dist < remDistance) {
								remButton = tempBtn;
								remDistance = dist;
							}
						}
						// remButton is set on the first pass of the inner loop, so it is never
						// null here while the list has buttons.
						clickedData += remButton.getData();
						playSimpleClickSound();
						checkTheCodeContains();
						return true;
					}
				}
			}
		} catch (Exception e) {
		}

		// Any exception thrown inside the handler is swallowed. That case, and touches that hit no
		// button, fall through to the inherited handler.
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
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
