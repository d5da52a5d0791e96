/*
 * Runs a two-code keypad room. Each of two hidden buttons at the top slides its robot partly into
 * view and sets the code the keypad must match; keying that code in sends the robot across and off
 * the screen. Showing one robot slides the other back out, unless that one is already solved. Each
 * key press adds its letter to clickedData, and after every press the letters are checked against
 * currentCode. When both robots are marked selected, meaning solved, the doors open as the later
 * move ends, and isHold blocks all taps while a solved robot is moving.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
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
import org.anddev.andengine.util.modifier.IModifier;

public class Stage17 extends TopRoom {
    /**
     * Set and cleared by the solve animations' listeners, so taps stay locked for the one-second
     * move.
     */
    private boolean isHold;
    private StageSprite leftRobot;
    private StageSprite rightRobot;
    private UnseenButton showLeft;
    private UnseenButton showRight;
    /**
     * code1 belongs to the left robot and code2 to the right one; every letter in both codes is on
     * the keypad.
     */
    private String code1;
    private String code2;
    /**
     * The code the keypad is checked against; it stays empty until a robot is shown.
     */
    private String currentCode;

    public Stage17(GameScene scene) {
        super(scene);
    }

    @Override
    protected void initRoom() {
        try {
            StageSprite top = new StageSprite(170, 215, 117, 156, getSkin("stage17/7.png", 128, 256), getDepth());

            initSides(top);
            isHold = false;
            code1 = "XJKFAC";
            code2 = "BGDJZX";
            currentCode = "";
            // clickedData and buttons are inherited from TopRoom; resetting clickedData here
            // starts the room with no letters entered.
            clickedData = "";
            // A keypad of four rows of three keys. Each key's data string is the letter a press
            // adds: A B C / D F G / H J K / X Y Z, with no E or I.
            buttons = new ArrayList<UnseenButton>() {{
                add(new UnseenButton(141, 171, 60, 62, getDepth(), "A"));
                add(new UnseenButton(209, 171, 60, 62, getDepth(), "B"));
                add(new UnseenButton(276, 171, 60, 62, getDepth(), "C"));

                add(new UnseenButton(141, 238, 60, 62, getDepth(), "D"));
                add(new UnseenButton(209, 238, 60, 62, getDepth(), "F"));
                add(new UnseenButton(276, 238, 60, 62, getDepth(), "G"));

                add(new UnseenButton(141, 305, 60, 62, getDepth(), "H"));
                add(new UnseenButton(209, 305, 60, 62, getDepth(), "J"));
                add(new UnseenButton(276, 305, 60, 62, getDepth(), "K"));

                add(new UnseenButton(141, 372, 60, 62, getDepth(), "X"));
                add(new UnseenButton(209, 372, 60, 62, getDepth(), "Y"));
                add(new UnseenButton(276, 372, 60, 62, getDepth(), "Z"));

            }};

            showLeft = new UnseenButton(95, 20, 68, 81, getDepth());
            showRight = new UnseenButton(313, 20, 68, 81, getDepth());

            // Both robots start just off-screen: the left one at x -174, its own width, and the
            // right one at x 480.
            leftRobot = new StageSprite(-174, 300, 174, 264, getSkin("stage17/robot2.png", 256, 512), getDepth());
            rightRobot = new StageSprite(480, 300, 174, 264, getSkin("stage17/robot_one.png", 256, 512), getDepth());

            attachAndRegisterTouch(showLeft);
            attachAndRegisterTouch(showRight);
            attachChild(leftRobot);
            attachChild(rightRobot);

            super.initRoom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown() && !isHold) {
                if (!isLevelComplete) {

                    // Acts only if the left robot is not already shown, so a second tap does not
                    // replay the slide.
                    if (showLeft.equals(pTouchArea) && !showLeft.isSelected()) {
                        // The right robot is pulled back only when it is shown and not yet solved;
                        // a solved robot stays where its solve move left it.
                        if (showRight.isSelected() && !rightRobot.isSelected()) {
                            rightRobot.registerEntityModifier(new MoveXModifier(0.25f, rightRobot.getX(), StagePosition.applyH(480)));
                            showRight.setSelected(false);
                        }
                        currentCode = code1;
                        SoundsEnum.playSound(SoundsEnum.Door17.APPLY_GADGET);
                        showLeft.setSelected(true);
                        // Slides the left robot to x -40, leaving most of it in view.
                        leftRobot.registerEntityModifier(new MoveXModifier(0.25f, leftRobot.getX(), StagePosition.applyH(-40)));
                        return true;
                    }
                    if (showRight.equals(pTouchArea) && !showRight.isSelected()) {
                        if (showLeft.isSelected() && !leftRobot.isSelected()) {
                            leftRobot.registerEntityModifier(new MoveXModifier(0.25f, leftRobot.getX(), StagePosition.applyH(-174)));
                            showLeft.setSelected(false);
                        }
                        currentCode = code2;
                        SoundsEnum.playSound(SoundsEnum.Door17.APPLY_GADGET);
                        showRight.setSelected(true);
                        rightRobot.registerEntityModifier(new MoveXModifier(0.25f, rightRobot.getX(), StagePosition.applyH(350)));
                        return true;
                    }
                    // Keypad letters count only once a code has been chosen by showing a robot.
                    if (currentCode.length() > 0) {
                        for (UnseenButton btn : buttons) {
                            if (btn.equals(pTouchArea)) {
                                // clickedData keeps every press since the last solved code and the
                                // match uses contains, so a code also counts at the end of a longer
                                // run of presses. For example, "AXJKFAC" matches code1.
                                clickedData += btn.getData();
                                SoundsEnum.playSound(SoundsEnum.Door17.CODE_CLICK);
                                // Example: with code2 chosen, pressing B G D J Z X in order makes
                                // clickedData contain BGDJZX, which clears the letters and starts
                                // the right robot's solve.
                                if (clickedData.contains(currentCode)) {
                                    clickedData = "";
                                    if (currentCode.equals(code1)) {
                                        // Marking the robot solved before it moves lets the finish
                                        // check of either robot's move see it.
                                        leftRobot.setSelected(true);
                                        // The solved left robot glides for one second to x 480,
                                        // off the right edge.
                                        leftRobot.registerEntityModifier(new MoveXModifier(1, leftRobot.getX(), StagePosition.applyH(480), new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                isHold = true;
                                                SoundsEnum.playSound(SoundsEnum.Door17.SUCCESS_AND_MOVE);
                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                isHold = false;
                                                // The doors open from whichever solve move ends
                                                // second, because both flags must be set by then.
                                                if (leftRobot.isSelected() && rightRobot.isSelected()) {
                                                    openDoors(true);
                                                }
                                            }
                                        }));
                                        // Both show buttons are reset so either one can be tapped
                                        // again.
                                        showLeft.setSelected(false);
                                        showRight.setSelected(false);
                                    } else if (currentCode.equals(code2)) {
                                        rightRobot.setSelected(true);
                                        // The solved right robot leaves to x -174, off the left
                                        // edge.
                                        rightRobot.registerEntityModifier(new MoveXModifier(1, rightRobot.getX(), StagePosition.applyH(-174), new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                isHold = true;
                                                SoundsEnum.playSound(SoundsEnum.Door17.SUCCESS_AND_MOVE);
                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                isHold = false;
                                                if (leftRobot.isSelected() && rightRobot.isSelected()) {
                                                    openDoors(true);
                                                }
                                            }
                                        }));
                                        showLeft.setSelected(false);
                                        showRight.setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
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
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }
}
