/*
 * Runs a room with two interactions: the player can drag a barrel sideways, with a metal sound
 * roughly every 60 scaled units of travel, and can tap an invisible area to reveal a code tab.
 * Every finger-down is offered to the tab first. The tab is given this room as its listener, and
 * when it reports a verified code the doors open.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage6 extends TopRoom implements ICodeTabListener {

    /**
     * This holds the barrel X at the last sound. It starts 45 units left of the barrel, so the
     * first sound comes after moving past x0+15 to the right or x0-105 to the left.
     */
    private float lastBarrelX;
    private StageSprite barrel;
    private CodeTab tab;
    private UnseenButton showTab;

    public Stage6(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(
                new StageSprite(168, 223, 138, 149, getSkin("stage6/6.png", 256, 256), getDepth()));

        barrel = new StageSprite(348, 336, 120, 182, getSkin("stage6/barrel.png", 128, 256), getDepth());
        lastBarrelX = barrel.getX() - StagePosition.applyH(45);

        try {
            // The room is passed as the ICodeTabListener, so onCodeVerified below is the path to
            // openDoors.
            tab = new CodeTab(this, this, "13510", 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showTab = new UnseenButton(15, 235, 93, 107, getDepth());

        attachAndRegisterTouch(barrel);
        attachAndRegisterTouch(showTab);

        super.initRoom();
    }


    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
                                 float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown()) {
                // Each down event reaches the tab's buttons before the room's own areas are
                // checked.
                tab.processButtonsClick(pSceneTouchEvent, pTouchArea);

                if (showTab.equals(pTouchArea)) {
                    // The tab is only shown if hidden, so repeated taps do not show it again.
                    if (!tab.isVisible()){
                        tab.show();
                    }
                    return true;
                } else
                if (barrel.equals(pTouchArea)) {
                    barrel.setSelected(true);
                    // This records the touch X so later drags can move the barrel relative to
                    // where it was grabbed.
                    barrel.setShiftX(pSceneTouchEvent.getX());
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
                if (barrel.isSelected()) {
                    // A sound plays only once the barrel has moved more than 60 scaled units since
                    // the last sound.
                    if (Math.abs(barrel.getX() - lastBarrelX) > StagePosition.applyH(60)) {
                        lastBarrelX = barrel.getX();
                        SoundsEnum.playSound(SoundsEnum.Door6.MOVE_METAL_BARREL);
                    }
                    // The Y is held at its current value, so the barrel moves only horizontally.
                    barrel.drag(pSceneTouchEvent.getX(), barrel.getY());
                }
            }
            // Releasing the finger stops the looped sound and ends the drag.
            if (pSceneTouchEvent.isActionUp()) {
                SoundsEnum.stopLoopedSound(SoundsEnum.Door6.MOVE_METAL_BARREL);
                barrel.setSelected(false);
            }
        } catch (Exception e) {

        }
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }

    /**
     * This is called through ICodeTabListener when the entered code is accepted.
     */
    @Override
    public void onCodeVerified() {
        openDoors(true);
    }

}
