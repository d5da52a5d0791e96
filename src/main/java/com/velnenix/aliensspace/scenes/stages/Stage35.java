/*
 * Runs a four-wheel rotation puzzle. Each wheel starts turned by 45 degrees times its value.
 * Tapping a wheel turns it back one step, and every other wheel turns forward by step times its
 * own value, all animated together. The isMotion flag blocks taps until a half-second delay ends.
 * After that, checkTheWon opens the doors if every wheel sits at 0 or 360 degrees.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.metaps.Exchanger;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage35 extends TopRoom {

    /**
     * Four wheels. Each value sets both the starting angle and how far the wheel turns when a
     * different wheel is tapped.
     */
    private ArrayList<StageCircle> wheels;
    /**
     * Set from a tap until the delay after it ends; while set, taps on wheels are ignored.
     */
    private boolean isMotion;

    public Stage35(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(208, 262, 64, 64, getSkin("stage35/5.png", 64, 64), getDepth()));
        // Calls Exchanger.dismissPrelude and records in Constants that it was done.
        Exchanger.dismissPrelude();
        Constants.isDismissPrelude = true;
        isMotion = false;
        final TextureRegion wheelTexture = getSkin("stage35/wheel.png", 128, 128);
        wheels = new ArrayList<StageCircle>() {
            {
                add((StageCircle) new StageCircle(16, 65, 91, 91, wheelTexture, getDepth()).setValue(1));
                add((StageCircle) new StageCircle(370, 65, 91, 91, wheelTexture.deepCopy(), getDepth()).setValue(2));
                add((StageCircle) new StageCircle(370, 312, 91, 91, wheelTexture.deepCopy(), getDepth()).setValue(3));
                add((StageCircle) new StageCircle(16, 312, 91, 91, wheelTexture.deepCopy(), getDepth()).setValue(2));
            }
        };
        for (StageCircle wheel : wheels) {
            wheel.setRotationStep(45.0f);
            // With a 45-degree step, values 1, 2, 3 and 2 give starting angles of 45, 90, 135 and
            // 90.
            wheel.setRotation(wheel.getRotationStep() * (float) wheel.getValue());
            attachAndRegisterTouch(wheel);
        }
        super.initRoom();
    }

    /**
     * Animates from the current angle to the target over 0.4 s. On finish, an angle above 360 is
     * reduced by 360, so 405 becomes 45; angles below zero are left as they are.
     */
    private void doRotation(StageCircle wheel, float rotation) {
        wheel.registerEntityModifier(new RotationModifier(0.4f, wheel.getRotation(), rotation, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                if (iEntity.getRotation() > 360) {
                    iEntity.setRotation(iEntity.getRotation() - 360);
                }
            }
        }));
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Any exception inside is swallowed. The touch then goes to TopRoom's handler, as does a
        // tap that misses every wheel or arrives during motion.
        try {
            if (pSceneTouchEvent.isActionDown() && !isMotion) {
                for (StageCircle wheel : wheels) {
                    if (wheel.equals(pTouchArea)) {
                        // From the start state, tapping the first wheel sends it from 45 to 0, and
                        // the loop below moves the others from 90 to 180, 135 to 270 and 90 to
                        // 180.
                        doRotation(wheel, wheel.getRotation() - wheel.getRotationStep());
                        for (StageCircle other : wheels) {
                            if (!other.equals(wheel)) {
                                doRotation(other, other.getRotation() + other.getRotationStep() * (float) other.getValue());
                            }
                        }
                        isMotion = true;
                        // The 0.5 s delay outlasts the 0.4 s rotations, so the win check reads the
                        // final, already wrapped angles before taps are allowed again.
                        mainScene.registerEntityModifier(new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                isMotion = false;
                                checkTheWon();
                            }
                        }));
                        playClickSound();

                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    /**
     * Won only when every wheel is at exactly 0 or 360 degrees; a single wheel at 45 or -45 blocks
     * it.
     */
    private void checkTheWon() {
        boolean won = true;
        for (StageCircle wheel : wheels) {
            if (wheel.getRotation() != 360.0f && wheel.getRotation() != 0) {
                won = false;
            }
        }
        if (won) {
            openDoors(true);
        }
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
