/*
 * Runs a code-entry room with a disk that rotates forever and carries three patches. The hammer is
 * taken into the inventory by touching it. While the hammer is held, each touch on a visible patch
 * knocks it, and the fourth knock hides it. The hidden button opens the code tab, and only a
 * verified code opens the doors through onCodeVerified.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage53 extends TopRoom implements ICodeTabListener {
    private ArrayList<StageSprite> parts;
    private UnseenButton showTab;
    private CodeTab tab;
    private StageSprite hammer;
    /**
     * The rotating disk; the patches are its children, so they turn with it.
     */
    private MyCircle perfectCircle;

    public Stage53(GameScene pScene) {
        super(pScene);
    }

    @Override
    protected void initRoom() {
        StageSprite doorBackground = new StageSprite(208, 268, 64, 64, getSkin("stage53/3.png", 64, 64), getDepth());
        initSides(doorBackground);

        perfectCircle = new MyCircle(-13, -290, 506, 501, getSkin("stage53/disk.png", 512, 512), getDepth());

        // The tab is built with a fixed code and reports back to this room through
        // ICodeTabListener.
        tab = new CodeTab(this, this, "358913", 1, 0);
        showTab = new UnseenButton(395, 315, 85, 87, getDepth());

        hammer = new StageSprite(94, 317, 60, 126, getSkin("stage53/hammer.png", 64, 128), getDepth());

        parts = new ArrayList<StageSprite>() {{
            // The value field counts the knocks on each patch, starting at zero.
            add(new StageSprite(142, 159, 95, 95, getSkin("stage53/patch_1.jpg", 128, 128), getDepth()).setValue(0));
            add(new StageSprite(129, 311, 95, 95, getSkin("stage53/patch_2.jpg", 128, 128), getDepth()).setValue(0));
            add(new StageSprite(380, 204, 95, 95, getSkin("stage53/patch_3.jpg", 128, 128), getDepth()).setValue(0));
        }};

        // The ratio of the disk's real size to its design size, 506×501. Because the patches are
        // children of the disk, their design coordinates are scaled into disk space: with a disk
        // 253 wide, koeffX is 0.5 and the first patch sits at x = 71.
        float koeffX = perfectCircle.getWidth() / 506;
        float koeffY = perfectCircle.getHeight() / 501;

        parts.get(0).setPosition(142 * koeffX, 159 * koeffY);
        parts.get(1).setPosition(129 * koeffX, 311 * koeffY);
        parts.get(2).setPosition(380 * koeffX, 204 * koeffY);

        // One full turn every 3 seconds, repeated forever.
        perfectCircle.registerEntityModifier(new LoopEntityModifier(new RotationModifier(3, 0, 360)));

        attachChild(perfectCircle);
        attachAndRegisterTouch(showTab);
        attachAndRegisterTouch(hammer);

        for (StageSprite sprite : parts) {
            perfectCircle.attachChild(sprite);
            registerTouchArea(sprite);
        }

        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
                // Every down touch is offered to the tab's buttons first, whatever else it hits.
                tab.processButtonsClick(pSceneTouchEvent, pTouchArea);

                if (showTab.equals(pTouchArea)) {
                    if (!tab.isVisible()) {
                        tab.show();
                    }
                    // The touch is consumed even when the tab is already open.
                    return true;
                } else if (hammer.equals(pTouchArea)){
                    if (!isInventoryItem(hammer)) {
                        // The hammer is shrunk to inventory size; after that it is no longer
                        // picked up again.
                        hammer.setSize(StagePosition.applyH(45), StagePosition.applyV(80));
                        addItem(hammer);

                        return true;
                    }
                } else {
                    for (StageSprite part : parts) {
                        // A knock counts only while the hammer is in the inventory and the patch
                        // can still be seen.
                        if (part.equals(pTouchArea) && isInventoryItem(hammer) && part.isVisible()) {
                            part.setValue(part.getValue() + 1);

                            // The sound still plays on the knock that hides the patch.
                            if (part.getValue() >= 4) {
                                part.setVisible(false);
                            }

                            SoundsEnum.playSound(SoundsEnum.Door53.KNOCK);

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

    @Override
    public void onCodeVerified() {
        openDoors(true);
    }


    /**
     * Resizes the disk by the larger stage scale on both axes, so its aspect ratio holds. When the
     * two scales are equal, it keeps the size the superclass set.
     */
    private class MyCircle extends StageCircle {

        private MyCircle(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, int zIndex) {
            super(pX, pY, pWidth, pHeight, pTextureRegion, zIndex);
        }

        @Override
        public void updateCircleSize(float pWidth, float pHeight) {
            super.updateCircleSize(pWidth, pHeight);

            // The centre is taken before the resize, so the disk can be placed back around the
            // same point afterwards.
            centerX = getX() + getWidth()/2;
            centerY = getY() + getHeight()/2;

            if (Constants.STAGE_SCALE_X > Constants.STAGE_SCALE_Y) {
                setSize(StagePosition.applyH(pWidth), StagePosition.applyH(pHeight));
            } else if (Constants.STAGE_SCALE_X < Constants.STAGE_SCALE_Y) {
                setSize(StagePosition.applyV(pWidth), StagePosition.applyV(pHeight));
            }

            remSizeW = getWidth();
            remSizeH = getHeight();

            // The disk is put back around its old centre, and its rotation centre is set to its
            // middle, so the rotation loop spins it in place.
            setPosition(centerX - getWidth()/2, centerY - getHeight()/2);
            setRotationCenter(getWidth()/2, getHeight()/2);
        }
    }
}
