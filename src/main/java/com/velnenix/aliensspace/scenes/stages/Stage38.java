/*
 * Runs a code-entry stage: tapping the showTab area shows a CodeTab built with a fixed code
 * string, and onCodeVerified opens the doors. On setup it calls Exchanger.dismissPrelude and
 * records that in Constants. It also asks the app context to show the rate dialog after a 2 second
 * delay run on the left door.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.MainActivity;
import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.metaps.Exchanger;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage38 extends TopRoom implements ICodeTabListener {
    private CodeTab tab;
    private UnseenButton showTab;

    public Stage38(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(208, 262, 64, 64, getSkin("stage38/8.png", 64, 64), getDepth()));
        Exchanger.dismissPrelude();
        Constants.isDismissPrelude = true;
        tab = new CodeTab(this, this, "091051374", 0, 1);
        showTab = new UnseenButton(187, 82, 104, 87, getDepth());
        attachAndRegisterTouch(showTab);
        // The delay runs as a modifier on the left door, so the rate dialog appears 2 s after
        // setup rather than on any tap.
        leftDoor.registerEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                Constants.defaultContext.showGameDialog(MainActivity.RATE_DIALOG);
            }
        }));
        super.initRoom();
    }


    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
                // Every down touch goes to the tab's button handling first, whatever it hit,
                // before the showTab check.
                tab.processButtonsClick(pSceneTouchEvent, pTouchArea);
                if (showTab.equals(pTouchArea)) {
                    // Tapping showTab while the tab is already shown does nothing more but still
                    // consumes the touch.
                    if (!tab.isVisible()) {
                        tab.show();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        try {
            if (pSceneTouchEvent.isActionMove()) {
            }
            if (pSceneTouchEvent.isActionUp()) {
            }
        } catch (Exception ignored) {
        }
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }

    @Override
    public void onCodeVerified() {
        openDoors(true);
    }
}
