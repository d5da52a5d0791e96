/*
 * Builds a stage where a wheel lying on the floor is collected, fitted onto a socket, and then
 * held down to turn and slide a door open. onAreaTouched handles pickup, placement and the start
 * of turning, onEnterFrame animates turning while the wheel stays selected, and onSceneTouchEvent
 * stops turning on release. The door object, its opened flag and its opening border are inherited
 * fields shared with TopRoom.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage4 extends TopRoom {


    private StageSprite wheelOnTheFloor;
    private StageCircle wheelHandle;
    private UnseenButton setWheelHandle;



    public Stage4(GameScene gs) {
        super(gs);
    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(162, 220, 153, 161, getSkin("stage4/4.png", 256,256), getDepth()));
        wheelOnTheFloor = new StageSprite(0, 377, 133, 233, getSkin("stage4/wheel_floor.jpg", 256, 256), getDepth());
        wheelHandle = new StageCircle(337, 218, 137, 137, getSkin("stage4/wheel.png",256,256), getDepth());
        wheelHandle.setVisible(false);
        // Degrees added by each rotate() call, so the wheel turns 4 degrees per frame while held.
        wheelHandle.setRotationStep(4);
        // Invisible touch area over the wheel's final spot; its selected flag marks that the wheel
        // has been fitted.
        setWheelHandle = new UnseenButton(337, 218, 137, 137, getDepth());

        attachAndRegisterTouch(wheelOnTheFloor);
        attachAndRegisterTouch(setWheelHandle);
        attachAndRegisterTouch(wheelHandle);
        super.initRoom();
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
        try {
            // Each frame the wheel is held, the wheel and the door rotate one step and the door
            // moves 2 scaled pixels left.
            if (wheelHandle.isSelected() && !isWheelOpened) {
                wheelHandle.rotate();
                wheelDoor.rotate();
                wheelDoor.setPosition(wheelDoor.getX() - StagePosition.applyH(2), wheelDoor.getY());

                // When the door comes within 30 scaled pixels of the opening border, the looped
                // sounds stop and the door finishes by itself: rotating to -150 degrees over 2 s
                // and sliding onto the border over 1 s.
                if (wheelDoor.getX() < wheelOpenBorderX + StagePosition.applyH(30) && !isWheelOpened) {
                    // Set immediately, so the outer check stops further manual rotation while the
                    // finishing animation runs.
                    isWheelOpened = true;
                    SoundsEnum.stopLoopedSound(SoundsEnum.Door4.ROTATE_KEY);
                    SoundsEnum.stopLoopedSound(SoundsEnum.ROLLING_STONE_PLATE);
                    SoundsEnum.playSound(SoundsEnum.Door4.CASEMENT_DOORS);
                    wheelDoor.setSelected(true);
                    wheelDoor.registerEntityModifier(new RotationModifier(2, 0, -150));
                    wheelDoor.registerEntityModifier(new MoveXModifier(1, wheelDoor.getX(), wheelOpenBorderX, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            isWheelOpened = true;
                        }
                    }));

                }
            }
        } catch (Exception e){}
    }

    @Override
    public boolean onAreaTouched(TouchEvent touchEvent, Scene.ITouchArea touchArea, float touchAreaLocalX, float touchAreaLocalY) {
        try {

            if (touchEvent.isActionDown()) {
                if (wheelOnTheFloor.equals(touchArea) && !isInventoryItem(wheelHandle) && wheelOnTheFloor.isVisible()) {
                    wheelOnTheFloor.setVisible(false);
                    // Shrinks the wheel to an 80x80 inventory icon; backToInitialSize restores it
                    // when placed.
                    wheelHandle.setSize(StagePosition.applyH(80), StagePosition.applyV(80));
                    addItem(wheelHandle);
                    return true;
                } else if (setWheelHandle.equals(touchArea) && isSelectedItem(wheelHandle) && !setWheelHandle.isSelected()) {
                    SoundsEnum.playSound(SoundsEnum.Door4.APPLY_GADGET);
                    hideSelectedItem();
                    wheelHandle.setPosition(setWheelHandle.getX(), setWheelHandle.getY());
                    wheelHandle.backToInitialSize();
                    wheelHandle.setVisible(true);
                    setWheelHandle.setSelected(true);

                    openDoors();
                    return true;
                } else if (wheelHandle.equals(touchArea) && setWheelHandle.isSelected()) {
                    SoundsEnum.playSound(SoundsEnum.Door4.ROTATE_KEY, true);
                    SoundsEnum.playSound(SoundsEnum.ROLLING_STONE_PLATE, true);
                    wheelHandle.setSelected(true);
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
            }
            if (touchEvent.isActionUp()) {
                // Any finger release stops the loops and deselects the wheel, so turning only
                // continues while the wheel is held.
                SoundsEnum.stopLoopedSound(SoundsEnum.Door4.ROTATE_KEY);
                SoundsEnum.stopLoopedSound(SoundsEnum.ROLLING_STONE_PLATE);
                wheelHandle.setSelected(false);
            }
        } catch (Exception e){}
        return super.onSceneTouchEvent(scene, touchEvent);
    }
}
