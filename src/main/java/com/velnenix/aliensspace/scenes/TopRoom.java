/*
 * Base for a stage room: it builds the teleport port, sliding doors, rolling wheel, background
 * frame and optional artifact, and turns touches on them into door, wheel and stage-finish steps.
 * The constructor resets state and, through RoomLoadingTask, queues initRoom plus refineInventory
 * and then runRoom on the engine update thread, which sets the loaded flag and calls loadComplete.
 * Opening doors or the wheel sets isLevelComplete. A port touch once both doors and the wheel are
 * open ends the stage. Textures made by getSkin and getTiledSkin go into the static clearList, and
 * the two lazily built atlases are kept in fields; unloadTextures releases all of them.
 */
package com.velnenix.aliensspace.scenes;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.velnenix.aliensspace.MainActivity;
import com.velnenix.aliensspace.objects.Door;
import com.velnenix.aliensspace.objects.FadeInScene;
import com.velnenix.aliensspace.objects.HideRect;
import com.velnenix.aliensspace.objects.Inventory;
import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;
import com.velnenix.aliensspace.vo.enums.TexturesEnum;
import com.velnenix.aliensspace.vo.factories.TextureFactory;
import com.metaps.Exchanger;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Registers itself as both the area and the scene touch listener of mainScene; only area touches
 * do any work.
 */
public class TopRoom implements GameScenes, Scene.IOnAreaTouchListener, Scene.IOnSceneTouchListener {

	protected String TAG = getClass().getSimpleName();
	
	protected StageSprite artifact;
	protected StageObject port;
	protected Door leftDoor;
	protected Door rightDoor;
	protected StageCircle wheelDoor;
	
	private BitmapTextureAtlas sidesAtlas;
	private BitmapTextureAtlas extraSidesAtlas;
	/**
	 * Four strips cut from the stage background that frame a hole from x 137 to 342 and y 164 to
	 * 435, where the port and doors sit.
	 */
	protected StageSprite[] sides;
	protected StageSprite[] extraSides;
	protected GameScene mainScene;
	
	/**
	 * Set by openDoors(true), by openWheel and by a port touch with everything open; once true,
	 * both openDoors variants do nothing.
	 */
	protected boolean isLevelComplete;
	private boolean isRoomLoaded;
	protected boolean isLastStage;
	protected boolean isStageFinish;
	protected boolean isMissionsBanner;
	
	private HideRect artifactBackground;
	protected boolean isWheelOpened;
	protected boolean isOpenAll;
	
	/**
	 * X position the wheel slides to in openWheel, scaled from -190 by StagePosition.applyH.
	 */
	protected float wheelOpenBorderX;
	protected ArrayList<UnseenButton> buttons;
	
	/**
	 * Post-incremented by getDepth, so each call hands out the next z index starting at 0, and
	 * sprites created later sort above earlier ones.
	 */
	private int depth = 0;
	protected int currentViewIndex = 0;
	
	protected StageSprite artifactCollector;
	
	/**
	 * clickedData is compared with code by checkTheCodeEquals and checkTheCodeContains.
	 */
	protected String clickedData;
	protected String code;
	
	private StageSprite homeButton;
	
	/**
	 * Static and shared by all rooms; the constructor and unloadTextures replace it with a new
	 * list, so anything listed earlier must already be unloaded by then.
	 */
	protected static ArrayList<ITexture> clearList;
	/**
	 * File name read from the folder "stage" + (CURRENT_LEVEL + 1) by both getSideSkin and
	 * getExtraSkin; it must be set before either is first called.
	 */
	protected String defaultBackName;
	
	public TopRoom(GameScene mainScene) {
		TopRoom.clearList = new ArrayList<ITexture>();
		this.buttons = new ArrayList<UnseenButton>();
		this.mainScene = mainScene;
		this.isLevelComplete = false;
		this.isRoomLoaded = false;
		this.isLastStage = false;
		this.isStageFinish = false;
		this.isMissionsBanner = false;
		this.isWheelOpened = false;
		this.isOpenAll = false;
		wheelOpenBorderX = StagePosition.applyH(-190f);
		
		clickedData = "";
		code = "";
		
		defaultBackName = "stage_back.jpg";
		
		this.extraSidesAtlas = null;
		this.sidesAtlas = null;
		
		// The task is started from the UI thread, as AsyncTask needs; it hands initRoom and runRoom
		// to the engine's update thread, which alone changes the scene.
		Constants.defaultContext.runOnUiThread(new Runnable(){
    		@Override
    		public void run() {
    			new RoomLoadingTask().execute();
    		}
    	});
		
		// The listeners are set right after the loading task is posted, so touches can arrive
		// before runRoom has marked the room loaded.
		mainScene.setOnAreaTouchListener(this);
		mainScene.setOnSceneTouchListener(this);
	}
	
	/**
	 * Exact match opens everything: openDoors(true) also sets isOpenAll, so onEnterFrame starts
	 * the wheel once the left door is open.
	 */
	protected void checkTheCodeEquals(){
		if (clickedData.equals(code)){
			openDoors(true);
		}
	}
	
	/**
	 * Substring match, for example code "12" matches clickedData "3124", and then opens everything
	 * the same way.
	 */
	protected void checkTheCodeContains(){
		if (clickedData.contains(code)){
			openDoors(true);
		}
	}
	
	public void attachChild (IEntity entity) {
		mainScene.attachChild(entity);
	}
	
	public void attachAndRegisterTouch (BaseSprite entity) {
		mainScene.attachChild(entity);
		mainScene.registerTouchArea(entity);
	}
	
	public void attachAndRegisterTouch (Shape entity) {
		mainScene.attachChild(entity);
		mainScene.registerTouchArea(entity);
	}
	
	protected void registerTouchArea(Scene.ITouchArea touchArea){
		mainScene.registerTouchArea(touchArea);
	}
	
	/**
	 * Wraps only when the sum is exactly 360: rotation 270 with step 90 gives 0, and 180 gives
	 * 270; any other sum is returned unchanged.
	 */
	protected float getNextRotation(StageSprite entity){
		return entity.getRotation() + entity.getRotationStep() == 360 ? 0 : entity.getRotation() + entity.getRotationStep();
	}
	
	protected PointF getArtifactCasePoint(StageSprite artifact){
		// Centres the sprite on the scaled point (335, 675); a 64-pixel-wide artifact gets x =
		// applyH(335) - 32.
		return new PointF(StagePosition.applyH(335f) - artifact.getWidth()/2, StagePosition.applyV(675f) - artifact.getHeight()/2);
	}
	
	/**
	 * On down, the inventory sees the touch first, then the artifact or the port is checked; on
	 * up, the home button is checked. Any exception is swallowed, and true is returned only for an
	 * artifact pickup or the end dialog.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent touchEvent, Scene.ITouchArea touchArea, float touchAreaLocalX, float touchAreaLocalY) {
		try {
			if (touchEvent.isActionDown()) {
				mainScene.getInventory().processItemClick(touchArea);

				// The artifact can be taken only once, since it is then marked selected, and only
				// after the wheel has finished sliding away.
				if (artifact != null && artifact.equals(touchArea) && !artifact.isSelected() && isWheelOpened){
					
					artifact.setSelected(true);
					// Lifting the artifact and the case to the inventory depth keeps the flight
					// drawn above the room.
					artifact.setZIndex(Inventory.getDepth());
					artifactCollector.setZIndex(Inventory.getDepth());
					mainScene.sortChildren();
					
					PointF endPoint = getArtifactCasePoint(artifact);
					
					artifact.registerEntityModifier(new MoveBezierModifier().getSequence(1f, artifact.getX(), artifact.getY(), endPoint.x, endPoint.y, StagePosition.applyH(355f), StagePosition.applyV(-250f), 0.005f));
					
					// Shrinks from 1 to 0.2 over the same 1 second as the curved flight, so it
					// arrives small; when it ends, the case bounces and the artifact background is
					// hidden.
					artifact.registerEntityModifier(new ScaleModifier(1f, 1f, 0.2f, new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
							SoundsEnum.playSound(SoundsEnum.ARTEFACT_CLICK);
						}
						
						@Override
						public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
							addNewArtifact();
							artifactBackground.hide();
							SoundsEnum.playSound(SoundsEnum.SUITCASE);
						}
					}));
					return true;
				} else if (port.equals(touchArea) && !artifactBackground.isShown()){

					if (leftDoor.isOpen() && rightDoor.isOpen() && isWheelOpened)
						isLevelComplete = true;
						
					// isStageFinish stops a second touch from starting the transition again.
					if (isLevelComplete && leftDoor.isOpen() && rightDoor.isOpen() && !isStageFinish) {
						// The last stage shows the end dialog and returns without setting
						// isStageFinish.
						if (isLastStage) {
							Constants.defaultContext.showGameDialog(MainActivity.END_DIALOG);
							return true;
						} else {
							// Other stages show the prelude, stop the portal loop, play the click
							// and attach FadeInScene for the stage change.
							Constants.isDismissPrelude = false;
							Exchanger.showPrelude(Constants.defaultContext, null, null);
							SoundsEnum.stopLoopedSound(SoundsEnum.PORTAL_FIELD_LOOP);
							SoundsEnum.playSound(SoundsEnum.PORTAL_CLICK);
							attachChild(new FadeInScene(this));
							isStageFinish = true;
						}
					}
				} 
			}
			if (touchEvent.isActionUp()) {
				mainScene.getInventory().processHomeButton(touchArea);
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent touchEvent) {
		if (touchEvent.isActionDown()) {
		}
		return false;
	}
	
	@Override
	public void onKeyPressed() {
		
	}
	
	public int getDepth(){
		return depth++;
	}
	
	public void addTextureToClearList(ITexture texture){
		clearList.add(texture);
	}
	
	protected void initSides(StageSprite artifact) {
		
		// The order of getDepth calls fixes the stacking: port 0, background 1, the artifact if
		// any, then wheel, left door and right door, and last the four sides from initBackground
		// on top.
		SoundsEnum.initLevelSounds();
		
		port = new StageObject(136f, 167f, 207f, 266f, TexturesEnum.TELEPORT, 0, getDepth());
		// Ten frames, 0 to 9, at 120 ms each, looping.
		port.animate(new long[] { 120, 120, 120, 120, 120, 120, 120, 120, 120, 120 }, 0, 9, true);
		
		artifactBackground = new HideRect(136f, 167f, 207f,	270f, getDepth());

		if (artifact != null){
			artifactBackground.show();
			this.artifact = artifact;
			this.artifact.setZIndex(getDepth());
		}
		
		wheelDoor = new StageCircle(60f, 90f, 360, 360, getSkin("wheel_door.png", 256, 256), getDepth());
		wheelDoor.setRotationStep(-2f);
		
		// Door skins are cut from the same atlas and spots as the background, so closed doors
		// match it. The last argument, -1 or 1, is the only difference between the two doors.
		leftDoor = new Door(136f, 167f, 103f, 270f, getSideSkin(136, 167, 103, 266), getDepth(), -1);
		rightDoor = new Door(238f, 167f, 104f, 270f, getSideSkin(238, 167, 104, 266), getDepth(), 1);
		
		initBackground();

		// All pieces stay invisible from attachment until sortChildren has ordered them, and then
		// are shown together.
		port.setVisible(false);
		if (this.artifact != null)
			this.artifact.setVisible(false);
		wheelDoor.setVisible(false);
		leftDoor.setVisible(false);
		rightDoor.setVisible(false);
		// sides must already be filled by initBackground, called above.
		sides[0].setVisible(false);
		sides[1].setVisible(false);
		sides[2].setVisible(false);
		sides[3].setVisible(false);

		attachAndRegisterTouch(port);
		attachChild(artifactBackground);
		if (this.artifact != null)
			attachAndRegisterTouch(this.artifact);
		attachAndRegisterTouch(wheelDoor);
		attachAndRegisterTouch(leftDoor);
		attachAndRegisterTouch(rightDoor);
		attachChild(sides[0]);
		attachChild(sides[1]);
		attachChild(sides[2]);
		attachChild(sides[3]);

		mainScene.sortChildren();

		port.setVisible(true);
		if (this.artifact != null)
			this.artifact.setVisible(true);
		wheelDoor.setVisible(true);
		leftDoor.setVisible(true);
		rightDoor.setVisible(true);
		sides[0].setVisible(true);
		sides[1].setVisible(true);
		sides[2].setVisible(true);
		sides[3].setVisible(true);
	}
	
	protected void initBackground(){
		// Same rectangles as the frame described on the sides field; for example, the bottom strip
		// starts at y 435 and is 165 high, reaching 600.
		sides = new StageSprite[]{
				
				new StageSprite(0f, 0f, 480f, 164f, getSideSkin(0, 0, 480, 164), getDepth()),
				new StageSprite(0f, 164f, 137f, 271f, getSideSkin(0, 164, 137, 271), getDepth()),
				new StageSprite(342f, 164f, 138f, 271f, getSideSkin(342, 164, 138, 271), getDepth()),
				new StageSprite(0f, 435f, 480f, 165f, getSideSkin(0, 435, 480, 165), getDepth()),
		};
	}
	
	/**
	 * Uses the same cuts as initBackground but from its own atlas, and unlike initBackground it
	 * attaches the strips at once, above everything made before.
	 */
	protected void initExtraBackground(){
		extraSides = new StageSprite[]{
				
				new StageSprite(0f, 0f, 480f, 164f, getExtraSkin(0, 0, 480, 164), getDepth()),
				new StageSprite(0f, 164f, 137f, 271f, getExtraSkin(0, 164, 137, 271), getDepth()),
				new StageSprite(342f, 164f, 138f, 271f, getExtraSkin(342, 164, 138, 271), getDepth()),
				new StageSprite(0f, 435f, 480f, 165f, getExtraSkin(0, 435, 480, 165), getDepth()),
		};
		
		attachChild(extraSides[0]);
		attachChild(extraSides[1]);
		attachChild(extraSides[2]);
		attachChild(extraSides[3]);
	}
	
	/**
	 * The left door's state stands for both doors: nothing happens while it is opening or open, or
	 * once the level is complete.
	 */
	protected void openDoors(){
		if (!isLevelComplete && !leftDoor.isDoorOpenInProcess() && !leftDoor.isOpen()){
			leftDoor.openDoor();
			rightDoor.openDoor();
			onDoorsOpen();
			SoundsEnum.playSound(SoundsEnum.DOOR_CLICK);
		}
	}
	
	/**
	 * With isAll true, the level is marked complete and isOpenAll lets onEnterFrame roll the wheel
	 * later; with false, only the doors open.
	 */
	protected void openDoors(boolean isAll){
		if (!isLevelComplete && !leftDoor.isDoorOpenInProcess() && !leftDoor.isOpen()){
			if (isAll)
				isLevelComplete = true;
			isOpenAll = isAll;
			leftDoor.openDoor();
			rightDoor.openDoor();
			onDoorsOpen();
			SoundsEnum.playSound(SoundsEnum.DOOR_CLICK);
		}
	}
	
	/**
	 * The selected flag makes this run once. The wheel spins to -350 degrees over 7 s while
	 * sliding for 3 s, and isWheelOpened, which allows artifact pickup, is set only when the slide
	 * ends.
	 */
	protected void openWheel(){
		if (wheelDoor.isSelected() == false){
			SoundsEnum.playSound(SoundsEnum.ROLLING_STONE_PLATE);
			wheelDoor.setSelected(true);
			wheelDoor.registerEntityModifier(new RotationModifier(7f, 0f, -350f));
			wheelDoor.registerEntityModifier(new MoveXModifier(3f, wheelDoor.getX(), wheelOpenBorderX, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
				}
				@Override
				public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
					SoundsEnum.stopLoopedSound(SoundsEnum.ROLLING_STONE_PLATE);
					SoundsEnum.playSound(SoundsEnum.PORTAL_FIELD_LOOP, true);
					isWheelOpened = true;
				}
			}));
			// Set at once, before the slide finishes, so later openDoors calls are ignored.
			isLevelComplete = true;
		}
	}
	
	/**
	 * Empty hook called by both openDoors variants after both doors start opening.
	 */
	protected void onDoorsOpen(){}
	
	/**
	 * Builds and loads a 512x1024 atlas on first call, for example from stage1/stage_back.jpg when
	 * CURRENT_LEVEL is 0; every call returns a new region of that atlas at the given rectangle.
	 */
	public TextureRegion getSideSkin(int posX, int posY, int w, int h) {
		if (sidesAtlas == null){
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(Constants.ASSETS_PLACEMENT);
			sidesAtlas = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(sidesAtlas, Constants.defaultContext, "stage" + (Constants.CURRENT_LEVEL + 1) + "/" + defaultBackName, 0, 0);
			Constants.defaultEngine.getTextureManager().loadTexture(sidesAtlas);
		}
		
		return new TextureRegion(sidesAtlas, posX, posY, w, h);
	}
	
	public TextureRegion getExtraSkin(int posX, int posY, int w, int h) {
		if (extraSidesAtlas == null){
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(Constants.ASSETS_PLACEMENT);
			extraSidesAtlas = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(extraSidesAtlas, Constants.defaultContext, "stage" + (Constants.CURRENT_LEVEL + 1) + "/" + defaultBackName, 0, 0);
			Constants.defaultEngine.getTextureManager().loadTexture(extraSidesAtlas);
		}
		
		return new TextureRegion(extraSidesAtlas, posX, posY, w, h);
	}

	/**
	 * Records the texture in clearList so unloadTextures can release it.
	 */
	public TextureRegion getSkin(String skinName, int w, int h) {
		TextureRegion skin = TextureFactory.getTexture(skinName, w, h);
		TopRoom.clearList.add(skin.getTexture());
		return skin;
	}
	
	public TiledTextureRegion getTiledSkin(String skinName, int w, int h, int width, int height){
		TiledTextureRegion skin = TextureFactory.getTiledTexture(skinName, w, h, width, height);
		TopRoom.clearList.add(skin.getTexture());
		return skin;
	}

	protected boolean isInventoryItem(StageSprite sprite){
		return mainScene.getInventory().isInventoryItem(sprite);
	}
	
	protected StageSprite getSelectedItem(){
		return mainScene.getInventory().getSelectedItem();
	}
	
	/**
	 * False when either the sprite or the current selection is null.
	 */
	protected boolean isSelectedItem(StageSprite sprite){
		if (sprite != null && mainScene.getInventory().getSelectedItem() != null){
			return mainScene.getInventory().getSelectedItem().equals(sprite);
		}
		return false;
	}
	
	protected void removeSelectedItem(){
		mainScene.getInventory().removeSelectedItem();
	}
	
	protected void dropSelection(){
		mainScene.getInventory().dropSelection();
	}
	
	protected void hideSelectedItem(){
		mainScene.getInventory().hideSelectedItem();
	}
	
	protected void addItem(StageSprite item){
		mainScene.getInventory().addItem(item);
	}
	
	/**
	 * Errors while unloading the listed textures are ignored, so the two atlases are still
	 * released and the list and factory are still reset.
	 */
	@Override
	public void unloadTextures() {
		try{
			for (ITexture texture : TopRoom.clearList)
				Constants.defaultEngine.getTextureManager().unloadTexture(texture);
		} catch (Exception e) {
		}
		
		if (sidesAtlas != null)
			Constants.defaultEngine.getTextureManager().unloadTexture(sidesAtlas);
		if (extraSidesAtlas != null)
			Constants.defaultEngine.getTextureManager().unloadTexture(extraSidesAtlas);
		
		TopRoom.clearList = new ArrayList<ITexture>();
		
		// Resets the factory state, including the asset base path set in getSideSkin and
		// getExtraSkin.
		BitmapTextureAtlasTextureRegionFactory.reset();
	}
	
	/**
	 * The last loading step, queued from onPostExecute; after it, isLoaded returns true.
	 */
	protected void runRoom(){
		isRoomLoaded = true;
		mainScene.loadComplete();
	}
	
	/**
	 * The case icon sits at the inventory depth, like a flying artifact. Only buttons already in
	 * the list when this runs get attached.
	 */
	protected void initRoom(){
		artifactCollector = new StageSprite(299f, 660f, 67f, 50f, getSkin("case_icon.png", 128, 64), Inventory.getDepth());
		this.attachAndRegisterTouch(artifactCollector);
		
		for (UnseenButton button : buttons){
			attachAndRegisterTouch(button);
		}
		
		mainScene.sortChildren();
	}
	
	@Override
	public boolean isLoaded() {
		return isRoomLoaded;
	}
	
	// Builds the room on the update thread, then marks it loaded there
	class RoomLoadingTask extends AsyncTask<Void, Void, Boolean> {
		
        /**
         * Does no background work: it only queues initRoom and refineInventory on the update
         * thread and returns.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
        	// initRoom and refineInventory are queued before onPostExecute queues runRoom.
        	publishProgress();
        	Constants.defaultEngine.runOnUpdateThread(new Runnable() {
        		@Override
        		public void run() {
        			initRoom();
        			mainScene.refineInventory();
        		}
        	});
			return true;
        }
     
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
     
        /**
         * Runs on the UI thread after doInBackground has queued its work, so runRoom goes into the
         * update queue after it. An IllegalArgumentException from runRoom is dropped.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Constants.defaultEngine.runOnUpdateThread(new Runnable() {
            	@Override
            	public void run() {
            		try{
            			runRoom();
            		} catch (IllegalArgumentException e){
            		}
            	}
            });
        }
    }
	
	/**
	 * Checked every frame: after openDoors(true), the wheel starts once the left door reports
	 * open, and later calls do nothing because the wheel is then selected.
	 */
	@Override
	public void onEnterFrame() {
		if (isOpenAll && leftDoor.isOpen()){
			openWheel();
		}
	}
	
	/**
	 * Bounce of about 0.55 s: up from 660 to 650, back down, then up to 655 and down to 660, all
	 * in scaled units.
	 */
	protected void addNewArtifact(){
		artifactCollector.registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(0.25f, StagePosition.applyV(660f), StagePosition.applyV(650f)),
				new MoveYModifier(0.1f, StagePosition.applyV(650f), StagePosition.applyV(660f)),
				new MoveYModifier(0.15f, StagePosition.applyV(660f), StagePosition.applyV(655f)),
				new MoveYModifier(0.05f, StagePosition.applyV(655f), StagePosition.applyV(660f))
				));
	}
	
	/**
	 * Bounces at the start of each 2-second delay and queues the next one when it ends, until the
	 * case is selected.
	 */
	protected void processCollectorJump(){
		artifactCollector.registerEntityModifier(new DelayModifier(2f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
				addNewArtifact();
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
				if (artifactCollector.isSelected() == false){
					processCollectorJump();
				}
			}
		}));
	}
	
	protected void playClickSound(){
		SoundsEnum.playRandomClick();
	}
	
	/**
	 * Always plays entry 5 of clickSounds instead of a random one.
	 */
	protected void playSimpleClickSound(){
		SoundsEnum.playSound(SoundsEnum.clickSounds.get(5));
	}
	
	protected void playSuccessSound(){
		SoundsEnum.playSound(SoundsEnum.SUCCESS);
	}
}
