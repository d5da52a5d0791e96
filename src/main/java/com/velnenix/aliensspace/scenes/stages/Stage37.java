/*
 * Runs a puzzle in which four controllers each pick a count from 0 to 12 and a start button spins
 * four magic balls. Each ball with a nonzero count loops its animation count times its own value.
 * While animations run, isMotion and ballsCount block input, and the last one to finish runs
 * checkTheWon. The doors open when all four products of count and value are equal and nonzero.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageObjectCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Stage37 extends TopRoom {

    /**
     * Balls pair with controllers by list position, so the two lists must keep the same length and
     * order. The ball values are 3, 1, 6 and 4.
     */
    private ArrayList<StageObjectCircle> magicBalls;
    private ArrayList<StageObjectCircle> controllers;
    private boolean isMotion;
    /**
     * Number of ball animations still running after a start; each one's end decrements it.
     */
    private int ballsCount;
    private UnseenButton startButton;

    public Stage37(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(208, 262, 64, 64, getSkin("stage37/7.png", 64, 64), getDepth()));
        isMotion = false;
        ballsCount = 0;

        final TiledTextureRegion magicBallTexture, controllerTexture;
        // Balls use a 6 by 4 tile sheet and controllers a 5 by 3 sheet, of which only tiles 0 to
        // 12 are shown.
        magicBallTexture = getTiledSkin("stage37/magic_ball.png", 512, 256, 6, 4);
        controllerTexture = getTiledSkin("stage37/controller.png", 512, 256, 5, 3);

        magicBalls = new ArrayList<StageObjectCircle>() {
            {
                add((StageObjectCircle) new StageObjectCircle(8, 90, 74, 74, magicBallTexture, 0, getDepth()).setValue(3));
                add((StageObjectCircle) new StageObjectCircle(8, 188, 74, 74, magicBallTexture.deepCopy(), 0, getDepth()).setValue(1));
                add((StageObjectCircle) new StageObjectCircle(8, 285, 74, 74, magicBallTexture.deepCopy(), 0, getDepth()).setValue(6));
                add((StageObjectCircle) new StageObjectCircle(8, 385, 74, 74, magicBallTexture.deepCopy(), 0, getDepth()).setValue(4));
            }
        };
        controllers = new ArrayList<StageObjectCircle>() {
            {
                add(new StageObjectCircle(386, 84, 88, 88, controllerTexture, 0, getDepth()));
                add(new StageObjectCircle(386, 179, 88, 88, controllerTexture.deepCopy(), 0, getDepth()));
                add(new StageObjectCircle(386, 279, 88, 88, controllerTexture.deepCopy(), 0, getDepth()));
                add(new StageObjectCircle(386, 377, 88, 88, controllerTexture.deepCopy(), 0, getDepth()));
            }
        };
        startButton = new UnseenButton(185, 242, 107, 112, getDepth());

        // Balls are only attached; the controllers and the start button are the touch targets.
        for (StageObjectCircle ball : magicBalls) {
            attachChild(ball);
        }
        for (StageObjectCircle controller : controllers) {
            attachAndRegisterTouch(controller);
        }
        attachAndRegisterTouch(startButton);
        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown() && !isLevelComplete && !isMotion) {
                for (StageObjectCircle ctr : controllers) {
                    if (ctr.equals(pTouchArea)) {
                        // Advances the tile and wraps from 12 back to 0, so 13 taps bring a
                        // controller back to where it was.
                        ctr.setCurrentTileIndex(ctr.getCurrentTileIndex() + 1 < 13 ? ctr.getCurrentTileIndex() + 1 : 0);
                        playClickSound();
                        return true;
                    }
                }
                if (startButton.equals(pTouchArea)) {
                    isMotion = true;
                    startMotion();
                    playClickSound();
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    private void startMotion() {
        ballsCount = 0;
        for (StageObjectCircle ball : magicBalls) {
            int ballNumber = magicBalls.indexOf(ball);
            if (controllers.get(ballNumber).getCurrentTileIndex() != 0) {
                ballsCount++;
                // Frames last 40 ms and the loop count is the controller tile times the ball
                // value. For example, a controller on 4 beside the ball valued 3 gives 12 loops.
                ball.animate(40, controllers.get(ballNumber).getCurrentTileIndex() * ball.getValue(), new AnimatedSprite.IAnimationListener() {
                    @Override
                    public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
                        ballsCount--;
                        // isMotion stays true until the last running animation ends, so only that
                        // final callback passes the check in checkTheWon.
                        isMotion = ballsCount > 0;
                        checkTheWon();
                    }
                });
            }
        }
        // With every controller at 0 nothing animates and no callback will clear isMotion, so it
        // is cleared here and no win check runs.
        if (ballsCount == 0) {
            isMotion = false;
        }
    }

    private void checkTheWon() {
        if (!isMotion && ballsCount == 0) {
            boolean won = true;
            // Each product is compared with the first, and any zero or mismatch fails. The values'
            // least common multiple is 12, and the value-1 ball's count tops out at 12, so 12 is
            // the only winning product, reached with counts 4, 12, 2 and 3.
            for (int ballNumber = 1; ballNumber < controllers.size(); ballNumber++) {
                int firstProduct = controllers.get(0).getCurrentTileIndex() * magicBalls.get(0).getValue();
                int product = controllers.get(ballNumber).getCurrentTileIndex() * magicBalls.get(ballNumber).getValue();
                if (product == 0 || firstProduct == 0) won = false;
                if (product != firstProduct) won = false;
            }
            if (won) {
                openDoors(true);
            }
        }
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
