/*
 * Runs a one-tap chain of timed animations on a three-piece mechanism that ends with the doors
 * opening. Touching middleSide fades in a lit hand, which starts the container's rotation. When
 * the rotation ends, the sides are given an acceleration, and onEnterFrame moves them apart a
 * little faster each frame. Once leftSide passes a threshold, the middle piece starts sliding out
 * the same way, and once it is far enough out, openDoors is called. The speed and acceleration
 * fields act as per-frame switches, and the selected flags on middleSide and leftSide make each
 * step fire only once.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageEntity;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage1 extends TopRoom {
    private StageSprite leftSide;
    private StageSprite rightSide;
    private StageSprite middleSide;
    /**
     * Order matters: fires 0 and 1 ride on leftSide, 2 and 3 on rightSide, and 4 on middleSide.
     * disconnectSides shows 0–3 and disconnectSidesMiddleSide shows 4.
     */
    private ArrayList<StageObject> fires;
    /**
     * speed is the current per-frame offset of the two sides, and speedAcc is added to it each
     * frame. While speedAcc is 0, onEnterFrame leaves the sides alone.
     */
    private float speed;
    private float speedAcc;
    /**
     * These two work the same way as speed and speedAcc, but for the middle piece's horizontal
     * slide.
     */
    private float speedTop;
    private float speedTopAcc;
    private StageEntity container;
    private StageSprite hand_lighted;

    public Stage1(GameScene mainScene) {
        super(mainScene);
    }

    @Override
    protected void initRoom() {
	    initSides(new StageSprite(168, 218, 142, 157, getSkin("stage1/1.png", 256, 256), getDepth()));
	    // All motion starts stopped, so onEnterFrame moves nothing until the touch chain sets an
	    // acceleration.
	    speed = 0;
	    speedAcc = 0;
	    speedTop = 0;
	    speedTopAcc = 0;
	    container = new StageEntity(241, 287, getDepth());
	    
	    final TiledTextureRegion bottomFireTexture = getTiledSkin("stage1/fires_bottom.png", 256, 64, 3, 1);
	    final TiledTextureRegion sideFireTexture = getTiledSkin("stage1/fires_side.png", 256, 64, 3, 1);
	    // Each side fire after the first gets a deep copy of the region, so the four animated
	    // objects do not share one region object. The bottom fire uses its own texture.
	    fires = new ArrayList<StageObject>() {{
		    add(new StageObject(32, -15.5f, 50, 50, sideFireTexture, 0, getDepth()));
		    add(new StageObject(187.3f, -15.5f, 50, 50, sideFireTexture.deepCopy(), 0, getDepth()));
		    add(new StageObject(32, 151, 50, 50, sideFireTexture.deepCopy(), 0, getDepth()));
		    add(new StageObject(187, 151, 50, 50, sideFireTexture.deepCopy(), 0, getDepth()));
		    add(new StageObject(229, 61, 50, 50, bottomFireTexture, 0, getDepth()));
	    }};
	    // The fires on leftSide are turned 90 degrees, and those on rightSide and middleSide are
	    // turned -90.
	    fires.get(0).setRotation(90);
	    fires.get(1).setRotation(90);
	    fires.get(2).setRotation(-90);
	    fires.get(3).setRotation(-90);
	    fires.get(4).setRotation(-90);
	    
	    leftSide = new StageSprite(-133, -2.5f,  300, 200, getSkin("stage1/mech_left.png", 512, 256), getDepth());
	    rightSide = new StageSprite(-133, -178f,  300, 200, getSkin("stage1/mech_right.png", 512, 256), getDepth());
	    middleSide = new StageSprite(-130, -85f,  300, 175, getSkin("stage1/mech_center.png", 512, 256), getDepth());
	    
	    hand_lighted = new StageSprite(95.2f, 45.4f, 70, 80, getSkin("stage1/hand_on.png", 128, 128), getDepth());
	    hand_lighted.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	    // The lit hand starts fully transparent so that showHand can fade it in.
	    hand_lighted.setAlpha(0f);
	    middleSide.attachChild(hand_lighted);

	    // All fires start hidden but already looping their animation at 80 ms per frame, so each
	    // one is mid-animation as soon as it is made visible.
	    for (StageObject fire : fires) {
		    fire.setVisible(false);
		    fire.animate(80, true);
	    }
	    
	    fires.get(2).setFlippedVertical(true);
	    fires.get(3).setFlippedVertical(true);
	    
	    leftSide.attachChild(fires.get(0));
	    leftSide.attachChild(fires.get(1));
	    
	    rightSide.attachChild(fires.get(2));
	    rightSide.attachChild(fires.get(3));
	    
	    middleSide.attachChild(fires.get(4));
	    
	    // The container is the one parent that rotateConstruction turns, so all three sides and
	    // their fires rotate together.
	    container.attachChild(leftSide);
	    container.attachChild(rightSide);
	    container.attachChild(middleSide);
	    
	    attachChild(container);
	    // Only middleSide is registered for touches, so only it can start the chain.
	    registerTouchArea(middleSide);
        super.initRoom();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            // The selected flag makes this one-shot, and later taps fall through to the base
            // class. Any exception is swallowed and the event still goes to super.
            if (pSceneTouchEvent.isActionDown() && middleSide.equals(pTouchArea) && !middleSide.isSelected()) {
	            SoundsEnum.playSound(SoundsEnum.Door1.DOOR_CLICK);
	            middleSide.setSelected(true);
	            showHand();
                return true;
            }
        } catch (Exception e) {
        }

        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    private void showHand() {
        // Fades the hand from alpha 0 to 1 over one second. The rotation only begins when the fade
        // finishes, so the steps run strictly in sequence.
        hand_lighted.registerEntityModifier(new AlphaModifier(1f, 0f, 1f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                rotateConstruction();
            }
        }));
    }
    
    private void rotateConstruction() {
	    SoundsEnum.playSound(SoundsEnum.ROLLING_STONE_PLATE);
	    // Turns the whole container from 0 to 90 degrees over four seconds, then plays a sound and
	    // starts the sides moving apart.
	    container.registerEntityModifier(new RotationModifier(4f, 0, 90, new IEntityModifier.IEntityModifierListener() {
		    @Override
		    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		    }
		    
		    @Override
		    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			    SoundsEnum.playSound(SoundsEnum.Door1.FLUT_LEAF);
			    disconnectSides();
		    }
	    }));
    }
    
    private void disconnectSides() {
    	// A positive speedAcc is the signal onEnterFrame checks before moving leftSide and
    	// rightSide.
    	speedAcc = 0.05f;
	    fires.get(0).setVisible(true);
	    fires.get(1).setVisible(true);
	    fires.get(2).setVisible(true);
	    fires.get(3).setVisible(true);
    }

    private void disconnectSidesMiddleSide() {
	    SoundsEnum.playSound(SoundsEnum.Door1.FLY_UP);
	    speedTopAcc = 0.05f;
	    fires.get(4).setVisible(true);
    }

    @Override
    public void onEnterFrame() {
        super.onEnterFrame();
        // Speed grows by speedAcc every frame, so the motion accelerates. With 0.05, after 20
        // frames the speed is 1.0 and each side has moved 0.05·(1+2+…+20) = 10.5 units.
        if (speedAcc > 0) {
	        speed += speedAcc;
            leftSide.setPosition(leftSide.getX(), leftSide.getY() + speed);
            // rightSide takes leftSide's x and moves in y by the same amount, in the opposite
            // direction.
            rightSide.setPosition(leftSide.getX(), rightSide.getY() - speed);
            // Setting leftSide's selected flag launches the middle piece once, not again on every
            // later frame past applyV(222).
            if (leftSide.getY() > StagePosition.applyV(222) && !leftSide.isSelected()) {
            	leftSide.setSelected(true);
	            disconnectSidesMiddleSide();
            }
        }
        if (speedTopAcc > 0) {
            speedTop += speedTopAcc;
            middleSide.setPosition(middleSide.getX() - speedTop, middleSide.getY());
            // The door checks stop openDoors from being called again on each frame while the left
            // door is opening or already open.
            if (middleSide.getX() < StagePosition.applyH(-500) && !leftDoor.isDoorOpenInProcess() && !leftDoor.isOpen()) {
                openDoors();
            }
        }
        // This runs on every frame once leftDoor reports open, not just once.
        if (leftDoor.isOpen()) {
            openWheel();
        }
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        try {
            // Move and up events take no action here, and every scene touch goes on to the base
            // class.
            if (pSceneTouchEvent.isActionMove()) {
            }
            if (pSceneTouchEvent.isActionUp()) {
            }
        } catch (Exception e) {
        }
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }


}
