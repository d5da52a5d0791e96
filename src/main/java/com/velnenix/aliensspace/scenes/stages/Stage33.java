/*
 * Runs a robot-steering puzzle driven by four buttons whose data are "U", "L", "R" and "D". While
 * the robot is at the start, only "R" acts: three presses slide it right in steps and switch the
 * room to code entry. From then on each press is compared with the next character of code; a wrong
 * one resets the entry and plays the return-to-start animation, and the full sequence plays the
 * finish run, whose listener opens the doors. isMotion, set by the three animation helpers, blocks
 * presses while the robot moves, and clickedData carries the entered sequence across both phases.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.util.Log;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.MyPointF;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage33 extends TopRoom {
    private StageSprite robot;
    private StageSprite startTube;
    private StageSprite finishTube;
    private StageSprite failTube;
    private StageCircle wheel;

    /**
     * isRobotOnStart selects which phase onAreaTouched runs; isMotion locks the buttons during
     * animations.
     */
    private boolean isRobotOnStart, isMotion;
    /**
     * X targets of the first and second start steps, already converted with StagePosition.applyH.
     */
    private float middleX, rightX;
    /**
     * Start steps taken so far, 0, 1 or 2; the third "R" press resets it to 0.
     */
    private int pointsFromStart;
    private MyPointF startPos;
    private MyPointF finishStartPos;
    private MyPointF finishEndPos;
    private MyPointF failStartPos;
    private MyPointF failEndPos;

    public Stage33(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(208, 262, 64, 64, getSkin("stage33/3.png", 64, 64), getDepth()));

        // Target sequence, stored in an inherited field like clickedData and buttons; its first
        // three characters are the "R" presses of the start phase, which clickedData records too.
        code = "RRRRUUUUUUUULLLLDRRRUUUUUUUUUULLLUUUUUURRRRRRRRR";
        clickedData = "";
        pointsFromStart = 0;
        isMotion = false;
        isRobotOnStart = true;

        // Each button's data letter is what onAreaTouched compares with code; buttons are matched
        // by equals, so list order plays no role.
        buttons = new ArrayList<UnseenButton>() {{
            add(new UnseenButton(382, 145, 58, 61, getDepth(), "U"));
            add(new UnseenButton(348, 216, 58, 61, getDepth(), "L"));
            add(new UnseenButton(418, 216, 58, 61, getDepth(), "R"));
            add(new UnseenButton(382, 286, 58, 61, getDepth(), "D"));
        }};

        robot = new StageSprite(35, 392, 105, 111, getSkin("stage33/robot.png", 128, 128), getDepth());

        wheel = new StageCircle(14, 55, 54, 54, getSkin("stage33/wheel.png", 64, 64), getDepth());
        // The wheel is a child of the robot, so it moves with every robot animation.
        robot.attachChild(wheel);

        startTube = new StageSprite(385, 378, 95, 135, getSkin("stage33/tube.png", 128, 256), getDepth());
        failTube = new StageSprite(-44, 224, 95, 135, getSkin("stage33/tube.png", 128, 256), getDepth());
        // The fail tube reuses the tube image mirrored, at the left edge near where doFailMotion
        // brings the robot back in.
        failTube.setFlippedHorizontal(true);

        finishTube = new StageSprite(0, 18, 253, 123, getSkin("stage33/tube_glass.png", 256, 128), getDepth());

        // Only the y of startPos is used, as the row the fail animation drops the robot back to.
        startPos = new MyPointF(35, 392);
        middleX = StagePosition.applyH(191);
        rightX = StagePosition.applyH(321);

        // Finish and fail runs start off screen to the left, at negative x, and end inside it;
        // these coordinates are used as given.
        finishStartPos = new MyPointF(-105, 24);
        finishEndPos = new MyPointF(105, 24);

        failStartPos = new MyPointF(-145, 237);
        failEndPos = new MyPointF(35, 237);

        // The tubes are attached after the robot, so they draw over it as it passes.
        attachChild(robot);
        attachChild(startTube);
        attachChild(failTube);
        attachChild(finishTube);

        super.initRoom();
    }

    /**
     * Slides the robot from its current x to endX in 0.5 s. isMotion is raised only when the
     * modifier starts and cleared when it finishes, not at registration.
     */
    private void doMotion(float endX) {
        robot.registerEntityModifier(
                new MoveXModifier(
                        .5f,
                        robot.getX(),
                        endX,
                        new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                                isMotion = true;
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                isMotion = false;
                            }
                        }
                )
        );
    }

    /**
     * The robot jumps to failStartPos, runs right to x 35 in 0.5 s, then drops from y 237 to y 392
     * in 0.25 s, ending at (35, 392), the start position. isMotion is raised at once and cleared
     * only after the drop, so the buttons stay locked for the whole 0.75 s.
     */
    private void doFailMotion() {
        isMotion = true;
        Log.i(TAG, "DATA: FAIL");
        robot.setPosition(failStartPos.x, failStartPos.y);
        robot.registerEntityModifier(
                new SequenceEntityModifier(
                        new MoveXModifier(
                                .5f,
                                failStartPos.x,
                                failEndPos.x
                        ),
                        new MoveYModifier(
                                .25f,
                                failEndPos.y,
                                startPos.y,
                                new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                        isMotion = false;
                                    }
                                }
                        )
                )
        );
        SoundsEnum.playSound(SoundsEnum.Door33.ROBOT_MOVE);
    }

    /**
     * From (-105, 24) the robot slides to x 105 in 0.5 s, and the doors open when the slide ends.
     * isMotion is never cleared here, so the buttons stay locked after the win.
     */
    private void doWinMotion() {
        isMotion = true;

        robot.setPosition(finishStartPos.x, finishStartPos.y);

        robot.registerEntityModifier(
                new MoveXModifier(
                        .5f,
                        finishStartPos.x,
                        finishEndPos.x,
                        new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                openDoors(true);
                            }
                        }
                )
        );
        SoundsEnum.playSound(SoundsEnum.Door33.ROBOT_MOVE);
    }

    @Override
    public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (event.isActionDown() && !isMotion) {
                for (UnseenButton button : buttons) {
                    if (button.equals(pTouchArea)) {

                        if (isRobotOnStart) { // робот на старте: кнопка R двигает его к выходу
                            // Other buttons in this phase change nothing but still play the button
                            // sound and consume the touch.
                            if (button.getData().equals("R")) {
                                Log.i(TAG, "DATA: START CLICK " + pointsFromStart);
                                // Each "R" is one step: to middleX, then rightX, then x 480
                                // through applyH, where the room switches to code entry.
                                if (pointsFromStart == 0) {
                                    doMotion(middleX);
                                    pointsFromStart++;
                                    SoundsEnum.playSound(SoundsEnum.Door33.ROBOT_MOVE);
                                } else if (pointsFromStart == 1) {
                                    doMotion(rightX);
                                    pointsFromStart++;
                                    SoundsEnum.playSound(SoundsEnum.Door33.ROBOT_MOVE);
                                } else if (pointsFromStart == 2) {
                                    pointsFromStart = 0;
                                    doMotion(StagePosition.applyH(480));
                                    isRobotOnStart = false;
                                    SoundsEnum.playSound(SoundsEnum.Door33.ROBOT_MOVE);
                                }
                                // Every start-phase "R" is recorded, so after the third press
                                // clickedData is "RRR" and code entry continues at index 3 of
                                // code.
                                clickedData += button.getData();
                            }
                        } else {  // в тот случай, когда код вводится
                            // The press is checked against the character at the current entry
                            // length; after "RRR" that is code.charAt(3), which is 'R'.
                            if (Character.toString(code.charAt(clickedData.length())).equals(button.getData())) {
                                clickedData += button.getData();
                                // Only an exact full match wins; after it isMotion stays true, so
                                // no further press can index past the end of code.
                                if (clickedData.equals(code)) { // win
                                    robot.setPosition(finishStartPos.x, finishStartPos.y);
                                    doWinMotion();
                                }
                            } else {
                                // A wrong press clears the whole entry and sends the robot back;
                                // pointsFromStart is already 0 from the third step, so the player
                                // repeats the three "R" steps.
                                clickedData = "";
                                doFailMotion();
                                isRobotOnStart = true;
                            }
                        }

                        // The button sound plays for every matched press, on top of any move sound
                        // played above.
                        SoundsEnum.playSound(SoundsEnum.Door33.CONTROL_BUTTON);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and the touch falls through to TopRoom.
            e.printStackTrace();
        }

        return super.onAreaTouched(event, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
        // Move and up events get no handling here; every scene touch goes on to TopRoom.
        try {
            if (event.isActionMove()) {
            } else if (event.isActionUp()) {
            }
        } catch (Exception e) {
        }

        return super.onSceneTouchEvent(scene, event);
    }
}
