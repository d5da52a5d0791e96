/*
 * Runs an engine-repair puzzle that ends by pulling apart a three-piece mechanism to open the
 * doors. Touches on the middle panel, the battery pickup and the battery cover move the puzzle
 * through three flags. Pressing the middle panel fades in a lit hand, and the end of that fade
 * either breaks the engine or, after the repair, rotates the whole container. onEnterFrame then
 * speeds the side panels and the middle panel apart, calls openDoors and, once the left door is
 * open, calls openWheel. isInMotion blocks the room's touches while the animations run.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageEntity;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage18 extends TopRoom{

    /**
     * Set only when the new battery goes in, which switches the middle-panel press from breaking
     * the engine to starting the rotation.
     */
    private boolean isEngineFixed;
    /**
     * Set when a press is made before the repair; while it is set, the middle panel ignores
     * presses and the cover's next touch removes the used battery.
     */
    private boolean isEngineBroken;
    /**
     * True between removing the used battery and putting in the new one; while it is set the cover
     * cannot be closed again.
     */
    private boolean isEnergyBlockEmpty;

    /**
     * True from the start of the hand fade-in until the engine breaks or the left door is open;
     * onAreaTouched ignores presses while it is set.
     */
    private boolean isInMotion;
    /**
     * speed grows by speedAcc every frame and is added to the side panels' offset, so they
     * accelerate: after three frames they have moved 0.05 + 0.10 + 0.15 = 0.30.
     */
    private float speed;
    private float speedAcc;
    /**
     * speedTop and speedTopAcc do the same for the middle panel's sideways flight; both stay 0
     * until the side panels are far enough apart.
     */
    private float speedTop;
    private float speedTopAcc;

    private StageEntity container;
    private StageSprite leftSide;
    private StageSprite rightSide;
    private StageSprite middleSide;
    private StageSprite hand_lighted;
    private StageSprite battery;
    private StageSprite batteryBroken;
    private StageSprite batteryCap;
    private StageSprite batteryWork;
    private ArrayList<StageObject> fires;


    public Stage18(final GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(162, 238, 150, 130, getSkin("stage18/8.png", 256, 256), getDepth()));

        speed = 0;
        speedAcc = 0;
        isEngineFixed = false;
        isEngineBroken = false;
        isEnergyBlockEmpty = false;
        isInMotion = false;
        speedTop = 0;
        speedTopAcc = 0;

        container = new StageEntity(241, 287, getDepth());

        // The side fires 1 to 3 get deep copies of the texture so that each animated sprite has
        // its own tile region.
        final TiledTextureRegion bottomFireTexture = getTiledSkin("stage1/fires_bottom.png", 256, 64, 3, 1);
        final TiledTextureRegion sideFireTexture = getTiledSkin("stage1/fires_side.png", 256, 64, 3, 1);
        fires = new ArrayList<StageObject>(){{
            add(new StageObject(32, -15.5f, 50, 50, sideFireTexture, 0, getDepth()));
            add(new StageObject(187.3f, -15.5f, 50, 50, sideFireTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(32, 151, 50, 50, sideFireTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(187, 151, 50, 50, sideFireTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(229, 61, 50, 50, bottomFireTexture, 0, getDepth()));
        }};
        fires.get(0).setRotation(90);
        fires.get(1).setRotation(90);
        fires.get(2).setRotation(-90);
        fires.get(3).setRotation(-90);
        fires.get(4).setRotation(-90);

        leftSide = new StageSprite(-133, -2.5f, 300, 200, getSkin("stage1/mech_left.png", 512, 256), getDepth());
        rightSide = new StageSprite(-133, -178, 300, 200, getSkin("stage1/mech_right.png", 512, 256), getDepth());
        middleSide = new StageSprite(-130, -85, 300, 175, getSkin("stage1/mech_center.png", 512, 256), getDepth());
        hand_lighted = new StageSprite(95.2f, 45.4f, 70, 80, getSkin("stage1/hand_on.png", 128, 128), getDepth());
        hand_lighted.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        hand_lighted.setAlpha(0);

        // The used battery, the working battery and the cover share one spot; the sprite attached
        // last is drawn on top, so the cover hides the other two while it is visible.
        batteryBroken = new StageSprite(326, 499, 154, 101, getSkin("stage18/used_battery.jpg", 256, 128), getDepth());
        batteryBroken.setVisible(false);
        batteryWork = new StageSprite(326, 499, 154, 101, getSkin("stage18/new_battery.jpg", 256, 128), getDepth());
        batteryCap = new StageSprite(326, 499, 154, 101, getSkin("stage18/cap_on.jpg", 256, 128), getDepth());
        battery = new StageSprite(5, 499, 116, 50, getSkin("stage18/battery.png", 128, 64), getDepth());

        middleSide.attachChild(hand_lighted);

        for(StageObject fire : fires){
            fire.setVisible(false);
            // All five fires animate from the start at 80 ms per frame but stay hidden until the
            // panels are released.
            fire.animate(80, true);
        }
        fires.get(2).setFlippedVertical(true);
        fires.get(3).setFlippedVertical(true);
        leftSide.attachChild(fires.get(0));
        leftSide.attachChild(fires.get(1));
        rightSide.attachChild(fires.get(2));
        rightSide.attachChild(fires.get(3));
        middleSide.attachChild(fires.get(4));

        container.attachChild(leftSide);
        container.attachChild(rightSide);
        container.attachChild(middleSide);

        attachAndRegisterTouch(batteryBroken);
        attachAndRegisterTouch(batteryWork);
        attachAndRegisterTouch(batteryCap);
        attachAndRegisterTouch(battery);
        attachChild(container);

        // Only the middle panel's area is registered; leftSide and rightSide take no touches.
        registerTouchArea(middleSide);

        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        // Any exception here is dropped, and the touch falls through to the base class.
        try {
            if(pSceneTouchEvent.isActionDown() && !isInMotion) {
                if(middleSide.equals(pTouchArea) && !middleSide.isSelected() && batteryCap.isVisible() && !isEngineBroken) {
                    SoundsEnum.playSound(SoundsEnum.Door18.DOOR_CLICK);
                    middleSide.setSelected(true);
                    showHand();
                    return true;
                }
                if(battery.equals(pTouchArea) && !isInventoryItem(battery)) {
                    // Shrinks the pickup's width before it goes into the inventory.
                    battery.setWidth(StagePosition.applyH(80));
                    addItem(battery);
                    return true;
                }
                // The cover's area still handles touches while the cover is hidden, which the
                // install and remove branches need. The order is: open the cover, remove the used
                // battery, insert the selected battery, then close the cover.
                if(batteryCap.equals(pTouchArea)) {
                    if(!batteryCap.isVisible() && isEnergyBlockEmpty && !isEngineFixed && isSelectedItem(battery)) {
                        removeSelectedItem();
                        isEnergyBlockEmpty = false;
                        isEngineFixed = true;
                        isEngineBroken = false;
                        batteryWork.setVisible(true);
                        SoundsEnum.playSound(SoundsEnum.Door18.SET_NEW_BATTERY);
                        return true;
                    }
                    // Before the repair, a closed cover is opened first; the else-if runs only
                    // when the cover is already open.
                    if(batteryCap.isVisible() && !isEngineFixed) {
                        SoundsEnum.playSound(SoundsEnum.Door18.OPEN_COVER);
                        batteryCap.setVisible(false);
                        return true;
                    } else if(isEngineBroken && !isEnergyBlockEmpty) {
                        SoundsEnum.playSound(SoundsEnum.Door18.REMOVE_BROKEN_BATTERY);
                        batteryBroken.setVisible(false);
                        batteryWork.setVisible(false);
                        isEnergyBlockEmpty = true;
                        return true;
                    }
                    // Closing is refused while the block is empty; the touch is still consumed.
                    if(!isEnergyBlockEmpty) {
                        SoundsEnum.playSound(SoundsEnum.Door18.OPEN_COVER);
                        batteryCap.setVisible(true);
                    }
                    return true;
                }
            }
        } catch (Exception e) {}
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }


    /**
     * Fades the lit hand from alpha 0 to 1 over one second, and the end of the fade decides what
     * the press did.
     */
    private void showHand(){
        hand_lighted.registerEntityModifier(new AlphaModifier(1, 0, 1, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                isInMotion = true;
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if(isEngineFixed) {
                    rotateConstruction();
                } else {
                    // Before the repair: the working battery turns into the used one, the panel
                    // can be pressed again, the hand fades back out and touches are allowed again.
                    middleSide.setSelected(false);
                    batteryWork.setVisible(false);
                    batteryBroken.setVisible(true);
                    isEngineBroken = true;
                    pItem.registerEntityModifier(new AlphaModifier(1, 1, 0));
                    isInMotion = false;
                }
            }
        }));
    }

    /**
     * Turns the container 90° over four seconds, carrying all three panels and their fires; when
     * the turn ends the side panels are released.
     */
    private void rotateConstruction(){
        if(middleSide.isSelected()){
            SoundsEnum.playSound(SoundsEnum.ROLLING_STONE_PLATE);
            middleSide.setSelected(true);
        }
        container.registerEntityModifier(new RotationModifier(4, 0, 90, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {                }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                SoundsEnum.playSound(SoundsEnum.Door18.FLUTTERING_LEAF);
                disconnectSides();
            }
        }));
    }

    private void disconnectSides(){
        // A non-zero speedAcc is what makes onEnterFrame start moving the side panels.
        speedAcc = 0.05f;
        fires.get(0).setVisible(true);
        fires.get(1).setVisible(true);
        fires.get(2).setVisible(true);
        fires.get(3).setVisible(true);
    }

    private void disconnectSidesMiddleSide(){
        SoundsEnum.playSound(SoundsEnum.Door18.FLYING_UP_PANEL);
        speedTopAcc = 0.05f;
        fires.get(4).setVisible(true);
    }

    @Override
    public void onEnterFrame(){
        super.onEnterFrame();
        if(speedAcc > 0) {
            speed += speedAcc;
            // The panels move along their local Y axis, opposite ways, so inside the rotated
            // container they slide apart along the turned direction.
            leftSide.setPosition(leftSide.getX(), leftSide.getY() + speed);
            rightSide.setPosition(leftSide.getX(), rightSide.getY() - speed);
            // leftSide's selected flag serves as a one-time latch, so the middle panel is released
            // on one frame only.
            if(leftSide.getY() > StagePosition.applyV(222) && !leftSide.isSelected()) {
                leftSide.setSelected(true);
                disconnectSidesMiddleSide();
            }

        }
        if(speedTopAcc > 0) {
            speedTop += speedTopAcc;
            middleSide.setPosition(middleSide.getX() - speedTop, middleSide.getY());
            // The door checks stop openDoors from being called again on each later frame while the
            // panel keeps moving left.
            if(middleSide.getX() < StagePosition.applyH(-500) && !leftDoor.isDoorOpenInProcess() && !leftDoor.isOpen()) {
                openDoors();
            }
        }

        // Runs on every frame while the left door is open, so openWheel is called again and again,
        // not once.
        if(leftDoor.isOpen()) {
            isInMotion = false;
            openWheel();
        }
    }

    @Override
    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        try {
            if(pSceneTouchEvent.isActionMove()) {
            }
            if(pSceneTouchEvent.isActionUp()) {
            }
        } catch (Exception e) {}
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }
}
