/*
 * Runs a four-sign puzzle room. Four hidden corner buttons each replay one of four scripted routes
 * for a cart, and every route ends where it began. Tapping a sign moves it on to its next tile.
 * initRoom builds the routes, signs, buttons, laser net and cart; onAreaTouched starts a route or
 * turns a sign; checkTheWon opens the doors once all four signs show the wanted tiles. isInMotion
 * is the shared lock: it is set when a route starts and cleared by the route's last step or by
 * onEnterFrame, and while it is set every tap, on signs too, is ignored.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage16 extends TopRoom {
    private StageSprite cart;
    private boolean isInMotion;
    private StageSprite laserNet;
    /**
     * The live copy of the route now running on the cart, kept so onEnterFrame can see when it
     * ends; null while the cart is idle.
     */
    private SequenceEntityModifier currentModifier;
    /**
     * Index i in this list picks route i in signPath, so both lists must keep the same order:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private ArrayList<UnseenButton> greenButtons;
    /**
     * checkTheWon reads these by index 0 to 3, so their order is part of the winning rule.
     */
    private ArrayList<StageObject> signs;
    /**
     * Templates only: each press runs a deep copy of one, so these are never registered on the
     * cart themselves.
     */
    private ArrayList<SequenceEntityModifier> signPath;

    public Stage16(GameScene scene) {
        super(scene);
    }

    @Override
    protected void initRoom() {
        StageSprite top = new StageSprite(170, 260, 136, 78, getSkin("stage16/6.png", 256, 128), getDepth());

        initSides(top);
        isInMotion = false;
        currentModifier = null;

        // Every route starts and ends at design point (203, 267), the cart's starting spot, so any
        // route can follow any other without a jump. Each step moves one axis at a time between x
        // 5, 203, 405 and y 67, 267, 467, and only the final step of each route clears isInMotion.
        signPath = new ArrayList<SequenceEntityModifier>() {{
            // Route 0 (top-left button) has ten steps lasting 10 s in all: left, up, down, right
            // to centre, up, right, down to the bottom, left across, up to the middle, right home.
            // Its sounds start with the first step, the fast drop and the climb back from the
            // bottom.
            add(new SequenceEntityModifier(
                    new MoveXModifier(2, pathX(203), pathX(5), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            SoundsEnum.playSound(SoundsEnum.Door16.CASEMENT_DOORS);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        }
                    }),
                    new MoveYModifier(2, pathY(267), pathY(67)),
                    new MoveYModifier(0.25f, pathY(67), pathY(267), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            SoundsEnum.playSound(SoundsEnum.Door16.APPLY_GADGET);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        }
                    }),
                    new MoveXModifier(0.25f, pathX(5), pathX(203)),
                    new MoveYModifier(0.25f, pathY(267), pathY(67)),
                    new MoveXModifier(0.25f, pathX(203), pathX(405)),
                    new MoveYModifier(0.5f, pathY(67), pathY(467)),
                    new MoveXModifier(0.5f, pathX(405), pathX(5)),
                    new MoveYModifier(2, pathY(467), pathY(267), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            SoundsEnum.playSound(SoundsEnum.Door16.CASEMENT_DOORS);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        }
                    }),
                    new MoveXModifier(2, pathX(5), pathX(203), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            // Cleared only after the final step, so taps made during any earlier
                            // step are still ignored.
                            isInMotion = false;
                        }
                    })));

            // Route 1 (top-right button) is the shortest at six steps lasting 2 s in total (0.25 +
            // 0.25 + 0.5 + 0.5 + 0.25 + 0.25): right, up, left across, down to the bottom, right
            // to centre, up home.
            add(new SequenceEntityModifier(
                    new MoveXModifier(0.25f, pathX(203), pathX(405), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            SoundsEnum.playSound(SoundsEnum.Door16.APPLY_GADGET);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        }
                    }),
                    new MoveYModifier(0.25f, pathY(267), pathY(67)),
                    new MoveXModifier(0.5f, pathX(405), pathX(5)),
                    new MoveYModifier(0.5f, pathY(67), pathY(467)),
                    new MoveXModifier(0.25f, pathX(5), pathX(203)),
                    new MoveYModifier(0.25f, pathY(467), pathY(267), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            isInMotion = false;
                        }
                    })
            ));

            // Route 2 (bottom-right button) has nine steps lasting 9 s: left, up, down to the
            // bottom, right to centre, up to the top, right, down to the bottom, left to centre,
            // up home.
            add(new SequenceEntityModifier(
                    new MoveXModifier(1, pathX(203), pathX(5), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            SoundsEnum.playSound(SoundsEnum.Door16.CASEMENT_DOORS);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        }
                    }),
                    new MoveYModifier(2, pathY(267), pathY(67)),
                    new MoveYModifier(0.5f, pathY(67), pathY(467), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            SoundsEnum.playSound(SoundsEnum.Door16.APPLY_GADGET);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        }
                    }),
                    new MoveXModifier(0.25f, pathX(5), pathX(203)),
                    new MoveYModifier(0.5f, pathY(467), pathY(67)),
                    new MoveXModifier(0.25f, pathX(203), pathX(405)),
                    new MoveYModifier(0.5f, pathY(67), pathY(467)),
                    new MoveXModifier(2, pathX(405), pathX(203), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            SoundsEnum.playSound(SoundsEnum.Door16.CASEMENT_DOORS);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        }
                    }),
                    new MoveYModifier(2, pathY(467), pathY(267), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            isInMotion = false;
                        }
                    })
            ));

            // Route 3 (bottom-left button) has eight steps lasting 6.75 s: left, right across to x
            // 405, up, left to centre, down to the bottom, right, up to the middle, left home.
            add(new SequenceEntityModifier(
                    new MoveXModifier(1, pathX(203), pathX(5), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            SoundsEnum.playSound(SoundsEnum.Door16.CASEMENT_DOORS);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        }
                    }),
                    new MoveXModifier(0.5f, pathX(5), pathX(405), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            SoundsEnum.playSound(SoundsEnum.Door16.APPLY_GADGET);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        }
                    }),
                    new MoveYModifier(0.25f, pathY(267), pathY(67)),
                    new MoveXModifier(0.25f, pathX(405), pathX(203)),
                    new MoveYModifier(0.5f, pathY(67), pathY(467)),
                    new MoveXModifier(0.25f, pathX(203), pathX(405)),
                    new MoveYModifier(2, pathY(467), pathY(267), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            SoundsEnum.playSound(SoundsEnum.Door16.CASEMENT_DOORS);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        }
                    }),
                    new MoveXModifier(2, pathX(405), pathX(203), new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            isInMotion = false;
                        }
                    })
            ));
        }};

        // The sheet is cut into 4 columns by 2 rows, giving 8 tiles with indices 0 to 7.
        TiledTextureRegion signTexture = getTiledSkin("stage16/signs.jpg", 512, 256, 4, 2);
        signs = new ArrayList<StageObject>() {{
            add(new StageObject(78, 140, 120, 120, signTexture, 2, getDepth()));
            // Every sign after the first gets its own deep copy of the region. In this engine the
            // current tile is held by the tiled region, so one shared region would make the signs
            // turn together.
            add(new StageObject(278, 140, 120, 120, signTexture.deepCopy(), 4, getDepth()));
            add(new StageObject(278, 340, 120, 120, signTexture.deepCopy(), 6, getDepth()));
            add(new StageObject(78, 340, 120, 120, signTexture.deepCopy(), 7, getDepth()));
        }};

        greenButtons = new ArrayList<UnseenButton>() {{
            // Corner buttons in clockwise order from top-left, each one above or below the sign in
            // the same corner.
            add(new UnseenButton(58, 9, 81, 72, getDepth()));
            add(new UnseenButton(338, 9, 81, 72, getDepth()));
            add(new UnseenButton(338, 519, 81, 72, getDepth()));
            add(new UnseenButton(58, 519, 81, 72, getDepth()));

        }};

        laserNet = new StageSprite(47, 107, 387, 388, getSkin("stage16/lazer.png", 512, 512), getDepth());
        cart = new StageSprite(203, 267, 70, 70, getSkin("stage16/cart.png", 128, 128), getDepth());

        // Only signs and buttons take touches. The net and cart are just attached, and because
        // they are attached after the signs they are drawn over them.
        for (StageObject sign : signs) {
            attachAndRegisterTouch(sign);
        }
        for (UnseenButton btn : greenButtons) {
            attachAndRegisterTouch(btn);
        }

        attachChild(laserNet);
        attachChild(cart);

        // super.initRoom runs last, after all of this room's children are in place.
        super.initRoom();
    }

    /**
     * Route coordinates are written in the same design units as the sprite positions and passed
     * through StagePosition.applyV; pathX does the same for x with applyH.
     */
    private float pathY(float path) {
        return StagePosition.applyV(path);
    }

    private float pathX(float path) {
        return StagePosition.applyH(path);
    }

    /**
     * A second way to clear the lock: once the running copy reports finished, it is dropped and
     * isInMotion is cleared, matching what the last step's own listener does.
     */
    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
        try {
            if (currentModifier != null) {
                if (currentModifier.isFinished()) {
                    currentModifier = null;
                    isInMotion = false;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            // A tap counts only on touch-down, with no route running and the level not yet won;
            // every other tap falls through to TopRoom.
            if (pSceneTouchEvent.isActionDown() && !isInMotion) {
                if (!isLevelComplete) {
                    for (UnseenButton btn : greenButtons) {
                        if (btn.equals(pTouchArea)) {
                            isInMotion = true;
                            // The button's place in the list chooses the route. For example, the
                            // bottom-right button is index 2 and runs the nine-second route 2.
                            int index = greenButtons.indexOf(btn);
                            // A fresh deep copy is made each time because a finished
                            // SequenceEntityModifier would not run again; the template in signPath
                            // is left untouched.
                            currentModifier = signPath.get(index).deepCopy();
                            cart.registerEntityModifier(currentModifier);
                            return true;
                        }
                    }
                    for (StageObject sign : signs) {
                        if (sign.equals(pTouchArea)) {
                            // Each tap moves the sign to its next tile. The win check runs right
                            // after, so the winning tap still plays the click sound.
                            sign.nextTile();
                            checkTheWon();
                            SoundsEnum.playSound(SoundsEnum.Door16.SIGN_CLICK);
                            return true;
                        }
                    }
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

    /**
     * A win needs tiles 1, 3, 5 and 0 on the signs in list order (top-left, top-right,
     * bottom-right, bottom-left); any other mix leaves the room as it is. On a win the net, cart
     * and all signs are hidden and the doors open.
     */
    private void checkTheWon() {
        if (signs.get(0).getCurrentTileIndex() == 1 &&
                signs.get(1).getCurrentTileIndex() == 3 &&
                signs.get(2).getCurrentTileIndex() == 5 &&
                signs.get(3).getCurrentTileIndex() == 0) {
            laserNet.hide();
            cart.hide();
            for (StageObject obj : signs) {
                obj.hide();
            }
            openDoors(true);
        }
    }
}
