/*
 * Runs a room whose doors open on a tap and whose wheel handle, once the left door is open, winds
 * a door leftward until it swings open. onAreaTouched opens the doors or grabs the handle,
 * onEnterFrame advances the winding each frame while the handle is held, and onSceneTouchEvent
 * lets go on release. The handle's selected flag is the state all three share, and the doors and
 * the wheelDoor fields come from TopRoom.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageSprite;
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

public class Stage2 extends TopRoom
{
	private StageCircle wheelHandle;

	public Stage2(GameScene mainScene)
	{
		super(mainScene);

	}

	@Override
    protected void initRoom()
    {
		initSides(new StageSprite(157,210,162,172,getSkin("stage2/2.png", 256, 256), getDepth()));

		wheelHandle = new StageCircle(361, 250, 124, 124,getSkin("stage2/wheel.png", 128, 128), getDepth());
		wheelHandle.setRotationStep(4);
		attachAndRegisterTouch(wheelHandle);
		
		super.initRoom();
	}
	
	@Override
	public void onEnterFrame()
	{
		super.onEnterFrame();
		try
		{
			// Winding runs only while the handle is held, and it ends for good once isWheelOpened
			// is set. The door slides 2 scaled units left per frame, so a door 100 units right of
			// wheelOpenBorderX reaches the 30-unit threshold after 35 frames ((100 - 30) / 2).
			if (wheelHandle.isSelected() && !isWheelOpened)
			{
				wheelHandle.rotate();
				wheelDoor.rotate();
				wheelDoor.setPosition(wheelDoor.getX() - StagePosition.applyH(2), wheelDoor.getY());
				// Near the border the rest is animated: the looped sounds stop, the door turns
				// from 0 to -150 degrees over 2 seconds, and it slides onto the border over 1
				// second.
				if (wheelDoor.getX() < wheelOpenBorderX + StagePosition.applyH(30) && !isWheelOpened)
				{
					isWheelOpened = true;
					SoundsEnum.stopLoopedSound(SoundsEnum.Door2.ROTATE_KEY);
					SoundsEnum.stopLoopedSound(SoundsEnum.ROLLING_STONE_PLATE);
					SoundsEnum.playSound(SoundsEnum.Door2.CASEMENT_DOORS);
					
					wheelDoor.setSelected(true);
					wheelDoor.registerEntityModifier(new RotationModifier(2, 0, -150));
					wheelDoor.registerEntityModifier(new MoveXModifier(1, wheelDoor.getX(), wheelOpenBorderX, new IEntityModifier.IEntityModifierListener() {
						
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
						{
							isWheelOpened = true;
						}
					}));
				}
			}
		}
		catch(Exception e) {}
	}

	public boolean onAreaTouched(final TouchEvent touchevent, final Scene.ITouchArea touchArea, final float touchX, final float touchY)
	{
		try
		{
			if (touchevent.isActionDown())
			{
				// This branch acts only while the left door is neither opening nor open, so
				// repeated taps do not rerun openDoors.
				if ((leftDoor.equals(touchArea) || rightDoor.equals(touchArea)) && !leftDoor.isDoorOpenInProcess() && !leftDoor.isOpen())
				{
					openDoors();
					return true;
				}
				else if (wheelHandle.equals(touchArea) && !wheelHandle.isSelected() && leftDoor.isOpen())
				{
					// The handle can be grabbed only after the left door is open, and its looped
					// sounds run until the door opens or the finger lifts.
					SoundsEnum.playSound(SoundsEnum.Door2.ROTATE_KEY, true);
					SoundsEnum.playSound(SoundsEnum.ROLLING_STONE_PLATE, true);
					wheelHandle.setSelected(true);
					return true;
				}
			}
		}
		catch(Exception e) {}
		return super.onAreaTouched(touchevent, touchArea, touchX, touchY);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		try
		{
			// Any release in the scene stops the winding, so the door moves only while a finger
			// stays down.
			if (pSceneTouchEvent.isActionUp())
			{
				SoundsEnum.stopLoopedSound(SoundsEnum.Door2.ROTATE_KEY);
				SoundsEnum.stopLoopedSound(SoundsEnum.ROLLING_STONE_PLATE);
				wheelHandle.setSelected(false);
			}
		}
		catch(Exception e) {}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
}
