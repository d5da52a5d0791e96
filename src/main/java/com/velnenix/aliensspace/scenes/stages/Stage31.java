/*
 * Shows a code-entry tab when the player taps a hidden area, and opens the room's doors when the
 * tab calls back onCodeVerified.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage31 extends TopRoom implements ICodeTabListener {
	private CodeTab tab;
	private UnseenButton showTab;

	public Stage31(GameScene scene) {
		super(scene);
	}

	@Override
	protected void initRoom() {
		initSides(new StageSprite(208, 262, 64, 64, getSkin("stage31/1.png", 64, 64), getDepth()));
		tab = new CodeTab(this, this, "8135", 1, 0);
		showTab = new UnseenButton(380, 185, 76, 107, getDepth());
		
		attachAndRegisterTouch(showTab);
		super.initRoom();
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, ITouchArea area, float x, float y) {
		try {
			if (event.isActionDown()) {
				// Every down tap is offered to the tab's buttons first; the result is not used, so
				// handling continues to the show-area check and the base handler.
				tab.processButtonsClick(event, area);
				if (showTab.equals(area)) {
					// Tapping the area while the tab is already open only consumes the tap.
					if (!tab.isVisible())
						tab.show();
					return true;
				}
			}
		} catch (Exception e) {}
		return super.onAreaTouched(event, area, x, y);
	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		try {
			if (event.isActionMove()) {
				
			} if (event.isActionUp()) {
				
			}
		} catch (Exception e) {}
		return super.onSceneTouchEvent(scene, event);
	}

	@Override
	public void onCodeVerified() {
		openDoors(true);
	}

}
