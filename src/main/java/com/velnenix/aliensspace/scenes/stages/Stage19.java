/*
 * Runs a room puzzle in which the player drags a hose into place, pumps water into a bulb, shakes
 * the device to blow the cover off, and then fits that cover onto a slot to open the doors. The
 * hose is dragged through onSceneTouchEvent. While the pump button is held, onEnterFrame raises
 * the water. Once the bulb is full, a looping bubble animation starts and runs until the shake.
 * Three flags gate each step, so each touch does something only after the step before it.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage19 extends TopRoom{
    private StageSprite hose;
    private StageSprite bulb_cover;
    private StageSprite bulb;
    private StageSprite bulb_base;
    private StageSprite water;
    private StageSprite bubble;
    private StageSprite cover_to_unlock;

    private UnseenButton pushWater;
    private UnseenButton setPart;

    /**
     * isBulbFull enables the shake, and isStopBubbles both ends the bubble loop and lets the
     * blown-off cover be picked up.
     */
    private boolean isBulbFull;
    private boolean isHoseConnected;
    private boolean isStopBubbles;

    public Stage19(final GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        // Exceptions while building the sprites are only printed, and super.initRoom still runs
        // afterwards.
        try {
            initSides(new StageSprite(155, 221, 149, 155, getSkin("stage19/9.png", 256, 256), getDepth()));

            isBulbFull = false;
            isHoseConnected = false;
            isStopBubbles = false;

            hose = new StageSprite(-290, 480, 387, 107, getSkin("stage19/hose.png", 512, 128), getDepth());
            bulb_cover = new StageSprite(349, 211, 113, 47, getSkin("stage19/cover.png", 128, 64), getDepth());
            // The water starts as a short 30-unit strip at the bottom of the bulb; onEnterFrame
            // grows it upward.
            water = new StageSprite(363.0f, 483.0f, 90, 30, getSkin("stage19/water.jpg", 128, 128), getDepth());
            bulb = new StageSprite(357, 228, 101, 253, getSkin("stage19/bulb.png", 128, 256), getDepth());
            bubble = new StageSprite(375f, 485, 64, 80, getSkin("stage19/bubble.png", 64, 128), getDepth());
            bubble.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            // The bubble starts half height; startBubbles stretches it to full height and resets
            // it to half on each loop.
            bubble.setScale(1, 0.5f);
            bulb_base = new StageSprite(325, 463, 135, 88, getSkin("stage19/base_bulb.png", 256, 128), getDepth());
            // The cover only becomes visible when it is fitted on the slot.
            cover_to_unlock = new StageSprite(0, 0, 70, 70, getSkin("stage19/cover_2.png", 128, 128), getDepth());
            cover_to_unlock.setVisible(false);

            setPart = new UnseenButton(6, 172, 72, 86, getDepth());
            pushWater = new UnseenButton(6, 286, 72, 86, getDepth());

            attachAndRegisterTouch(hose);
            attachAndRegisterTouch(bulb_cover);
            attachChild(water);
            attachChild(bulb);
            attachChild(bulb_base);
            attachChild(bubble);

            attachAndRegisterTouch(cover_to_unlock);
            attachAndRegisterTouch(setPart);
            attachAndRegisterTouch(pushWater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        try {
            if(pSceneTouchEvent.isActionDown() && !isLevelComplete && hose.equals(pTouchArea)) {
                // The shift X stores where the drag began, for the hose.drag calls in
                // onSceneTouchEvent.
                hose.setSelected(true);
                hose.setShiftX(pSceneTouchEvent.getX());
                return true;
            }
            // Unlike the hose, this check is not limited to touch-down, so any event on the button
            // keeps it selected; onSceneTouchEvent clears it on release anywhere.
            if(pushWater.equals(pTouchArea) && isHoseConnected && !isBulbFull) {
                pushWater.setSelected(true);
                SoundsEnum.playSound(SoundsEnum.Door19.WATER);
                return true;
            }
            if(bulb_cover.equals(pTouchArea) && !isInventoryItem(cover_to_unlock) && isStopBubbles && bulb_cover.isVisible()) {
                addItem(cover_to_unlock);
                bulb_cover.setVisible(false);
                return true;
            }
            if(setPart.equals(pTouchArea) && isSelectedItem(cover_to_unlock)) {
                hideSelectedItem();
                cover_to_unlock.setVisible(true);
                cover_to_unlock.setPosition(StagePosition.applyH(9), StagePosition.applyV(173));
                SoundsEnum.playSound(SoundsEnum.Door19.SET_COVER);
                // Fitting the cover is the last step of the room and opens the doors.
                openDoors(true);
                return true;
            }
        } catch (Exception e) {}
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public void onEnterFrame(){
        super.onEnterFrame();
        try {
            // A shake counts only once: isStopBubbles flips at once, and the cover flies off along
            // a two-second Bezier path toward the top of the screen.
            if(Constants.IS_SHAKE && !isStopBubbles && isBulbFull) {
                isStopBubbles = true;

                bulb_cover.registerEntityModifier(new MoveBezierModifier().getSequence(2,
                        bulb_cover.getX(), bulb_cover.getY(),
                        StagePosition.applyH(188), StagePosition.applyV(433),
                        StagePosition.applyH(290), StagePosition.applyV(-100),
                        0.005f
                ));
                SoundsEnum.playSound(SoundsEnum.Door19.BULB_BLOW_UP);
            }

            if(pushWater.isSelected()) {
                // The top edge moves up by applyV(3) and the height grows by the same amount, so
                // the bottom stays in place. From 483 to 243 that is 240 units, or 80 frames of
                // holding the button before scaling.
                water.setPosition(water.getX(), water.getY() - StagePosition.applyV(3));
                water.setHeight(water.getHeight() + StagePosition.applyV(3));
                if(water.getY() <= StagePosition.applyV(243)) {
                    isBulbFull = true;
                    // Clamps the overshoot so the water ends exactly at 243.
                    water.setPosition(water.getX(), StagePosition.applyV(243));
                    pushWater.setSelected(false);
                    startBubbles();
                }
            }
        } catch (Exception e){}
    }

    /**
     * Each cycle stretches the bubble, moves it up from 485 to 250 over 2.5 s, fades it out in
     * 0.25 s, then resets scale, position and alpha and calls itself again. Setting isStopBubbles
     * ends the loop only at the next restart, so a bubble already rising finishes its cycle.
     */
    private void startBubbles(){
        if(!isStopBubbles) {
            bubble.registerEntityModifier(new ScaleModifier(0.25f, 1, 1, 0.5f, 1));
            bubble.registerEntityModifier(new MoveYModifier(2.5f, StagePosition.applyV(485), StagePosition.applyV(250), new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    try {
                        SoundsEnum.playSound(SoundsEnum.Door19.BUBBLES);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    pItem.registerEntityModifier(new AlphaModifier(0.25f, 1, 0, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            pItem.setScale(1, 0.5f);
                            pItem.setPosition(pItem.getX(), StagePosition.applyV(485));
                            pItem.setAlpha(1);
                            startBubbles();
                        }
                    }));

                }
            }));
        }
    }

    @Override
    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        try {
            if(pSceneTouchEvent.isActionMove() && hose.isSelected() && !isHoseConnected) {
                // Only the horizontal drag is applied, and only until the hose is connected.
                hose.drag(pSceneTouchEvent.getX(), 0);
                // Once the hose's X reaches applyH(-62), having started at -290, it snaps to -58
                // and is marked connected; later moves are ignored.
                if(hose.getX() >= StagePosition.applyH(-62)){
                    SoundsEnum.playSound(SoundsEnum.Door19.HOSE_CONNECTED);
                    hose.setPosition(StagePosition.applyH(-58), hose.getY());
                    isHoseConnected = true;
                }
            }
            // Releasing the finger anywhere stops the pumping.
            if(pSceneTouchEvent.isActionUp()) {
                pushWater.setSelected(false);
            }
        } catch (Exception e) {}
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }
}
