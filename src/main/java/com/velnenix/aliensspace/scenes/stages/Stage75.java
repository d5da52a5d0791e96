/*
 * Shows a ring of twelve lights that keeps cycling until the level is complete, and opens the door
 * when the code tab reports verification. startFun fades every light in and out together; when the
 * last light's fade ends, makeItLight steps around the ring one light every 0.2 seconds, calling
 * itself from each delay's listener. Each lap shows one light from states with tile 1, and after
 * four laps the cycle returns to startFun. An invisible button opens the tab, and touch-downs are
 * passed on to the tab's buttons.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage75 extends TopRoom implements ICodeTabListener {

    private UnseenButton showTab;

    private ArrayList<StageObject> lights;
    /**
     * Light the stepping sequence is on, 0 to 11.
     */
    private int lightIndex;
    /**
     * Index into states for the current lap, cycling 0 to 3.
     */
    private int currentState = 0;
    /**
     * For each lap, the one light shown with tile 1; every other light in that lap uses tile 0.
     */
    private int[] states = new int[]{5, 9, 7, 11};

    private CodeTab tab;

    private StageSprite circle;

    public Stage75(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        lightIndex = 0;

        initSides(new StageSprite(200, 239, 80, 80, getSkin("stage75/5.png", 128, 128), getDepth()));

        circle = new StageSprite(67, 159, 345, 273, getSkin("stage75/circle.png", 512, 512), getDepth());
        attachChild(circle);

        final TiledTextureRegion lightTexture = getTiledSkin("stage75/light.png", 128, 64, 2, 1);
        lights = new ArrayList<StageObject>() {{
            add(new StageObject(215, 197, 50, 50, lightTexture, 0, getDepth()));
            add(new StageObject(252, 208, 50, 50, lightTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(279, 236, 50, 50, lightTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(290, 273, 50, 50, lightTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(278, 310, 50, 50, lightTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(251, 337, 50, 50, lightTexture.deepCopy(), 1, getDepth()));
            add(new StageObject(214, 346, 50, 50, lightTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(177, 336, 50, 50, lightTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(150, 309, 50, 50, lightTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(141, 273, 50, 50, lightTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(151, 236, 50, 50, lightTexture.deepCopy(), 0, getDepth()));
            add(new StageObject(178, 208, 50, 50, lightTexture.deepCopy(), 0, getDepth()));
        }};

        for (int i = 0; i < lights.size(); i++) {
            StageObject light = lights.get(i);
            light.setVisible(false);
            attachChild(light);

            // Rotating each light about its centre by 30 degrees per index spreads the twelve
            // rotations over a full 360 degrees.
            light.setRotationCenter(light.getWidth() / 2, light.getHeight() / 2);
            light.setRotation(i * 30);
        }

        startFun();

        //tab
        tab = new CodeTab(this, this, "59711", 1, 0);

        showTab = new UnseenButton(206, 44, 64, 64, getDepth());
        attachAndRegisterTouch(showTab);

        super.initRoom();
    }

    private void startFun() {
        for (int i = 0; i < lights.size(); i++) {
            lights.get(i).setCurrentTileIndex(0);

            final int index = i;
            // Every light gets the same three-second sequence, a 1 s delay, 1 s fade in and 1 s
            // fade out, so all run in step.
            lights.get(i).registerEntityModifier(new SequenceEntityModifier(
                    new SequenceEntityModifier.ISubSequenceShapeModifierListener() {
                        @Override
                        public void onSubSequenceStarted(IModifier<IEntity> pSequenceShapeModifier, IEntity pTarget, int pSubSequenceShapeIndex) {

                        }

                        @Override
                        public void onSubSequenceFinished(IModifier<IEntity> pSequenceShapeModifier, IEntity pTarget, int pSubSequenceShapeIndex) {
                            // Sub-sequence 2 is the fade-out; only the last light's listener
                            // starts stepping, so stepping begins once, after all fades end.
                            if (pSubSequenceShapeIndex == 2) {
                                if (index == lights.size() - 1) {
                                    makeItLight();
                                }
                            }
                        }
                    },
                    new DelayModifier(1f),
                    new AlphaModifier(1f, 0, 1f),
                    new AlphaModifier(1f, 1f, 0)
            ));
        }
    }

    private void makeItLight() {
        SoundsEnum.playSound(SoundsEnum.Door75.RUNNING_BEEP);

        // Only the light matching this lap's entry in states gets tile 1; the else resets tiles
        // set in earlier laps.
        if (lightIndex == states[currentState]) {
            lights.get(lightIndex).setCurrentTileIndex(1);
        } else {
            lights.get(lightIndex).setCurrentTileIndex(0);
        }

        lights.get(lightIndex).setVisible(true);
        lights.get(lightIndex).hide();

        // After 0.2 s the listener advances, so a full lap of twelve steps takes 2.4 s.
        lights.get(lightIndex).registerEntityModifier(new DelayModifier(0.2f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                lightIndex++;

                // Once the level is complete no further step is scheduled, which ends the cycle.
                if (!isLevelComplete) {
                    if (lightIndex == lights.size()) {
                        lightIndex = 0;
                        // Example: after the lap with currentState 3 it wraps to 0, and startFun
                        // replays the group fade instead of another step.
                        currentState = currentState != 3 ? currentState + 1 : 0;

                        if (currentState == 0) {
                            startFun();
                        } else {
                            makeItLight();
                        }
                    } else {
                        makeItLight();
                    }
                }
            }
        }));
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown()) {
                // Every touch-down reaches the tab's buttons first, whether or not the tab is
                // showing.
                tab.processButtonsClick(pSceneTouchEvent, pTouchArea);

                // The invisible button only opens the tab; it never closes it.
                if (showTab.equals(pTouchArea)) {
                    if (!tab.isVisible()) {
                        tab.show();
                    }

                    return true;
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

    @Override
    public void onCodeVerified() {
        openDoors(true);
        circle.hide();
        for (StageObject light : lights) {
            light.hide();
        }
    }

}
