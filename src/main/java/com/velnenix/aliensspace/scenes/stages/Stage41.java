/*
 * Runs a puzzle in which four carts, each tied to one of four rotating power controllers, move out
 * and back one after another, and the player carries a key from cart to cart to a finish spot.
 * Touching a controller steps its tile, and touching the start area runs the carts in list order,
 * with startBoxMove and stopMotion chaining each cart to the next. A cart whose controller shows
 * its target tile pauses 2 seconds at its far end, and only then may the key be dragged on. The
 * key rides the cart stored as its user data.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.metaps.Exchanger;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage41 extends TopRoom {

    private StageSprite key;
    /**
     * The four carts in run order. Each cart's value is the index of its controller in
     * powerControllers, and its object data picks the axis: "H" for MoveXModifier, "V" for
     * MoveYModifier. For example, cart 1 has value 1 and "V", so the second controller drives it
     * and it moves vertically.
     */
    private ArrayList<StageSprite> carts;
    /**
     * Each controller's value is the tile index at which it powers its cart; the second
     * controller, for instance, must be stepped to tile 6.
     */
    private ArrayList<StageObject> powerControllers;
    private UnseenButton startMotion;
    private UnseenButton finishPlace;

    private float finishX, finishY;
    /**
     * Travel range for each cart, matched by index with carts: x is the start coordinate and y the
     * far end on that cart's axis, so cart 0 goes from 0 to applyH(407) and back.
     */
    private ArrayList<LocalPoint> positions;
    /**
     * Index of the cart now moving; it stays within 0 to carts.size()-1 because stopMotion wraps
     * it to 0 after the last cart.
     */
    private int currentBox;
    /**
     * True from the start touch until the last cart returns; while set, controllers cannot be
     * turned and a second start is ignored.
     */
    private boolean isMotion;
    /**
     * True only during a powered cart's 2 second pause. While it is set the key stops following
     * its cart and, if it rides the pausing cart, may be dragged.
     */
    private boolean isCanMoveKey;
    private int[] rightPower;

    public Stage41(GameScene pScene) {
        super(pScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(179, 225, 128, 127, getSkin("stage41/1.png", 128, 128), getDepth()));

        Exchanger.dismissPrelude();
        Constants.isDismissPrelude = true;

        finishX = StagePosition.applyH(15); finishY = StagePosition.applyV(121);
        isMotion = false;
        isCanMoveKey = false;
        currentBox = 0;
        rightPower = new int[]{3, 4, 7, 8};
        positions = new ArrayList<LocalPoint>() {{
            add(new LocalPoint(0, StagePosition.applyH(407), StagePosition.applyH(203)));
            add(new LocalPoint(StagePosition.applyV(106), StagePosition.applyV(363), StagePosition.applyV(236)));
            add(new LocalPoint(StagePosition.applyH(343), StagePosition.applyH(4), StagePosition.applyH(203)));
            add(new LocalPoint(StagePosition.applyV(297), StagePosition.applyV(177), StagePosition.applyV(238)));
        }};


        // Five columns by two rows give tiles 0 to 9, so the target values 5, 6, 9 and 3 are all
        // reachable.
        final TiledTextureRegion controllerTexture = getTiledSkin("stage41/power.png", 512, 128, 5, 2);
        powerControllers = new ArrayList<StageObject>() {{
           add(new StageObject(210, 105, 60, 60, controllerTexture, 0, getDepth()).setValue(5));
           // The first controller uses the original region and the others deep copies, so each
           // keeps its own current tile instead of sharing one.
           add(new StageObject(348, 241, 60, 60, controllerTexture.deepCopy(), 0, getDepth()).setValue(6));
           add(new StageObject(208, 310, 60, 60, controllerTexture.deepCopy(), 0, getDepth()).setValue(9));
           add(new StageObject(72, 241, 60, 60, controllerTexture.deepCopy(), 0, getDepth()).setValue(3));
        }};
        powerControllers.get(0).setRotation(180f);
        powerControllers.get(1).setRotation(90f);
        powerControllers.get(2).setRotation(270f);
        powerControllers.get(3).setRotation(0f);

        carts = new ArrayList<StageSprite>() {{
            add(new StageSprite(0, 40, 73, 76, getSkin("stage41/box_top.png", 128, 128), getDepth()).setValue(3).setObjData("H"));
            add(new StageSprite(407, 106, 73, 76, getSkin("stage41/box_right.png", 128, 128), getDepth()).setValue(1).setObjData("V"));
            add(new StageSprite(343, 363, 73, 76, getSkin("stage41/box_bottom.png", 128, 128), getDepth()).setValue(0).setObjData("H"));
            add(new StageSprite(4, 297, 73, 76, getSkin("stage41/box_left.png", 128, 128), getDepth()).setValue(2).setObjData("V"));
        }};
        startMotion = new UnseenButton(196, 199, 81, 87, getDepth());
        finishPlace = new UnseenButton(25, 135, 25, 25, getDepth());

        key = new StageSprite(12, 50, 48, 55, getSkin("stage41/key.png", 64, 64), getDepth());
        // The key starts on the first cart; its user data changes only when it is handed to the
        // next cart, reset by stopMotion, or cleared at the finish.
        key.setUserData(carts.get(0));

        for (StageObject controller : powerControllers)
            attachAndRegisterTouch(controller);
        for (StageSprite cart : carts) {
            attachChild(cart);
        }

        attachAndRegisterTouch(startMotion);
        attachAndRegisterTouch(key);
        attachChild(finishPlace);

        super.initRoom();
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
        try {
            // A null user data means the key sits at the finish. During a pause the key is left
            // alone so a drag is not overwritten each frame. Any exception here is ignored.
            if (key.getUserData() != null && !isCanMoveKey)
                updateKeyPosition();
        } catch (Exception e) {}
    }

    private void updateKeyPosition() {
        StageSprite cart = (StageSprite) key.getUserData();
        // The key sits 10 scaled units right of and below its cart's corner, the same offset used
        // when it is handed to the next cart.
        key.setPosition(cart.getX() + StagePosition.applyH(10), cart.getY() + StagePosition.applyV(10));
    }

    private void startBoxMove() {
        // A cart is powered when its controller's current tile equals that controller's value. For
        // example, cart 0 has value 3, so controller 3, whose value is 3, must show tile 3. The
        // cart then takes 0.5 s out, waits 2 s and takes 0.5 s back; otherwise it takes 0.25 s
        // each way with no wait.
        if (powerControllers.get(carts.get(currentBox).getValue()).getCurrentTileIndex() ==
                powerControllers.get(carts.get(currentBox).getValue()).getValue()) {
            if (carts.get(currentBox).getObjData().equals("H"))
                carts.get(currentBox).registerEntityModifier(
                        new SequenceEntityModifier(
                            new MoveXModifier(0.5f, positions.get(currentBox).x, positions.get(currentBox).y),
                            new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                    isCanMoveKey = true;
                                    // Snaps the key onto the cart at its far end just as following
                                    // stops, so the pause starts with the key on the cart.
                                    updateKeyPosition();
                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                    // Ending the pause drops any drag in progress, so a release
                                    // after this point no longer hands the key on.
                                    key.setSelected(false);
                                    isCanMoveKey = false;
                                }
                            }),
                            new MoveXModifier(0.5f, positions.get(currentBox).y, positions.get(currentBox).x, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {}

                                @Override
                                public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                    // The run continues only from the last leg's listener, so the
                                    // next cart starts after this one is back at its start.
                                    stopMotion();
                                }
                            })
                        )
                );
            else
                carts.get(currentBox).registerEntityModifier(
                        new SequenceEntityModifier(
                            new MoveYModifier(0.5f, positions.get(currentBox).x, positions.get(currentBox).y),
                            new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                    isCanMoveKey = true;
                                    updateKeyPosition();
                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                    key.setSelected(false);
                                    isCanMoveKey = false;
                                }
                            }),
                            new MoveYModifier(0.5f, positions.get(currentBox).y, positions.get(currentBox).x,  new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {}

                                @Override
                                public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                    stopMotion();
                                }
                            })
                        )
                    );
        } else {
            // Unpowered carts make a quick out-and-back that never sets isCanMoveKey, so the key
            // cannot leave them.
            if (carts.get(currentBox).getObjData().equals("H"))
                carts.get(currentBox).registerEntityModifier(
                        new SequenceEntityModifier(
                            new MoveXModifier(0.25f, positions.get(currentBox).x, positions.get(currentBox).y),
                            new MoveXModifier(0.25f, positions.get(currentBox).y, positions.get(currentBox).x, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {}

                                @Override
                                public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                    stopMotion();
                                }
                            })
                        )
                );
            else
                carts.get(currentBox).registerEntityModifier(
                        new SequenceEntityModifier(
                            new MoveYModifier(0.25f, positions.get(currentBox).x, positions.get(currentBox).y),
                            new MoveYModifier(0.25f, positions.get(currentBox).y, positions.get(currentBox).x, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {}

                                @Override
                                public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                    stopMotion();
                                }
                            })
                        )
                    );
        }
    }

    /**
     * Moves on to the next cart, or ends the run after the fourth cart: controllers go back to
     * tile 0 and, unless the level is complete, the key returns to the first cart, so a failed run
     * starts again from scratch.
     */
    private void stopMotion() {
        currentBox++;

        if (currentBox == carts.size()) {
            currentBox = 0;
            for (StageObject controller : powerControllers) {
                controller.setCurrentTileIndex(0);
            }
            if (!isLevelComplete)
                key.setUserData(carts.get(0));
            isMotion = false;
        } else startBoxMove();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
                if (!isMotion)
                    for (StageObject controller : powerControllers)
                        if (controller.equals(pTouchArea)) {
                            controller.nextTile();
                            playClickSound();
                            return true;
                        }

                // The key can be grabbed only during the pause of the powered cart it rides.
                if (isMotion && isCanMoveKey && key.getUserData() == carts.get(currentBox)) {
                    if (key.equals(pTouchArea)) {
                        key.setSelected(true);
                        key.setShift(pSceneTouchEvent);
                        playClickSound();
                        return true;
                    }
                }

                // Each run begins with the first cart, whatever currentBox held before.
                if (!isMotion && startMotion.equals(pTouchArea)) {
                    isMotion = true;
                    currentBox = 0;
                    startBoxMove();
                    playClickSound();
                    return true;
                }
            }
        } catch (Exception e){}
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        try {
            // The key can be selected only by a touch during a pause, so dragging happens only
            // then.
            if (pSceneTouchEvent.isActionMove() && key.isSelected()) {
                key.drag(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
            }
            if (pSceneTouchEvent.isActionUp()) {
                if (key.isSelected())
                    if (currentBox == carts.size() -1) {
                        if (key.collidesWith(finishPlace)) {
                            key.setPosition(finishX, finishY);
                            // Clearing the user data stops onEnterFrame from moving the key off
                            // the finish spot.
                            key.setUserData(null);
                            openDoors(true);

                            for (StageObject controller : powerControllers)
                                controller.hide();
                        }
                    } else {
                        // The key's bounds must contain the next cart's centre. Otherwise the key
                        // stays with the current cart and follows it again when the pause ends.
                        if (key.contains(carts.get(currentBox + 1).getCenterX(), carts.get(currentBox + 1).getCenterY())) {
                            key.setUserData(carts.get(currentBox+1));
                            key.setPosition(carts.get(currentBox+1).getX() + StagePosition.applyH(10),
                                    carts.get(currentBox+1).getY() + StagePosition.applyV(10));
                        }
                    }
                // Every release ends a drag, whether or not the key was handed on.
                key.setSelected(false);
            }
        } catch (Exception e) { }

        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }

    /**
     * A PointF with one extra float; here x and y hold a cart's start and end coordinates.
     */
    private class LocalPoint extends PointF {

        public float z;

        private LocalPoint(float x, float y, float z) {
            super(x, y);
            this.z = z;
        }
    }
}
