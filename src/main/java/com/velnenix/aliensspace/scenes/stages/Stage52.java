/*
 * Runs a timed rocket-launch puzzle. Touching the hidden engine button slides the rocket left
 * while the robot moves over and back, and when the robot returns, startRocket shows the flame,
 * zeroes the three-digit timer and sets isRocketStarted. From then on, onEnterFrame lifts the
 * rocket with growing speed and advances the timer until the rocket leaves the top of the screen.
 * If the leading digit is still below 2 when the flight ends, the doors open. Whatever the result,
 * new touches are accepted again.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageEntity;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage52 extends TopRoom {
    private StageSprite robot;
    private UnseenButton startEngine;

    private long lastTime;
    /**
     * Timer digits, from most to least significant; each is used directly as a tile index of the
     * seconds texture.
     */
    private int seconds1, seconds10, seconds100;
    private ArrayList<StageObject> seconds;
    private StageEntity rocketContainer;
    private StageSprite rocket;
    private StageObject fire;
    /**
     * isMotion blocks new launches from the first touch until the flight ends; isRocketStarted
     * limits the per-frame movement to the flight itself.
     */
    private boolean isMotion, isRocketStarted;
    private float rocketStartX, rocketStartY;
    /**
     * Pixels the rocket rises per frame, and how much that grows each frame; both are set in
     * startRocket.
     */
    private float speed, speedAcc;

    public Stage52(GameScene pScene) {
        super(pScene);
    }

    @Override
    protected void initRoom() {
        StageSprite doorBackground = new StageSprite(208, 268, 64, 64, getSkin("stage52/2.png", 64, 64), getDepth());
        initSides(doorBackground);

        seconds1 = 0;
        seconds10 = 0;
        seconds100 = 0;
        isMotion = false;
        isRocketStarted = false;

        startEngine = new UnseenButton(392, 209, 87, 129, getDepth());
        speed = 0;
        speedAcc = 0;

        rocketStartX = StagePosition.applyH(487);
        rocketStartY = StagePosition.applyV(368);

        final TiledTextureRegion secondsR = getTiledSkin("stage52/seconds.png", 128, 64, 5, 2);
        final TiledTextureRegion fireR = getTiledSkin("stage52/fires.png", 256, 256, 2, 1);

        // Each digit after the first gets its own deep copy of the region, so setting one digit's
        // tile leaves the others unchanged.
        seconds = new ArrayList<StageObject>() {{
            add(new StageObject(38, 49, 24, 24, secondsR, 0, getDepth()));
            add(new StageObject(64, 49, 24, 24, secondsR.deepCopy(), 0, getDepth()));
            add(new StageObject(82, 49, 24, 24, secondsR.deepCopy(), 0, getDepth()));
        }};

        rocketContainer = new StageEntity(487, 368, getDepth());
        fire = new StageObject(8, 135, 81, 147, fireR, 0, getDepth());
        fire.setVisible(false);
        // The flame cycles its two frames every 60 ms, but it stays hidden until startRocket shows
        // it.
        fire.animate(60, true);
        rocket = new StageSprite(0, 0, 100, 178, getSkin("stage52/rocket.png", 128, 256), getDepth());

        rocketContainer.attachChild(fire);
        rocketContainer.attachChild(rocket);

        robot = new StageSprite(523, 368, 204, 204, getSkin("stage52/robot.png", 256, 256), getDepth());

        // Only the engine button is a touch area; the rocket and the robot react to nothing.
        attachAndRegisterTouch(startEngine);

        for (StageObject sec : seconds) {
            attachChild(sec);
        }
        attachChild(rocketContainer);
        attachChild(robot);

        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            // isMotion turns every tap into a no-op from the first launch until the rocket has
            // left the screen.
            if (pSceneTouchEvent.isActionDown() && !isLevelComplete && !isMotion) {
                if (startEngine.equals(pTouchArea)) {
                    isMotion = true;
                    rocketContainer.setPosition(rocketStartX, rocketStartY);

                    // The rocket is put back at its start and slid left for one second while the
                    // robot moves over and back, so one launch takes two seconds before the flight
                    // begins.
                    rocketContainer.registerEntityModifier(new MoveXModifier(1, rocketStartX, StagePosition.applyH(191)));
                    robot.registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(1, StagePosition.applyH(523), StagePosition.applyH(225)), new MoveXModifier(1, StagePosition.applyH(225), StagePosition.applyH(523), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            startRocket();
                        }
                    })));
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
            if (isRocketStarted) {
                // The flight goes on until the container is a full rocket height above the top
                // edge. For example, with an acceleration of 0.005, after 100 frames the speed is
                // 0.5 and the rocket has risen 0.005 × 4950 = 24.75 pixels.
                if (rocketContainer.getY() > -rocket.getHeight()) {
                    rocketContainer.setPosition(rocketContainer.getX(), rocketContainer.getY() - speed);
                    speed += speedAcc;

                } else {
                    fire.setVisible(false);
                    isRocketStarted = false;
                    isMotion = false;

                    // seconds1 rises once every 100 ticks, so the doors open only if the rocket
                    // top crossed y = 0 in fewer than 200 ticks.
                    if (seconds1 < 2) {
                       openDoors(true);
                    }
                }

                // Advance the flight timer while the rocket is still on screen
                if (rocketContainer.getY() > 0 && (System.currentTimeMillis() - lastTime) > 10) {

                    // Decimal carry: 0,9,9 plus one tick becomes 0,9,10, then 0,10,0, then 1,0,0.
                    seconds100++;

                    if (seconds100 > 9) {
                        seconds100 = 0;
                        seconds10++;
                    }

                    if (seconds10 > 9) {
                        seconds10 = 0;
                        seconds1++;
                    }

                    // The timer stops moving once the rocket top is above y = 0, even though the
                    // flight goes on.
                    seconds.get(0).setCurrentTileIndex(seconds1);
                    seconds.get(1).setCurrentTileIndex(seconds10);
                    seconds.get(2).setCurrentTileIndex(seconds100);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Called from the robot's return modifier, this resets the display and state before
     * isRocketStarted is set, so onEnterFrame never sees stale speed or digits.
     */
    private void startRocket() {
        for (StageObject val : seconds) {
            val.setCurrentTileIndex(0);
        }

        // The upside-down mode accelerates ten times faster, which makes it much easier to finish
        // under the 200-tick limit.
        if (Constants.isUpsideDown()) {
            speed = 0;
            speedAcc = 0.05f;
        } else {
            speed = 0;
            speedAcc = 0.005f;
        }


        fire.setVisible(true);
        // The timer only ticks once more than 10 ms have passed since this moment.
        lastTime = System.currentTimeMillis();

        seconds1 = 0;
        seconds10 = 0;
        seconds100 = 0;
        seconds.get(0).setCurrentTileIndex(0);
        seconds.get(1).setCurrentTileIndex(0);
        seconds.get(2).setCurrentTileIndex(0);
        isRocketStarted = true;
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // Move and up events get no handling here; every event is passed on to TopRoom.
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
