/*
 * Runs a room where a construction with a key hanging from it rocks back and forth until
 * Constants.IS_SHAKE becomes true. Once that happens, the construction is swapped for a fallen
 * version and a collectible key drops out. initRoom builds the sprites, starts the swing and spin
 * loops and schedules the looped swing sound. onEnterFrame performs the one-time collapse.
 * onAreaTouched lets the player pick up the dropped key and then spend it on either door. The
 * key's visibility is the state that links the frame check to the touch handling.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageEntity;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage5 extends TopRoom {
	
	/**
	 * Groups swingingKey with the top of the construction, so one rotation loop swings both around
	 * a single pivot.
	 */
	private StageEntity container;
	private StageSprite swingingKey,
						key,
						fallenConstruction,
						constructionBottom;
	
	public Stage5(GameScene gameScene) {
		super(gameScene);
	}

	@Override
	protected void initRoom() {
		
		initSides(new StageSprite(164, 234, 150, 132, getSkin("stage5/5.png", 256, 256), getDepth()) );
		
		// Shown only after the shake, in place of container and constructionBottom.
		fallenConstruction = new StageSprite(0, 436, 480, 164, getSkin("stage5/fall.jpg", 512, 256), getDepth());
		fallenConstruction.setVisible(false);
		
		TextureRegion keySkin = getSkin("stage5/key.png", 64, 64);
		swingingKey = new StageSprite(27, 15, 50, 50, keySkin, getDepth());
		// This is the key the player can pick up. It gets its own copy of the key region instead
		// of sharing swingingKey's.
		key = new StageSprite(23, 490, 50, 50, keySkin.deepCopy(), getDepth());
		key.setVisible(false);
		
		StageSprite constructionTop = new StageSprite(0, 0, 290, 346, getSkin("stage5/konstr_up.png", 512, 512), getDepth());

		constructionBottom = new StageSprite(112, 322, 162, 190, getSkin("stage5/konstr_down.png", 256, 256), getDepth());
		container = new StageEntity(97, 97, this.getDepth());
		
		// The pivot is given in layout coordinates converted through StagePosition, the same way
		// as the key's bounce targets.
		container.setRotationCenter(StagePosition.applyH(143), StagePosition.applyV(235));
		container.attachChild(swingingKey);
		container.attachChild(constructionTop);
		// Rocks from +10 to -10 degrees and back, one second each way, giving an endless
		// two-second swing cycle.
		container.registerEntityModifier( new LoopEntityModifier(
				new SequenceEntityModifier(
					new RotationModifier(1, 10, -10),
					new RotationModifier(1, -10, 10)
					)
				));
		
		// Spins the hanging key a full turn each second while its parent container swings it.
		swingingKey.registerEntityModifier(new LoopEntityModifier(new RotationModifier(1,0,359)));
		
		// Attach order is draw order: fallenConstruction goes beneath the swinging container, and
		// constructionBottom is drawn over it.
		this.attachChild(fallenConstruction);
		this.attachChild(container);
		this.attachChild(constructionBottom);
		this.attachAndRegisterTouch(key);
		
		// A one-second delay that then starts the swing sound with the true flag. The shake branch
		// in onEnterFrame ends that sound with stopLoopedSound.
		swingingKey.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				SoundsEnum.playSound(SoundsEnum.Door5.SWING, true);
			}
		}));
		
		super.initRoom();
	}

	@Override
	protected void runRoom() {
		super.runRoom();
	}

	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		
		try {
			if (Constants.IS_SHAKE) {
				// The visibility of key doubles as the "already fallen" flag. While it stays
				// visible, later frames skip the swap, animation and sounds.
				if (!key.isVisible()) {
					container.setVisible(false);
					constructionBottom.setVisible(false);
					fallenConstruction.setVisible(true);
					key.setVisible(true);
					// Drops the key with shrinking bounces: 490 up to 470, back to 490, up to 480,
					// back to 490. This takes 0.25 + 0.15 + 0.1 + 0.05 = 0.55 seconds and ends at
					// the Y the key was created at.
					key.registerEntityModifier(new SequenceEntityModifier(
							new MoveYModifier(0.25f, StagePosition.applyV(490), StagePosition.applyV(470)),
							new MoveYModifier(0.15f, StagePosition.applyV(470), StagePosition.applyV(490)),
							new MoveYModifier(0.1f, StagePosition.applyV(490), StagePosition.applyV(480)),
							new MoveYModifier(0.05f, StagePosition.applyV(480), StagePosition.applyV(490))) );
					SoundsEnum.stopLoopedSound(SoundsEnum.Door5.SWING);
					SoundsEnum.playSound(SoundsEnum.Door5.CRASH);
				}
			}
		} catch (Exception e) {}		
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown()) {
				
				if (key.equals(pTouchArea)) {
	        		// Before the shake the key is invisible, so taps on it do nothing. Once
	        		// collected it is an inventory item, and later taps fall through to super.
	        		if (!isInventoryItem(key) && key.isVisible()) {
	        			this.addItem(key);
	        			return true;
	        		}
				}
				
				if (leftDoor.equals(pTouchArea) || rightDoor.equals(pTouchArea)) {
					// The doors open only when the key is the selected inventory item, and the key
					// is consumed before they open.
					if (isSelectedItem(key)) {
						removeSelectedItem();
						openDoors(true);
						return true;
					}
				}

				
			}
		} catch (Exception e) {}
		
		// Touches not handled above, including door taps without the key, go to TopRoom's default
		// handling.
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try {
			if (pSceneTouchEvent.isActionMove()) {}
			
			if (pSceneTouchEvent.isActionUp()) {}
			
		} catch (Exception e) {}
		
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

}
