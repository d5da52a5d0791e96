/*
 * Runs a repeat-the-sequence lock. The room plays back a growing pattern of flashes on seven red
 * lamps, and the player must then touch the matching green lamps in the same order.
 * currentCombination picks the round in combinations and currentCombinationLight the step within
 * it. Playback in showCombinations and input in onAreaTouched both advance that same pair, and
 * isLightsEnable decides which of them is active. A wrong touch sends the player back to round
 * one, and finishing the fifth round opens the doors.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;
import com.metaps.Exchanger;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage25 extends TopRoom {

    /**
     * Lamps that flash during playback; they are attached but not registered for touch.
     */
    private ArrayList<StageSprite> redLights;
    /**
     * Touch targets at the same coordinates and in the same order as redLights, so index i in
     * either list names the same lamp and is the value stored in combinations.
     */
    private ArrayList<StageSprite> greenLights;

    private int currentCombination;
    private int currentCombinationLight;
    /**
     * Each row is one round of lamp indexes 0 to 6, and every row begins with the whole previous
     * row, so the sequences grow to 1, 3, 6, 11 and then 18 steps.
     */
    private int[][] combinations;

    /**
     * True only while the player may answer; setLightsState sets it in the same call that starts
     * the fade of the extra sides.
     */
    private boolean isLightsEnable;

    /** Constructor. */
    public Stage25(GameScene pGameScene) {
        super(pGameScene);
    }

    @Override
    protected void initRoom() {
        Exchanger.dismissPrelude();
        Constants.isDismissPrelude = true;
        initSides(new StageSprite(206, 225, 64, 122, getSkin("stage25/5.png", 64, 128), getDepth(), -30));

        // Both counters must start at the first step of the first round, because playback and
        // input index combinations with them.
        currentCombinationLight = 0;
        currentCombination = 0;
        combinations = new int[][] {
                {1},
                {1, 0, 2},
                {1, 0, 2, 5, 4, 3},
                {1, 0, 2, 5, 4, 3, 4, 5, 2, 0, 1},
                {1, 0, 2, 5, 4, 3, 4, 5, 2, 0, 1, 6, 0, 6, 0, 6, 3, 0},
        };

        isLightsEnable = false;

        defaultBackName = "stage_back_on.jpg";
        initExtraBackground();

        for (int i = 0; i < extraSides.length; i++) {
            // With GL_SRC_ALPHA / GL_ONE_MINUS_SRC_ALPHA, the alpha fades blend over
            // what is behind.
            extraSides[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            // Starting at 0 matches isLightsEnable being false; setLightsState fades these sides
            // to 1 when input opens and back to 0 when it closes.
            extraSides[i].setAlpha(0);
        }

        final TextureRegion redLightTexture = getSkin("stage25/red.png", 128, 128);
        final TextureRegion greenLightTexture = getSkin("stage25/green.png", 128, 128);

        redLights = new ArrayList<StageSprite>() {{
            add(new StageSprite(-21, 323, 108, 120, redLightTexture, getDepth()));
            add(new StageSprite(32, 179, 108, 120, redLightTexture.deepCopy(), getDepth()));
            add(new StageSprite(-22, 79, 108, 120, redLightTexture.deepCopy(), getDepth()));
            add(new StageSprite(128, -16, 108, 120, redLightTexture.deepCopy(), getDepth()));
            add(new StageSprite(340, 24, 108, 120, redLightTexture.deepCopy(), getDepth()));
            add(new StageSprite(391, 127, 108, 120, redLightTexture.deepCopy(), getDepth()));
            add(new StageSprite(340, 265, 108, 120, redLightTexture.deepCopy(), getDepth()));
        }};

        greenLights = new ArrayList<StageSprite>() {{
            add(new StageSprite(-21, 323, 108, 120, greenLightTexture, getDepth()));
            add(new StageSprite(32, 179, 108, 120, greenLightTexture.deepCopy(), getDepth()));
            add(new StageSprite(-22, 79, 108, 120, greenLightTexture.deepCopy(), getDepth()));
            add(new StageSprite(128, -16, 108, 120, greenLightTexture.deepCopy(), getDepth()));
            add(new StageSprite(340, 24, 108, 120, greenLightTexture.deepCopy(), getDepth()));
            add(new StageSprite(391, 127, 108, 120, greenLightTexture.deepCopy(), getDepth()));
            add(new StageSprite(340, 265, 108, 120, greenLightTexture.deepCopy(), getDepth()));
        }};

        // Every lamp starts fully transparent and is only seen while processLightClick runs its
        // fade in and out.
        for (StageSprite red : redLights) {
            red.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            red.setAlpha(0);
            attachChild(red);
        }

        for (StageSprite green : greenLights) {
            green.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            green.setAlpha(0);
            attachAndRegisterTouch(green);
        }

        // The leftDoor entity serves only as a timer host here: when its one-second delay
        // finishes, the first round's playback starts.
        leftDoor.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                showCombinations();
            }
        }));
        super.initRoom();
    }

    /**
     * Fades every extra side in (flag true) or out over 0.25 s. The input flag changes at once,
     * not when the fade ends.
     */
    private void setLightsState(boolean flag) {
        for (int i = 0; i < extraSides.length; i++) {
            if (flag) {
                extraSides[i].registerEntityModifier(new AlphaModifier(0.25f, 0, 1));
            } else {
                extraSides[i].registerEntityModifier(new AlphaModifier(0.25f, 1, 0));
            }
        }
        isLightsEnable = flag;
    }

    /**
     * Plays the current round one step at a time by chaining 0.25 s delays on the lamp to flash.
     * Each delay flashes and beeps when it starts; when it ends, playback moves to the next step
     * or, after the last step, hands over to the player. A flash lasts 0.55 s, so it is still
     * fading when the next step begins. Playback starts at currentCombinationLight, so every
     * caller resets it to 0 first.
     */
    private void showCombinations() {
        redLights.get(combinations[currentCombination][currentCombinationLight])
                .registerEntityModifier(new DelayModifier(0.25f, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                        processLightClick((StageSprite) iEntity);
                        SoundsEnum.playSound(SoundsEnum.Door25.RUNNING_BEEP);
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                        currentCombinationLight++;
                        // For round {1, 0, 2} the counter reaches 3 after lamp 2 flashes, so it
                        // goes back to 0 for the player's answer and input opens.
                        if (currentCombinationLight == combinations[currentCombination].length) {
                            currentCombinationLight = 0;
                            setLightsState(true);
                        } else {
                            showCombinations();
                        }
                    }
                }));
    }

    /**
     * Fades the lamp in over 0.15 s and out over 0.4 s, leaving it transparent again; used both
     * for playback and for touch feedback.
     */
    private void processLightClick(StageSprite light) {
        light.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.15f, 0, 1), new AlphaModifier(0.4f, 1, 0)));
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown()) {
                if (!isLevelComplete && isLightsEnable) {
                    for (StageSprite green : greenLights) {
                        if (green.equals(pTouchArea)) {
                            int id = greenLights.indexOf(green);
                            if (id == combinations[currentCombination][currentCombinationLight]) {
                                currentCombinationLight++;
                                // Example: in round {1, 0, 2}, touching lamps 1, 0 and 2 raises
                                // the step counter to 3, which moves play to the next round. After
                                // the fifth round, currentCombination equals 5 and the doors open.
                                if (currentCombinationLight == combinations[currentCombination].length) {
                                    currentCombination++;
                                    currentCombinationLight = 0;

                                    if (currentCombination == combinations.length) {
                                        openDoors(true);
                                    } else {
                                        // Input closes before the 0.65 s pause, so no touch counts
                                        // between rounds; the next round then plays from its first
                                        // step.
                                        setLightsState(false);
                                        leftDoor.registerEntityModifier(new DelayModifier(0.65f, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                                showCombinations();
                                            }
                                        }));
                                    }
                                }
                                SoundsEnum.playSound(SoundsEnum.Door25.RUNNING_BEEP);
                                processLightClick(green);
                            } else {
                                // A wrong lamp restarts the whole puzzle from round one, not just
                                // the current round. Input closes when the delay begins, and round
                                // one replays after 0.65 s.
                                currentCombination = 0;
                                currentCombinationLight = 0;
                                processLightClick(green);
                                leftDoor.registerEntityModifier(new DelayModifier(0.65f, new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                        setLightsState(false);
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                        showCombinations();
                                    }
                                }));
                            }
                            return true;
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
