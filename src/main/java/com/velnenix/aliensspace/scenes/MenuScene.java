/*
 * Builds and runs the main menu and the level-select grid as one scene, laid side by side along X.
 * The constructor posts loadMenu to the engine update thread, which creates and attaches every
 * entity, and initMenuItems follows on the same thread. initMenuItems starts a chain in which the
 * four arms slide in one after another, each plays its frames and then reveals its menu item;
 * touches are ignored until the exit item's animation ends. moveCurrentContent slides everything
 * 480 units left or right and flips isMenuShown, which decides whether onAreaTouched handles menu
 * picks or tile picks, scrolling and back. A drag begun on scrollPlace moves the tile container
 * vertically in onSceneTouchEvent.
 */
package com.velnenix.aliensspace.scenes;

import android.os.AsyncTask;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;
import com.velnenix.aliensspace.vo.enums.TexturesEnum;
import com.metaps.Exchanger;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The scene is both its own area-touch and scene-touch listener; loadMenu registers it for both.
 */
public class MenuScene extends Scene implements Scene.IOnSceneTouchListener,Scene.IOnAreaTouchListener{
    private StageObject levelsButton;
    private StageObject continueButton;
    private StageObject guideButton;
    private StageObject exitButton;

    private StageObject levelsView;
    private StageObject continueView;
    private StageObject guideView;
    private StageObject exitView;

    /**
     * Index order is levels, continue, guide, exit; armPositions and views use the same order, so
     * index N in all three belongs to one menu entry.
     */
    private ArrayList<StageObject> arms;
    private ArrayList<StageObject> views;

    private StageSprite menuBackground;
    /**
     * Index of the arm the slide-in chain is working on. openNextArm reads and advances it, and
     * loadMenu resets it to 0.
     */
    private int armIndex;
    /**
     * Scene Y of the touch-down that began a drag. It is reset to 0 when the finger lifts.
     */
    private float scrollValue;
    /**
     * Stays false until the exit item finishes animating. Until then, onAreaTouched ignores every
     * touch.
     */
    private boolean isMenuLoaded = false;
    /**
     * True while the menu half is in view and false while the level grid is. moveCurrentContent
     * flips it as soon as a slide starts, not when it ends.
     */
    private boolean isMenuShown = false;
    /**
     * Target X that each arm slides to, in arms order.
     */
    private float[] armPositions;


    /**
     * Holds 100 tiles, each carrying its zero-based level index as its value.
     */
    private ArrayList<StageSprite> tiles;
    private UnseenButton backToMenu;
    private UnseenButton shareWithFriends;
    /**
     * Parent of all tiles. Moving it on Y scrolls the whole grid at once.
     */
    private Entity container;


    private UnseenButton scrollPlace;
    /**
     * Open bounds for the container's Y while scrolling; a move that would reach either one is
     * dropped.
     */
    private float scrollDownBorder;
    private float scrollUpBorder;
     /**
      * Set only by a touch-down on scrollPlace and cleared by any touch-up, so drags that start
      * elsewhere never scroll.
      */
     private boolean isScrollable = false;

     private static String TAG = MenuScene.class.getSimpleName();
     private StageSprite arrowScrollUp;
     private StageSprite arrowScrollDown;
     /**
      * Step counter for the arrow loop, running 0 to 5.
      */
     private int arrowPosIndex;

    /**
     * AsyncTask must be created and started on the UI thread. doInBackground has the entities
     * built, and onPostExecute has the arm animation started after them, both on the engine's
     * update thread, which alone changes the scene.
     */
    public MenuScene(){
        Constants.defaultContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new MenuLoadingTask().execute();
            }
        });

    }

    /**
     * Runs on the update thread and builds both halves of the scene. Sounds are stopped and the
     * base sounds unloaded before anything is created.
     */
    private void loadMenu(){
        SoundsEnum.stopAndUnloadSounds();
        SoundsEnum.unloadBaseSounds();

        Constants.defaultContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, since loadMenu itself runs on the update thread.
                Exchanger.showPrelude(Constants.defaultContext, null, null);
            }
        });

        // Resets the state, so the scene starts with the menu shown, the arm chain at its first
        // arm and the arrows at their first step.
        isMenuShown = true;
        armIndex = 0;
        scrollValue = 0;
        containerY = 0;//default position
        arrowPosIndex = 0;

        // One target X per arm, in arms order: levels, continue, guide, exit.
        armPositions = new float[]{StagePosition.applyH(70), StagePosition.applyH(60),StagePosition.applyH(63),StagePosition.applyH(60)};

        //init buttons
        menuBackground = new StageSprite(-480f, 0f, 960, 800, TexturesEnum.MENU_BACK, getZIndex());

        //continue button
        continueButton = new StageObject(480f, 248, 407, 192, TexturesEnum.ARM_CONTINUE, 0, getZIndex());
        // The views are the tappable labels that sit on the arms. They stay hidden until their arm
        // finishes animating.
        continueView = new StageObject(82, 273, 292, 87, TexturesEnum.CONTINUE_BUTTON_ITEM, 0, getZIndex());

        //levels button
        levelsButton = new StageObject(480, 84, 420f, 225f, TexturesEnum.ARM_LEVELS, 0, getZIndex());
        levelsView = new StageObject(110,125,259,87, TexturesEnum.LEVELS_BUTTON_ITEM, 0, getZIndex());

        //guide button
        guideButton = new StageObject(480, 400, 417, 188, TexturesEnum.ARM_GUIDE, 0, getZIndex());
        guideView = new StageObject(99, 427, 260, 74, TexturesEnum.GUIDE_BUTTON_ITEM, 0, getZIndex());

        //exit button
        exitButton = new StageObject(480, 565, 419f, 216f, TexturesEnum.ARM_EXIT, 0, getZIndex());
        exitView = new StageObject(97, 585, 279, 98, TexturesEnum.EXIT_BUTTON_ITEM, 0, getZIndex());

        //button that brings user back to menu
        backToMenu = new UnseenButton(376, 588, 88, 88, getZIndex());

        //button that allow to determine level scrolling property
        scrollPlace = new UnseenButton(318, 119, 127, 418, getZIndex());

        shareWithFriends = new UnseenButton(28,0,72,72,getZIndex());

        //add buttons to arrays
        arms = new ArrayList<StageObject>() {{
            // This order must match armPositions and views, since openNextArm and animateMenuItems
            // index all three with the same value.
            add(levelsButton);//levels arm
            add(continueButton);//continue arm
            add(guideButton);//download guide
            add(exitButton);//exit arm
        }};

        views = new ArrayList<StageObject>() {{
            add(levelsView);//levels view
            add(continueView);//continue view
            add(guideView);//guide view
            add(exitView);//exit game
        }};
        levelsView.setVisible(false);
        continueView.setVisible(false);
        guideView.setVisible(false);
        exitView.setVisible(false);

        //attach buttons to the scene

        attachChild(menuBackground);

        // Arms are attached without touch registration; only the views and the unseen buttons
        // react to touches.
        attachChild(levelsButton);
        attachChild(continueButton);
        attachChild(guideButton);
        attachChild(exitButton);

        // Attached after the arms, so they draw over them.
        attachAndRegisterTouch(continueView);
        attachAndRegisterTouch(levelsView);
        attachAndRegisterTouch(guideView);

        attachAndRegisterTouch(exitView);
        attachAndRegisterTouch(backToMenu);
        attachAndRegisterTouch(scrollPlace);
        attachAndRegisterTouch(shareWithFriends);

        //level tiles
        tiles = new ArrayList<StageSprite>();

        // Two columns at X 10 and 160. currX picks the column and currY counts rows.
        float[] posX = {10,160};
        int currX = 0;
        int currY = 0;

        int startY = 0;

        // The container starts at applyH(-470), in the left half that slides in when the level
        // grid is shown.
        container = new Entity(StagePosition.applyH(-470), StagePosition.applyV(520));
        container.setZIndex(getZIndex());

        // Starting point for spacing out the scroll sound in onSceneTouchEvent.
        lastContainerY = container.getY()-StagePosition.applyV(40);
        // Tile Y is startY - currY*165, so rows climb upward inside the container. For example,
        // i=0 gives (10,0), i=1 gives (160,0), i=2 gives (10,-165), and i=99 gives (160,-8085).
        for(int i=0;i<100;i++){
            StageSprite currTile = new StageSprite(posX[currX], startY - currY*165, 143, 157, TexturesEnum.LEVEL_TILE.deepCopy(), getZIndex());

            // Tile i is unlocked when i <= COMPLETED_LEVELS, so with COMPLETED_LEVELS 2 tiles 0 to
            // 2 show digits and the rest show a lock.
            boolean isUnlocked = i <= Constants.COMPLETED_LEVELS;
            if(isUnlocked){
               addLevelNumbers(currTile, i);
            }else{
                StageSprite lock = new StageSprite(45,42,52,59,TexturesEnum.LEVEL_LOCK.deepCopy(),getZIndex());
                currTile.attachChild(lock);
            }

            // After the second column, the next tile wraps to column 0 of the next row.
            if(currX+1==posX.length)
                currY = currY+1;

            if(currX+1==posX.length)
                currX = 0;
            else
                currX = currX+1;

            // onAreaTouched reads this stored index back as the level to start.
            currTile.setValue(i);
            tiles.add(currTile);


            container.attachChild(currTile);
            // Each tile is registered on its own, locked tiles included, even though it is a child
            // of the container.
            registerTouchArea(currTile);


        }

        // The lower bound is just under the container's start Y. The upper bound is the last
        // tile's distance above the container (8085 for 100 tiles) plus a margin, so dragging can
        // bring the top row into view.
        scrollUpBorder = container.getY()-StagePosition.applyV(20);
        scrollDownBorder = Math.abs(tiles.get(tiles.size()-1).getY())+StagePosition.applyV(20);

        attachChild(container);

        // Both arrows start at X -144, in the level-grid half. initMenuItems later moves them
        // along Y.
        arrowScrollUp = new StageSprite(-144, 237, 92, 49, TexturesEnum.SCROLL_ARROW, getZIndex());
        arrowScrollDown = new StageSprite(-144, 373, 92, 49, TexturesEnum.SCROLL_ARROW.deepCopy(), getZIndex());
        arrowScrollDown.setFlippedVertical(true);

        attachChild(arrowScrollUp);
        attachChild(arrowScrollDown);

        // With both listeners set here, touches reach onAreaTouched first and every event reaches
        // onSceneTouchEvent.
        setOnAreaTouchListener(this);
        setOnSceneTouchListener(this);


    }

    /**
     * Uses the arms and arrows that loadMenu creates, so it must run after loadMenu.
     * MenuLoadingTask posts it to the update thread after loadMenu has been posted there.
     */
    private void initMenuItems(){
        openNextArm(armIndex);

        // Four Y places per arrow. The up arrow climbs from 237 to 151 and the down arrow drops
        // from 373 to 460, so the pair spreads apart step by step.
        final float[] arrowUpPlaces = new float[]{StagePosition.applyV(237),StagePosition.applyV(209),StagePosition.applyV(180),StagePosition.applyV(151)};
        final float[] arrowDownPlaces = new float[]{StagePosition.applyV(373), StagePosition.applyV(402), StagePosition.applyV(430), StagePosition.applyV(460)};
        // A 0.4 s delay that repeats forever; each pass advances the arrows by one step.
        arrowScrollUp.registerEntityModifier(
                new LoopEntityModifier(
                        new SequenceEntityModifier(
                                new DelayModifier(.4f, new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        //arrows step through the places and stay hidden for the remaining steps
                                        arrowPosIndex = arrowPosIndex + 1 == 6?0:arrowPosIndex + 1;
                                        if(arrowPosIndex<arrowUpPlaces.length){
                                            pItem.setPosition(pItem.getX(),arrowUpPlaces[arrowPosIndex]);
                                            arrowScrollDown.setPosition(arrowScrollDown.getX(),arrowDownPlaces[arrowPosIndex]);
                                        }

                                        pItem.setVisible(arrowPosIndex < arrowUpPlaces.length);
                                        arrowScrollDown.setVisible(arrowPosIndex < arrowUpPlaces.length);
                                    }
                                })
                        )
                )
        );




    }

    /**
     * Slides arm armValue in over 0.4 s from X 480 to its armPositions entry. When the slide ends,
     * the next arm's slide starts while this arm plays its own frames and then reveals its view,
     * so the arms enter in list order.
     */
    private void openNextArm(final int armValue){
        // Only the first and last arms play the departure sound.
        if((armValue == 0 ||  armValue == 3)){
            try{
                SoundsEnum.playSound(SoundsEnum.DEPARTURE_PLATES_MENU);
            }catch (Exception e){
                // A failed sound is logged, and the arm still slides in.
                e.printStackTrace();
            }

        }
        arms.get(armValue).registerEntityModifier(
                new MoveXModifier(.4f, StagePosition.applyH(480f), armPositions[armValue], new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                        // The chain stops after the last arm (index 3), so openNextArm runs
                        // exactly once per arm.
                        if(armIndex < arms.size()-1){
                            armIndex = armIndex + 1;
                            openNextArm(armIndex);
                        }
                       ((StageObject)iEntity).animate(70, false, new AnimatedSprite.IAnimationListener() {
                           @Override
                           public void onAnimationEnd(AnimatedSprite animatedSprite) {
                               animateMenuItems(armValue,1);

                           }
                       });
                    }
                })
        );



    }

    /**
     * Shows the view for armValue and plays frames 0 to 4 twice and then frame 5, 50 ms each, for
     * 550 ms in all.
     */
    private void animateMenuItems(final int armValue,int isLooped) {
        views.get(armValue).setVisible(true);
        views.get(armValue)
             .animate(new long[]{50, 50, 50, 50, 50, 50, 50, 50,50,50,50}, new int[]{0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 5}, 0, new AnimatedSprite.IAnimationListener() {
                    @Override
                    public void onAnimationEnd(AnimatedSprite animatedSprite) {

                        // The exit item is the last in the chain, so its end is the point at which
                        // touches are accepted.
                        if (armValue == 3) {
                            isMenuLoaded = true;
                        }
                        // Leaves the view resting on the last tile of its texture region.
                        animatedSprite.setCurrentTileIndex(animatedSprite.getTextureRegion().getTileCount() - 1);

                    }
                });
    }

   /**
    * Direction 1 slides everything right to show the level grid, and -1 slides it back to the
    * menu. Each entity moves 480 units from its current X over 0.5 s.
    */
   private void moveCurrentContent(int direction) {
        for (StageObject item : arms){
            item.registerEntityModifier(
                    new MoveXModifier(.5f, item.getX(), item.getX() + StagePosition.applyH(480f) * direction)
            );
        }
        for (StageObject item : views){
            item.registerEntityModifier(
                    new MoveXModifier(.5f, item.getX(), item.getX() + StagePosition.applyH(480f) * direction)
            );
        }

       arrowScrollDown.registerEntityModifier(
               new MoveXModifier(.5f,arrowScrollDown.getX(),arrowScrollDown.getX()+StagePosition.applyH(480f)*direction)
       );
       arrowScrollUp.registerEntityModifier(
               new MoveXModifier(.5f,arrowScrollUp.getX(),arrowScrollUp.getX()+StagePosition.applyH(480f)*direction)
       );

       container.registerEntityModifier(
               new MoveXModifier(.5f,container.getX(),container.getX() + StagePosition.applyH(480f)*direction)
       );
       float newBackVal = menuBackground.getX()+ StagePosition.applyH(480f)*direction;

       menuBackground.registerEntityModifier(new MoveXModifier(.5f,menuBackground.getX(),newBackVal, new IEntityModifier.IEntityModifierListener() {
           @Override
           public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

           }

           @Override
           public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
               // The background stays selected from the first finished slide onward.
               if(!menuBackground.isSelected()){
                   menuBackground.setSelected(true);
               }
           }
       }));

        isMenuShown = !isMenuShown;

   }

    /**
     * Handles touch-down events only, and only after the menu has loaded. While the grid is shown,
     * it checks tiles, then scrollPlace, then backToMenu. While the menu is shown, it checks the
     * five menu targets. Any exception is swallowed and the method returns false.
     */
    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown() && isMenuLoaded) {
                if(!isMenuShown){
                    for (StageSprite tile : tiles){
                        if(tile.equals(pTouchArea)){
                            // Locked tiles are registered too, so the level is clamped. For
                            // example, tapping tile 7 with COMPLETED_LEVELS 3 starts level 3.
                            Constants.CURRENT_LEVEL = tile.getValue();
                            if(Constants.CURRENT_LEVEL> Constants.COMPLETED_LEVELS){
                                Constants.CURRENT_LEVEL = Constants.COMPLETED_LEVELS;
                            }
                            Constants.sceneManager.setGameScreen();
                            SoundsEnum.playSound(SoundsEnum.ACCEPT_LEVEL);

                            return true;
                        }
                    }
                    if(scrollPlace.equals(pTouchArea)){
                        // The start Y of the finger and of the container; every later move is
                        // measured from these two values.
                        scrollValue = pSceneTouchEvent.getY();
                        containerY = container.getY();
                        isScrollable = true;
                        return true;
                    }


                    if(backToMenu.equals(pTouchArea)){
                        moveCurrentContent(-1);
                        SoundsEnum.playSound(SoundsEnum.MENU_OUTPUT);
                        return true;
                    }else{
                        // In grid view, a touch on any other area is left unhandled.
                        return false;
                    }

                }else if(levelsView.equals(pTouchArea)){
                    moveCurrentContent(1);
                    SoundsEnum.playSound(SoundsEnum.MENU_CLICK);
                    SoundsEnum.playSound(SoundsEnum.MENU_OUTPUT);
                    return true;

                }else if(exitView.equals(pTouchArea)){
                    Constants.defaultContext.showFinishScreen();
                    SoundsEnum.playSound(SoundsEnum.MENU_CLICK);
                    return true;

                }else if(guideView.equals(pTouchArea)){
                    Constants.defaultContext.downloadDownloadGuide();
                    SoundsEnum.playSound(SoundsEnum.MENU_CLICK);
                    return true;
                }else if(continueView.equals(pTouchArea)){
                    // Continue always starts the highest unlocked level.
                    Constants.CURRENT_LEVEL = Constants.COMPLETED_LEVELS;
                    Constants.sceneManager.setGameScreen();
                    SoundsEnum.playSound(SoundsEnum.MENU_CLICK);
                    return true;
                }else if(shareWithFriends.equals(pTouchArea)){
                     Constants.defaultContext.shareWithSms();
                    SoundsEnum.playSound(SoundsEnum.MENU_CLICK);
                    return true;
                }
            }
        }catch (Exception ex){
        }
        return false;
    }

  /**
   * Container Y when the current drag began. It is reset to 0 when the finger lifts.
   */
  private float containerY;//default position
  /**
   * Container Y at the last scroll sound.
   */
  private float lastContainerY;
    //when scrolling
    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
      try{
          if(pSceneTouchEvent.isActionMove() && isScrollable){
              // Finger travel is amplified 2.5 times, and upward finger travel moves the container
              // down. For example, with containerY 520, a touch-down at 600 and a finger now at
              // 500, the new Y is 770.
              float newPosition = containerY + (scrollValue-pSceneTouchEvent.getY())*2.5f;

              // A move outside the borders is skipped rather than clamped, so the container stays
              // where the last valid move left it.
              if (newPosition< scrollDownBorder && newPosition > scrollUpBorder){
                  container.setPosition(container.getX(),newPosition);
                  // Plays the scroll sound once per applyV(320) of travel since the last sound.
                  if(Math.abs(lastContainerY - newPosition)>StagePosition.applyV(320)){
                      lastContainerY = newPosition;
                      SoundsEnum.playSound(SoundsEnum.SCROLL_LOOP);
                  }

              }
          }
          // Any touch-up ends the drag, wherever it happens.
          if(pSceneTouchEvent.isActionUp()){
              isScrollable = false;
              scrollValue = 0;
              containerY = 0;
          }

      } catch (Exception e){

      }
        return false;
    }

    /**
     * Two overloads with the same body, one for sprites and one for shapes; the unseen buttons use
     * one of them.
     */
    private void attachAndRegisterTouch(BaseSprite obj){
        attachChild(obj);
        registerTouchArea(obj);
    }

    private void attachAndRegisterTouch(Shape obj){
        attachChild(obj);
        registerTouchArea(obj);
    }

    /**
     * doInBackground runs on a worker thread but only posts loadMenu to the update thread.
     * onPostExecute comes after it returns, so initMenuItems is queued behind loadMenu.
     */
    class MenuLoadingTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            publishProgress();
            Constants.defaultEngine.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    loadMenu();
                }
            });
            return true;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Constants.defaultEngine.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        initMenuItems();
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            });
        }
    }


    /**
     * Draws the one-based level number (id+1) on a tile as digit sprites. Each digit is a tile
     * index into LEVEL_NUMBERS. Any exception is dropped, and the tile is left without digits.
     */
    private void addLevelNumbers(StageSprite parent, Integer id){
        try{
            Integer currentLevel = id+1;
            String currLvlStr = currentLevel.toString();
            // Pads the number to two digits. For example, id 0 becomes "01", which draws tiles 0
            // and 1, and id 41 becomes "42".
            if(currLvlStr.length()<2)
                currLvlStr = "0"+currLvlStr;

            int firstDigit = Character.getNumericValue(currLvlStr.charAt(0));
            int secondDigit = Character.getNumericValue(currLvlStr.charAt(1));
            int thirdDigit = 0;
            // Only id 99 gives the three-digit string "100", whose third digit is read here.
            if(id>98){
                thirdDigit = Character.getNumericValue(currLvlStr.charAt(2));
            }

            TiledTextureRegion numberTexture = TexturesEnum.LEVEL_NUMBERS;
            // Two-digit numbers use larger glyphs. The three-digit case uses three narrower glyphs
            // so that they fit on the tile.
            if(id<99){

                StageObject firstNumber = new StageObject(36, 50, 40, 43.5f, numberTexture.deepCopy(), firstDigit, getZIndex());
                StageObject secondNumber = new StageObject(68, 50, 40, 43.5f, numberTexture.deepCopy(), secondDigit, getZIndex());

                parent.attachChild(firstNumber);
                parent.attachChild(secondNumber);

            }else{
                StageObject firstNumber = new StageObject(31, 55.5f, 34, 37f, numberTexture.deepCopy(), firstDigit, getZIndex());
                StageObject secondNumber = new StageObject(52.8f, 55.5f, 34, 37f, numberTexture.deepCopy(), secondDigit, getZIndex());
                StageObject thirdNumber = new StageObject(74.6f, 55.5f, 34, 37f, numberTexture.deepCopy(), thirdDigit, getZIndex());

                parent.attachChild(firstNumber);
                parent.attachChild(secondNumber);
                parent.attachChild(thirdNumber);
            }

        }catch (Exception e){

        }

    }


}
