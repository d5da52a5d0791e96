/*
 * Runs a room where the doors open through a code tab, with a robot sequence played alongside it.
 * Tapping the hidden button shows the tab, and when the tab verifies its code it calls
 * onCodeVerified, which opens the doors. Separately, sliding the cover down exposes a battery.
 * Fitting the battery into the robot turns on its rotate animation, and the neck button then plays
 * the final animation. All taps are handled on finger-up.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage12 extends TopRoom implements ICodeTabListener {
	
	private StageSprite battery;
	private UnseenButton showTab;
	/**
	 * Built with this room both as its parent and as its listener, and with its code string.
	 * onCodeVerified receives the result.
	 */
	private CodeTab tab;
	private StageSprite cover;
	private StageObject r2d2;
	private UnseenButton showNeckButton;

	public Stage12(GameScene parentScreen) {
		super(parentScreen);
	}
	
	@Override
	protected void initRoom() {
		
		initSides(new StageSprite(175, 217, 127, 161, getSkin("stage12/2.png", 128, 256), getDepth()));
		
		battery = new StageSprite(43, 243, 53, 62, getSkin("stage12/battery.jpg", 64, 64), getDepth());
		cover = new StageSprite(12, 219, 110, 108, getSkin("stage12/cover.png", 128, 128), getDepth());
		// The tiled skin is cut into 10 columns by 2 rows, and the current tile index tracks the
		// robot's progress: 0 unpowered, 1 powered, 11 rotated.
		r2d2 = new StageObject(296, 192, 185, 374, getTiledSkin("stage12/robot.png", 1024, 512, 10, 2), 0, getDepth());
		showNeckButton = new UnseenButton(339, 293, 91, 75, getDepth());
		
		tab = new CodeTab(this, this, "110555", 1, 1);
		
		showTab = new UnseenButton(392, 122, 81, 90, getDepth());
		
		attachAndRegisterTouch(showTab);
		attachAndRegisterTouch(battery);
		attachAndRegisterTouch(cover);
		attachAndRegisterTouch(r2d2);
		attachAndRegisterTouch(showNeckButton);
		super.initRoom();
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionUp()) {
				// Every finger-up is passed to the tab first, so its buttons get the touch before
				// the room's own objects.
				tab.processButtonsClick(pSceneTouchEvent, pTouchArea);
				if (showTab.equals(pTouchArea)) {
					if (!tab.isVisible())
						tab.show();
					return true;
				}
				// The battery can be taken only after the cover has been moved, which is recorded
				// by its selected flag.
				if (battery.equals(pTouchArea) && !isInventoryItem(battery) && cover.isSelected()) {
					addItem(battery);
					return true;
				}
				// The cover moves once: it slides down to Y 340 and is then marked selected, so
				// later taps skip this branch.
				if (cover.equals(pTouchArea) && !cover.isSelected()) {
					SoundsEnum.playSound(SoundsEnum.Door12.MOVE_BIOHAZARD_PANEL);
					cover.registerEntityModifier(new MoveYModifier(0.5f, cover.getY(), StagePosition.applyV(340)));
					cover.setSelected(true);
					return true;
				}
				// Taps on the robot are consumed while its tile is below 11, even when no branch
				// applies, such as during the rotate animation.
				if (r2d2.equals(pTouchArea) && r2d2.getCurrentTileIndex() < 11) {
					// The selected battery is used up and the robot switches to tile 1.
					if (r2d2.getCurrentTileIndex() == 0 && isSelectedItem(battery)) {
						SoundsEnum.playSound(SoundsEnum.Door12.R2D2_CLICK);
						removeSelectedItem();
						r2d2.setCurrentTileIndex(1);
						return true;
					} else if (r2d2.getCurrentTileIndex() == 1) { 
						SoundsEnum.playSound(SoundsEnum.Door12.R2D2_ROTATE);
						// Plays tiles 1 to 11 once, 80 ms each (eleven durations for eleven
						// frames), and stops on tile 11, which unlocks the neck button.
						r2d2.animate(new long[]{80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80}, 1, 11, false);	
					}
					return true;
				}
				if (showNeckButton.equals(pTouchArea) && r2d2.getCurrentTileIndex() == 11 &&
						 !showNeckButton.isSelected()) {
					SoundsEnum.playSound(SoundsEnum.Door12.RD2D_NECK_MOVE);
					showNeckButton.setSelected(true);
					// Plays tiles 11 to 16 once at 180 ms per frame; the button's selected flag
					// stops the animation from being replayed.
					r2d2.animate(new long[]{180, 180, 180, 180, 180, 180}, 11, 16, false);
					return true;
				}
			}
		} catch (Exception e) {
		}
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
	}

	@Override
	public void onCodeVerified() {
		openDoors(true);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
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
