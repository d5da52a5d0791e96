/*
 * Runs a puzzle in which shaking the device drops a crystal that breaks into debris and two gems,
 * which the player collects into the inventory. Placing either gem on the rock slot shows that
 * gem's screen and sends the other gem back to the inventory if it sat there, so at most one
 * screen shows. Putting the green gem on the code tab's projector enables its number buttons, and
 * a matching code reaches onCodeVerified, which opens the doors. Touches go to the tab's buttons
 * before any other check.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;
import com.metaps.Exchanger;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage42 extends TopRoom implements ICodeTabListener {

    /**
     * Slot where a gem is placed; the placed gem moves to rockX, rockY and is marked selected.
     */
    private UnseenButton rockPlace;

    private StageSprite crystal;
    private StageSprite debris;
    private StageSprite greenRock;
    private StageSprite whiteRock;
    private StageSprite greenCode;
    private StageSprite whiteCode;
    private boolean isMotion;

    private float rockX, rockY;
    private UnseenButton showTab;
    /**
     * Code tab whose number buttons show only while the green gem sits on its projector.
     */
    private LocalCodeTab tab;

    public Stage42(GameScene pScene) {
        super(pScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(179, 225, 128, 127, getSkin("stage42/2.png", 128, 128), getDepth()));

        Exchanger.dismissPrelude();
        Constants.isDismissPrelude = true;
        try {
            rockX = StagePosition.applyH(31); rockY = StagePosition.applyH(66);

            crystal = new StageSprite(372, -40, 75, 185, getSkin("stage42/crystal.png", 128, 256), getDepth());
            debris = new StageSprite(322, 446, 168, 87, getSkin("stage42/debris.png", 256, 128), getDepth());
            debris.setVisible(false);
            greenRock = new StageSprite(397, 467, 50, 53, getSkin("stage42/gem_green.png", 64, 64), getDepth());
            greenRock.setVisible(false);
            // Here a gem's selected flag means it sits on the rock slot, not that it is chosen in
            // the inventory; a placed gem cannot be picked up by touch.
            greenRock.setSelected(false);
            whiteRock = new StageSprite(272, 456, 50, 53, getSkin("stage42/gem_white.png", 64, 64), getDepth());
            whiteRock.setVisible(false);
            whiteRock.setSelected(false);
            whiteCode = new StageSprite(108, 48, 189, 80, getSkin("stage42/screen_white.png", 256, 128), getDepth());
            // With GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA blending, an alpha of 0 keeps both
            // screens invisible until shown.
            whiteCode.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            whiteCode.setAlpha(0);
            greenCode = new StageSprite(108, 48, 189, 80, getSkin("stage42/screen_green.png", 256, 128), getDepth());
            greenCode.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            greenCode.setAlpha(0);
            rockPlace = new UnseenButton(21, 56, 69, 72, getDepth());

            // The tab checks input against the five-digit code and reports back to this room
            // through ICodeTabListener.
            tab = new LocalCodeTab(this, this, "31897", 0, 0);
            showTab = new UnseenButton(386, 233, 91, 107, getDepth());
            attachAndRegisterTouch(showTab);
            // Registered so that touches on the projector reach onAreaTouched.
            mainScene.registerTouchArea(tab.getProjector());

            attachChild(crystal);
            attachChild(debris);
            attachAndRegisterTouch(greenRock);
            attachAndRegisterTouch(whiteRock);
            attachChild(whiteCode);
            attachChild(greenCode);
            attachAndRegisterTouch(rockPlace);
        } catch(Exception e) {
            e.printStackTrace();

        }

        super.initRoom();
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
        try {
            // The crystal's selected flag means its fall has begun, so the shake starts the fall
            // only once even though this check runs every frame.
            if (Constants.IS_SHAKE && !crystal.isSelected()){
                crystal.registerEntityModifier(new MoveYModifier(0.5f, crystal.getY(), StagePosition.applyV(340), new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {}

                    @Override
                    public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                        // When the fall ends, the crystal is hidden and the debris and both gems
                        // appear, which makes the gems collectable.
                        iEntity.setVisible(false);
                        debris.setVisible(true);
                        greenRock.setVisible(true);
                        whiteRock.setVisible(true);
                        SoundsEnum.playSound(SoundsEnum.Door42.CRASH);
                    }
                }));
                crystal.setSelected(true);
            }
        } catch (Exception e) { }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
                // Button touches go to the tab first, and the checks below still run for the same
                // touch.
                tab.processButtonsClick(pSceneTouchEvent, pTouchArea);
                if (showTab.equals(pTouchArea)) {
                    if (!tab.isVisible()) tab.show();
                    return true;
                }
                // A gem can be taken only once it is visible, not already in the inventory and not
                // placed on the slot.
                if (greenRock.equals(pTouchArea) && !isInventoryItem(greenRock) && greenRock.isVisible() && !greenRock.isSelected()) {
                    addItem(greenRock);
                    return true;
                } else if (whiteRock.equals(pTouchArea) && !isInventoryItem(whiteRock) && whiteRock.isVisible() && !whiteRock.isSelected()) {
                    addItem(whiteRock);
                    return true;
                }

                if (tab.getProjector().equals(pTouchArea)) {
                    // With the green gem selected, it is placed on the projector. With nothing
                    // selected, a fixed projector gives the green gem back and hides the buttons.
                    // Touching it with another item does nothing but still claims the touch.
                    if (getSelectedItem() != null) {
                        if (isSelectedItem(greenRock)) {
                            hideSelectedItem();
                            tab.setFixed(true);
                            tab.getNumber_buttons().show();
                        }
                    } else {
                        if (tab.isFixed()) {
                            addItem(greenRock);
                            tab.setFixed(false);
                            tab.getNumber_buttons().hide();
                        }
                    }
                    return true;
                } else if (rockPlace.equals(pTouchArea) && getSelectedItem() != null) {
                    if (getSelectedItem().equals(greenRock)) {
                        hideSelectedItem();
                        greenRock.setPosition(rockX, rockY);
                        // If the white gem sat on the slot, it is swapped out: its screen hides
                        // and it returns to the inventory.
                        if (whiteRock.isSelected()) {
                            whiteCode.hide();
                            whiteRock.setSelected(false);
                            addItem(whiteRock);
                        }
                        greenRock.setSelected(true);
                        greenRock.setVisible(true);
                        greenCode.show();
                    }
                    if (getSelectedItem().equals(whiteRock)) {
                        hideSelectedItem();
                        whiteRock.setPosition(rockX, rockY);
                        if (greenRock.isSelected()) {
                            greenCode.hide();
                            greenRock.setSelected(false);
                            addItem(greenRock);
                        }
                        whiteRock.setSelected(true);
                        whiteRock.setVisible(true);
                        whiteCode.show();
                    }
                    playClickSound();
                    return true;
                }
            }
        } catch (Exception e){}

        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        try {
            if (pSceneTouchEvent.isActionMove()) {
            }
            if (pSceneTouchEvent.isActionUp()) {
            }
        } catch (Exception e) { }

        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }

    @Override
    public void onCodeVerified() {
        // Called by the tab when the entered code matches.
        openDoors(true);
    }

    /**
     * Keeps the number buttons hidden unless the green gem has fixed the tab.
     */
    private class LocalCodeTab extends CodeTab {

        private boolean isFixed = false;

        private LocalCodeTab(TopRoom currentRoom, ICodeTabListener listener, String code, int code_back_view, int button_view) {
            super(currentRoom, listener, code, code_back_view, button_view);
        }

        @Override
        protected void showNumbers() {
            // Replaces the tab's own display of the buttons, so opening the tab alone does not
            // show them.
            if (isFixed)
                getNumber_buttons().show();
        }

        public void setFixed(boolean isFixed) {
            this.isFixed = isFixed;
        }

        public boolean isFixed() {
            return isFixed;
        }
    }
}
