/*
 * Runs a colour-matching puzzle. Five tagged sphere animations share one spot, and only one is
 * shown at a time; after the first advance they cycle red, blue, white, yellow, green. Ten hidden
 * balls, two per colour, wait for taps. onAreaTouched advances the sphere on every ball tap: a tap
 * on a hidden ball whose tag matches the current sphere lights that ball, and any other tap clears
 * all lit balls. checkTheWon opens the doors once all ten balls are lit, so the player needs ten
 * matching taps in a row. currentSphere is the shared index that the touch handler reads and that
 * only showNextSphere moves.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.metaps.Exchanger;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage23 extends TopRoom {

    /**
     * Sphere animations in cycle order; each object's tag letter is what a tapped ball's tag is
     * compared against.
     */
    private ArrayList<StageObject> spheres;
    private ArrayList<StageSprite> balls;
    /**
     * Index into spheres of the sphere now shown; showNextSphere keeps it within 0..4.
     */
    private int currentSphere;

    public Stage23(GameScene mainScene) {
        super(mainScene);
    }

    @Override
    protected void initRoom() {
        Exchanger.dismissPrelude();
        Constants.isDismissPrelude = true;

        initSides(new StageSprite(206, 225, 64, 122,
                getSkin("stage23/3.png", 64, 128), getDepth(), -30));

        currentSphere = 0;
        // All five spheres have the same position and size, so they overlap and only their
        // visibility decides which one the player sees.
        spheres = new ArrayList<StageObject>(){{
            add(new StageObject(380, 258, 88, 88, getTiledSkin(
                    "stage23/green_sphere.png", 256, 256, 2, 2), 0, getDepth()).setObjData("G"));
            add(new StageObject(380, 258, 88, 88, getTiledSkin(
                    "stage23/red_sphere.png", 256, 256, 2, 2), 0, getDepth()).setObjData("R"));
            add(new StageObject(380, 258, 88, 88, getTiledSkin(
                    "stage23/blue_sphere.png", 256, 256, 2, 2), 0, getDepth()).setObjData("B"));
            add(new StageObject(380, 258, 88, 88, getTiledSkin(
                    "stage23/white_sphere.png", 256, 256, 2, 2), 0, getDepth()).setObjData("W"));
            add(new StageObject(380, 258, 88, 88, getTiledSkin(
                    "stage23/yellow_sphere.png", 256, 256, 2, 2), 0, getDepth()).setObjData("Y"));
        }};

        final TextureRegion red = getSkin("stage23/red.png", 64, 64);
        final TextureRegion yellow = getSkin("stage23/yellow.png", 64, 64);
        final TextureRegion green = getSkin("stage23/green.png", 64, 64);
        final TextureRegion white = getSkin("stage23/white.png", 64, 64);
        final TextureRegion blue = getSkin("stage23/blue.png", 64, 64);

        // The first five balls form a column and the last five a row, with each colour once in
        // each; the second ball of a colour gets a deepCopy of the region instead of sharing the
        // first ball's.
        balls = new ArrayList<StageSprite>(){{
            add(new StageSprite(23, 325, 60, 60, red, getDepth()).setObjData("R"));
            add(new StageSprite(23, 261, 60, 60, yellow, getDepth()).setObjData("Y"));
            add(new StageSprite(23, 196, 60, 60, green, getDepth()).setObjData("G"));
            add(new StageSprite(23, 132, 60, 60, white, getDepth()).setObjData("W"));
            add(new StageSprite(53, 68, 60, 60, blue, getDepth()).setObjData("B"));

            add(new StageSprite(118, 51, 60, 60, red.deepCopy(), getDepth()).setObjData("R"));
            add(new StageSprite(186, 51, 60, 60, yellow.deepCopy(), getDepth()).setObjData("Y"));
            add(new StageSprite(255, 51, 60, 60, green.deepCopy(), getDepth()).setObjData("G"));
            add(new StageSprite(325, 51, 60, 60, white.deepCopy(), getDepth()).setObjData("W"));
            add(new StageSprite(396, 51, 60, 60, blue.deepCopy(), getDepth()).setObjData("B"));
        }};

        // Every sphere starts fully transparent and loops its tiled frames at 80 ms per frame.
        for (StageObject object : spheres){
            object.animate(80, true);
            object.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            object.setAlpha(0F);
            attachChild(object);
        }
        // Sphere 0 is marked visible so the showNextSphere call below has something to hide; after
        // that call sphere 1, tagged R, is the one the first tap must match.
        spheres.get(0).setVisible(true);

        for (StageSprite sprite : balls){
            sprite.setVisible(false);
            attachAndRegisterTouch(sprite);
        }

        showNextSphere();

        super.initRoom();
    }

    /**
     * Hides the current sphere, advances the index with wraparound (4 becomes 0) and shows the new
     * one. It is called once at setup and once per ball tap, whatever the tap's outcome.
     */
    private void showNextSphere(){
        spheres.get(currentSphere).hide();
        currentSphere++;
        if (currentSphere == spheres.size()){
            currentSphere = 0;
        }
        spheres.get(currentSphere).show();
    }

    private void hideBalls(){
        for (StageSprite sprite : balls){
            sprite.setVisible(false);
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {

                // Only a down event on one of the ten balls is handled here; any other event, or a
                // touch after the level is complete, falls through to the base handler.
                for (StageSprite sprite : balls){
                    if (sprite.equals(pTouchArea)){
                        // Tapping a ball that is already lit counts as a mistake: the sphere still
                        // advances and every ball goes dark.
                        if (sprite.isVisible()){
                            showNextSphere();
                            hideBalls();
                            playClickSound();
                            return true;
                        }
                        // Example: with the red sphere showing, tapping either red ball lights it
                        // and moves on to blue. Tapping a yellow ball instead clears all balls,
                        // but the sphere still advances, so the next expected colour is blue.
                        if (sprite.getObjData().equals(spheres.get(currentSphere).getObjData())){
                            playClickSound();
                            sprite.setVisible(true);
                            showNextSphere();
                            checkTheWon();
                            return true;
                        }else {
                            showNextSphere();
                            hideBalls();
                            playClickSound();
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

    /**
     * The level is won only when no ball is hidden. Since any mistake hides them all, this happens
     * only after ten consecutive matches, which is two full sphere cycles.
     */
    private void checkTheWon(){
        boolean won = true;
        for (StageSprite sprite : balls){
            if (!sprite.isVisible()){
                won = false;
            }
        }
        if (won){
            openDoors(true);
        }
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
