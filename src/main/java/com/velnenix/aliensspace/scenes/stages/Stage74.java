/*
 * Runs a puzzle where two stones are dragged onto three carts; dropping a stone on an empty cart
 * rolls that cart through a shared waypoint into the next free slot of a vertical column, and the
 * door opens once the stack of placed carts reaches the cart count. Touch-down picks up a stone or
 * pulls one back out of a loaded cart, scene move events drag it, and touch-up decides whether it
 * loads a cart. The places stack keeps placed carts in order by cart index, and each cart's extra
 * value records which stone it holds. The isMotion flag, held while a cart rolls, blocks stone and
 * cart handling.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;
import java.util.Stack;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage74 extends TopRoom {

    /**
     * Each cart's extra value is -1 while empty or the index in stones of the stone it carries;
     * tile 0 shows it empty and tile 1 loaded.
     */
    private ArrayList<StageObject> carts;
    private ArrayList<StageSprite> stones, glows;

    /**
     * Cart home points on the top row and the three column slots, unscaled until passed through
     * StagePosition; slot 0 is the lowest.
     */
    private PointF[] startPoints, finalPoints;

    /**
     * Cart indices in placement order; its size is also the slot the next placed cart rolls to.
     */
    private Stack<Integer> places;

    /**
     * True from the start to the end of any cart's move animation.
     */
    private boolean isMotion = false;
    /**
     * Waypoint every moving cart passes through; it equals the scaled position of slot 2.
     */
    private PointF tempPoint = new PointF(StagePosition.applyH(205), StagePosition.applyV(202));
    /**
     * Offset from a cart's position at which an unloaded stone reappears, scaled before use.
     */
    private PointF stoneShift = new PointF(25, -35);

    private StageSprite rails;

    public Stage74(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(200, 239, 80, 80, getSkin("stage74/4.png", 128, 128), getDepth()));

        rails = new StageSprite(143, 141, 196, 300, getSkin("stage74/rails.png", 256, 512), getDepth());
        attachChild(rails);

        places = new Stack<>();

        finalPoints = new PointF[3];
        finalPoints[0] = new PointF(205, 356);
        finalPoints[1] = new PointF(205, 279);
        finalPoints[2] = new PointF(205, 202);

        startPoints = new PointF[3];
        startPoints[0] = new PointF(98, 59);
        startPoints[1] = new PointF(205, 59);
        startPoints[2] = new PointF(311, 59);

        TiledTextureRegion cartTexture = getTiledSkin("stage74/cart.png", 256, 128, 2, 1);
        carts = new ArrayList<>();
        // Each cart after the first gets a deep copy of the tiled region, so switching one cart's
        // tile does not change the others.
        carts.add(new StageObject(startPoints[0].x, startPoints[0].y, 71, 79, cartTexture, 0, getDepth()));
        carts.add(new StageObject(startPoints[1].x, startPoints[1].y, 71, 79, cartTexture.deepCopy(), 0, getDepth()));
        carts.add(new StageObject(startPoints[2].x, startPoints[2].y, 71, 79, cartTexture.deepCopy(), 0, getDepth()));

        TextureRegion stoneTexture = getSkin("stage74/stone.png", 64, 64);
        stones = new ArrayList<>();
        stones.add(new StageSprite(31, 469, 55, 55, stoneTexture, getDepth()));
        stones.add(new StageSprite(389, 469, 55, 55, stoneTexture.deepCopy(), getDepth()));

        for (StageObject cart : carts) {
            attachAndRegisterTouch(cart);
            // All carts start empty.
            cart.setExtraValue(-1);
        }

        for (StageSprite stone : stones) {
            attachAndRegisterTouch(stone);
        }

        TextureRegion glowTexture = getSkin("stage74/glow.png", 32, 32);
        glows = new ArrayList<>();
        glows.add(new StageSprite(20, 10, 26, 26, glowTexture, getDepth()));
        glows.add(new StageSprite(227, 10, 26, 26, glowTexture.deepCopy(), getDepth()));
        // One glow per cart in the same order, hidden until that cart reaches its slot.
        glows.add(new StageSprite(436, 10, 26, 26, glowTexture.deepCopy(), getDepth()));

        for (StageSprite glow : glows) {
            attachChild(glow);
            glow.setVisible(false);
        }

        super.initRoom();
    }


    /**
     * Builds a two-second move, one second to tempPoint and one to the slot. The x comes from
     * finalPoints[index] but the y from finalPoints[position], so the stack height picks the slot;
     * all slots share x 205. Example: with one cart already placed, position is 1 and the cart
     * ends at y 279; a third cart ends at y 202, the waypoint itself, so its second leg stands
     * still.
     */
    private SequenceEntityModifier getFrontModifier(StageObject sprite, int position, final int index) {
        SequenceEntityModifier sem = new SequenceEntityModifier(
                new MoveModifier(1f, sprite.getX(), tempPoint.x, sprite.getY(), tempPoint.y),
                new MoveModifier(1f, tempPoint.x, StagePosition.applyH(finalPoints[index].x), tempPoint.y, StagePosition.applyV(finalPoints[position].y)));
        sem.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                isMotion = true;
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                isMotion = false;

                // Checked on each arrival, after the caller has already pushed this cart, so the
                // third arrival sees three places.
                if (isGameOver()) {
                    endGame();
                }

                glows.get(index).setVisible(true);

                SoundsEnum.playSound(SoundsEnum.Door74.RUNNING_BEEP);
            }
        });
        return sem;
    }

    /**
     * Sends a cart home through the same waypoint; its glow goes off as soon as the trip starts.
     */
    private SequenceEntityModifier getBackModifier(StageObject sprite, final int index) {
        SequenceEntityModifier sem = new SequenceEntityModifier(
                new MoveModifier(1f, sprite.getX(), tempPoint.x, sprite.getY(), tempPoint.y),
                new MoveModifier(1f, tempPoint.x, StagePosition.applyH(startPoints[index].x), tempPoint.y, StagePosition.applyV(startPoints[index].y)));
        sem.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                isMotion = true;

                glows.get(index).setVisible(false);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                isMotion = false;
            }
        });
        return sem;
    }

    private boolean isGameOver() {
        // True once the stack holds as many entries as there are carts, three here.
        return places.size() == carts.size();
    }

    /**
     * Hides the puzzle pieces and opens the door.
     */
    private void endGame() {
        for (StageObject cart : carts) {
            cart.hide();
        }

        for (StageSprite stone : stones) {
            stone.hide();
        }

        rails.hide();

        openDoors(true);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            // Touch-downs are ignored while a cart moves or after the level is complete.
            if (pSceneTouchEvent.isActionDown() && !isLevelComplete && !isMotion) {
                for (StageSprite stone : stones) {
                    if (stone.equals(pTouchArea)) {
                        stone.setSelected(true);
                        // Stores the touch point so drag can move the stone relative to where it
                        // was grabbed.
                        stone.setShiftX(pSceneTouchEvent.getX());
                        stone.setShiftY(pSceneTouchEvent.getY());
                        return true;
                    }
                }

                for (StageObject cart : carts) {
                    // Touching a loaded cart takes its stone out: the cart turns empty but stays
                    // where it is, and the stone reappears above it already selected, so the same
                    // gesture goes on to drag it.
                    if (cart.equals(pTouchArea) && cart.getCurrentTileIndex() == 1) {
                        cart.setCurrentTileIndex(0);

                        StageSprite stone = stones.get(cart.getExtraValue());
                        cart.setExtraValue(-1);
                        stone.setVisible(true);
                        stone.setPosition(cart.getX() + StagePosition.applyH(stoneShift.x), cart.getY() + StagePosition.applyV(stoneShift.y));
                        stone.setSelected(true);
                        stone.setShiftX(pSceneTouchEvent.getX());
                        stone.setShiftY(pSceneTouchEvent.getY());

                        return true;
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
            // Every selected stone follows the finger; moves are ignored while a cart rolls.
            if (pSceneTouchEvent.isActionMove() && !isMotion) {
                for (StageSprite stone : stones) {
                    if (stone.isSelected()) {
                        stone.drag(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                    }
                }
            }

            if (pSceneTouchEvent.isActionUp() && !isMotion) {
                for (int i = 0; i < stones.size(); i++) {
                    StageSprite stone = stones.get(i);
                    if (stone.isSelected()) {
                        stone.setSelected(false);

                        boolean isStoneAdded = false;
                        // Walks the stack from the newest cart down. An empty cart the stone
                        // misses is sent home and popped, an empty cart the stone hits is loaded
                        // in place, and the walk stops at the first loaded cart. Example: stack
                        // [0, 2] with cart 2 empty and cart 0 loaded, stone dropped elsewhere:
                        // cart 2 goes home, then the walk stops at cart 0.
                        for (int j = places.size() - 1; j >= 0; j--) {
                            StageObject cart = carts.get(places.get(j));
                            if (cart.getExtraValue() == -1) {
                                if (!stone.collidesWith(cart)) {
                                    cart.registerEntityModifier(getBackModifier(cart, places.get(j)));
                                    // Since the walk goes from the top, the popped entry is always
                                    // the one at j.
                                    places.pop();
                                } else {
                                    stone.setVisible(false);
                                    cart.setCurrentTileIndex(1);
                                    cart.setExtraValue(i);
                                    isStoneAdded = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }

                        if (!isStoneAdded) {
                            // If no placed cart took the stone, the first empty cart it overlaps
                            // is loaded; the modifier is built before the push, so the slot equals
                            // the stack size at that moment.
                            for (int j = 0; j < carts.size(); j++) {
                                StageObject cart = carts.get(j);
                                if (stone.collidesWith(cart) && cart.getExtraValue() == -1) {
                                    stone.setVisible(false);
                                    cart.setCurrentTileIndex(1);
                                    cart.setExtraValue(i);
                                    cart.registerEntityModifier(getFrontModifier(cart, places.size(), j));
                                    places.push(j);
                                    break;
                                }
                            }

                            // A stone that hits no empty cart stays visible where it was released.
                            return true;
                        }

                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }

        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }

}
