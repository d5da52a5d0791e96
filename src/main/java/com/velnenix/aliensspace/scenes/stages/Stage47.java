/*
 * Runs a stage in which each tap on a fixed area moves a ufo sprite along a twenty-point route in
 * half-second steps. A digit sprite shows which of four five-point groups the ufo has just
 * started. A separate tap area opens a code tab created with "405", and onCodeVerified opens the
 * doors. While a move is running, isMotion blocks all taps; the move modifier's listener sets and
 * clears this flag.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.MyPointF;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage47 extends TopRoom implements ICodeTabListener {
	private CodeTab tab;
	private UnseenButton showTab;
	private boolean isMotion;
	private StageSprite ufo;

	private ArrayList<MyPointF> pathPoints;
	private UnseenButton goToTheNextPoint;
	private int currPathPoint;

	private StageObject currUfoPathValue;

	public Stage47(GameScene gameScene) {
		super(gameScene);
	}

	@Override
	protected void initRoom() {
		StageSprite background = new StageSprite(179, 225, 128, 127, getSkin("stage47/7.png", 128, 128), getDepth());

		initSides(background);

		isMotion = false;
		// Starts at 1 because the ufo is created at (209, 448), next to point 0, so the first tap
		// goes to point 1.
		currPathPoint = 1;
		// Tile 0 is shown at the start, which matches group 0, the group the ufo is already in.
		currUfoPathValue = new StageObject(379, 111, 21, 28, getTiledSkin("stage47/numbers.png", 128, 32, 4, 1), 0, getDepth());
		ufo = new StageSprite(209, 448, 57, 29, getSkin("stage47/ufo.png", 64, 32), getDepth());

		// The twenty points form four groups of five, and each group opens at (208, 448), where
		// the ufo starts.
		pathPoints = new ArrayList<MyPointF>() {
			{
				add(new MyPointF(208, 448));
				add(new MyPointF(67, 209));
				add(new MyPointF(355, 320));
				add(new MyPointF(432, 170));
				add(new MyPointF(29, 360));

				add(new MyPointF(208, 448));
				add(new MyPointF(394, 283));
				add(new MyPointF(-8, 247));
				add(new MyPointF(28, 245));
				add(new MyPointF(356, 247));

				add(new MyPointF(208, 448));
				add(new MyPointF(432, 169));
				add(new MyPointF(397, 322));
				add(new MyPointF(356, 283));
				add(new MyPointF(66, 322));

				add(new MyPointF(208, 448));
				add(new MyPointF(28, 358));
				add(new MyPointF(432, 282));
				add(new MyPointF(66, 170));
				add(new MyPointF(431, 245));
			}
		};

		goToTheNextPoint = new UnseenButton(366, 88, 110, 70, getDepth());

		// The tab receives this stage as its listener; onCodeVerified below is the callback that
		// opens the doors.
		tab = new CodeTab(this, this, "405", 0, 0);
		showTab = new UnseenButton(44, 59, 71, 90, getDepth());
		attachAndRegisterTouch(showTab);

		attachAndRegisterTouch(goToTheNextPoint);

		attachChild(ufo);
		attachChild(currUfoPathValue);
		super.initRoom();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		try {
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete && !isMotion) {
				// The tab sees every accepted touch down before the checks for the two tap areas
				// run.
				tab.processButtonsClick(pSceneTouchEvent, pTouchArea);
				if (showTab.equals(pTouchArea)) {
					if (!tab.isVisible()) {
						tab.show();
					}
					return true;
				} else if (goToTheNextPoint.equals(pTouchArea)) {
					// The target is read before the index advances, so the index always names the
					// next point to visit.
					final MyPointF pos = pathPoints.get(currPathPoint);
					ufo.registerEntityModifier(new MoveModifier(0.5f, ufo.getX(), pos.x, ufo.getY(), pos.y, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							isMotion = true;
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							isMotion = false;
						}
					}));

					currPathPoint++;
					// Wraps the index after the last point. Example: at index 19 the ufo moves to
					// point 19, the index becomes 20, which equals the size, and so it resets to
					// 0.
					if (currPathPoint == pathPoints.size()) {
						currPathPoint = 0;
					}

					// After the increment, an index of 1, 6, 11 or 16 means the ufo just moved to
					// point 0, 5, 10 or 15. Each of these opens a group, so the digit changes to
					// tile 0, 1, 2 or 3.
					if (currPathPoint == 1) {
						currUfoPathValue.setCurrentTileIndex(0);
					} else if (currPathPoint == 6) {
						currUfoPathValue.setCurrentTileIndex(1);
					} else if (currPathPoint == 11) {
						currUfoPathValue.setCurrentTileIndex(2);
					} else if (currPathPoint == 16) {
						currUfoPathValue.setCurrentTileIndex(3);
					}

					playSimpleClickSound();
					return true;
				}
			}
		} catch (Exception e) {
		}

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

		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	@Override
	public void onCodeVerified() {
		openDoors(true);
	}
}
