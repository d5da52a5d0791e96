/*
 * Runs a nine-tile puzzle. Tapping the artifact collector flies nine numbered tiles out of it, the
 * player drags each tile onto a 3x3 grid, and the doors open once all eight lines of the grid sum
 * to 15. initRoom builds parallel lists in which placeHolders[i] is the drop zone for grid cell i
 * and points[i] is where a tile dropped there is snapped. onAreaTouched starts the fly-out and
 * picks up tiles, and onSceneTouchEvent moves and drops them, calling checkTheWon after each drop.
 * isPartsActive blocks picking up tiles until the first tile has finished growing.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;
import android.util.Log;

import com.velnenix.aliensspace.objects.Inventory;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.MyPointF;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;
import com.metaps.Exchanger;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage60 extends TopRoom {
    /**
     * Landing spot for each tile after the fly-out, matched by index to parts.
     */
    private ArrayList<MyPointF> startPoints;
    private ArrayList<StageSprite> parts;
    /**
     * Snap target for each grid cell; index i belongs to placeHolders index i, so both lists must
     * keep the same order and length.
     */
    private ArrayList<MyPointF> points;
    /**
     * Becomes true when a tile's grow animation finishes; until then touches on tiles are not
     * handled here.
     */
    private boolean isPartsActive;
    private StageSprite bigRect;
    private boolean isLock;
    private ArrayList<UnseenButton> placeHolders;

    public Stage60(GameScene mainScene) {
        super(mainScene);
    }

    @Override
    protected void initRoom() {
        initSides(null);
        Exchanger.dismissPrelude();
        Constants.isDismissPrelude = true;

        isLock = false;
        isPartsActive = false;
        // Puzzle state kept in the inherited fields is reset each time the room is built.
        code = "123456789";
        clickedData = "";
        // Cells are listed row by row, left to right, and checkTheWon relies on this order: 0-2 is
        // the top row, 3-5 the middle row and 6-8 the bottom row.
        placeHolders = new ArrayList<UnseenButton>() {{
            add(new UnseenButton(167, 190, 20, 20, getDepth(), "A"));
            add(new UnseenButton(231, 190, 20, 20, getDepth(), "B"));
            add(new UnseenButton(297, 190, 20, 20, getDepth(), "C"));

            add(new UnseenButton(167, 257, 20, 20, getDepth(), "D"));
            add(new UnseenButton(231, 257, 20, 20, getDepth(), "E"));
            add(new UnseenButton(297, 257, 20, 20, getDepth(), "F"));

            add(new UnseenButton(158, 320, 20, 20, getDepth(), "O"));
            add(new UnseenButton(231, 320, 20, 20, getDepth(), "P"));
            add(new UnseenButton(297, 320, 20, 20, getDepth(), "R"));
        }};

        points = new ArrayList<MyPointF>() {{
            add(new MyPointF(143, 167));
            add(new MyPointF(207, 167));
            add(new MyPointF(273, 167));

            add(new MyPointF(143, 232));
            add(new MyPointF(207, 232));
            add(new MyPointF(273, 232));

            add(new MyPointF(143, 297));
            add(new MyPointF(207, 297));
            add(new MyPointF(273, 297));
        }};

        startPoints = new ArrayList<MyPointF>() {{
            add(new MyPointF(75, 402));
            add(new MyPointF(331, 412));
            add(new MyPointF(178, 412));
            add(new MyPointF(257, 430));
            add(new MyPointF(151, 484));
            add(new MyPointF(282, 473));
            add(new MyPointF(75, 520));
            add(new MyPointF(332, 520));
            add(new MyPointF(206, 522));
        }};

        bigRect = new StageSprite(138, 165, 208, 214,
                getSkin("stage60/grid.png", 256, 256), getDepth());

        // Each tile carries its number, 1 to 9, as its value, which checkTheWon adds up; the
        // positions given here are replaced in the loop below.
        parts = new ArrayList<StageSprite>() {{
            add(new StageSprite(75, 520, 67, 67, getSkin("stage51/1.png", 64, 64), Inventory.getDepth())
                    .setValue(1));
            add(new StageSprite(375, 439, 67, 67,
                    getSkin("stage52/2.png", 64, 64), Inventory.getDepth()).
                    setValue(2));
            add(new StageSprite(-44, 478, 67, 67, getSkin("stage53/3.png", 64, 64), Inventory.getDepth())
                    .setValue(3));
            add(new StageSprite(0, 498, 67, 67, getSkin("stage54/4.png", 64, 64), Inventory.getDepth())
                    .setValue(4));
            add(new StageSprite(77, 493, 67, 67, getSkin("stage55/5.png", 64, 64), Inventory.getDepth())
                    .setValue(5));
            add(new StageSprite(26, 511, 67, 67, getSkin("stage56/6.png", 64, 64), Inventory.getDepth())
                    .setValue(6));
            add(new StageSprite(143, 444, 67, 67, getSkin("stage57/7.png", 64, 64), Inventory.getDepth())
                    .setValue(7));
            add(new StageSprite(214, 446, 67, 67, getSkin("stage58/8.png", 64, 64), Inventory.getDepth())
                    .setValue(8));
            add(new StageSprite(296, 443, 67, 67, getSkin("stage59/9.png", 64, 64), Inventory.getDepth())
                    .setValue(9));
        }};

        attachChild(bigRect);
        for (StageSprite s : parts) {
            // Every tile starts at the collector's point at a fifth of full size and grows to full
            // size when it flies out.
            PointF p = getArtifactCasePoint(s);
            s.setPosition(p.x, p.y);
            s.setScale(0.2f);
            attachAndRegisterTouch(s);
        }

        for (UnseenButton b : placeHolders) {
            attachChild(b);
        }

        super.initRoom();
        // The collector's z-index is set after super.initRoom, and the scene is then re-sorted so
        // the new draw order takes effect.
        artifactCollector.setZIndex(Inventory.getDepth());
        mainScene.sortChildren();

        processCollectorJump();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
                // The first tap on the unselected collector opens it and launches the tiles; it
                // stays selected, so later taps skip this branch.
                if (artifactCollector.equals(pTouchArea) && !artifactCollector.isSelected()) {
                    SoundsEnum.playSound(SoundsEnum.Door20.OPEN_CASE);
                    artifactCollector.setSelected(true);

                    // Each tile waits 0.25 s longer than the one before, so tile 0 leaves at once
                    // and tile 8 leaves after 2 s.
                    float time = 0f;
                    for (int i = 0; i < parts.size(); i++) {
                        PointF p = startPoints.get(i);
                        parts.get(i).registerEntityModifier(new SequenceEntityModifier(
                                new DelayModifier(time, new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pEntityModifier, IEntity pItem) {

                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pItem) {
                                        // When a tile's delay ends it grows from 0.2 to full scale
                                        // over 0.7 s, while the Bezier flight toward
                                        // startPoints[i] runs next in the sequence.
                                        pItem.registerEntityModifier(new ScaleModifier(0.7f, 0.2f, 1, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pEntityModifier, IEntity pItem) {
                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pItem) {
                                                // Whichever tile finishes growing first enables
                                                // dragging for all tiles.
                                                isPartsActive = true;
                                            }
                                        }));
                                    }
                                })
                                , new MoveBezierModifier().getSequence(0.75f, parts.get(i).getX(), parts.get(i).getY(),
                                p.x, p.y,
                                StagePosition.applyH(240), StagePosition.applyV(-250),
                                0.005f)));
                        time += 0.25f;
                    }
                    return true;
                } else if (artifactCollector.isSelected() && isPartsActive) {
                    // Once tiles are active, a touched tile is raised to the room depth so it
                    // draws above the others, and the touch offset is stored for dragging.
                    for (StageSprite s : parts) {
                        if (s.equals(pTouchArea)) {
                            s.setZIndex(getDepth());
                            s.setSelected(true);
                            s.setShift(pSceneTouchEvent);
                            mainScene.sortChildren();
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // If no branch above returned, including when an exception was swallowed, the touch goes
        // to the base room handling.
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        try {
            // On a move, every selected tile follows the finger.
            if (pSceneTouchEvent.isActionMove()) {
                for (StageSprite s : parts) {
                    if (s.isSelected()) {
                        s.drag(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                    }
                }
            }

            // On release, a selected tile that overlaps a drop zone snaps to that cell's point,
            // plays a sound and triggers a recheck of the board. Every tile is then deselected,
            // whether or not it was placed.
            if (pSceneTouchEvent.isActionUp()) {
                for (StageSprite s : parts) {
                    if (s.isSelected()) {
                        boolean isPlaced = false;
                        for (UnseenButton v : placeHolders) {
                            if (v.collidesWith(s)) {
                                // indexOf gives the zone's position in placeHolders, which selects
                                // the matching snap point.
                                PointF p = points.get(placeHolders.indexOf(v));
                                s.setPosition(p.x, p.y);
                                checkTheWon();
                                isPlaced = true;
                                SoundsEnum.playSound(SoundsEnum.Door60.PART_SET);
                            }
                        }
                    }
                    s.setSelected(false);
                }
            }
        } catch (Exception ignored) {
        }
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }

    /**
     * Counts how many of the eight lines (three rows, three columns and two diagonals) sum to 15,
     * and opens the doors when the count reaches 8, as a completed magic square gives.
     */
    private void checkTheWon() {
        int success = 0;
        int lineSum = 0;
        float magicSum = 15;//magic square
        // For each cell, the value of the first tile that overlaps it is added. At the last cell
        // of a row (index 2, 5 or 8) the running sum is compared with 15 and reset. For example,
        // 2, 7 and 6 in the top row give 15 and one success.
        for (int i = 0; i < placeHolders.size(); i++) {
            for (StageSprite v : parts) {
                if (placeHolders.get(i).collidesWith(v)) {
                    lineSum += v.getValue();
                    if (i == 2 || i == 5 || i == 8) {
                        if (lineSum == magicSum)
                            success++;
                        lineSum = 0;
                    }
                    break;
                }
            }
        }
        // Cells are listed column by column, so positions 2, 5 and 8 of this array end the three
        // columns.
        int lineCells[] = {0, 3, 6, 1, 4, 7, 2, 5, 8};
        lineSum = 0;
        for (int i = 0; i < lineCells.length; i++) {
            for (StageSprite v : parts) {
                if (placeHolders.get(lineCells[i]).collidesWith(v)) {
                    lineSum += v.getValue();
                    if (i == 2 || i == 5 || i == 8) {
                        if (lineSum == magicSum)
                            success++;
                        lineSum = 0;
                    }
                    break;
                }
            }
        }
        // The two diagonals, top-left to bottom-right and then top-right to bottom-left; the
        // centre cell 4 appears in both.
        lineCells = new int[]{0, 4, 8, 2, 4, 6};
        lineSum = 0;
        for (int i = 0; i < lineCells.length; i++) {
            for (StageSprite v : parts) {
                if (placeHolders.get(lineCells[i]).collidesWith(v)) {
                    lineSum += v.getValue();
                    if (i == 2 || i == 5) {
                        if (lineSum == magicSum)
                            success++;
                        lineSum = 0;
                    }
                    break;
                }
            }
        }
        Log.i(TAG, "DATA: " + success);
        // On a solved board the grid and all tiles are hidden before the doors open.
        if (success == 8) {
            bigRect.hide();
            for (StageSprite s : parts) {
                s.hide();
            }
            openDoors(true);
        }

    }
}
