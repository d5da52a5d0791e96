/*
 * Runs a paper-punching puzzle: the player takes the paper from the wall, lays it on the machine,
 * presses the machine to punch it, and holds the punched paper over the light to show the
 * paper_wall_code overlay. All touch handling sits in onAreaTouched, which reacts only to
 * down-touches while isMotion is false, so the cap animation locks the room until its listener
 * clears the flag. Fields isPaperOverTheLight and holeCount carry the paper's state between
 * touches, and the overlay's tile index limits punching. The doors open in onCodeVerified, the
 * ICodeTabListener callback for the CodeTab built in initRoom.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage32 extends TopRoom implements ICodeTabListener {
    /**
     * This room is passed for both leading constructor arguments, one of which serves as the
     * ICodeTabListener that onCodeVerified implements.
     */
    private CodeTab tab;

    private UnseenButton showTab;
    private StageSprite paper_on_the_wall;
    private StageSprite paper_on_machine;
    private StageSprite paper_inventory;
    /**
     * Its current tile index gates punching and taking the paper back from the light: both need it
     * below 3.
     */
    private StageObject paper_wall_code;
    private StageSprite paper_over_light;
    private StageSprite machineCap;
    private StageSprite machinePanel;
    private UnseenButton startMachine;

    /**
     * True while the cap animation runs; onAreaTouched skips every down-touch until the
     * animation's listener resets it.
     */
    private boolean isMotion;
    private boolean isPaperOverTheLight;
    /**
     * Count of finished punches; any value above 0 lets the paper go over the light, and only
     * punches after the first step the overlay tile.
     */
    private int holeCount;

    public Stage32(GameScene gameScene) {
        super(gameScene);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(208, 262, 64, 64, getSkin("stage32/2.png", 64, 64), getDepth()));

        // The puzzle state is reset each time the room is built, before any touch can arrive.
        isMotion = false;
        isPaperOverTheLight = false;
        holeCount = 0;

        paper_on_the_wall = new StageSprite(370, 42, 110, 157,
                getSkin("stage32/paper_on_wall.jpg", 128, 256), getDepth());

        paper_on_machine = new StageSprite(365, 268, 124, 50,
                getSkin("stage32/paper_on_machine.png", 128, 64), getDepth());
        // Starts hidden: the paper appears on the machine only after it is placed there from the
        // inventory.
        paper_on_machine.setVisible(false);

        startMachine = new UnseenButton(394, 339, 59, 67, getDepth());

        paper_inventory = new StageSprite(0, 0, 74, 54,
                getSkin("stage32/paper.png", 128, 64), getDepth());
        // Hidden in the room; this sprite is what addItem and isSelectedItem use as the paper
        // item.
        paper_inventory.setVisible(false);

        paper_wall_code = new StageObject(0, 276, 100, 94,
                getTiledSkin("stage32/code.jpg", 256, 256, 2, 2), 0, getDepth());
        paper_wall_code.setVisible(false);
        paper_wall_code.setSelected(false);

        paper_over_light = new StageSprite(-30, 444, 173, 59,
                getSkin("stage32/paper_on_light.png", 256, 64), getDepth());
        paper_over_light.setVisible(false);

        machineCap = new StageSprite(339, 175, 50, 140, getSkin("stage32/cap.png", 64, 256), getDepth());
        // Pivot for the cap swing played in onAreaTouched, converted with StagePosition.applyH and
        // applyV.
        machineCap.setRotationCenter(StagePosition.applyH(21), StagePosition.applyV(125));

        machinePanel = new StageSprite(348, 310, 132, 290, getSkin("stage32/left_down.jpg", 256, 512), getDepth());

        tab = new CodeTab(this, this, "5137", 1, 0);
        showTab = new UnseenButton(1, 66, 91, 101, getDepth());
        attachAndRegisterTouch(showTab);

        attachAndRegisterTouch(paper_on_the_wall);
        attachAndRegisterTouch(paper_on_machine);
        attachAndRegisterTouch(startMachine);
        attachAndRegisterTouch(paper_inventory);
        // The overlay, cap and panel are only attached, not registered for touch; the panel is
        // attached after the cap, so it draws over it.
        attachChild(paper_wall_code);
        attachChild(machineCap);
        attachChild(machinePanel);
        // Attached after the sprites above, so the paper over the light draws on top of them.
        attachAndRegisterTouch(paper_over_light);

        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (event.isActionDown() && !isMotion) {
                // The keypad gets each accepted down-touch first; the room checks below still run
                // afterwards.
                tab.processButtonsClick(event, pTouchArea);

                if (showTab.equals(pTouchArea)) {
                    if (!tab.isVisible()) {
                        tab.show();
                    }
                    return true;
                } else if (paper_on_the_wall.equals(pTouchArea) && paper_on_the_wall.isVisible()) { // Клик по бумаге на стене
                    addItem(paper_inventory);
                    paper_on_the_wall.setVisible(false);
                    return true;
                } else if (paper_on_machine.equals(pTouchArea) && isSelectedItem(paper_inventory) && !paper_on_machine.isVisible()) { // клик по машине с выбранной бумагой из инвентаря
                    hideSelectedItem();
                    paper_on_machine.setVisible(true);
                    return true;
                } else if (paper_on_machine.equals(pTouchArea) && !isInventoryItem(paper_inventory) && paper_on_machine.isVisible()) { // клик по бумаге на машине, когда бумаги нет в инвентаре
                    addItem(paper_inventory);
                    paper_on_machine.setVisible(false);
                    return true;
                } else if (startMachine.equals(pTouchArea) && paper_on_machine.isVisible() && paper_wall_code.getCurrentTileIndex() < 3) { // клик по машине, пока находится бумага на machine
                    // Set before the animation is registered, so no touch slips in while the cap
                    // moves.
                    isMotion = true;
                    SoundsEnum.playSound(SoundsEnum.Door32.MAKE_HOLE);
                    // Three open-close swings, six turns of 0.05 s and six pauses of 0.1 s, about
                    // 0.9 s in all; the listener sits on the last pause, so the state changes only
                    // after the final swing.
                    machineCap.registerEntityModifier( // анимация поворота крышки
                            new SequenceEntityModifier(
                                    new RotationModifier(0.05f, 0, 90),
                                    new DelayModifier(0.1f),
                                    new RotationModifier(0.05f, 90, 0),
                                    new DelayModifier(0.10f),
                                    new RotationModifier(0.05f, 0, 90),
                                    new DelayModifier(0.1f),
                                    new RotationModifier(0.05f, 90, 0),
                                    new DelayModifier(0.10f),
                                    new RotationModifier(0.05f, 0, 90),
                                    new DelayModifier(0.1f),
                                    new RotationModifier(0.05f, 90, 0),
                                    new DelayModifier(0.10f, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) { // после окончания анимации добавляем дырку в бумаге
                                            // The first finished punch only raises holeCount from
                                            // 0 to 1; each later one steps the overlay tile while
                                            // its index is still below 3.
                                            if (holeCount > 0 && paper_wall_code.getCurrentTileIndex() < 3) paper_wall_code.nextTile();
                                            isMotion = false;
                                            paper_on_machine.setSelected(true);
                                            holeCount++;
                                        }
                                    })
                            )
                    );
                    return true;
                } else if (paper_over_light.equals(pTouchArea) && isSelectedItem(paper_inventory) && holeCount > 0) { // клик по свету с выбранной бумагой с дыркой из инвентаря
                    isPaperOverTheLight = true;
                    hideSelectedItem();
                    paper_wall_code.setVisible(true);
                    paper_over_light.setVisible(true);
                    return true;
                } else if (paper_over_light.equals(pTouchArea) && !isInventoryItem(paper_inventory) && (paper_wall_code.getCurrentTileIndex() < 3) && isPaperOverTheLight) { // клик по бумаге на свету, когда бумаги нет в инвентаре
                    isPaperOverTheLight = false;
                    addItem(paper_inventory);
                    paper_over_light.setVisible(false);
                    paper_wall_code.setVisible(false);
                    return true;
                }
            }

        } catch (Exception e) {
        }

        // Touches matching no branch, and every touch while isMotion is true, go to TopRoom.
        return super.onAreaTouched(event, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public void onCodeVerified() {
        // Opens the room's doors once the keypad reports a verified code.
        openDoors(true);
    }

    @Override
    public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
        // Move and up events get no handling here; every scene touch is passed on to TopRoom.
        try {
            if (event.isActionMove()) {
            } else if (event.isActionUp()) {
            }
        } catch (Exception e) {
        }

        return super.onSceneTouchEvent(scene, event);
    }
}
