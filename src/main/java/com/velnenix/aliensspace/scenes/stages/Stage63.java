/*
 * Runs a puzzle where four runners each follow a fixed path of waypoints, moving one fixed step
 * per tap, and the doors open once all four rest on their final waypoints. positions holds each
 * runner's path and currentPositions the index of the waypoint it is heading for, both kept in the
 * same order as runners. A runner whose area covers another runner's centre refuses to move, so
 * runners that meet at a shared crossing point block each other. A hidden restart area puts every
 * runner back on its first waypoint.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage63 extends TopRoom {

    private StageSprite stageBackGuidelines;
    private ArrayList<StageSprite> runners;
    /**
     * One waypoint list per runner. Element 0 is the runner's start position and the last element
     * is its goal, given in unscaled coordinates that pass through applyH/applyV before use.
     */
    private ArrayList<PointF>[] positions;

    /**
     * Index of the waypoint each runner is moving toward; it starts at 1 because each runner
     * begins on waypoint 0.
     */
    private int[] currentPositions = {1, 1, 1, 1};

    private UnseenButton restartButton;

    /**
     * Distance moved per tap. It is scaled horizontally but used for both horizontal and vertical
     * moves.
     */
    private final float step = StagePosition.applyH(10);

    public Stage63(GameScene mainScene) {
        super(mainScene);
    }

    @Override
    protected void initRoom() {

        initSides(null);

        stageBackGuidelines = new StageSprite(0,0,480, 600, getSkin("stage63/stage_back_guidelines.jpg", 512, 1024), getDepth());
        attachChild(stageBackGuidelines);

        TextureRegion t = getSkin("stage63/runner.png", 64, 64);
        runners = new ArrayList<StageSprite>();
        runners.add(new StageSprite(260, 23, 64, 64, t, getDepth()));
        runners.add(new StageSprite(396, 210, 64, 64, t.deepCopy(), getDepth()));
        runners.add(new StageSprite(26, 336, 64, 64, t.deepCopy(), getDepth()));
        runners.add(new StageSprite(302, 508, 64, 64, t.deepCopy(), getDepth()));

        for (StageSprite runner : runners) {
            attachAndRegisterTouch(runner);
        }

        // Java cannot create a generic array, so a raw ArrayList array is created and each slot is
        // filled with its own list.
        positions = new ArrayList[4];
        positions[0] = new ArrayList<PointF>();
        positions[0].add(new PointF(260, 23));
        positions[0].add(new PointF(260, 94));
        positions[0].add(new PointF(208, 94));
        positions[0].add(new PointF(208, 210));
        positions[0].add(new PointF(156, 210));
        positions[0].add(new PointF(156, 336));
        positions[0].add(new PointF(302, 336));
        positions[0].add(new PointF(302, 210));
        positions[0].add(new PointF(396, 210));

        positions[1] = new ArrayList<PointF>();
        positions[1].add(new PointF(396, 210));
        positions[1].add(new PointF(302, 210));
        positions[1].add(new PointF(156, 210));
        positions[1].add(new PointF(156, 336));
        positions[1].add(new PointF(302, 336));
        positions[1].add(new PointF(302, 508));

        positions[2] = new ArrayList<PointF>();
        positions[2].add(new PointF(26, 336));
        positions[2].add(new PointF(156, 336));
        positions[2].add(new PointF(302, 336));
        positions[2].add(new PointF(302, 210));
        positions[2].add(new PointF(208, 210));
        positions[2].add(new PointF(208, 94));
        positions[2].add(new PointF(260, 94));
        positions[2].add(new PointF(260, 23));

        positions[3] = new ArrayList<PointF>();
        positions[3].add(new PointF(302, 508));
        positions[3].add(new PointF(302, 336));
        positions[3].add(new PointF(26, 336));


        restartButton = new UnseenButton(48, 173, 68, 68, getDepth());
        attachAndRegisterTouch(restartButton);

        super.initRoom();
    }


    @Override
    public void onEnterFrame() {
       super.onEnterFrame();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea touchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

        try {
            if( pSceneTouchEvent.isActionDown() ) {

                // i selects the runner, its path and its currentPositions slot together, so
                // runners and positions must stay in the same order.
                for (int i = 0; i < runners.size(); i++) {
                    StageSprite runner = runners.get(i);

                    boolean isCollide = false;

                    // The runner is blocked when its area contains the centre of any other runner,
                    // for example when another runner stands on a crossing point both paths share.
                    for (int j = 0; j < runners.size(); j++) {
                        if (!runner.equals(runners.get(j))) {
                            if( runner.contains(runners.get(j).getCenterX(), runners.get(j).getCenterY())) {
                                isCollide = true;
                                break;
                            }
                        }
                    }

                    if( !isCollide && runner.equals(touchArea) ) {

                        float remainingDistance;

                        // Recorre Y
                        if (runner.getX() == StagePosition.applyH(positions[i].get(currentPositions[i]).x)) {

                            remainingDistance = runner.getY() - StagePosition.applyV(positions[i].get(currentPositions[i]).y);

                            // At scale 1, moving from y 23 toward 94, seven taps reach 93. The
                            // eighth tap sees a remaining gap of -1, snaps to 94 and advances the
                            // target index.
                            if( Math.abs(remainingDistance) > step)
                                runner.setPosition(runner.getX(), runner.getY() - Math.signum(remainingDistance) * step);
                            else {
                                runner.setPosition(runner.getX(), StagePosition.applyV(positions[i].get(currentPositions[i]).y));
                                // Once the last waypoint is reached, the next tap's get throws
                                // IndexOutOfBoundsException. The catch below swallows it, so a
                                // finished runner stays in place.
                                currentPositions[i]++;
                            }

                        } else{ // Recorre X

                            remainingDistance = runner.getX() - StagePosition.applyH(positions[i].get(currentPositions[i]).x);

                            if(Math.abs(remainingDistance) > step)
                                runner.setPosition(runner.getX() -  Math.signum(remainingDistance) * step, runner.getY());
                            else{
                                runner.setPosition(StagePosition.applyH(positions[i].get(currentPositions[i]).x), runner.getY());
                                currentPositions[i]++;
                            }

                        }

                        // The puzzle is done only when every runner sits exactly on its last
                        // waypoint. Exact float comparison works because the final move snaps to
                        // the same scaled value computed here.
                        boolean isGameOver = true;
                        for (int j = 0; j < runners.size(); j++) {
                            float endX = StagePosition.applyH(positions[j].get(positions[j].size() - 1).x);
                            float endY = StagePosition.applyV(positions[j].get(positions[j].size() -1).y);
                            if( runners.get(j).getX() != endX || runners.get(j).getY() != endY) {
                                isGameOver = false;
                                break;
                            }
                        }

                        if( isGameOver ){
                            stageBackGuidelines.hide();
                            openDoors(true);
                        }

                        // The click sound plays for every accepted move, including the one that
                        // finishes the puzzle.
                        SoundsEnum.playSound(SoundsEnum.Door63.ITEM_CLICK);
                        return true;
                    }
                }

                // A press on a blocked runner also ends up here and, not being the restart area,
                // goes on to the superclass.
                if( restartButton.equals(touchArea)){
                    // Resets every target index to 1 and every runner to waypoint 0. This still
                    // works after the doors open, because no completion flag is checked.
                    for (int i = 0; i < currentPositions.length; i++) {
                        currentPositions[i] = 1;
                    }
                    for (int i = 0; i < runners.size(); i++) {
                        StageSprite runner = runners.get(i);
                        runner.setPosition(StagePosition.applyH(positions[i].get(0).x), StagePosition.applyV(positions[i].get(0).y));
                    }
                    return true;
                }

            }
        } catch (Exception ignored) {}
        // Exceptions, including the index overrun on a finished runner, are ignored, and the event
        // goes to the superclass.
        return super.onAreaTouched(pSceneTouchEvent, touchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) {
        return super.onSceneTouchEvent(scene,touchEvent);
    }


}
