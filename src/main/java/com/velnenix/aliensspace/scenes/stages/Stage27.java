/*
 * Runs a memory puzzle with six two-state buttons, three on the left edge and three on the right,
 * each carrying one letter. One second after the room starts, doMotion flies the buttons one after
 * another along fixed paths, then sends them all back to their saved places. Only after that can
 * the player tap. Each tap presses a button and appends its letter. The doors open when the taps
 * spell code. A wrong full-length entry replays the motion and clears the entry.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage27 extends TopRoom{

	/**
	 * Index i of this list pairs with index i of paths, so both lists must keep the same order and
	 * size.
	 */
	private ArrayList<StageObject> flyObjects;
	private ArrayList<SequenceEntityModifier> paths;
	
	/**
	 * True from the start of doMotion until the last path finishes; while it is set, taps on
	 * buttons are ignored.
	 */
	private boolean isMotion;
	
	public Stage27(GameScene scene) {
		super(scene);
	}

	@Override
	protected void initRoom() {
		initSides(new StageSprite(206, 225, 64, 122, getSkin("stage27/7.png", 64, 128), getDepth(), -30));

		isMotion = false;
		
		// clickedData collects one letter per accepted tap and is compared with code after every
		// tap.
		code = "ABCDEF";
		clickedData = "";
		
		// Tile 0 is the released look and tile 1 the pressed look; each button after the first
		// gets a deep copy so that setting one button's tile leaves the others unchanged.
		final TiledTextureRegion flyTexture = getTiledSkin("stage27/button.png",128, 256, 1,2);
		
		flyObjects = new ArrayList<StageObject>(){{
			add(new StageObject(0, 125, 102, 80, flyTexture, 0, getDepth()).setObjData("F")); // left, top
			add(new StageObject(0, 223, 102, 80, flyTexture.deepCopy(), 0, getDepth()).setObjData("A")); // left, center
			add(new StageObject(0, 328, 102, 80, flyTexture.deepCopy(), 0, getDepth()).setObjData("C")); // left, bottom
			
			add(new StageObject(378, 125, 102, 80, flyTexture.deepCopy(), 0, getDepth()).setObjData("D")); // right, top
			add(new StageObject(378, 223, 102, 80, flyTexture.deepCopy(), 0, getDepth()).setObjData("E")); // right, center
			add(new StageObject(378, 328, 102, 80, flyTexture.deepCopy(), 0, getDepth()).setObjData("B")); // right, bottom
		}};
		
		// Every path lasts 2 seconds in total, either one 2-second move or two 1-second moves.
		// Start points use the button's current coordinates, which match its saved place because
		// the buttons always return there before a replay.
		paths = new ArrayList<SequenceEntityModifier>(){{
			add(new SequenceEntityModifier(
					new MoveModifier(1, 
							flyObjects.get(0).getX(), StagePosition.applyH(378), 
							flyObjects.get(0).getY(), StagePosition.applyV(223)), 
					new MoveModifier(1, 
							StagePosition.applyH(378), StagePosition.applyH(0), 
							StagePosition.applyV(223), StagePosition.applyV(223))
					));
			
			add(new SequenceEntityModifier(
					new MoveModifier(2, 
							flyObjects.get(1).getX(), StagePosition.applyH(378), 
							flyObjects.get(1).getY(), StagePosition.applyV(223))
					));
			
			add(new SequenceEntityModifier(
					new MoveModifier(2, 
							flyObjects.get(2).getX(), StagePosition.applyH(378), 
							flyObjects.get(2).getY(), StagePosition.applyV(125))
					));
			
			add(new SequenceEntityModifier(
					new MoveModifier(1, 
							flyObjects.get(3).getX(), StagePosition.applyH(189), 
							flyObjects.get(3).getY(), StagePosition.applyV(328)), 
					new MoveModifier(1, 
							StagePosition.applyH(189), StagePosition.applyH(0), 
							StagePosition.applyV(328), StagePosition.applyV(125))
					));
			
			add(new SequenceEntityModifier(
					new MoveModifier(1, 
							flyObjects.get(4).getX(), StagePosition.applyH(0), 
							flyObjects.get(4).getY(), StagePosition.applyV(125)), 
					new MoveModifier(1, 
							StagePosition.applyH(0), StagePosition.applyH(378), 
							StagePosition.applyV(125), StagePosition.applyV(328))
					));
			
			// Only this last path has a finish listener; it fires last because doMotion starts
			// each path after all earlier ones.
			add(new SequenceEntityModifier(
					new MoveModifier(1, 
							flyObjects.get(5).getX(), StagePosition.applyH(189), 
							flyObjects.get(5).getY(), StagePosition.applyV(125)), 
					new MoveModifier(1, 
							StagePosition.applyH(189), StagePosition.applyH(0), 
							StagePosition.applyV(125), StagePosition.applyV(328),
							new IEntityModifier.IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier, IEntity pItem) {}
								
								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									isMotion = false;
									// All six buttons slide back over half a second to the places
									// saved in initRoom.
									for (StageObject object : flyObjects) {
										object.backToInitialPosition(true, 0.5f);
									}
								}
							})
					));
		}};
		
		// The place must be saved before any motion, since backToInitialPosition returns to it.
		for (StageObject flyObject : flyObjects) {
			flyObject.saveCurrentPlace();
			attachAndRegisterTouch(flyObject);
		}
		
		// The left door's one-second delay is used only as a timer to start the first show.
		leftDoor.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				doMotion();
				
			}
		}));
		
		super.initRoom();
	}
	
	private void doMotion()
	{
		clickedData = "";
		isMotion = true;
		
		float delay = 0;
		
		float delayToFinish=0;
		
		try {
			// Paths run one at a time: each button waits for the total duration of all earlier
			// paths. With six 2-second paths the delays are 0, 2, 4, 6, 8 and 10 seconds, and the
			// last path ends at 12 seconds.
			for (int i = 0; i < flyObjects.size(); i++) {
				// The same modifier objects are reused on every replay, so each must be reset or a
				// finished path would not play again.
				paths.get(i).reset();
				
				flyObjects.get(i).registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(delay), paths.get(i)));
				
				delay+=paths.get(i).getDuration();
				
				delayToFinish +=delay+paths.get(i).getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		
		try {
			// A press is accepted only when no motion is running, so taps during the show add
			// nothing.
			if(pSceneTouchEvent.isActionDown() && !isMotion){
				for (StageObject object : flyObjects) {
					if(object.equals(pTouchArea)){
						object.setCurrentTileIndex(1);
						clickedData += object.getObjData();
						
						playClickSound();
						
						// The exact match is checked first. For example, ABCDEF opens the doors,
						// while ABCDFE reaches length 6 without matching and restarts the motion,
						// which clears the entry. An entry shorter than six letters just waits for
						// more taps.
						if(clickedData.equals(code)){
							openDoors(true);
						}
						else
						if(clickedData.length() == code.length()){
							doMotion();
						}
						// A hit on a button consumes the touch; any other touch area, or a
						// swallowed exception, falls through to the parent handler.
						return true;
					}
				}
			}
		} catch (Exception e) {
		}

		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX,
				pTouchAreaLocalY);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		try {
			if(pSceneTouchEvent.isActionMove())
			{
				
			}
			
			// Lifting a finger anywhere on the scene sets every button back to its released tile.
			if(pSceneTouchEvent.isActionUp()){
				for (StageObject object : flyObjects) {
					object.setCurrentTileIndex(0);
				}
			}
				
		} catch (Exception e) {
		}
		
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	
}
