/*
 * Builds a stage where a draggable energy sphere carries the key, a cannon on a sliding base aims
 * a laser at it, and the key drops to the floor once the sphere is switched off. Each frame,
 * onEnterFrame glues the laser and key to the sphere, rotates the cannon toward it and keeps the
 * cannon riding on the base. Touch-down is routed through onAreaTouched, drags are applied in
 * onSceneTouchEvent, and the isKeyOnTheFloor flag links the falling animation to key pickup, after
 * which the key opens the lock hole.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageLine;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.metaps.Exchanger;

import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class Stage39 extends TopRoom {

    private StageSprite base;
    private StageSprite key;
    private UnseenButton offTower;
    private StageLine laser;
    private StageCircle tower;
    private StageCircle shield;
    private UnseenButton lockHole;

    /**
     * Set once the fall animation is started, so the animation is registered a single time and the
     * key only becomes collectable afterwards.
     */
    private boolean isKeyOnTheFloor;

    public Stage39(GameScene gs) {
        super(gs);
    }


    @Override
    protected void initRoom() {
        initSides(new StageSprite(208, 262, 64, 64, getSkin("stage39/9.png", 64, 64), getDepth()));

        // Dismisses the prelude through the Exchanger class and records that in the global
        // Constants flag.
        Exchanger.dismissPrelude();
        Constants.isDismissPrelude = true;

        isKeyOnTheFloor = false;

        // The base starts at y = -62, mostly above the screen, and is pulled down by dragging.
        base = new StageSprite(0, -62, 480, 160, getSkin("stage39/base.png", 512, 256), getDepth());
        offTower = new UnseenButton(382, 0, 97, 76, getDepth());
        lockHole = new UnseenButton(384, 228, 88, 95, getDepth());

        laser = new StageLine(0, 0, 0, 0, getDepth());
        laser.setLineWidth(StagePosition.applyH(4));
        laser.setColor(0, 0.7f, 1f);
        tower = new StageCircle(180, -39, 112, 112, getSkin("stage39/cannon.png", 128, 128), getDepth());
        key = new StageSprite(0, 0, 66, 66, getSkin("stage39/key.png", 128, 128), getDepth());
        shield = new StageCircle(22, 242, 90, 90, getSkin("stage39/energy_sphere.png", 128, 128), getDepth());

        // Order of attachment sets drawing order, so the laser attached last is drawn over the
        // tower, key and sphere.
        attachAndRegisterTouch(offTower);
        attachAndRegisterTouch(base);
        attachChild(tower);
        attachAndRegisterTouch(key);
        attachAndRegisterTouch(shield);
        attachAndRegisterTouch(lockHole);
        attachChild(laser);

        super.initRoom();
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
        try {
            if (shield.isVisible()) {
                // While the sphere exists, the laser runs from the cannon's centre to the sphere's
                // centre and the key is centred inside the sphere, so dragging the sphere carries
                // the key.
                laser.setPosition(tower.getCenterX(), tower.getCenterY(),
                        shield.getCenterX(), shield.getCenterY());
                key.setPosition(shield.getCenterX() - key.getWidth() / 2,
                        shield.getCenterY() - key.getHeight() / 2);
            } else if (!isKeyOnTheFloor){
                isKeyOnTheFloor = true;
                // The key drifts toward the screen middle: a key at x = 100 (left of applyH(240))
                // gets direction +1 and moves right, a key at x = 300 gets -1 and moves left.
                int waveDirection = (key.getX() < StagePosition.applyH(240) ? 1 : -1);
                float waveMiddle  = key.getX() + StagePosition.applyH(60) * waveDirection;
                // First drops the key to y = applyV(480) in 0.2 s, then plays a 0.5 s Bezier path
                // that swings sideways by applyH(60) and rises toward applyV(330).
                key.registerEntityModifier(
                        new SequenceEntityModifier(
                                new MoveYModifier(0.2f, key.getY(), StagePosition.applyV(480)),
                                new MoveBezierModifier().getSequence(0.5f,
                                        key.getX(), StagePosition.applyV(480),
                                        key.getX() + StagePosition.applyH(60) * waveDirection, StagePosition.applyV(480),
                                        waveMiddle, StagePosition.applyV(330),
                                        0.005f)
                        )
                );
            }

            // Angle from the cannon's top-left to the sphere's top-left, in radians; converted to
            // degrees and offset by -90 to match the cannon image's orientation.
            double rad = Math.atan2(shield.getY() - tower.getY(), shield.getX() - tower.getX());
            tower.setRotation(new Float(180 * rad / Math.PI) - 90);

            // Keeps the cannon 23 scaled pixels below the top of the base, so it follows the base
            // as it is dragged.
            tower.setPosition(tower.getX(), base.getY() + StagePosition.applyV(23));
        } catch (Exception e){}
    }

    @Override
    public boolean onAreaTouched(TouchEvent touchEvent, Scene.ITouchArea touchArea, float touchAreaLocalX, float touchAreaLocalY) {
        try {
            if (touchEvent.isActionDown() && !isLevelComplete) {
                // The sphere can only be grabbed while the key has not yet been collected.
                if (shield.equals(touchArea) && !isInventoryItem(key)) {
                    shield.setSelected(true);
                    shield.setShift(touchEvent);
                    playClickSound();
                    return true;
                } else if (base.equals(touchArea) && shield.isVisible()) {
                    // Tapping the off switch only works once the base is pulled down past
                    // applyV(-15), near its lowest position; hiding the sphere makes the next
                    // frame start the key's fall.
                    if (base.getY() > StagePosition.applyV(-15) && offTower.contains(touchEvent.getX(), touchEvent.getY())) {
                        laser.setVisible(false);
                        shield.setVisible(false);
                        playClickSound();
                    } else {
                        base.setSelected(true);
                        base.setShift(touchEvent);
                    }
                    return true;
                } else if (key.equals(touchArea) && !isInventoryItem(key) && isKeyOnTheFloor && key.isVisible()) {
                    addItem(key);
                    return true;
                } else if (lockHole.equals(touchArea) && isSelectedItem(key)) {
                    hideSelectedItem();
                    openDoors(true);
                    return true;
                }
            }
        } catch (Exception e){}
        return super.onAreaTouched(touchEvent, touchArea, touchAreaLocalX, touchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) {
        try {
            if (touchEvent.isActionMove()) {
                if (shield.isSelected()) {
                    shield.drag(touchEvent.getX(), touchEvent.getY());
                }
                // The base only moves while still above y = 0 and is clamped back to 0 if a drag
                // overshoots, so it can never slide below that line.
                if (base.isSelected() && base.getY() < StagePosition.applyV(0)) {
                    base.drag(0, touchEvent.getY());
                    if (base.getY() > StagePosition.applyH(0)) {
                        base.setPosition(base.getX(), 0);
                    }
                }
            }
            // Releasing the finger ends any drag of either the sphere or the base.
            if (touchEvent.isActionUp()) {
                shield.setSelected(false);
                base.setSelected(false);
            }
        } catch (Exception e){}
        return super.onSceneTouchEvent(scene, touchEvent);
    }
}
