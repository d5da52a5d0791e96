/*
 * Runs stage 9. A ring of 24 lights comes on one at a time around the stage, and a touch opens the
 * doors only during the short pause after each full lap. makeItLight and its delay listener form a
 * chain that keeps restarting itself. lightIndex and isPause are the state that this chain,
 * startFun and the touch handler share. initRoom builds the ring, starts the first lap and
 * schedules the rate dialog before handing on to TopRoom's setup.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.MainActivity;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage9 extends TopRoom {
    /**
     * Positions form a closed loop: the top row left to right, the right column downward, the
     * bottom row right to left, then the left column upward, so list order is the order in which
     * lights come on.
     */
    private ArrayList<StageSprite> lights;
    private int lightIndex;
    /**
     * True only in the one-second gap between laps; onAreaTouched opens the doors only while it is
     * set.
     */
    private boolean isPause;

    public Stage9(GameScene scene) {
        super(scene);
    }

    @Override
    protected void initRoom() {
        // Reset here so each build of the room starts a lap from the first light with the doors
        // locked.
        isPause = false;
        lightIndex = 0;
        initSides(new StageSprite(180, 212, 120, 161, getSkin("stage9/9.png", 128, 256), getDepth()));

        final TextureRegion lightTexture = getSkin("stage9/light.png", 64, 64);
        lights = new ArrayList<StageSprite>() {
            {
                add(new StageSprite(88, 116, 50, 50, lightTexture, getDepth()));
                add(new StageSprite(127, 116, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(170, 116, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(213, 116, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(252, 116, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(294, 116, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(338, 116, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(338, 171, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(338, 224, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(338, 277, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(338, 330, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(338, 382, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(338, 434, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(295, 434, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(251, 434, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(213, 434, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(170, 434, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(127, 434, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(88, 434, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(88, 380, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(88, 328, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(88, 275, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(88, 223, 50, 50, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(88, 170, 50, 50, lightTexture.deepCopy(), getDepth()));
            }
        };
        // Every light starts hidden and attached to the room, so makeItLight only has to reveal
        // it.
        for (StageSprite light : lights) {
            light.setVisible(false);
            attachChild(light);
        }
        // Starts the first lap; 24 lights at 0.2 s each means about 4.8 s pass before the first
        // pause.
        makeItLight();

        // Two seconds after the room is built, the rating dialog is requested; the DelayModifier
        // on leftDoor serves only as a timer for that call.
        leftDoor.registerEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                Constants.defaultContext.showGameDialog(MainActivity.RATE_DIALOG);
            }
        }));

        super.initRoom();
    }

    /**
     * Holds the pause for one second with a delay on wheelDoor, then clears isPause and starts the
     * next lap from index 0.
     */
    private void startFun() {
        wheelDoor.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                isPause = false;
                makeItLight();
            }
        }));
    }

    /**
     * Handles exactly one light per call: it plays the beep, reveals the light at lightIndex, and
     * 0.2 s later either moves on to the next index or ends the lap.
     */
    private void makeItLight() {
        SoundsEnum.playSound(SoundsEnum.Door9.RUNNING_BEEP);
        lights.get(lightIndex).setVisible(true);
        lights.get(lightIndex).hide();
        lights.get(lightIndex).registerEntityModifier(new DelayModifier(0.2f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // When the last light finishes, lightIndex goes from 23 to 24, which equals
                // lights.size(), so it wraps to 0 and the pause begins instead of another light.
                lightIndex++;
                if (lightIndex == lights.size()) {
                    lightIndex = 0;
                    isPause = true;
                    startFun();
                } else {
                    makeItLight();
                }
            }
        }));
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            // Only a press on either door counts, and only while isPause is set; presses during a
            // lap, and all other touches, fall through to TopRoom's handling.
            if (pSceneTouchEvent.isActionDown() && (leftDoor.equals(pTouchArea) || rightDoor.equals(pTouchArea))) {
                if (isPause) {
                    openDoors(true);
                    return true;
                }
            }
        } catch (Exception e) {

        }
        // Any exception thrown by the door check is swallowed, and the event still reaches the
        // parent handler.
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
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
        // Scene touches reach TopRoom unchanged.
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }
}
