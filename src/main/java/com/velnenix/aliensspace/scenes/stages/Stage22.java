/*
 * Runs a scene loop: a hook carries a box in from the right and drops it onto the scales, then a
 * robot walks in to carry it away before the hook brings it back. Callbacks of finished animations
 * set CURRENT_STATE; onEnterFrame starts the matching step and resets the state to
 * STATE_IN_PROCESS, so each step is launched once per request. While the box rests on the scales,
 * nine indicators light one every 1.5 s, and the doors open after all are lit. With the device
 * tilted left, the robot turns back without the box, which leaves it on the scales long enough for
 * the indicators to fill.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage22 extends TopRoom {

    private StageSprite robot;
    private StageSprite hook;
    private StageSprite box;

    private float boxTopY;
    private float boxBottomY;

    /**
     * Scene x where the hook stops to release the box.
     */
    private float hookX;

    /**
     * Box position in the hook's own coordinates while it hangs there; boxHookY is also the
     * starting y of the fall.
     */
    private float boxHookX;
    private float boxHookY;

    private float boxRobotX;
    private float boxRobotY;

    private boolean isMotion;
    /**
     * True from the moment the box lands until the robot reaches it; it drives the indicator timer
     * in onEnterFrame.
     */
    private boolean isBoxOnTheWeight;

    /**
     * While true, onEnterFrame drags the box along with the robot on every frame.
     */
    private boolean isBoxTaken;


    private ArrayList<StageSprite> indicators;
    /**
     * Count of lit indicators; it is reset to 0 on every frame while the box is off the scales.
     */
    private int indicatorIndex;

    /**
     * Time of the last indicator step, first set when the box lands.
     */
    private long lastStepTime;

    // Animation state machine, advanced from onEnterFrame
    private static String CURRENT_STATE;
    /**
     * States are compared with == in onEnterFrame, so CURRENT_STATE must only ever be set to these
     * constant fields, never to an equal string built elsewhere. Because the state is static, all
     * instances share it.
     */
    private static String STATE_ROBOT_GO_TAKE_BOX = "3";
    private static String STATE_IN_PROCESS = "5";
    private static String STATE_SHOW_BOX = "1";
    private static String STATE_DROP_BOX = "2";

    static {
        CURRENT_STATE = STATE_IN_PROCESS;
    }

    public Stage22(GameScene aScene) {
		super(aScene);
	}

    @Override
	protected void initRoom() {
        initSides(new StageSprite(206f, 225f, 64f, 122f, getSkin("stage22/2.png", 64, 128), getDepth(), 30));

        isBoxTaken = false;
        isBoxOnTheWeight = false;
        isMotion = false;

        indicatorIndex = 0;
        lastStepTime = 0;
        // Reset here because the static state would otherwise carry over from an earlier instance
        // of the room.
        CURRENT_STATE = STATE_IN_PROCESS;

        boxTopY = StagePosition.applyV(92f);
        boxBottomY = StagePosition.applyV(390f);

        hookX = StagePosition.applyH(317f);

        boxHookX = StagePosition.applyH(25f);
        boxHookY = StagePosition.applyV(85f);

        boxRobotX = StagePosition.applyH(165f);
        boxRobotY = StagePosition.applyV(86f);

        final TextureRegion lightTexture = getSkin("stage22/indicator.png", 64, 64);

        indicators = new ArrayList<StageSprite>() {{
            add(new StageSprite(325f, 483f, 50f, 50f, lightTexture, getDepth()));
            add(new StageSprite(338.5f, 483f, 50f, 50f, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(352f, 483f, 50f, 50f, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(365.5f, 483f, 50f, 50f, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(379f, 483f, 50f, 50f, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(392.5f, 483f, 50f, 50f, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(406f, 483f, 50f, 50f, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(419.5f, 483f, 50f, 50f, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(433f, 483f, 50f, 50f, lightTexture.deepCopy(), getDepth()));
        }};



        // The box starts as a child of the hook, at (25, 85) in the hook's coordinates, so it
        // moves together with the hook.
        hook = new StageSprite(480f, 0, 140f, 172f, getSkin("stage22/transporter.png", 256, 256), getDepth());
        box = new StageSprite(25f, 85f, 94f, 94f, getSkin("stage22/metal_box.png", 128, 128), getDepth());
        robot = new StageSprite(-208f, 304f, 208f, 224f, getSkin("stage22/robot.png", 256, 256), getDepth());

        for (StageSprite aSprite: indicators) {
            aSprite.setVisible(false);
            attachChild(aSprite);
        }

        hook.attachChild(box);

        attachChild(hook);
        attachChild(robot);

        // The cycle begins 2 s after setup, when the box is first brought in.
        robot.registerEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                CURRENT_STATE = STATE_SHOW_BOX;
            }
        }));

        super.initRoom();
	}

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
        try {

            if (!isLevelComplete) {

                if (CURRENT_STATE == STATE_SHOW_BOX) {
                    showBox();
                    CURRENT_STATE = STATE_IN_PROCESS;
                }

                if (CURRENT_STATE == STATE_DROP_BOX) {
                    dropBox();
                    CURRENT_STATE = STATE_IN_PROCESS;
                }

                if (CURRENT_STATE == STATE_ROBOT_GO_TAKE_BOX) {
                    robotTakeBoxAndBack();
                    CURRENT_STATE = STATE_IN_PROCESS;
                }

                // The doors open once the box has stayed on the scales long enough to fill all indicators
                if (isBoxOnTheWeight) {
                    // Steps are at least 1.5 s apart. If the box lands at t = 0, the ninth
                    // indicator lights at about 13.5 s and the doors open on the next step, at
                    // about 15 s. On its normal path the robot reaches the box after 3.5 s, so the
                    // doors open only while it keeps turning back.
                    if (System.currentTimeMillis() - lastStepTime > 1500) {
                        lastStepTime = System.currentTimeMillis();
                        if (indicatorIndex < indicators.size()) {
                            indicators.get(indicatorIndex).setVisible(true);
                            indicatorIndex ++;
                            SoundsEnum.playSound(SoundsEnum.Door22.INDICATOR);

                        } else {
                            // Reached once all nine are lit; while the box stays and the level is
                            // not complete, this is called again on each later 1.5 s step.
                            openDoors(true);
                        }
                    }
                } else {
                    // The bars themselves are hidden by the robot when it reaches the box; this
                    // only restarts the count.
                    indicatorIndex = 0;
                }

                if (isBoxTaken) {
                    // Keeps the box 59 scaled units left of the robot's x while it is carried;
                    // only x follows the robot, and y stays where the box landed.
                    box.setPosition(robot.getX() - StagePosition.applyH(59), box.getY());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBox() {
        // Detaching first is needed because after a previous drop the box is a child of the room;
        // its position is then set in the hook's coordinates.
        box.detachSelf();
        box.setPosition(boxHookX, boxHookY);
        hook.attachChild(box);

        hook.registerEntityModifier(new SequenceEntityModifier(
                new MoveXModifier(2, hook.getX(), hookX, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        SoundsEnum.playSound(SoundsEnum.Door22.HOOK_MOVE);
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        // The box is moved to the room at a fixed scene position so it can fall on
                        // its own, while the hook, after a 0.25 s pause, slides back out to 480.
                        box.detachSelf();
                        box.setPosition(StagePosition.applyH(341f), StagePosition.applyV(85f));
                        attachChild(box);
                        CURRENT_STATE = STATE_DROP_BOX;
                    }
                }),
                new DelayModifier(0.25f),
                new MoveXModifier(2, hookX, StagePosition.applyH(480f))));
    }

    private void dropBox() {
        // Falls in 0.5 s from boxHookY, the y at which the finish callback above placed it in
        // scene coordinates, down to the scales.
        box.registerEntityModifier(new MoveYModifier(0.5f, boxHookY, boxBottomY, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // Landing starts the indicator clock and sends the robot at once.
                lastStepTime = System.currentTimeMillis();
                isBoxOnTheWeight = true;
                CURRENT_STATE = STATE_ROBOT_GO_TAKE_BOX;
            }
        }));
    }

    private void robotTakeBoxAndBack() {
        try {
            // With the device tilted left the robot only comes and goes, then tries again
            if (Constants.isTiltLeft()) {
                SoundsEnum.playSound(SoundsEnum.Door22.ROBOT_MOVE);

                // Timing is 2 s in, 1.25 s out and a 0.25 s pause; then the state returns to
                // STATE_ROBOT_GO_TAKE_BOX, so the tilt is checked again, and the box and
                // indicators are left as they are.
                robot.registerEntityModifier(new SequenceEntityModifier(
                        new MoveXModifier(2, StagePosition.applyH(-480f), StagePosition.applyH(78)),
                        new MoveXModifier(1.25f, StagePosition.applyH(78), StagePosition.applyH(-480f)),
                        new DelayModifier(0.25f, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                CURRENT_STATE = STATE_ROBOT_GO_TAKE_BOX;
                            }
                        })

                ));
            } else {
                robot.registerEntityModifier(new SequenceEntityModifier(
                        new MoveXModifier(3.5f, StagePosition.applyH(-480f), StagePosition.applyH(177)),

                        new DelayModifier(0.25f, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                SoundsEnum.playSound(SoundsEnum.Door22.ROBOT_MOVE);
                                // Reached 3.5 s after the box lands; clearing the flag stops the
                                // indicator timer, and the loop hides the bars lit so far.
                                isBoxOnTheWeight = false;
                                for (StageSprite aSprite: indicators) {
                                    aSprite.setVisible(false);
                                }
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                // Both z-indices are reassigned and mainScene is re-sorted so that
                                // the new drawing order takes effect.
                                box.setZIndex(getDepth());
                                robot.setZIndex(getDepth());
                                mainScene.sortChildren();

                                // From here the box follows the robot, which jumps to x 144 and is
                                // flipped for its trip back out to -480.
                                isBoxTaken = true;
                                robot.setPosition(StagePosition.applyH(144f), robot.getY());
                                robot.setFlippedHorizontal(true);
                            }
                        }),
                        new MoveXModifier(3.5f, StagePosition.applyH(144f), StagePosition.applyH(-480f)),
                        new DelayModifier(1f, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                // After the robot leaves and waits 1 s, it lets go of the box, and
                                // STATE_SHOW_BOX makes showBox reattach the box to the hook, which
                                // is back at 480, starting the next cycle.
                                isBoxTaken = false;
                                robot.setFlippedHorizontal(false);
                                CURRENT_STATE = STATE_SHOW_BOX;
                            }
                        })
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY)  {
        try {
            if (pSceneTouchEvent.isActionDown()) {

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
