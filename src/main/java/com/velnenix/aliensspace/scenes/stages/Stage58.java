/*
 * An accelerometer puzzle checked once per frame until it locks. The first upside-down shake drops
 * five bullets. The device must then stay in the normal position for more than eight frames in a
 * row. A second upside-down shake drops the sixth bullet. Returning to normal after that hides the
 * cylinder one second later and opens the doors. The cylinder's tile index (0, 1, 2) and the two
 * bullet sprites show which step has been reached.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.util.Log;

import com.velnenix.aliensspace.objects.StageObjectCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage58 extends TopRoom{

	private StageSprite fiveBullets, sixBullets;
	private StageObjectCircle cylinder;
	private int tiltStateCounter;
	private int normalStateCounter;
	private int nonTiltStateCounter;
	private boolean isLock;
	private boolean isFiveBulletsDropped = false;
	private boolean isDeviceReturned = false;
	private boolean isLastBulletDropped = false;

	public Stage58(GameScene gameScene) {
		super(gameScene);
	}
	
	
	@Override
	protected void initRoom() {
		initSides(new StageSprite(208, 268, 64, 64, getSkin("stage58/8.png",64, 64), getDepth()));
		
		// Both bullet strips share one rectangle, and only one of them is visible at a time: five
		// until the second drop swaps in six.
		fiveBullets = new StageSprite(0, 432, 480, 127, getSkin("stage58/five_bullets.jpg", 512, 128), getDepth());
		sixBullets = new StageSprite(0, 432, 480, 127, getSkin("stage58/six_bullets.jpg", 512, 128), getDepth());
		
		isLock = false;
		tiltStateCounter = 0;
		normalStateCounter = 0;
		nonTiltStateCounter = 0;
		attachChild(fiveBullets);
		fiveBullets.setVisible(false);
		attachChild(sixBullets);
		sixBullets.setVisible(false);
		cylinder = new StageObjectCircle(139, 191, 202, 202, getTiledSkin("stage58/cylinder.PNG", 1024, 256, 3, 1), 0, getDepth());
		// Rotating about the centre (101, 101 for the 202-pixel cylinder) makes it spin in place,
		// one full turn every 2 seconds, forever.
		cylinder.setRotationCenter(cylinder.getWidth()/2f, cylinder.getHeight()/2f);
		cylinder.registerEntityModifier(new LoopEntityModifier(new RotationModifier(2, 0, 360)));
		attachChild(cylinder);
		
		super.initRoom();
	}

	
	
	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		try{
			if (!isLock) {
				// device held upside down and shaken
				if (Constants.ACC_X > -5 && Constants.ACC_X < 5 && Constants.ACC_Y < 5 && Constants.ACC_Y > -3 && Constants.ACC_Z < -8 && Constants.IS_SHAKE) {
					if (!isFiveBulletsDropped) {
						fiveBullets.setVisible(true);
						isFiveBulletsDropped = true;
						cylinder.setCurrentTileIndex(1);
					}
	
					// In the frame where five bullets drop, isDeviceReturned is still false,
					// because it is only set later in the frame, so both drops can never happen in
					// one frame.
					if (!isLastBulletDropped && isDeviceReturned) {
						cylinder.setCurrentTileIndex(2);
						fiveBullets.setVisible(false);
						sixBullets.setVisible(true);
						isLastBulletDropped = true;
					}
				}
				
				// The counter only grows on consecutive normal-state frames after the first drop;
				// any other frame resets it to 0. The ninth such frame in a row sets
				// isDeviceReturned.
				if(Constants.isNormalState() && isFiveBulletsDropped){
					normalStateCounter++;
					if (normalStateCounter > 8) {
						isDeviceReturned = true;
					}
				}else{
					normalStateCounter = 0;
				}
				
				// isLock is set before the delay is registered, so this branch and the shake
				// checks run only once, and only one delayed door opening is queued.
				if (Constants.isNormalState() && isLastBulletDropped) {
					isLock = true;
					cylinder.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
						
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							
						}
						
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							cylinder.hide();
							openDoors(true);
						}
					}));
				}
			}
			// Logs the raw accelerometer values and two counters on every frame, including frames
			// after the lock.
			Log.i(TAG, "DATA: " + Constants.ACC_X+" : "+Constants.ACC_Y+" : "+Constants.ACC_Z+" "+isDeviceReturned+" "+tiltStateCounter);
		}catch(Exception e){
			
		}
	}
	

}
