/*
 * Runs a memory game on a 5-by-6 grid of shelves, each hidden behind a cover: a crystal sits under
 * one cell, chosen by indexes[currentPosition], and the player lifts covers to find it. A wrong
 * guess shows the right cell, then after a delay initLevel moves to the next index and closes the
 * covers. A right guess lets the player pick up the crystal, which starts closeShelves, then
 * hideShelves, then opens the doors. The crystal then unlocks the wheel door. isHold blocks
 * further cover taps while a guess is being resolved.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage13 extends TopRoom {
	
	private ArrayList<StageSprite> shelves;
	private ArrayList<StageSprite> covers;
	private StageSprite crystal;
	
	/**
	 * isHold locks the covers during a guess, isCrystalAvailable marks that the crystal's cover is
	 * open, and isReadyToOpen is set once the grid has left the screen.
	 */
	private boolean isReadyToOpen, isHold, isCrystalAvailable;
	
	private int currentPosition;
	/**
	 * Cell indices into shelves and covers (0 to 29) that are used in turn as the crystal's
	 * position; currentPosition walks through them and wraps around.
	 */
	private int[] indexes;

	public Stage13(GameScene parentScreen) {
		super(parentScreen);
	}

	@Override
	protected void initRoom() {
		
		isHold = false;
		isReadyToOpen = false;
		isCrystalAvailable = false;
		
		initSides(new StageSprite(184, 235, 107, 111, getSkin("stage13/3.png", 128, 128), getDepth()));
		TextureRegion shelfTexture1 = getSkin("stage13/yellow_box.png", 128, 128);
		TextureRegion coverTexture1 = getSkin("stage13/yellow_cap.png", 128, 128);
		TextureRegion shelfTexture2 = getSkin("stage13/green_box.png", 128, 128);
		TextureRegion coverTexture2 = getSkin("stage13/green_cap.png", 128, 128);

		indexes = new int[] {29, 0, 22, 7, 15, 14, 10, 19, 5, 24};
		currentPosition = 0;
		
		shelves = new ArrayList<StageSprite>();
		covers = new ArrayList<StageSprite>();
		
		// List index is row * 6 + column. For example, index 29 is row 4, column 5, at (400, 400).
		// The first three rows use the yellow skins and the last two the green skins.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 6; j++) {
				TextureRegion currTexture, coverTex;
				if (i < 3) {
					currTexture = shelfTexture1;
					coverTex = coverTexture1;
				} else {
					currTexture = shelfTexture2;
					coverTex = coverTexture2;
				}
				shelves.add(new StageSprite(j * 80, i * 80 + 80, 80, 80, currTexture, getDepth()));
				// Covers take a depth 100 higher than the shelves so that they draw over them
				// after sortChildren.
				covers.add(new StageSprite(j * 80, i * 80 + 80, 80, 80, coverTex, getDepth() + 100));
			}
		}
		
		crystal = new StageSprite(0, 120, 80, 80, getSkin("stage13/crystal.png", 128, 128), getDepth());
		
		for (StageSprite shelf: shelves) {
			// Shelves are only attached, not registered for touch; only covers and the crystal
			// respond to taps.
			attachChild(shelf);
		}
		
		for (StageSprite cover: covers) {
			attachAndRegisterTouch(cover);
		}
		
		attachAndRegisterTouch(crystal);
		
		mainScene.sortChildren();
		super.initRoom();
	}
	
	@Override
	protected void runRoom() {
		super.runRoom();
		// Places the crystal under the first target cell, indexes[0] = 29, when the room starts.
		crystal.setPosition(shelves.get(indexes[currentPosition]).getX(), shelves.get(indexes[currentPosition]).getY());
	}
	
	private void initLevel() {
		// Advances to the next target and wraps to 0 after the tenth entry.
		currentPosition++;
		if (currentPosition >= indexes.length) {
			currentPosition = 0;
		}
		for (StageSprite cover: covers) {
			if (cover.isSelected()) {
				cover.registerEntityModifier(new MoveYModifier(0.5f, cover.getY(), cover.getY()
						+ cover.getHeight(), new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
						SoundsEnum.playSound(SoundsEnum.Door13.EACH_PANEL_MOVE_OUT);
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {
						// The crystal moves to the new target only after the cover has slid back
						// down, so the move stays hidden. Clearing isHold here re-enables
						// guessing.
						crystal.setPosition(shelves.get(indexes[currentPosition]).getX(), shelves.get(indexes[currentPosition]).getY());
						isHold = false;
					}
				}));
				cover.setSelected(false);
			}
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown()) {
				if (!isHold) {	
					for (StageSprite cover: covers) {				
						if (cover.equals(pTouchArea)) {
							isHold = true;
							// Slides the tapped cover up by its own height to show the shelf.
							cover.registerEntityModifier(new MoveYModifier(0.5f, cover.getY(), cover.getY()
									- cover.getHeight()));
							cover.setSelected(true);
							int pos = covers.indexOf(cover);
							// A correct guess leaves isHold set, so no other cover can be opened
							// until the crystal is taken.
							if (pos == indexes[currentPosition]) {
								isCrystalAvailable = true;
							} else {
								// On a wrong guess, the crystal waits 2 seconds before initLevel
								// runs, giving the player time to see the correct cell, which
								// opens below.
								crystal.registerEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {				
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										SoundsEnum.playSound(SoundsEnum.Door13.EACH_PANEL_MOVE_OUT);	
									}
									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										initLevel();
									}
								}));
								covers.get(indexes[currentPosition]).registerEntityModifier(new MoveYModifier(0.5f, covers.get(indexes[currentPosition]).getY(), 
										covers.get(indexes[currentPosition]).getY() - covers.get(indexes[currentPosition]).getHeight()));
								covers.get(indexes[currentPosition]).setSelected(true);
							}
							return true;
						}
					}
				}
				// Collecting the crystal closes the open covers first; their slide-down completion
				// then starts hideShelves.
				if (crystal.equals(pTouchArea) && isCrystalAvailable && !isInventoryItem(crystal)) {
					closeShelves();
					addItem(crystal);
					isCrystalAvailable = false;
					return true;
				}
				// The wheel door accepts the crystal only after hideShelves has finished and set
				// isReadyToOpen.
				if (isReadyToOpen && wheelDoor.equals(pTouchArea) && isSelectedItem(crystal)) {
					removeSelectedItem();
					openWheel();
					return true;
				}
			}
		} catch (Exception e) {
		}
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	private void closeShelves() {
		for (StageSprite cover: covers) {
			if (cover.isSelected()) {
				cover.registerEntityModifier(new MoveYModifier(0.5f, cover.getY(), cover.getY()
						+ cover.getHeight(), new IEntityModifier.IEntityModifierListener() {			
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						
					}		
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						hideShelves();
					}
				}));
				cover.setSelected(false);
			}
		}
	}
	
	private void hideShelves() {
		float delay = 0;
		// Each shelf and its cover slide to X -80 in 0.25 s, each pair starting 0.1 s after the
		// previous one. With 30 pairs, the last starts at 2.9 s and delay ends at 3.0 s.
		for (int i = 0; i < covers.size(); i++) {
			shelves.get(i).registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
					new MoveXModifier(0.25f, shelves.get(i).getX(), StagePosition.applyH(-80))));
			covers.get(i).registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
					new MoveXModifier(0.25f, covers.get(i).getX(), StagePosition.applyH(-80))));
			delay += 0.1f;
		}
		
		// The crystal's delay, equal to the total stagger, holds back openDoors and isReadyToOpen
		// until the last pair has started moving.
		crystal.registerEntityModifier(new DelayModifier(delay, new IEntityModifier.IEntityModifierListener() {	
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				openDoors();
				isReadyToOpen = true;
			}
		}));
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
}
