/*
 * Runs a cap puzzle. Twenty lettered caps sit on a 4 by 5 grid over a box, and after each tap the
 * ball is shown under a random cap. The player must then tap the cap found by stepping 2 from
 * their last tap, or 4 from the ball's last spot, twenty times in a row. initRoom builds the
 * sprites, and onAreaTouched drives the run through openCovers and getNextIndex. openCoverWithBall
 * then reveals the ball for pickup. codeSuccess, lastClickedIndex, lastBallPlaceIndex and
 * nextRightCodeSymbol carry the run between taps, and isMotion blocks input while a cap fade
 * plays.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MathUtils;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;
import java.util.Random;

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

public class Stage64 extends TopRoom {

    /**
     * Step for each correct tap, indexed by codeSuccess; with 21 entries the run ends when
     * codeSuccess reaches 21, and steps[0] is only read as a branch value.
     */
    private int[] steps;
    /**
     * True while a cap fade sequence runs; taps are ignored until the tapped cap's fade-in
     * listener clears it.
     */
    private boolean isMotion;
    /**
     * Switches touch handling from the cap puzzle to taking the ball and using it on the wheel
     * door; only openCoverWithBall sets it.
     */
    private boolean isBallTakeAvailable;
    private ArrayList<StageSprite> covers;
    private StageObject superBall;
    private StageSprite ballItem;
    /**
     * Letter tag of the cap the next tap must hit, compared with getObjData of the tapped cap.
     */
    private String nextRightCodeSymbol;
    /**
     * Correct taps in the current run; 0 means the next tap starts a run, and it doubles as the
     * index into steps.
     */
    private int codeSuccess;
    /**
     * Index in covers of the tapped cap, kept only during one onAreaTouched call and reset to -1
     * after each handled tap.
     */
    private int lastClickedIndex;
    private StageSprite under;
    /**
     * Index of the cap the ball was last shown under; the base for steps of 4, and -1 after a
     * failed run.
     */
    private int lastBallPlaceIndex;

    public Stage64(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(null);
        steps = new int[]{0, 2, 4, 2, 4, 2, 4, 2, 4, 2, 4, 2, 4, 2, 4, 2, 4, 2, 4, 2, 4};
        isMotion = false;
        isBallTakeAvailable = false;
        nextRightCodeSymbol = "";
        codeSuccess = 0;
        lastClickedIndex = -1;
        lastBallPlaceIndex = -1;
        under = new StageSprite(137, 165, 207, 267, getSkin("stage64/boxes.jpg", 256, 512), getDepth());
        superBall = new StageObject(135, 165, 50, 50, getTiledSkin("stage64/super_ball.png", 512, 128, 6, 2), 0, getDepth());
        final TextureRegion coverTexture = getSkin("stage64/cap.png", 64, 64);
        // Row-major grid of 4 columns by 5 rows, so index = row * 4 + column; each cap after the
        // first gets its own copy of the texture region.
        covers = new ArrayList<StageSprite>() {
            {
                add(new StageSprite(128, 158, 64, 64, coverTexture, getDepth()).setObjData("Q"));
                add(new StageSprite(178, 158, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("W"));
                add(new StageSprite(230, 158, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("E"));
                add(new StageSprite(283, 158, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("R"));

                add(new StageSprite(128, 215, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("T"));
                add(new StageSprite(178, 215, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("Y"));
                add(new StageSprite(230, 215, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("U"));
                add(new StageSprite(283, 215, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("I"));

                add(new StageSprite(128, 270, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("O"));
                add(new StageSprite(178, 270, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("P"));
                add(new StageSprite(230, 270, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("A"));
                add(new StageSprite(283, 270, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("S"));

                add(new StageSprite(128, 326, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("D"));
                add(new StageSprite(178, 326, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("F"));
                add(new StageSprite(230, 326, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("G"));
                add(new StageSprite(283, 326, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("H"));

                add(new StageSprite(128, 381, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("J"));
                add(new StageSprite(178, 381, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("K"));
                add(new StageSprite(230, 381, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("L"));
                add(new StageSprite(283, 381, 64, 64, coverTexture.deepCopy(), getDepth()).setObjData("Z"));
            }
        };
        ballItem = new StageSprite(0, 0, 64, 64, getSkin("stage64/ball_item.png", 64, 64), getDepth());
        // Hidden until addItem puts it in the inventory.
        ballItem.setVisible(false);
        superBall.animate(40, true);

        // Attach order sets drawing order: box, then ball, then caps, so a cap hides the ball
        // until it fades out.
        attachChild(under);
        attachAndRegisterTouch(superBall);
        attachAndRegisterTouch(ballItem);
        for (StageSprite cover : covers) {
            // Standard alpha blending, so the AlphaModifier fades let the ball show through the
            // cap.
            cover.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            attachAndRegisterTouch(cover);
        }
        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            // Only fresh presses count, and none while a fade runs or after the level is done.
            if (pSceneTouchEvent.isActionDown() && !isLevelComplete && !isMotion) {
                if (!isBallTakeAvailable) {
                    float currDistance;
                    // -1 stands for "no cover matched yet".
                    float shortDistance = -1;
                    // Only the cap equal to the touched area is measured, so the loop in effect
                    // finds the touched cap's index; the distance only shows that a match was
                    // found.
                    for (StageSprite cover : covers) {
                        if (cover.equals(pTouchArea)) {
                            currDistance = MathUtils.getDistance(cover.getCenterX(), cover.getCenterY(), pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                            if (shortDistance == -1) {
                                shortDistance = currDistance;
                                lastClickedIndex = covers.indexOf(cover);
                            } else if (currDistance < shortDistance) {
                                shortDistance = currDistance;
                                lastClickedIndex = covers.indexOf(cover);
                            }

                        }
                    }
                    if (shortDistance >= 0 && lastClickedIndex > -1) {
                        // The first tap of a run can hit any cap. Example: tapping 5 (Y) with a
                        // roll of 3 shows the ball under 8 (O); codeSuccess becomes 1 and steps[1]
                        // is 2, so the expected cap is 5 + 2 = 7 (I).
                        if (codeSuccess == 0) {
                            openCovers();
                            codeSuccess++;
                            nextRightCodeSymbol = covers.get(getNextIndex(steps[codeSuccess])).getObjData();
                        } else {
                            String currSymbol = covers.get(lastClickedIndex).getObjData();
                            // Continuing the example: tapping 7 makes codeSuccess 2, and
                            // openCovers reads steps[2] = 4. A roll of 1 moves the ball from 8 to
                            // 9, so the next expected cap is 9 + 4 = 13 (F).
                            if (currSymbol.equals(nextRightCodeSymbol)) {
                                codeSuccess++;
                                // Reached after 20 correct taps past the opening one; returning
                                // here leaves isMotion false, so the ball can be tapped at once.
                                if (codeSuccess == steps.length) {
                                    openCoverWithBall();
                                    return true;
                                } else {
                                    // openCovers runs after the increment, so its getNextIndex
                                    // reads the new step.
                                    openCovers();
                                    nextRightCodeSymbol = covers.get(getNextIndex(steps[codeSuccess])).getObjData();
                                    SoundsEnum.playSound(SoundsEnum.Door65.SUCCEESS);
                                }
                            } else {
                                // codeSuccess is still above 0 here, so the wrong cap flashes and
                                // the ball moves once more before the run resets.
                                openCovers();
                                codeSuccess = 0;
                                lastBallPlaceIndex = -1;
                                lastClickedIndex = -1;
                                SoundsEnum.playSound(SoundsEnum.Door65.INCORRECT);
                            }
                        }
                        // lastClickedIndex is cleared so no stale index carries into the next tap.
                        isMotion = true;
                        lastClickedIndex = -1;
                        return true;
                    }
                } else {
                    if (superBall.equals(pTouchArea)) {
                        // The ball can be taken only while it is still shown and not yet in the
                        // inventory.
                        if (!isInventoryItem(ballItem) && superBall.isVisible()) {
                            under.hide();
                            for (StageSprite cover : covers) {
                                cover.hide();
                            }
                            superBall.setVisible(false);
                            addItem(ballItem);
                            openDoors();
                            return true;
                        }
                    } else if (wheelDoor.equals(pTouchArea)) {
                        // The wheel door reacts only while the ball item is selected.
                        if (isSelectedItem(ballItem)) {
                            hideSelectedItem();
                            openWheel();
                            return true;
                        }
                    }

                }
            }
        } catch (Exception e) {

        }
        // Unhandled taps, and any exception thrown above, fall through to the TopRoom handler.
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent touchEvent) {
        try {
            if (touchEvent.isActionMove()) {

            }
            if (touchEvent.isActionUp()) {

            }
        } catch (Exception e) {

        }
        return super.onSceneTouchEvent(pScene, touchEvent);
    }

    /**
     * Centers the ball on the last tapped cap and fades that cap out with no fade back in; after
     * this, touches go to the ball branch.
     */
    private void openCoverWithBall() {
        StageSprite place = covers.get(lastClickedIndex);
        superBall.setPosition(place.getCenterX() - superBall.getWidth() / 2, place.getCenterY() - superBall.getHeight() / 2);
        covers.get(lastClickedIndex).registerEntityModifier(new AlphaModifier(0.25f, 1, 0));
        isBallTakeAvailable = true;
    }

    /**
     * Flashes two caps: the tapped one, and a random one 1 to 6 steps ahead that the ball moves
     * under. Each flash fades out over 0.25 s, holds 0.5 s and fades back over 0.25 s. Only the
     * tapped cap's sequence clears isMotion, so input stays locked for about 1 s.
     */
    private void openCovers() {
        if (codeSuccess == 0) {
            isMotion = true;
            covers.get(lastClickedIndex).registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.25f, 1f, 0f), new DelayModifier(0.5f), new AlphaModifier(0.25f, 0f, 1f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {
                    isMotion = false;
                }
            })));
            // nextInt(6) + 1 gives 1 to 6; with codeSuccess 0, steps[0] is 0, so the roll counts
            // from the tapped cap.
            int nextObjPlace = getNextIndex(new Random().nextInt(6) + 1);
            lastBallPlaceIndex = nextObjPlace;
            StageSprite place = covers.get(nextObjPlace);
            // Cap center minus half the ball size puts the ball's center on the cap's center.
            superBall.setPosition(place.getCenterX() - superBall.getWidth() / 2, place.getCenterY() - superBall.getHeight() / 2);
            place.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.25f, 1f, 0f), new DelayModifier(0.5f), new AlphaModifier(0.25f, 0f, 1f)));
        } else {
            isMotion = true;
            // steps[codeSuccess] picks the base: a 4 counts the roll from the ball's previous
            // place, a 2 from the tapped cap.
            int nextObjPlace = getNextIndex(new Random().nextInt(6) + 1);
            lastBallPlaceIndex = nextObjPlace;
            StageSprite place = covers.get(nextObjPlace);
            superBall.setPosition(place.getCenterX() - superBall.getWidth() / 2, place.getCenterY() - superBall.getHeight() / 2);
            covers.get(nextObjPlace).registerEntityModifier(
                    new SequenceEntityModifier(
                            new AlphaModifier(0.25f, 1f, 0f),
                            new DelayModifier(0.5f),
                            new AlphaModifier(0.25f, 0f, 1f))
            );
            covers.get(lastClickedIndex).registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.25f, 1f, 0f), new DelayModifier(0.5f), new AlphaModifier(0.25f, 0f, 1f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {
                    isMotion = false;
                }
            })));
        }
    }

    // Steps of 4 count from the ball's last place, others from the last clicked cover; wraps around the grid.
    private int getNextIndex(int step) {
        int nextIndex;
        // The branch reads steps[codeSuccess], not the argument, so rolls in openCovers use the
        // same base as the current step.
        if (steps[codeSuccess] == 4) {
            nextIndex = lastBallPlaceIndex + step;
        } else {
            nextIndex = lastClickedIndex + step;
        }
        // One subtraction is enough: the largest base is 19 and the largest step is 6, so 25 wraps
        // to 5. Example: 19 + 2 = 21 wraps to 1.
        if (nextIndex >= covers.size()) {
            nextIndex = nextIndex - covers.size();

        }
        return nextIndex;
    }
}
