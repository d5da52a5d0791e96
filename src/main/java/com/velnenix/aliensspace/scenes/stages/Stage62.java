/*
 * Runs a puzzle room where the player drags a vertical slider to pick one of three figures.
 * Meanwhile a timer cycles a tiled button through a sequence of tiles that depends on the chosen
 * figure, and a code tab behind a hidden touch area opens the doors. Slider moves update a glow
 * marker for the band under the slider. Releasing the slider shows the matching figure, stores it
 * as currentFigureIndex and animates the slider back. The timer reads currentFigureIndex on each
 * tick, so choosing a new figure switches the button's tile row without restarting the timer.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.metaps.Exchanger;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage62 extends TopRoom implements ICodeTabListener {

    private CodeTab tab;
    private UnseenButton showTab;

    private StageSprite slider;
    private StageObject button;
    private ArrayList<StageCircle> figures;
    private ArrayList<StageCircle> glow;
    private ArrayList<Float> buttonsY;

    private int currentFigureIndex = 0;
    private int tmpFigureIndex = 0;

    /**
     * One row of button tile indices per figure, indexed by currentFigureIndex. Every row has nine
     * entries, so the timer's frameIndex stays in range whenever the row changes.
     */
    private int[][] frames = {
        {0,1,2,3,4,5,6,7,8},
        {1,6,5,4,0,3,2,7,8},
        {8,7,1,5,6,3,2,4,0}
    };

    /**
     * Height of one selection band: the 220-unit travel below the applyV(180) baseline, split into
     * three bands, one per figure and glow.
     */
    private float sliderShift = StagePosition.applyV(220) / 3f;


    public Stage62(GameScene mainScene) {
        super(mainScene);
    }


    @Override
    protected void initRoom() {

        initSides(null);

        Exchanger.dismissPrelude();

        figures = new ArrayList<StageCircle>();
        figures.add(new StageCircle(141, 198, 199, 191, getSkin("stage62/pentagon.png", 256, 256), getDepth()));
        figures.add(new StageCircle(165, 228, 149, 149, getSkin("stage62/square.png", 256, 256), getDepth()));
        figures.add(new StageCircle(158, 221, 163, 163, getSkin("stage62/circle.png", 256, 256), getDepth()));
        button = new StageObject(215, 277, 50, 50, getTiledSkin("stage62/buttons.png", 256, 256, 4, 3), 0, getDepth());
        slider = new StageSprite(417, 27, 65, 72, getSkin("stage62/slider.png", 128, 128), getDepth());

        // Figures start hidden, and only the first is shown near the end of initRoom, matching
        // currentFigureIndex 0.
        for (StageCircle figure : figures) {
            attachChild(figure);
            figure.setVisible(false);
        }

        buttonsY = new ArrayList<Float>();
        buttonsY.add(262f);
        buttonsY.add(332f);
        buttonsY.add(402f);

        TextureRegion t = getSkin("stage62/glow.png", 64, 64);
        glow = new ArrayList<StageCircle>();
        glow.add(new StageCircle(362, 244, 36, 36, t, getDepth()));
        glow.add(new StageCircle(362, 314, 36, 36, t.deepCopy(), getDepth()));
        glow.add(new StageCircle(362, 385, 36, 36, t.deepCopy(), getDepth()));

        for (StageCircle g : glow) {
            attachChild(g);
            g.setVisible(false);
        }

        // The first glow marks the initially selected figure, in step with currentFigureIndex 0.
        glow.get(0).setVisible(true);

        // Fires every second, and reset() inside the callback rearms it, so the button keeps
        // animating while the handler stays registered.
        mainScene.registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {
            int frameIndex = 0;
            @Override
            public void onTimePassed(TimerHandler timerHandler) {
                // Wraps after the last index: with nine entries, 8 goes back to 0, and any other
                // value is incremented. The counter is kept across figure changes, so a new row
                // continues from the current position rather than from 0.
                frameIndex = (frameIndex == frames[currentFigureIndex].length - 1) ? 0 : ++frameIndex;
                button.setCurrentTileIndex(frames[currentFigureIndex][frameIndex]);
                timerHandler.reset();
            }
        }));

        attachChild(button);
        attachAndRegisterTouch(slider);

        figures.get(0).setVisible(true);
        tab = new CodeTab(this, this, "862", 1, 0);
        showTab = new UnseenButton(360 - 13, 105 + 57, 91, 107, getDepth());
        attachAndRegisterTouch(showTab);

        super.initRoom();
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea touchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            // Code tab clicks and the hidden opener are handled only on a press made before the
            // level is complete. The tab is given every such press, including presses on other
            // areas.
            if(pSceneTouchEvent.isActionDown() && !isLevelComplete){
                tab.processButtonsClick(pSceneTouchEvent, touchArea);
                if (showTab.equals(touchArea)) {
                    if (!tab.isVisible()) tab.show();
                    return true;
                }
            }

            // Pressing the slider selects it and records the grab offset that drag and getNextY
            // use during moves; this works even after the level is complete.
            if (pSceneTouchEvent.isActionDown() && slider.equals(touchArea)) {
                slider.setSelected(true);
                slider.setShift(pSceneTouchEvent);
                return true;
            }

        } catch (Exception ignored) {
        }
        // Any exception above is swallowed, and the event falls through to the superclass handler.
        return super.onAreaTouched(pSceneTouchEvent, touchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) {
        try{
            if(touchEvent.isActionMove() && slider.isSelected()){
                // The move is accepted only while the slider's next y stays strictly between
                // applyV(48) and applyV(372), which keeps the band index at 2 or below.
                if (slider.getNextY(touchEvent.getY()) > StagePosition.applyV(48) && slider.getNextY(touchEvent.getY()) < StagePosition.applyV(372)) {

                    slider.drag(0, touchEvent.getY());
                    float sliderRealPos = slider.getY() - StagePosition.applyV(180);
                    // At scale 1 the band height is 220/3 ≈ 73.3, so a slider y of 300 gives 120 /
                    // 73.3 → index 1, and a y of 370 gives 190 / 73.3 → index 2. A y at or below
                    // 180 gives -1 and leaves the glows unchanged.
                    tmpFigureIndex = sliderRealPos > 0 ? (int) Math.floor(sliderRealPos / sliderShift) : -1;

                    for (int i = 0; i < glow.size(); i++) if (tmpFigureIndex >= 0) glow.get(i).setVisible(i == tmpFigureIndex);
                }
            }

            // Any release, not only one that ends a slider drag, re-applies tmpFigureIndex, which
            // is never cleared here. A value of -1 keeps the current figure.
            if(touchEvent.isActionUp()){
                if (tmpFigureIndex > -1) {
                    for (int i = 0; i < figures.size(); i++) {
                        figures.get(i).setVisible(i == tmpFigureIndex);
                    }
                    currentFigureIndex = tmpFigureIndex;
                }
                // Animates the slider back over a quarter second to applyV(180 - 153) =
                // applyV(27), the y that was passed when the slider was created.
                slider.registerEntityModifier(new MoveYModifier(0.25f, slider.getY(), StagePosition.applyV(180 - 153)));
                slider.setSelected(false);
            }
        } catch (Exception ignored){}

        return super.onSceneTouchEvent(scene, touchEvent);
    }

    @Override
    public void onCodeVerified() {
        for (StageSprite figure : figures) {
            figure.hide();
        }
        button.hide();
        openDoors(true);
    }

}
