/*
 * Runs a light-switch puzzle: eight buttons toggle eight lights by shared index, and the doors
 * open when the visible lights match answers. The two buttons whose data is "L" do nothing while
 * cover_wire is visible, and removing it takes the nippers: pick them up, cut the cover, then cut
 * the wire. onAreaTouched handles these tool steps first and then the buttons, and every toggle
 * calls checkTheWon. Touches are ignored once isLevelComplete is set.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage34 extends TopRoom {
    private StageSprite cover;
    private StageSprite cover_wire;
    private StageSprite nippers;
    private StageSprite cover_wire_cut;
    private ArrayList<StageSprite> lights;
    /**
     * answers[i] is 1 where light i must be visible and 0 where it must be hidden, indexed like
     * lights and buttons.
     */
    private int[] answers;

    public Stage34(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(208, 262, 64, 64, getSkin("stage34/4.png", 64, 64), getDepth()));
        answers = new int[]{0, 1, 1, 0, 1, 1, 0, 0};

        cover_wire_cut = new StageSprite(188, 27, 100, 96, getSkin("stage34/box_2.png", 128, 128), getDepth());
        cover_wire = new StageSprite(188, 27, 100, 96, getSkin("stage34/box.png", 128, 128), getDepth());
        cover = new StageSprite(182, 26, 112, 106, getSkin("stage34/cover.png", 128, 128), getDepth());
        nippers = new StageSprite(300, 472, 60, 30, getSkin("stage34/nippers.png", 128, 64), getDepth());

        // Index i toggles lights.get(i): indices 0 to 3 form the left column and 4 to 7 the right,
        // with the "L" buttons at 3 and 7.
        buttons = new ArrayList<UnseenButton>() {{
            add(new UnseenButton(0, 102, 68, 77, getDepth(), ""));
            add(new UnseenButton(0, 212, 68, 77, getDepth(), ""));
            add(new UnseenButton(0, 322, 68, 77, getDepth(), ""));
            add(new UnseenButton(0, 443, 68, 77, getDepth(), "L"));

            add(new UnseenButton(412, 102, 68, 77, getDepth(), ""));
            add(new UnseenButton(412, 212, 68, 77, getDepth(), ""));
            add(new UnseenButton(412, 322, 68, 77, getDepth(), ""));
            add(new UnseenButton(412, 443, 68, 77, getDepth(), "L"));
        }};

        TextureRegion lightTexture = getSkin("stage34/light.png", 256, 128);
        lights = new ArrayList<StageSprite>() {{ // все зависит от порядка
            add(new StageSprite(21, 84, 195, 114, lightTexture, getDepth()));
            // Each sprite after the first gets its own deepCopy of the region instead of sharing
            // lightTexture.
            add(new StageSprite(21, 198, 195, 114, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(21, 312, 195, 114, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(21, 426, 195, 114, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(258, 84, 195, 114, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(258, 198, 195, 114, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(258, 312, 195, 114, lightTexture.deepCopy(), getDepth()));
            add(new StageSprite(258, 426, 195, 114, lightTexture.deepCopy(), getDepth()));
        }};

        // Only the left column, indices 0 to 3, is mirrored.
        for (int i = 0; i < 4; i++) {
            lights.get(i).setFlippedHorizontal(true);
        }

        attachAndRegisterTouch(nippers);
        attachAndRegisterTouch(cover);
        attachAndRegisterTouch(cover_wire);
        attachAndRegisterTouch(cover_wire_cut);

        for (StageSprite light : lights) {
            attachChild(light);
        }

        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            // isLevelComplete is inherited; once true, every touch goes straight to TopRoom.
            if (event.isActionDown() && !isLevelComplete) {
                // The nippers can be picked up only while they are not already in the inventory.
                if (nippers.equals(pTouchArea) && !isInventoryItem(nippers)) {
                    addItem(nippers);
                    return true;
                } else if (cover.equals(pTouchArea) && cover.isVisible() && isSelectedItem(nippers)) {
                    SoundsEnum.playSound(SoundsEnum.Door34.SUCCEESS);
                    cover.setVisible(false);
                    return true;
                } else if (cover_wire.equals(pTouchArea) && !cover.isVisible() && isSelectedItem(nippers)) {
                    SoundsEnum.playSound(SoundsEnum.Door34.SUCCEESS);
                    hideSelectedItem();
                    cover_wire.setVisible(false);
                    return true;
                }

                for (UnseenButton button : buttons) {
                    if (button.equals(pTouchArea)) {
                        // The button's position in the list is the index of the light it controls.
                        int index = buttons.indexOf(button);
                        // A button toggles unless it is an "L" button with the wire still in
                        // place; a locked press still consumes the touch.
                        if (!cover_wire.isVisible() || !button.getData().equals("L")) {
                            lights.get(index).setVisible(!lights.get(index).isVisible());
                            checkTheWon();
                            playClickSound();
                        }

                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return super.onAreaTouched(event, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    /**
     * Compares each light's visibility, as 1 or 0, with answers and opens the doors only when all
     * eight match. Starting from all lights visible, the needed toggles are indices 0, 3, 6 and 7,
     * and 3 and 7 are the "L" buttons, so the wire has to be cut first.
     */
    private void checkTheWon() {
        boolean isWon = true;
        for (int i = 0; i < lights.size(); i++) {
            if ((lights.get(i).isVisible() ? 1 : 0) != answers[i]) {
                isWon = false;
            }
        }
        if (isWon) {
            openDoors(true);
        }
    }

    @Override
    public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
        // Move and up events get no handling here; every scene touch goes on to TopRoom.
        try {
            if (event.isActionMove()) {
            } else if (event.isActionUp()) {
            }
        } catch (Exception e) {
        }

        return super.onSceneTouchEvent(scene, event);
    }
}
