/*
 * Runs a puzzle room where nine numbered disks come out of the collector, are dragged onto a
 * pusher, launched upward, caught by a hook, and their numbers added to one of four bars until
 * each bar reads exactly 100. Touch handlers pick and drag a disk. Dropping it on the pusher
 * starts a chain of timed modifiers: startMovie, startMoviePart2 and startMoviePart3 each start
 * the next from a listener. Part 3 hands off to onEnterFrame, which grows the bar one frame at a
 * time and then calls completeTheMovie. Going over 100 returns the used disks and empties the
 * bars, and filling the fourth bar opens the doors.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;

import com.velnenix.aliensspace.objects.Inventory;
import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.MyPointF;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage40 extends TopRoom {

    /**
     * Drawn only; no logic in this class moves or reads it after it is attached.
     */
    private StageSprite cannon;

    /**
     * Twelve digit tiles, three per indicator in indicator order, so indicator n shows its
     * hundreds, tens and units digits at indices 3n, 3n+1 and 3n+2.
     */
    private ArrayList<StageObject> values;
    /**
     * All three coordinates are scaled vertical positions used as Y values: x is the disk's launch
     * height, y is how far the pusher drives it down, and z is the height where the hook catches
     * it.
     */
    private LocalPoint diskPointPos;
    /**
     * Both fields hold Y positions: the pusher moves from x down to y and back.
     */
    private PointF pushPointPos;

    /**
     * Nine disks whose values sum to 400, which is exactly four full bars of 100, for example
     * 17+83, 63+37, 50+50 and 34+43+23.
     */
    private ArrayList<StageCircle> disks;
    /**
     * Not used in the shown code.
     */
    private ArrayList<MyPointF> points;

    private StageSprite pushPoint;

    /**
     * True from the moment a disk is dropped on the pusher until one second after
     * completeTheMovie. While it is set, touches cannot pick or drag a disk, and a touch-up does
     * not clear currentDisk.
     */
    private boolean isLock;
    /**
     * Resting place of each disk, matched by index to disks. Overflowing disks also fall back to
     * these points.
     */
    private ArrayList<MyPointF> startPoints;
    /**
     * Becomes true only after the last disk finishes growing out of the collector, and gates
     * picking up disks.
     */
    private boolean isPartsActive;
    /**
     * The disk being dragged or animated. It is null when the room is idle, and the movie methods
     * assume it is non-null.
     */
    private StageSprite currentDisk;
    /**
     * Kept so startMoviePart3 can stop the endless spin started in startMovie.
     */
    private LoopEntityModifier currentLoopModifier;

    /**
     * Bar total after the current disk is added, with no cap. completeTheMovie compares it with
     * 100.
     */
    private Integer nextValue;
    /**
     * Tells onEnterFrame to keep growing the current bar. It is cleared once valueToHeightChange
     * reaches zero.
     */
    private boolean startHeightChange;
    /**
     * Frames of growth still to run, one per unit of disk value.
     */
    private Integer valueToHeightChange;
    private float changeHeightFrom;
    private float changeHeightTo;
    /**
     * Index of the bar being filled, from 0 up to indicators.size(). Reaching the size opens the
     * doors.
     */
    private int currentIndicator;
    /**
     * Four bars whose value is their running total and whose height grows 1.75 scaled units per
     * point, so 100 points gives the full 175.
     */
    private ArrayList<StageSprite> indicators;
    /**
     * Tells onEnterFrame to drain every bar toward zero after an overflow.
     */
    private boolean isDropTheHeight;
    private boolean isDiskHooked;
    /**
     * Dips up and returns in startMoviePart2; its return ends the catch animation.
     */
    private StageSprite hook;

    private boolean isMotion;

    public Stage40(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        // All state is reset here so that re-entering the room starts from an empty, unlocked
        // puzzle.
        initSides(null);
        try {
            isMotion = false;
            isLock = false;
            isPartsActive = false;
            isDiskHooked = false;
            startHeightChange = false;
            isDropTheHeight = false;
            nextValue = 0;
            valueToHeightChange = 0;
            currentDisk = null;
            currentLoopModifier = null;
            currentIndicator = 0;
            changeHeightFrom = 0;
            changeHeightTo = 0;

            startPoints = new ArrayList<MyPointF>() {{
                add(new MyPointF(0, 441));
                add(new MyPointF(78, 450));
                add(new MyPointF(25, 483));
                add(new MyPointF(0, 534));
                add(new MyPointF(78, 534));
                add(new MyPointF(353, 434));
                add(new MyPointF(406, 430));
                add(new MyPointF(346, 501));
                add(new MyPointF(420, 534));
            }};

            // One 5x2 tile sheet. Tile index k is selected with setCurrentTileIndex(k) for digit k
            // in startMoviePart3, and tile 0 is the reset state.
            TiledTextureRegion valueTexture = getTiledSkin("stage40/numbers.png", 256, 128, 5, 2);
            TextureRegion indicatorTexture = getSkin("stage40/bar.jpg", 32, 256);

            // Only the first sprite uses the original region. The others get deep copies, so each
            // bar owns its own region while its height changes.
            indicators = new ArrayList<StageSprite>() {{
                add(new StageSprite(12, 165, 24, 175, indicatorTexture, getDepth()));
                add(new StageSprite(59, 165, 24, 175, indicatorTexture.deepCopy(), getDepth()));
                add(new StageSprite(395.3f, 165, 24, 175, indicatorTexture.deepCopy(), getDepth()));
                add(new StageSprite(442, 165, 24, 175, indicatorTexture.deepCopy(), getDepth()));
            }};

            values = new ArrayList<StageObject>() {{
                add(new StageObject(-3, 94, 32, 32, valueTexture, 0, getDepth()));
                add(new StageObject(8.5f, 94, 32, 32, valueTexture.deepCopy(), 0, getDepth()));
                add(new StageObject(20, 94, 32, 32, valueTexture.deepCopy(), 0, getDepth()));

                add(new StageObject(44.2f, 94, 32, 32, valueTexture.deepCopy(), 0, getDepth()));
                add(new StageObject(55.7f, 94, 32, 32, valueTexture.deepCopy(), 0, getDepth()));
                add(new StageObject(67.2f, 94, 32, 32, valueTexture.deepCopy(), 0, getDepth()));

                add(new StageObject(379, 94, 32, 32, valueTexture.deepCopy(), 0, getDepth()));
                add(new StageObject(390.5f, 94, 32, 32, valueTexture.deepCopy(), 0, getDepth()));
                add(new StageObject(402, 94, 32, 32, valueTexture.deepCopy(), 0, getDepth()));

                add(new StageObject(425.4f, 94, 32, 32, valueTexture.deepCopy(), 0, getDepth()));
                add(new StageObject(437, 94, 32, 32, valueTexture.deepCopy(), 0, getDepth()));
                add(new StageObject(448.4f, 94, 32, 32, valueTexture.deepCopy(), 0, getDepth()));
            }};

            hook = new StageSprite(167, -27, 146, 186, getSkin("stage40/hook.png", 256, 256), getDepth());
            cannon = new StageSprite(130, 370, 224, 224, getSkin("stage40/cannon.png", 256, 256), getDepth());

            disks = new ArrayList<StageCircle>() {{
                // StageCircle.setValue returns a supertype, so the cast is needed to add it to a
                // list of StageCircle.
                add((StageCircle) new StageCircle(0, 0, 64, 64, getSkin("stage31/1.png", 64, 64), getDepth()).setValue(17));
                add((StageCircle) new StageCircle(0, 0, 64, 64, getSkin("stage32/2.png", 64, 64), getDepth()).setValue(63));
                add((StageCircle) new StageCircle(0, 0, 64, 64, getSkin("stage33/3.png", 64, 64), getDepth()).setValue(34));
                add((StageCircle) new StageCircle(0, 0, 64, 64, getSkin("stage34/4.png", 64, 64), getDepth()).setValue(50));
                add((StageCircle) new StageCircle(0, 0, 64, 64, getSkin("stage35/5.png", 64, 64), getDepth()).setValue(83));
                add((StageCircle) new StageCircle(0, 0, 64, 64, getSkin("stage36/6.png", 64, 64), getDepth()).setValue(43));
                add((StageCircle) new StageCircle(0, 0, 64, 64, getSkin("stage37/7.png", 64, 64), getDepth()).setValue(37));
                add((StageCircle) new StageCircle(0, 0, 64, 64, getSkin("stage38/8.png", 64, 64), getDepth()).setValue(23));
                add((StageCircle) new StageCircle(0, 0, 64, 64, getSkin("stage39/9.png", 64, 64), getDepth()).setValue(50));
            }};

            // Y values in scaled vertical units. The pusher travels from 434 down to 505.
            pushPointPos = new PointF(StagePosition.applyV(434), StagePosition.applyV(505));
            diskPointPos = new LocalPoint(StagePosition.applyV(427), StagePosition.applyV(498), StagePosition.applyV(84));

            pushPoint = new StageSprite(214, 434, 50, 50, getSkin("stage40/pusher.png", 64, 64), getDepth());

            // Disks start shrunk to 0.2 at the collector's case point. They stay there until the
            // collector is opened.
            for (final StageCircle obj : disks) {
                final PointF endPoint = getArtifactCasePoint(obj);
                obj.setPosition(endPoint.x, endPoint.y);
                obj.setScale(0.2f);
                attachAndRegisterTouch(obj);
            }

            for (final StageObject val : values) {
                attachChild(val);
            }

            // Bars start empty, with height 0 and value 0, so they grow from nothing as disks are
            // added.
            for (final StageSprite indi : indicators) {
                indi.setHeight(0);
                indi.setValue(0);
                attachChild(indi);
            }

            attachChild(hook);
            attachChild(cannon);
            attachChild(pushPoint);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.initRoom();

        // Lifts the collector to the inventory depth and re-sorts so the disks hidden in it draw
        // beneath it until startLevel.
        artifactCollector.setZIndex(Inventory.getDepth());
        mainScene.sortChildren();
        // Runs only after super.initRoom(), because it relies on the collector that the superclass
        // sets up.
        processCollectorJump();
    }

    /**
     * Called once, when the last disk finishes scaling up. It re-applies the stage depth to every
     * disk and re-sorts, then enables picking disks.
     */
    private void startLevel() {
        isPartsActive = true;
        for (final StageCircle obj : disks) {
            obj.setZIndex(getDepth());
        }
        mainScene.sortChildren();
    }

    @Override
    public boolean onAreaTouched(final TouchEvent touchEvent, final Scene.ITouchArea touchArea,
                                 final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        try {
            // Acts only on touch-down while the level is unfinished and no launch is running.
            // Every other event goes to the superclass.
            if (touchEvent.isActionDown() && !isLevelComplete && !isLock) {

                // The first tap on the closed collector releases the disks. Later taps fail the
                // isSelected test and fall through.
                if (artifactCollector.equals(touchArea) && !artifactCollector.isSelected()) {
                    SoundsEnum.playSound(SoundsEnum.Door20.OPEN_CASE);
                    artifactCollector.setSelected(true);

                    float startMoveDelay = 0;

                    // Disk i waits 0.25·i seconds, so the ninth disk starts after 2 s. Each disk
                    // then scales from 0.2 to 1 over 0.7 s while it flies along a Bezier curve to
                    // startPoints[i].
                    for (int i = 0; i < disks.size(); i++) {
                        final PointF endPoint = startPoints.get(i);

                        disks.get(i).registerEntityModifier(new SequenceEntityModifier(
                                new DelayModifier(startMoveDelay, new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        // The scale is registered on the disk itself when the
                                        // delay ends. It therefore runs at the same time as the
                                        // Bezier move that follows in the sequence.
                                        pItem.registerEntityModifier(
                                                new ScaleModifier(0.7f, 0.2f, 1, new IEntityModifier.IEntityModifierListener() {
                                                    @Override
                                                    public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                                    }

                                                    @Override
                                                    public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                                        // The last disk starts last and every scale lasts
                                                        // 0.7 s, so its finish marks the end of the whole
                                                        // release. saveCurrentPlace stores each disk's
                                                        // landing spot.
                                                        if (disks.indexOf(iEntity) == disks.size() - 1)
                                                            startLevel();
                                                        ((StageSprite) iEntity).saveCurrentPlace();
                                                    }
                                                })
                                        );
                                    }
                                }),
                                new MoveBezierModifier().getSequence(0.75f, disks.get(i).getX(),
                                        disks.get(i).getY(), endPoint.x,
                                        endPoint.y,
                                        StagePosition.applyH(240), StagePosition.applyV(-250), 0.005f)
                        ));
                        startMoveDelay += 0.25f;
                    }
                    return true;
                } else if (artifactCollector.isSelected() && isPartsActive && currentDisk == null) {

                    for (StageCircle obj : disks) {
                        if (obj.equals(touchArea)) {
                            obj.setZIndex(getDepth());
                            obj.setSelected(true);
                            obj.setShift(touchEvent);
                            currentDisk = obj;
                            currentDisk.setSelected(true);
                            // Marks the disk as used. completeTheMovie sends back every disk with
                            // non-empty data on an overflow, including disks used on bars that
                            // earlier reached exactly 100.
                            currentDisk.setObjData("1");
                            mainScene.sortChildren();
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Exceptions in the handling above are swallowed, and the event is then passed to the
        // superclass.
        return super.onAreaTouched(touchEvent, touchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    /**
     * Timeline from the drop: for 0–0.5 s the pusher and disk move down together, for 0.5–0.75 s
     * they spring back while the launch sound plays, and for 0.75–1.25 s the disk rises to
     * diskPointPos.z. The disk spins once every 0.5 s for the whole time.
     */
    private void startMovie() {
        isLock = true;
        pushPoint.registerEntityModifier(new SequenceEntityModifier(
                new MoveYModifier(0.5f, pushPointPos.x, pushPointPos.y),
                new MoveYModifier(0.25f, pushPointPos.y, pushPointPos.x)
        ));
        currentLoopModifier = new LoopEntityModifier(new RotationModifier(0.5f, 0, 360));
        currentDisk.registerEntityModifier(currentLoopModifier);
        currentDisk.registerEntityModifier(new SequenceEntityModifier(
                new MoveYModifier(0.5f, diskPointPos.x, diskPointPos.y),
                new MoveYModifier(0.25f, diskPointPos.y, diskPointPos.x, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        SoundsEnum.playSound(SoundsEnum.Door40.SHOOT_WHEEL);
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                    }
                })
        ));
        // The 0.75 s delay equals the 0.5 + 0.25 s push sequence, so the upward flight begins just
        // as the disk is back at its launch height.
        currentDisk.registerEntityModifier(new DelayModifier(0.75f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                iEntity.registerEntityModifier(
                        new MoveYModifier(0.5f, diskPointPos.x, diskPointPos.z,
                                new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                        startMoviePart2();
                                    }
                                })
                );
            }
        }));
    }

    /**
     * The hook rises for 0.5 s while the disk rises with it from the catch height to -75, out of
     * view. The hook then returns for 0.5 s, and that return triggers part 3.
     */
    private void startMoviePart2() {
        SoundsEnum.playSound(SoundsEnum.Door40.CATCH_WHEEL);
        hook.registerEntityModifier(new SequenceEntityModifier(
                new MoveYModifier(0.5f, hook.getY(), StagePosition.applyV(-186)),
                new MoveYModifier(0.5f, StagePosition.applyV(-186), StagePosition.applyV(-27),
                        new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                startMoviePart3();
                            }
                        }
                )
        ));

        currentDisk.registerEntityModifier(new MoveYModifier(0.5f, diskPointPos.z, StagePosition.applyV(-75)));
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();

        try {
            // Adds one step per frame while steps remain. If the bar reaches 175 first, the
            // remaining steps are dropped. Example: 63 on a bar at 50 has 50 steps, but the bar
            // tops out after 50, and nextValue 113 still means an overflow.
            if (startHeightChange) {
                if (valueToHeightChange > 0) {
                    if (indicators.get(currentIndicator).getHeight() < StagePosition.applyV(175)) {
                        indicators.get(currentIndicator).setHeight(indicators.get(currentIndicator).getHeight() + StagePosition.applyV(1.75f));
                        valueToHeightChange--;
                    } else valueToHeightChange = 0;
                } else {
                    // Cleared before completeTheMovie so the completion runs exactly once per
                    // launch.
                    startHeightChange = false;
                    completeTheMovie();
                }
            }
            if (isDropTheHeight) {
                // Drains every bar by one step per frame and zeroes its value, clamping any
                // negative height to 0. It stops once all bars read 0.
                for (StageSprite indi : indicators) {
                    if (indi.getHeight() > 0) {
                        indi.setHeight(indi.getHeight() - StagePosition.applyV(1.75f));
                        indi.setValue(0);
                    }
                    if (indi.getHeight() < 0) indi.setHeight(0);
                }
                boolean isChangeEnd = true;
                for (StageSprite indi : indicators) {
                    if (indi.getHeight() > 0) isChangeEnd = false;
                }
                isDropTheHeight = !isChangeEnd;

            }
        } catch (Exception ignored) {
        }
    }

    private void startMoviePart3() {

        // Stops the endless spin, and the disk keeps the angle it had.
        currentDisk.unregisterEntityModifier(currentLoopModifier);
        currentLoopModifier = null;
        // One frame of growth per point of disk value, played out by onEnterFrame.
        valueToHeightChange = currentDisk.getValue();
        nextValue = indicators.get(currentIndicator).getValue() + currentDisk.getValue();
        changeHeightTo = StagePosition.applyV(nextValue * 1.75f);
        if (changeHeightTo > StagePosition.applyV(175)) changeHeightTo = StagePosition.applyV(175);

        // Zero-pads the total to three digits, for example 17 becomes "017" and 113 stays "113".
        // Totals stay below 1000 because a bar holds at most 99 before a disk of at most 83 is
        // added.
        String currentLevel = nextValue.toString();
        if (currentLevel.length() == 1)
            currentLevel = "00" + currentLevel;
        else if (currentLevel.length() == 2)
            currentLevel = "0" + currentLevel;

        int valueIndex = currentIndicator * 3;
        values.get(valueIndex).setCurrentTileIndex(Character.getNumericValue(currentLevel.charAt(0)));
        values.get(valueIndex + 1).setCurrentTileIndex(Character.getNumericValue(currentLevel.charAt(1)));
        values.get(valueIndex + 2).setCurrentTileIndex(Character.getNumericValue(currentLevel.charAt(2)));

        // Hands control to onEnterFrame, which calls completeTheMovie when the growth ends.
        startHeightChange = true;
    }

    private void completeTheMovie() {

        // Over 100: every used disk drops from just above the screen back to its start point and
        // is unmarked. All bars drain, all digits show 0, and filling restarts at bar 0. Progress
        // from bars that reached exactly 100 is lost too.
        if (nextValue > 100) {
            for (StageCircle disk : disks) {
                if (disk.getObjData().length() > 0) {
                    MyPointF pos = startPoints.get(disks.indexOf(disk));
                    disk.setPosition(pos.x, StagePosition.applyV(-70));
                    // getY() is read after setPosition, so the fall starts at -70.
                    disk.registerEntityModifier(new MoveYModifier(0.25f, disk.getY(), pos.y));
                    disk.setObjData("");
                }
            }

            isDropTheHeight = true;
            for (StageObject val : values) {
                val.setCurrentTileIndex(0);
            }
            currentIndicator = 0;
        } else if (nextValue < 100) {
            indicators.get(currentIndicator).setValue(nextValue);
        } else if (nextValue == 100) {
            indicators.get(currentIndicator).setValue(nextValue);
            currentIndicator++;
            if (currentIndicator == indicators.size()) openDoors(true);
        }

        // leftDoor only carries a 1 s timer here. When the timer ends, the held disk is released
        // and isLock is cleared so a new disk can be picked.
        leftDoor.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                currentDisk = null;
                isLock = false;
            }
        }));
    }

    @Override
    public boolean onSceneTouchEvent(Scene scene, final TouchEvent touchEvent) {
        try {
            // A held disk follows the finger only while no launch is running.
            if (touchEvent.isActionMove() && currentDisk != null && !isLock && currentDisk.isSelected()) {
                currentDisk.drag(touchEvent.getX(), touchEvent.getY());
            }

            if (touchEvent.isActionUp()) {
                // Dropping on the pusher snaps the disk to the launch spot at x 208 and Y
                // diskPointPos.x. startMovie then sets isLock, so currentDisk survives the clear
                // below.
                if (currentDisk != null && !isLock && currentDisk.isSelected() && currentDisk.collidesWith(pushPoint)) {
                    currentDisk.setPosition(StagePosition.applyH(208), diskPointPos.x);
                    startMovie();
                }

                // A drop anywhere else just lets go of the disk.
                if (!isLock) currentDisk = null;
            }
        } catch (Exception ignored) {
        }

        return super.onSceneTouchEvent(scene, touchEvent);
    }

    /**
     * Holds a third float beside PointF's x and y. Here all three are used as Y levels.
     */
    private class LocalPoint extends PointF {

        public float z;

        private LocalPoint(float x, float y, float z) {
            super(x, y);
            this.z = z;
        }
    }
}
