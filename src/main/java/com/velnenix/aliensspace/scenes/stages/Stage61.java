/*
 * Runs a tilt puzzle. Two columns start rotated 45 and -45 degrees and swing to 0 while the device
 * is tilted toward their side, and the doors open when both read 0 and a door is tapped. A column
 * whose extra data is "fixed" stops following the tilt. The left column becomes fixed when the
 * ring is dragged down and released near the top edge, and the right one when the doors open.
 * onEnterFrame polls the tilt every frame, while the touch handlers drag the ring and test the
 * door tap.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.util.Log;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage61 extends TopRoom {
    private StageCircle leftColumn, rightColumn, ring;
    /**
     * Each flag is true while a rotation modifier runs on its column, so onEnterFrame does not
     * stack a second one on that column.
     */
    private boolean isRightColumnAnimated = false;
    private boolean isLeftColumnAnimated = false;
    private float lastRingX;
    /**
     * Resting angles in degrees; tilting animates each column between its resting angle and 0.
     */
    private int leftColumnAngle = 45;
    private int rightColumnAngle = -45;

    public Stage61(GameScene mainScene) {
        super(mainScene);
    }

    @Override
    protected void initRoom() {
        //----initialize common objects
        initSides(null);

        // Both columns load the same image, and the right copy is mirrored.
        TextureRegion leftTex = getSkin("stage61/column.png", 64, 512);
        TextureRegion rightTex = getSkin("stage61/column.png", 64, 512);
        rightTex.setFlippedHorizontal(true);

        leftColumn = new StageCircle(65, 44, 53, 405, leftTex, getDepth());
        // The pivot sits at y 377 of the 405-high sprite, so each column swings about a point near
        // its bottom.
        leftColumn.setRotationCenter(leftColumn.getWidth() / 2f, 377);
        leftColumn.setRotation(leftColumnAngle);
        rightColumn = new StageCircle(368, 44, 53, 405, rightTex, getDepth());
        rightColumn.setRotationCenter(rightColumn.getWidth()/2f, 377);
        rightColumn.setRotation(rightColumnAngle);

        // The ring starts mostly above the screen at y -87 and is the only object registered for
        // touch here.
        ring = new StageCircle(-7, -87, 138, 131, getSkin("stage61/ring.png", 256, 256),
                getDepth());

        attachChild(leftColumn);
        attachChild(rightColumn);
        attachAndRegisterTouch(ring);

        super.initRoom();
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();

        try {
            if (Constants.isTiltRight()) {
                // While the device tilts right, an idle, unfixed right column that is not yet at 0
                // animates from -45 to 0 over 0.5 s; once the tilt ends it animates back from 0 to
                // -45.
                if (rightColumn.getRotation() != 0 && !isRightColumnAnimated
                        && !rightColumn.getExtraData().equals("fixed")) {
                    rightColumn.registerEntityModifier(new RotationModifier(0.5f, rightColumnAngle, 0,
                            new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> pEntityModifier, IEntity pItem) {
                                    isRightColumnAnimated = true;
                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pItem) {
                                    isRightColumnAnimated = false;
                                }
                            }));
                }
            } else if (rightColumn.getRotation() != rightColumnAngle && !isRightColumnAnimated
                    && !rightColumn.getExtraData().equals("fixed")) {
                rightColumn.registerEntityModifier(new RotationModifier(0.5f, 0, rightColumnAngle,
                        new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pEntityModifier, IEntity pItem) {
                                isRightColumnAnimated = true;
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pItem) {
                                isRightColumnAnimated = false;
                            }
                        }));
            }

            // The left column follows the same logic between 45 and 0, driven by a left tilt.
            if (Constants.isTiltLeft()) {
                if (leftColumn.getRotation() != 0 && !isLeftColumnAnimated
                        && !leftColumn.getExtraData().equals("fixed")) {
                    leftColumn.registerEntityModifier(new RotationModifier(0.5f, leftColumnAngle, 0,
                            new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> pEntityModifier, IEntity pItem) {
                                    isLeftColumnAnimated = true;
                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pItem) {
                                    isLeftColumnAnimated = false;
                                }
                            }));
                }
            } else if (leftColumn.getRotation() != leftColumnAngle && !isLeftColumnAnimated
                    && !leftColumn.getExtraData().equals("fixed")) {
                leftColumn.registerEntityModifier(new RotationModifier(0.5f, 0, leftColumnAngle,
                        new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pEntityModifier, IEntity pItem) {
                                isLeftColumnAnimated = true;
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pItem) {
                                isLeftColumnAnimated = false;
                            }
                        }));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown()) {
                // A door tap counts only when both columns read exactly 0 and the left door is
                // neither opening nor open. Fixing the right column stops onEnterFrame from
                // rotating it back if the tilt then ends.
                if (leftColumn.getRotation() == 0 && rightColumn.getRotation() == 0 &&
                        (leftDoor.equals(pTouchArea) || rightDoor.equals(pTouchArea))
                        && !leftDoor.isDoorOpenInProcess() && !leftDoor.isOpen()) {
                    rightColumn.setExtraData("fixed");
                    openDoors(true);
                    return true;
                } else if (ring.equals(pTouchArea)) {
                    // Picking up the ring stores the touch offset for later drags.
                    ring.setSelected(true);
                    ring.setShift(pSceneTouchEvent);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        try {
            // Drags are handled only while the ring is selected and its y is still below 0.
            if (pSceneTouchEvent.isActionMove() && ring.isSelected() && ring.getY() < 0) {
                // lastRingX is refreshed only when the ring's x has moved more than 60 scaled
                // units from the stored value.
                if (Math.abs(ring.getX() - lastRingX) > StagePosition.applyH(60)) {
                    lastRingX = ring.getX();
                }
                // Only the touch's y is passed to drag, and y is then clamped so it never goes
                // past 0.
                ring.drag(0, pSceneTouchEvent.getY());
                if (ring.getY() > 0) ring.setPosition(ring.getX(), 0);
            }

            if (pSceneTouchEvent.isActionUp()) {
                ring.setSelected(false);
                Log.i(getClass().getName(), "angle = " + ring.getRotation());
                // Releasing the ring below the scaled y of -23 fixes the left column at whatever
                // rotation it has at that moment.
                if (ring.getY() > StagePosition.applyV(-23)) {
                    leftColumn.setExtraData("fixed");
                }
            }
        } catch (Exception ignored) {
        }
        // Every touch, handled above or not, also reaches the base scene handling.
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }
}
