/*
 * Runs a timing puzzle: a spring stretches down on a loop and carries a hook and a button, and the
 * button shows a random tile each cycle. Tapping the button adds its tile index as one digit to a
 * growing string. While that string is a prefix of the stored key, one more side light turns on. A
 * wrong digit clears the string and every light. When the full key is matched, the machinery is
 * hidden and the doors open.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.metaps.Exchanger;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage59 extends TopRoom {

    /**
     * Twelve indicators, one per key character; light n turns on once n+1 digits have matched.
     */
    private ArrayList<StageObject> lights;
    private StageSprite hook;

    private StageSprite spring;
    private StageObject button;
    /**
     * The spring's vertical stretch factor; it also sets how far the hook and button container
     * drops.
     */
    private int springScaleCoef = 3;
    /**
     * This bounds the random tile index to 0..6, so each tap appends exactly one character to
     * keyStack.
     */
    int numberOfbuttons = 7;
    private Random random = new Random();
    /**
     * The sequence of tile indexes the player must collect; its length of 12 matches the number of
     * lights.
     */
    private String key = "031240352603";
    /**
     * The digits collected so far; it is emptied on any mismatch.
     */
    private String keyStack = "";
    private StageSprite bucket;

    public Stage59 (GameScene gameScene) {
        super(gameScene);


    }

    @Override
    protected void initRoom() {
        TextureRegion side = getSkin("stage59/9.png", 64, 64);
        StageSprite sideSprite = new StageSprite(208, 268, 64, 64, side, getDepth());
        initSides(sideSprite);
        Exchanger.dismissPrelude();
        Constants.isDismissPrelude = true;

        // A 4x2 sheet, so the button can show tile indexes 0..7, though only 0..6 are ever picked.
        TiledTextureRegion buttonsSkin = getTiledSkin("stage59/buttons.png", 256, 128, 4, 2);
        button = new StageObject(207, 176, 64, 64, buttonsSkin, 0, getDepth());
        lights = new ArrayList<>();
        // Each light gets its own copy of the tiled region, so each one keeps its own tile index
        // instead of sharing one frame.
        lights.add(new StageObject(5, 125, 64, 64, buttonsSkin.deepCopy(), 0, getDepth()));
        lights.add(new StageObject(5, 178, 64, 64, buttonsSkin.deepCopy(), 3, getDepth()));
        lights.add(new StageObject(5, 231, 64, 64, buttonsSkin.deepCopy(), 1, getDepth()));
        lights.add(new StageObject(5, 284, 64, 64, buttonsSkin.deepCopy(), 2, getDepth()));
        lights.add(new StageObject(5, 337, 64, 64, buttonsSkin.deepCopy(), 4, getDepth()));
        lights.add(new StageObject(5, 390, 64, 64, buttonsSkin.deepCopy(), 0, getDepth()));

        lights.add(new StageObject(404, 126, 64, 64, buttonsSkin.deepCopy(), 3, getDepth()));
        lights.add(new StageObject(404, 179, 64, 64, buttonsSkin.deepCopy(), 5, getDepth()));
        lights.add(new StageObject(404, 232, 64, 64, buttonsSkin.deepCopy(), 2, getDepth()));
        lights.add(new StageObject(404, 285, 64, 64, buttonsSkin.deepCopy(), 6, getDepth()));
        lights.add(new StageObject(404, 338, 64, 64, buttonsSkin.deepCopy(), 0, getDepth()));
        lights.add(new StageObject(404, 391, 64, 64, buttonsSkin.deepCopy(), 3, getDepth()));

        // Lights start hidden and are revealed one by one as matching digits arrive.
        for(StageObject light : lights) {
            attachChild(light);
            light.setVisible(false);
        }
        TextureRegion hookSkin = getSkin("stage59/hook.png", 128, 128);
        hook = new StageCircle(193, 145, 47*2, 112, hookSkin, getDepth());

        TextureRegion springSkin = getSkin("stage59/spring.png", 64, 256);
        spring = new StageCircle(214, 0, 50, 300/2, springSkin, getDepth());
        // The hook and button share a parent, so one move modifier shifts both in step with the
        // spring.
        Entity container = new Entity(0, 0);
        container.setZIndex(getDepth());
        container.attachChild(hook);
        container.attachChild(button);
        attachChild(container);
        registerTouchArea(button);
        // Scaling from the top edge makes the spring grow downward while its top stays put.
        spring.setScaleCenter(spring.getWidth()/2, 0);
        // Each loop stretches for 0.15s, holds for 0.15s, shrinks for 0.15s, then waits 1s. When
        // sub-sequence 1 (the hold) ends, the button reappears with a new random tile just as the
        // spring starts to shrink.
        spring.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new SequenceEntityModifier.ISubSequenceShapeModifierListener() {
            @Override
            public void onSubSequenceStarted(final IModifier<IEntity> pSequenceShapeModifier, final IEntity pEntity, final int pSubSequenceShapeModifierIndex) {
            }
            @Override
            public void onSubSequenceFinished(final IModifier<IEntity> pSequenceShapeModifier, final IEntity pEntity, final int pSubSequenceShapeModifierIndex) {
                if (pSubSequenceShapeModifierIndex == 1) {
                    button.setVisible(true);
                    button.setCurrentTileIndex(random.nextInt(numberOfbuttons));
                }
            }
        }, new ScaleModifier(0.15f, 1, 1, 1, springScaleCoef), new DelayModifier(0.15f), new ScaleModifier(0.15f, 1, 1, springScaleCoef, 1), new DelayModifier(1f))));

        // This uses the same four timings as the spring, so the container follows the spring's
        // lower end. The drop is baseHeight*(coef-1): a base height of 150 with coef 3 gives 300.
        container.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveModifier(0.15f, container.getX(), container.getX(), container.getY(), container.getY() + spring.getBaseHeight()*(springScaleCoef-1)), new DelayModifier(0.15f), new MoveModifier(0.15f, container.getX(), container.getX(), container.getY() + spring.getBaseHeight()*(springScaleCoef-1), container.getY()), new DelayModifier(1f))));
        attachChild(spring);

        TextureRegion bucketSkin = getSkin("stage59/bucket.jpg", 512, 128);
        bucket = new StageCircle(0, 481, 480, 238/2, bucketSkin, getDepth());
        attachChild(bucket);
        super.initRoom();
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
                                 float pTouchAreaLocalY) {
		try {
			// Only finger-down presses count, and none after the level is complete.
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
                if (button.equals(pTouchArea)) {
                    // The button is hidden after a tap and shown again at the next hold-end
                    // callback with a fresh tile.
                    button.setVisible(false);
                    // For example, keyStack "03" plus tile 1 becomes "031".
                    keyStack += button.getCurrentTileIndex();
                    if(key.startsWith(keyStack)) {
                        // After n matched digits, the light at index n-1 is turned on.
                        lights.get(keyStack.length() - 1).setVisible(true);
                        // A full match hides every moving part and the bucket, then opens the
                        // doors.
                        if (key.equals(keyStack)) {
                            bucket.hide();
                            spring.hide();
                            button.hide();
                            hook.hide();
                            openDoors(true);
                        }
                        return true;
                    } else {
                        // All progress is dropped, including the wrong tap itself. For example,
                        // "031" plus tile 0 gives "0310", which is not a prefix, so the string
                        // resets to "" rather than to "0".
                        keyStack = "";
                        for(StageObject light : lights) {
                            light.setVisible(false);
                        }
                    }
                }
			}
		} catch(Exception e) {}

		// A mismatch and any other touch fall through to the base handler.
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }
}
