/*
 * Runs a wheel puzzle. Holding the hand button charges up to ten indicator bars, and releasing it
 * spins the wheel one symbol per charged bar, plus one full turn per bar. A touch-down on the hand
 * locks input, onEnterFrame adds one more bar each second while the hand stays pressed, and any
 * touch-up on the scene starts the spin. When the spin ends, the tracked symbol is compared with
 * the next entry of the answer sequence: a match lights one of six lamps and a miss clears them
 * all. Matching all six hides the wheel and opens the doors.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage21 extends TopRoom {

    private UnseenButton handButton;
    private StageCircle wheel;

    /**
     * True from the hand touch-down until the spin animation finishes; while it is set, presses on
     * the hand are ignored.
     */
    private boolean isLock;

    /**
     * Ten charge bars stacked upward from y 252 to y 119; powerLevel counts how many are lit and
     * is also the index of the next one.
     */
    private ArrayList<StageSprite> indicators;
    /**
     * Six lamps, one per answer already matched, lit in answerIndex order.
     */
    private ArrayList<StageSprite> lights;

    /**
     * Time of the last charge step. It is set on touch-down, so the first automatic step comes
     * more than a second later.
     */
    private long lastTime;

    /**
     * Target symbol for each step, in order. Starting from symbol 1, they are reached with charges
     * of 1, 9, 4, 5, 9 and 7; for example 11 + 4 = 15 wraps to 3, and 8 + 9 = 17 wraps to 5.
     */
    private int[] answers;
    private int answerIndex;
    /**
     * Wheel symbol position tracked in code as 1..12, starting at 1; it is never read back from
     * the wheel's rotation.
     */
    private int currentSymbolIndex;
    private int powerLevel;

	public Stage21(GameScene aScene) {
		super(aScene);
	}

	@Override
	protected void initRoom() {
		try {
            initSides(new StageSprite(206f, 225f, 64f, 122f, getSkin("stage21/1.png", 64, 128), getDepth(), 30));

            answers = new int[] {2, 11, 3, 8, 5, 12};
            answerIndex = 0;
            currentSymbolIndex = 1;

            lastTime = 0;
            powerLevel = 0;
            isLock = false;

            final TextureRegion lightTexture = getSkin("stage21/lamp_light.png", 32, 64);
            final TextureRegion indicatorTexture = getSkin("stage21/indicator.png", 64, 64);

            lights = new ArrayList<StageSprite>() {{
                add(new StageSprite(122f, 62f, 23f, 50f, lightTexture, getDepth()));
                add(new StageSprite(165f, 62f, 23f, 50f, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(208f, 62f, 23f, 50f, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(246f, 62f, 23f, 50f, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(288f, 62f, 23f, 50f, lightTexture.deepCopy(), getDepth()));
                add(new StageSprite(334f, 62f, 23f, 50f, lightTexture.deepCopy(), getDepth()));
            }};


            indicators = new ArrayList<StageSprite>() {{
                add(new StageSprite(39f, 252f, 50f, 50f, indicatorTexture, getDepth()));
                add(new StageSprite(39f, 237f, 50f, 50f, indicatorTexture.deepCopy(), getDepth()));
                add(new StageSprite(39f, 222f, 50f, 50f, indicatorTexture.deepCopy(), getDepth()));
                add(new StageSprite(39f, 207f, 50f, 50f, indicatorTexture.deepCopy(), getDepth()));
                add(new StageSprite(39f, 192f, 50f, 50f, indicatorTexture.deepCopy(), getDepth()));
                add(new StageSprite(39f, 178f, 50f, 50f, indicatorTexture.deepCopy(), getDepth()));
                add(new StageSprite(39f, 163f, 50f, 50f, indicatorTexture.deepCopy(), getDepth()));
                add(new StageSprite(39f, 148f, 50f, 50f, indicatorTexture.deepCopy(), getDepth()));
                add(new StageSprite(39f, 134f, 50f, 50f, indicatorTexture.deepCopy(), getDepth()));
                add(new StageSprite(39f, 119f, 50f, 50f, indicatorTexture.deepCopy(), getDepth()));
            }};

            wheel = new StageCircle(132, 186, 216, 216, getSkin("stage21/circle.png", 256, 256), getDepth());
            // Starting angle. Each spin adds whole multiples of 30 degrees, so this 15 degree
            // offset is kept.
            wheel.setRotation(15);
            wheel.setRotationStep(5);

            handButton = new UnseenButton(16, 308, 98, 113, getDepth());

            for (StageSprite aSprite: lights) {
                aSprite.setVisible(false);
                attachChild(aSprite);
            }

            for (StageSprite aSprite: indicators) {
                aSprite.setVisible(false);
                attachChild(aSprite);
            }

            attachChild(wheel);

            attachAndRegisterTouch(handButton);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Runs even if the setup above throws, because that exception is caught and printed.
        super.initRoom();
	}

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
        try {
            if (wheel.isSelected()) {

            }

            // While the hand is held, charge one more indicator every second
            if (handButton.isSelected() && System.currentTimeMillis() - lastTime > 1000 && powerLevel < indicators.size()) {
                // The powerLevel < size check keeps this index within the ten bars; charging
                // simply stops once all are lit.
                indicators.get(powerLevel).setVisible(true);
                powerLevel++;
                lastTime = System.currentTimeMillis();
                SoundsEnum.playSound(SoundsEnum.Door21.INDICATOR);
            }
        } catch (Exception e) { }
    }

    /**
     * Sets the charge back to zero and hides every bar; it is called after each spin, so the next
     * press starts again from the first bar.
     */
    private void hideIndicators() {
        powerLevel = 0;
        for (StageSprite aSprite: indicators) {
            aSprite.setVisible(false);
        }
    }

    private void hideLights() {
        for (StageSprite aSprite: lights) {
            aSprite.setVisible(false);
        }
    }

    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY)  {
        try {
            if (pSceneTouchEvent.isActionDown()) {
                // Only a touch-down on the hand starts charging, and only while no spin is running
                // and the level is not complete.
                if (!isLock && !isLevelComplete && handButton.equals(pTouchArea)) {
                    isLock = true;
                    lastTime = System.currentTimeMillis();
                    handButton.setSelected(true);

                    // The first bar lights at once on press. powerLevel is 0 here because every
                    // finished spin calls hideIndicators.
                    indicators.get(powerLevel).setVisible(true);
                    powerLevel ++;
                    SoundsEnum.playSound(SoundsEnum.Door21.INDICATOR);
                    return true;
                }
            }
        } catch (Exception e) { }
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        try {
            if (pSceneTouchEvent.isActionMove()) {

            }

            // Any touch-up anywhere on the scene ends charging, whether or not it is over the
            // hand.
            if (pSceneTouchEvent.isActionUp()) {
                if (!isLevelComplete) {
                    if (handButton.isSelected()) {
                        // The wheel has 12 symbols; each power level advances it by one symbol
                        currentSymbolIndex += powerLevel;
                        // powerLevel is at most 10, so the sum is at most 22, and one subtraction
                        // of 12 brings it back into 1..12; for example symbol 11 with 4 bars gives
                        // 15, then 3.
                        if (currentSymbolIndex > 12) {
                            currentSymbolIndex -= 12;
                        }

                        // One full turn plus one 30 degree symbol step per power level
                        float nextRotationValue = wheel.getRotation() + powerLevel*360 + powerLevel*30;
                        // The duration in seconds is powerLevel + 1, so a three-bar spin turns
                        // 3*360 + 3*30 = 1170 degrees over 4 seconds.
                        wheel.registerEntityModifier(new RotationModifier(powerLevel + 1, wheel.getRotation(), nextRotationValue, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                SoundsEnum.playSound(SoundsEnum.Door21.START_WHEEL);
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                // Unlocking here rather than on release keeps the hand from
                                // charging again while the wheel is still turning.
                                isLock = false;
                                // currentSymbolIndex was already advanced on release, so this
                                // compares the final symbol with the step being attempted.
                                if (currentSymbolIndex == answers[answerIndex]) {
                                    lights.get(answerIndex).setVisible(true);
                                    answerIndex ++;

                                    if (answerIndex == answers.length) {
                                        wheel.hide();
                                        openDoors(true);
                                    }
                                } else {
                                    // A wrong symbol restarts the whole sequence from the first
                                    // answer and clears every lamp, but the wheel keeps its
                                    // position and symbol.
                                    answerIndex = 0;
                                    hideLights();
                                }
                                hideIndicators();
                            }
                        }));

                    }
                    // Cleared on every release so that onEnterFrame stops adding charge.
                    handButton.setSelected(false);
                }
            }
        } catch (Exception e) { }
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }
}
