/*
 * Runs a puzzle in which a key lies under a cover that stays open only if the robot hand is placed
 * right. Pressing the button shows its pushed image, and while that image is visible each frame
 * lifts the cover. On release, the cover drops back down unless the hand was dragged into a set
 * horizontal range. In that case the cover is parked raised and isCoverHold is set. Once the cover
 * is held, the key can be picked up, and tapping either door with the key selected opens them.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;

import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage36 extends TopRoom {
    private StageSprite pushButtonPress;
    /**
     * Set once the cover is parked open. It locks the hand and the button and unlocks taking the
     * key.
     */
    private boolean isCoverHold;
    private StageSprite cover;
    private StageSprite upperBlock;
    private StageSprite robotHand;
    private StageSprite key;

    public Stage36(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(208, 262, 64, 64, getSkin("stage36/6.png", 64, 64), getDepth()));
        isCoverHold = false;
        // Starts hidden; its visibility doubles as the button-held state read by onEnterFrame and
        // the release handler.
        pushButtonPress = new StageSprite(380, 240, 100, 100, getSkin("stage36/button_pushed.jpg", 128, 128), getDepth());
        pushButtonPress.setVisible(false);
        key = new StageSprite(7, 255, 70, 70, getSkin("stage36/key.png", 128, 128), getDepth());
        cover = new StageSprite(-9, 42, 100, 290, getSkin("stage36/block.png", 128, 512), getDepth());
        upperBlock = new StageSprite(0, 0, 104, 42, getSkin("stage36/upper_left.jpg", 128, 64), getDepth());
        robotHand = new StageSprite(312, 225, 100, 274, getSkin("stage36/robo.png", 128, 512), getDepth());
        attachAndRegisterTouch(pushButtonPress);
        attachAndRegisterTouch(key);
        // The upper block and cover are attached after the key so they draw over it, and the hand
        // is attached last so it draws over the cover. Only the key, button and hand take touches.
        attachChild(upperBlock);
        attachChild(cover);
        attachAndRegisterTouch(robotHand);
        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
                if (robotHand.equals(pTouchArea) && !isCoverHold) {
                    robotHand.setSelected(true);
                    robotHand.setShift(pSceneTouchEvent);
                    playClickSound();
                    return true;
                }
                if (pushButtonPress.equals(pTouchArea) && !pushButtonPress.isVisible() && !isCoverHold) {
                    pushButtonPress.setVisible(true);
                    playClickSound();
                    return true;
                }
                // The key can be taken only while the cover is held, and only once, since it is
                // skipped when already in the inventory.
                if (key.equals(pTouchArea) && isCoverHold && !isInventoryItem(key)) {
                    addItem(key);
                    return true;
                }
                if ((leftDoor.equals(pTouchArea) || rightDoor.equals(pTouchArea)) && isSelectedItem(key)) {
                    hideSelectedItem();
                    openDoors(true);
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
        try {
            // Raises the cover by applyV(2) per frame until it passes applyV(-145), so holding the
            // button longer lifts it further.
            if (pushButtonPress.isVisible() && cover.getY() > StagePosition.applyV(-145.0f)) {
                cover.setPosition(cover.getX(), cover.getY() - StagePosition.applyV(2.0f));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        try {
            if (pSceneTouchEvent.isActionMove() && robotHand.isSelected()) {
                // Passes only the touch x, with 0 for y.
                robotHand.drag(pSceneTouchEvent.getX(), 0);
            }
            if (pSceneTouchEvent.isActionUp()) {
                if (pushButtonPress.isVisible()) {
                    pushButtonPress.setVisible(false);
                    // A hand x between applyH(-45) and applyH(30) parks the cover at applyV(-42)
                    // for good. Any other x sends it to applyV(42). Both moves take 0.25 s.
                    if (robotHand.getX() < StagePosition.applyH(30.0f) && robotHand.getX() > StagePosition.applyH(-45.0f)) {
                        cover.registerEntityModifier(new MoveYModifier(0.25f, cover.getY(), StagePosition.applyV(-42.0f)));
                        isCoverHold = true;
                    } else {
                        cover.registerEntityModifier(new MoveYModifier(0.25f, cover.getY(), StagePosition.applyV(42.0f)));
                    }
                }
                // Every release clears the hand selection and hides the button, whatever the touch
                // started on.
                robotHand.setSelected(false);
                pushButtonPress.setVisible(false);
            }
        } catch (Exception e) {
        }
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }
}
