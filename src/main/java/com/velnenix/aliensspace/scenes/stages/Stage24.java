/*
 * Runs a three-round code puzzle. The player toggles four lettered lights, A to D, on a side
 * panel, then taps the robot to send it across, and the lit letters are checked against the answer
 * for the current round. While the robot travels, the panel slides away and its lights are
 * cleared. On arrival, a correct code lights that round's group of right-hand lights and advances
 * currentAnswer, while a wrong code resets to round 0 and darkens every right-hand light. Tapping
 * the robot again brings it and the panel back, and isLock blocks touches while any robot move
 * runs.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage24 extends TopRoom {

    /**
     * One light group per round, in the same order as answers; the group sizes 3, 2 and 2 equal
     * the letter counts of "ACD", "BC" and "AD".
     */
    private ArrayList<ArrayList<StageSprite>> rightLights;
    private ArrayList<StageSprite> leftLights;
    private StageSprite leftPanel;
    private StageSprite leftCover;
    private StageSprite rightCover;
    private StageSprite robot;
    /**
     * True while a robot move is in progress; all touches on this stage's areas are ignored until
     * a move's finish callback clears it.
     */
    private boolean isLock;
    /**
     * The robot's start and end x, taken from StagePosition.applyH of 58 and 250.
     */
    private float leftX;
    private float rightX;
    /**
     * Index of the round being played, from 0 up to answers.length; reaching 3 opens the doors.
     */
    private int currentAnswer;
    /**
     * Codes are written in A-to-D order because clickedData is built by walking leftLights in that
     * order.
     */
    private String[] answers;

    public Stage24(GameScene mainScene) {
        super(mainScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(206, 225, 64, 122,
                getSkin("stage24/4.png", 64, 128), getDepth(), 30));

        isLock = false;
        currentAnswer = 0;
        answers = new String[]{"ACD", "BC", "AD"};

        leftX = StagePosition.applyH(58);
        rightX = StagePosition.applyH(250);

        robot = new StageSprite(58, 303, 168, 172, getSkin("stage24/robot.png", 256, 256), getDepth());
        robot.setSelected(false);

        leftCover = new StageSprite(0, 304, 82, 140,
                getSkin("stage24/left_block.jpg", 128, 256), getDepth());
        rightCover = new StageSprite(397, 299, 83, 151,
                getSkin("stage24/right_block.jpg", 128, 256), getDepth());

        final TextureRegion lightR = getSkin("stage24/light.png", 64, 64);

        rightLights = new ArrayList<ArrayList<StageSprite>>(){{
            add(new ArrayList<StageSprite>(){{
                add(new StageSprite(390, 134, 50, 50, lightR, getDepth()));
                // deepCopy gives each light its own texture region rather than sharing lightR.
                add(new StageSprite(390, 217, 50, 50, lightR.deepCopy(), getDepth()));
                add(new StageSprite(390, 257, 50, 50, lightR.deepCopy(), getDepth()));
            }});
            add(new ArrayList<StageSprite>(){{
                add(new StageSprite(416, 175, 50, 50, lightR.deepCopy(), getDepth()));
                add(new StageSprite(416, 217, 50, 50, lightR.deepCopy(), getDepth()));
            }});
            add(new ArrayList<StageSprite>(){{
                add(new StageSprite(442.5F, 134, 50, 50, lightR.deepCopy(), getDepth()));
                add(new StageSprite(442.5F, 258, 50, 50, lightR.deepCopy(), getDepth()));
            }});
        }};

        leftLights = new ArrayList<StageSprite>(){{
            add(new StageSprite(10, 7, 50, 50, lightR.deepCopy(), getDepth()).setObjData("A"));
            add(new StageSprite(10, 65, 50, 50, lightR.deepCopy(), getDepth()).setObjData("B"));
            add(new StageSprite(10, 124, 50, 50, lightR.deepCopy(), getDepth()).setObjData("C"));
            add(new StageSprite(10, 181, 50, 50, lightR.deepCopy(), getDepth()).setObjData("D"));
        }};

        leftPanel = new StageSprite(8, 72, 70, 240, getSkin("stage24/panel.png", 64, 256), getDepth());

        // The letter lights are children of leftPanel, so they move with it, but they are
        // registered directly as touch areas on mainScene; all of them start switched off.
        for (StageSprite sprite : leftLights){
            sprite.setVisible(false);
            leftPanel.attachChild(sprite);
            mainScene.registerTouchArea(sprite);
        }

        for (ArrayList<StageSprite> array : rightLights){
            for (StageSprite sprite : array){
                sprite.setVisible(false);
                attachChild(sprite);
            }
        }

        // Attach order sets draw order, so the two covers, attached last, are drawn over the
        // lights, the panel and the robot.
        attachChild(leftPanel);

        attachAndRegisterTouch(robot);

        attachChild(leftCover);
        attachChild(rightCover);

        super.initRoom();
    }

    /**
     * Darkens every right-hand light; used when a wrong code restarts from round 0.
     */
    private void hideAllLights(){
        for (ArrayList<StageSprite> array : rightLights){
            for (StageSprite sprite : array){
                sprite.setVisible(false);
            }
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            // No handling happens while a robot move runs or once the level is complete; the event
            // is left to the base class.
            if (pSceneTouchEvent.isActionDown() && !isLock && !isLevelComplete) {

                if (robot.equals(pTouchArea)){
                    // The selected flag tracks which side the robot is on: false at leftX, true at
                    // rightX.
                    if (!robot.isSelected()){
                        robot.setSelected(true);
                        // Example: with A, C and D lit, the loop yields "ACD"; with nothing lit it
                        // yields an empty code, which matches no answer.
                        clickedData = "";
                        for (StageSprite sprite : leftLights){
                            if (sprite.isVisible()){
                                clickedData += sprite.getObjData();
                            }
                        }
                        isLock = true;
                        SoundsEnum.playSound(SoundsEnum.Door24.ROBOT_MOVE);
                        // The robot slides to rightX over two seconds. As it starts, the panel
                        // slides in half a second from 8 to -72, which with its width of 70 puts
                        // it past the left edge. The panel's letter lights are then switched off,
                        // so the next round starts blank.
                        robot.registerEntityModifier(new MoveXModifier(2, leftX, rightX, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                leftPanel.registerEntityModifier(new MoveXModifier(0.5F, StagePosition.applyH(8),
                                        StagePosition.applyH(-72), new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                        for (StageSprite sprite : leftLights){
                                            sprite.setVisible(false);
                                        }
                                    }
                                }));
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                // The code is judged only when the robot arrives. Example: "ACD"
                                // in round 0 lights group 0 and moves to round 1; "BC" and then
                                // "AD" take currentAnswer to 3, which equals answers.length, so
                                // the doors open. A wrong code in any round drops back to round 0.
                                if (clickedData.equals(answers[currentAnswer])){
                                    for (StageSprite sprite : rightLights.get(currentAnswer)){
                                        sprite.setVisible(true);
                                    }
                                    currentAnswer++;
                                    if (currentAnswer == answers.length){
                                        openDoors(true);
                                    }
                                }else {
                                    currentAnswer = 0;
                                    hideAllLights();
                                }

                                // Cleared last, so no tap can start another move before the result
                                // has been applied.
                                isLock = false;
                            }
                        }));
                        return true;

                    }else {
                        // On the return trip the robot slides back to leftX over two seconds while
                        // the panel returns from -72 to 8; no code is checked.
                        robot.setSelected(false);
                        isLock = true;
                        SoundsEnum.playSound(SoundsEnum.Door24.ROBOT_MOVE);
                        robot.registerEntityModifier(new MoveXModifier(2, rightX, leftX, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                leftPanel.registerEntityModifier(new MoveXModifier(0.5F, StagePosition.applyH(-72),
                                        StagePosition.applyH(8)));
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                isLock = false;
                            }
                        }));
                        return true;

                    }
                }else{
                    // A tap on a letter light flips it between on and off.
                    for (StageSprite sprite : leftLights){
                        if (sprite.equals(pTouchArea)){
                            playClickSound();
                            sprite.setVisible(!sprite.isVisible());
                            return true;
                        }
                    }
                }

            }
        } catch (Exception ignored) {
        }
        // Any exception thrown during handling is dropped, and the event still reaches the base
        // class.
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(final Scene pScene, TouchEvent pSceneTouchEvent) {
        try {
            if(pSceneTouchEvent.isActionMove()) {
            }
            if(pSceneTouchEvent.isActionUp()) {
            }
        } catch (Exception ignored) {
        }
        // Scene touches are passed unchanged to the base class.
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }


}
