/*
 * Runs a pin-aiming puzzle. Three small pins are dragged inside a box, and each drives a large pin
 * placed at the small pin's offset from the box, scaled up to the screen. onAreaTouched picks a
 * small pin, and onSceneTouchEvent drags it and lights the matching glow while the large pin's tip
 * lies in its hidden target. onEnterFrame keeps each large pin in step every frame. When the
 * finger lifts with all three glows lit, levelComplete hides the box and pins and opens the doors;
 * the lists are matched by index.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage65 extends TopRoom {

    private StageSprite boxBack;
    private StageSprite boxFront;
    private ArrayList<StageSprite> littlePins;
    private ArrayList<StageSprite> bigPins;
    private ArrayList<StageSprite> glows;
    /**
     * Invisible hit areas, one per pin, used only for contains checks and not registered for
     * touch.
     */
    private ArrayList<UnseenButton> targets;
    /**
     * Offset from a large pin's top-left corner to the tip tested against its target.
     */
    private ArrayList<PointF> shifts;
    /**
     * Scale from box coordinates to screen coordinates.
     */
    private float moveXCoef;
    private float moveYCoef;
    /**
     * Set by levelComplete; stops all further dragging.
     */
    private boolean isDoorsOpened = false;

    public Stage65(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(null);
        TextureRegion glowSkin = getSkin("stage65/glow.png", 32, 32);
        glows = new ArrayList<StageSprite>();
        glows.add(new StageSprite(225, 6, 28, 28, glowSkin, getDepth()));
        glows.add(new StageSprite(225, 49, 28, 28, glowSkin, getDepth()));
        glows.add(new StageSprite(225, 94, 28, 28, glowSkin, getDepth()));
        for (StageSprite glow : glows) {
            attachChild(glow);
            glow.setVisible(false);
        }
        targets = new ArrayList<UnseenButton>();
        targets.add(new UnseenButton(402, 346, 48, 48, getDepth()));
        targets.add(new UnseenButton(152, 246, 48, 48, getDepth()));
        targets.add(new UnseenButton(366, 50, 48, 48, getDepth()));
        for (UnseenButton unseenButton : targets) {
            attachChild(unseenButton);
        }
        boxBack = new StageSprite(176, 366, 140, 29, getSkin("stage65/box2.png", 128, 32), getDepth());
        // Attach order draws the small pins between the box back and front, with the large pins
        // over everything.
        attachChild(boxBack);
        littlePins = new ArrayList<StageSprite>();
        littlePins.add(new StageSprite(35, 84, 25, 193, getSkin("stage65/tiny-pin-a.png", 32, 256), getDepth()));
        littlePins.add(new StageSprite(-20, 452, 193, 25, getSkin("stage65/tiny-pin-b.png", 256, 32), getDepth()));
        littlePins.add(new StageSprite(352, 450, 193, 25, getSkin("stage65/tiny-pin-c.png", 256, 32), getDepth()));

        for (StageSprite pin : littlePins) {
            pin.setRotationCenter(pin.getWidth() / 2, pin.getHeight() / 2);
            attachAndRegisterTouch(pin);
        }
        boxFront = new StageSprite(174, 365, 140, 173, getSkin("stage65/box1.png", 128, 128), getDepth());
        attachChild(boxFront);
        // Computed before the large pins are placed, since their positions need it. Example: if
        // applyH(480) returns 480, the coefficient is 480 / 140 ≈ 3.43, so a small pin 10 px right
        // of the box edge puts its large pin at x ≈ 34.3.
        moveXCoef = StagePosition.applyH(480) / boxFront.getWidth();
        moveYCoef = StagePosition.applyV(600) / boxFront.getHeight();

        bigPins = new ArrayList<StageSprite>();
        bigPins.add(new StageSprite(getBigPinX(littlePins.get(0).getX()), getBigPinY(littlePins.get(0).getY()), 86, 661, getSkin("stage65/pin-a.png", 128, 1024), getDepth()));
        bigPins.add(new StageSprite(getBigPinX(littlePins.get(1).getX()), getBigPinY(littlePins.get(1).getY()), 661, 86, getSkin("stage65/pin-b.png", 1024, 128), getDepth()));
        bigPins.add(new StageSprite(getBigPinX(littlePins.get(2).getX()), getBigPinY(littlePins.get(2).getY()), 661, 86, getSkin("stage65/pin-c.png", 1024, 128), getDepth()));

        for (StageSprite pin : bigPins) {
            pin.setRotationCenter(pin.getWidth() / 2, pin.getHeight() / 2);
            attachChild(pin);
        }
        shifts = new ArrayList<PointF>();
        // Tips: the tall pin 0 at its bottom middle, pin 1 at its right middle, pin 2 at its left
        // middle.
        shifts.add(new PointF(bigPins.get(0).getWidth() / 2, bigPins.get(0).getHeight()));
        shifts.add(new PointF(bigPins.get(1).getWidth(), bigPins.get(1).getHeight() / 2));
        shifts.add(new PointF(0, bigPins.get(2).getHeight() / 2));

        super.initRoom();
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
        try {
            for (StageSprite pin : bigPins) {
                int currIndex = bigPins.indexOf(pin);
                // Same mapping as getBigPinX and getBigPinY, applied each frame so large pins
                // follow their small pins during a drag.
                float currX = (littlePins.get(currIndex).getX() - boxFront.getX()) * moveXCoef;
                float currY = (littlePins.get(currIndex).getY() - boxFront.getY()) * moveYCoef;
                pin.setPosition(currX, currY);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {

            // A press selects the small pin and hands the event to setShift before any drag.
            if (pSceneTouchEvent.isActionDown() && !isDoorsOpened) {
                for (int i = 0; i < littlePins.size(); i++) {
                    StageSprite pin = littlePins.get(i);
                    if (pin.equals(pTouchArea)) {
                        pin.setSelected(true);
                        pin.setShift(pSceneTouchEvent);
                        return true;
                    }
                }
            }

        } catch (Exception e) {

        }

        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    private PointF getBigPinCoordinates(float x, float y) {
        return new PointF(getBigPinX(x), getBigPinY(y));
    }

    private float getBigPinX(float x) {
        return ((x - boxFront.getX()) * moveXCoef);
    }

    private float getBigPinY(float y) {
        return ((y - boxFront.getY()) * moveYCoef);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent touchEvent) {
        try {
            if (!isDoorsOpened) {
                if (touchEvent.isActionMove()) {
                    // Only the first selected pin moves; its index picks the target, glow and
                    // shift.
                    for (int i = 0; i < littlePins.size(); i++) {
                        if (littlePins.get(i).isSelected()) {
                            littlePins.get(i).drag(touchEvent.getX(), touchEvent.getY());
                            UnseenButton currTarget = targets.get(i);
                            // Tip = large pin position plus its shift; the glow is lit only while
                            // the tip is inside the target, so dragging off the target turns it
                            // off again.
                            float bigPinX = bigPins.get(i).getX() + shifts.get(i).x;
                            float bigPinY = bigPins.get(i).getY();
                            if (currTarget.contains(bigPinX, bigPinY + shifts.get(i).y)) {
                                glows.get(i).setVisible(true);

                            } else {
                                glows.get(i).setVisible(false);
                            }
                            return true;
                        }
                    }
                }
                // Release clears every selection and checks all three glows. The check runs inside
                // the pin loop, but isDoorsOpened, set by levelComplete, keeps the level from
                // completing twice.
                if (touchEvent.isActionUp()) {
                    for (StageSprite pin : littlePins) {
                        pin.setSelected(false);
                        boolean allGlowsLit = true;
                        for (StageSprite glow : glows) {
                            if (!glow.isVisible()) {
                                allGlowsLit = false;
                                break;
                            }
                        }
                        if (allGlowsLit && !isDoorsOpened) {
                            levelComplete();
                        }
                    }
                    return true;
                }
            }

        } catch (Exception e) {

        }
        return super.onSceneTouchEvent(pScene, touchEvent);
    }

    /**
     * Hides the box and both pin sets, opens the doors, then flags the room so touch handling
     * stops.
     */
    private void levelComplete() {
        boxBack.hide();
        boxFront.hide();
        for (StageSprite pin : bigPins) {
            pin.hide();
        }
        for (StageSprite pin : littlePins) {
            pin.hide();
        }
        openDoors(true);
        isDoorsOpened = true;

    }
}
