/*
 * Hosts one stage at a time and picks the stage class by using Constants.CURRENT_LEVEL as an index
 * into a fixed list. createLevel removes everything attached to the scene and re-registers the
 * per-frame handler. It then starts StageCreationTask on the UI thread, and that task queues two
 * jobs on the engine's update thread: attaching the loading shadow, then building the stage by
 * reflection. Each frame, the handler moves to the next level when the completion flag is set,
 * rebuilds when the refresh flag is set, and calls onEnterFrame once the stage reports it is
 * loaded. Progress is exchanged through static fields on Constants rather than through method
 * parameters.
 */
package com.velnenix.aliensspace.scenes;

import android.os.AsyncTask;

import com.velnenix.aliensspace.objects.Inventory;
import com.velnenix.aliensspace.objects.StageLoadingShadow;
import com.velnenix.aliensspace.scenes.stages.Stage1;
import com.velnenix.aliensspace.scenes.stages.Stage10;
import com.velnenix.aliensspace.scenes.stages.Stage11;
import com.velnenix.aliensspace.scenes.stages.Stage12;
import com.velnenix.aliensspace.scenes.stages.Stage13;
import com.velnenix.aliensspace.scenes.stages.Stage14;
import com.velnenix.aliensspace.scenes.stages.Stage15;
import com.velnenix.aliensspace.scenes.stages.Stage16;
import com.velnenix.aliensspace.scenes.stages.Stage17;
import com.velnenix.aliensspace.scenes.stages.Stage18;
import com.velnenix.aliensspace.scenes.stages.Stage19;
import com.velnenix.aliensspace.scenes.stages.Stage2;
import com.velnenix.aliensspace.scenes.stages.Stage20;
import com.velnenix.aliensspace.scenes.stages.Stage21;
import com.velnenix.aliensspace.scenes.stages.Stage22;
import com.velnenix.aliensspace.scenes.stages.Stage23;
import com.velnenix.aliensspace.scenes.stages.Stage24;
import com.velnenix.aliensspace.scenes.stages.Stage25;
import com.velnenix.aliensspace.scenes.stages.Stage26;
import com.velnenix.aliensspace.scenes.stages.Stage27;
import com.velnenix.aliensspace.scenes.stages.Stage28;
import com.velnenix.aliensspace.scenes.stages.Stage29;
import com.velnenix.aliensspace.scenes.stages.Stage3;
import com.velnenix.aliensspace.scenes.stages.Stage30;
import com.velnenix.aliensspace.scenes.stages.Stage31;
import com.velnenix.aliensspace.scenes.stages.Stage32;
import com.velnenix.aliensspace.scenes.stages.Stage33;
import com.velnenix.aliensspace.scenes.stages.Stage34;
import com.velnenix.aliensspace.scenes.stages.Stage35;
import com.velnenix.aliensspace.scenes.stages.Stage36;
import com.velnenix.aliensspace.scenes.stages.Stage37;
import com.velnenix.aliensspace.scenes.stages.Stage38;
import com.velnenix.aliensspace.scenes.stages.Stage39;
import com.velnenix.aliensspace.scenes.stages.Stage4;
import com.velnenix.aliensspace.scenes.stages.Stage40;
import com.velnenix.aliensspace.scenes.stages.Stage41;
import com.velnenix.aliensspace.scenes.stages.Stage42;
import com.velnenix.aliensspace.scenes.stages.Stage43;
import com.velnenix.aliensspace.scenes.stages.Stage44;
import com.velnenix.aliensspace.scenes.stages.Stage45;
import com.velnenix.aliensspace.scenes.stages.Stage46;
import com.velnenix.aliensspace.scenes.stages.Stage47;
import com.velnenix.aliensspace.scenes.stages.Stage48;
import com.velnenix.aliensspace.scenes.stages.Stage49;
import com.velnenix.aliensspace.scenes.stages.Stage5;
import com.velnenix.aliensspace.scenes.stages.Stage50;
import com.velnenix.aliensspace.scenes.stages.Stage51;
import com.velnenix.aliensspace.scenes.stages.Stage52;
import com.velnenix.aliensspace.scenes.stages.Stage53;
import com.velnenix.aliensspace.scenes.stages.Stage54;
import com.velnenix.aliensspace.scenes.stages.Stage55;
import com.velnenix.aliensspace.scenes.stages.Stage56;
import com.velnenix.aliensspace.scenes.stages.Stage57;
import com.velnenix.aliensspace.scenes.stages.Stage58;
import com.velnenix.aliensspace.scenes.stages.Stage59;
import com.velnenix.aliensspace.scenes.stages.Stage6;
import com.velnenix.aliensspace.scenes.stages.Stage60;
import com.velnenix.aliensspace.scenes.stages.Stage61;
import com.velnenix.aliensspace.scenes.stages.Stage62;
import com.velnenix.aliensspace.scenes.stages.Stage63;
import com.velnenix.aliensspace.scenes.stages.Stage64;
import com.velnenix.aliensspace.scenes.stages.Stage65;
import com.velnenix.aliensspace.scenes.stages.Stage66;
import com.velnenix.aliensspace.scenes.stages.Stage7;
import com.velnenix.aliensspace.scenes.stages.Stage8;
import com.velnenix.aliensspace.scenes.stages.Stage9;
import com.velnenix.aliensspace.utils.Saver;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.scene.Scene;

public class GameScene extends Scene {

    private static final String TAG = GameScene.class.getSimpleName();

    /**
     * Built once with this scene and never replaced, so one inventory is kept across every level
     * rebuild.
     */
    private Inventory inventory = new Inventory(this);
    private StageLoadingShadow loadingShadow = new StageLoadingShadow();
    /**
     * Null until the first continueStageCreation runs on the update thread, which is why onUpdate
     * checks it before use.
     */
    private GameScenes currentStage;

    /**
     * Kept in order, with index 0 holding Stage1, so CURRENT_LEVEL 5 loads Stage6; the 66 entries
     * give valid indices 0 to 65. Each class needs a public constructor that takes a GameScene,
     * because getConstructor only finds public ones.
     */
    private ArrayList<Class> stageClasses = new ArrayList<Class>() {
        {

            add(Stage1.class);
            add(Stage2.class);
            add(Stage3.class);
            add(Stage4.class);
            add(Stage5.class);
            add(Stage6.class);
            add(Stage7.class);
            add(Stage8.class);
            add(Stage9.class);
            add(Stage10.class);
            add(Stage11.class);
            add(Stage12.class);
            add(Stage13.class);
            add(Stage14.class);
            add(Stage15.class);
            add(Stage16.class);
            add(Stage17.class);
            add(Stage18.class);
            add(Stage19.class);
            add(Stage20.class);
            add(Stage21.class);
            add(Stage22.class);
            add(Stage23.class);
            add(Stage24.class);
            add(Stage25.class);
            add(Stage26.class);
            add(Stage27.class);
            add(Stage28.class);
            add(Stage29.class);
            add(Stage30.class);
            add(Stage31.class);
            add(Stage32.class);
            add(Stage33.class);
            add(Stage34.class);
            add(Stage35.class);
            add(Stage36.class);
            add(Stage37.class);
            add(Stage38.class);
            add(Stage39.class);
            add(Stage40.class);
            add(Stage41.class);
            add(Stage42.class);
            add(Stage43.class);
            add(Stage44.class);
            add(Stage45.class);
            add(Stage46.class);
            add(Stage47.class);
            add(Stage48.class);
            add(Stage49.class);
            add(Stage50.class);
            add(Stage51.class);
            add(Stage52.class);
            add(Stage53.class);
            add(Stage54.class);
            add(Stage55.class);
            add(Stage56.class);
            add(Stage57.class);
            add(Stage58.class);
            add(Stage59.class);
            add(Stage60.class);
            add(Stage61.class);
            add(Stage62.class);
            add(Stage63.class);
            add(Stage64.class);
            add(Stage65.class);
            add(Stage66.class);
        }
    };

    /**
     * Field initializers run before this body, so stageClasses, inventory and loadingShadow
     * already exist when createLevel uses them.
     */
    public GameScene() {
        createLevel();
    }

    private void registerGlobalUpdateHandler() {
        this.registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void onUpdate(float pSecondsElapsed) {
                try {
                    // The advance happens only below the last index: at level 64 a completed level
                    // becomes 65 and is rebuilt. At 65 the flag stays set and the level is not
                    // changed.
                    if (Constants.isLevelComplete && Constants.CURRENT_LEVEL < stageClasses.size() - 1) {
                        // Cleared before createLevel so the next frame does not advance a second
                        // time.
                        Constants.isLevelComplete = false;
                        Constants.CURRENT_LEVEL++;
                        createLevel();
                    }

                    // A refresh rebuilds the current level without changing CURRENT_LEVEL.
                    if (Constants.isNeedRefresh) {
                        createLevel();
                        Constants.isNeedRefresh = false;
                    }

                    // During the first build currentStage is null, so no frame callback is made
                    // until the stage is constructed and reports itself loaded.
                    if (currentStage != null && currentStage.isLoaded()) {
                        currentStage.onEnterFrame();
                    }
                } catch (Exception e) {
                    // An exception only ends the current frame's work; the handler stays
                    // registered and runs again on the next frame.
                    e.printStackTrace();
                }
            }

            @Override
            public void reset() {

            }
        });
    }

    public Inventory getInventory() {
        return inventory;
    }

    private void createLevel() {
        // The order matters because clearUpdateHandlers also removes the handler that may be
        // calling this method. Registering a new one right after keeps the per-frame loop running,
        // with a single global handler.
        this.detachChildren();
        this.clearTouchAreas();
        this.clearUpdateHandlers();
        registerGlobalUpdateHandler();

        // Sounds are stopped and unloaded before the next stage is built, and System.gc only asks
        // the runtime to collect.
        SoundsEnum.stopAndUnloadSounds();
        SoundsEnum.unloadBaseSounds();
        System.gc();

        Constants.isDismissPrelude = false;
        // CURRENT_LEVEL is capped at 99 here; the index is checked again against the list in
        // continueStageCreation.
        if (Constants.CURRENT_LEVEL > 99) {
            Constants.CURRENT_LEVEL = 99;
        }

        // Stage construction is deferred to the task, which hands it to the update thread after
        // the loading shadow is attached. createLevel returns before the new stage exists.
        Constants.defaultContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The task is created and executed from inside the runnable posted through
                // runOnUiThread, which is where AsyncTask expects to be started.
                new StageCreationTask().execute();
            }
        });
    }

    /**
     * Runs on the update thread, after the runnable that attached the loading shadow.
     */
    private void continueStageCreation() {
        try {
            // CURRENT_LEVEL must be below stageClasses.size(). Any failure, including an out-of-range
            // index or a missing constructor, is rethrown wrapped in a RuntimeException.
            Constructor constructor = stageClasses.get(Constants.CURRENT_LEVEL).getConstructor(GameScene.class);
            currentStage = (GameScenes) constructor.newInstance(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Published on Constants so code outside this scene can reach the active stage.
        Constants.currentStage = currentStage;

        // Progress is saved only when moving past the furthest level reached. For example, with
        // COMPLETED_LEVELS 4, entering level 5 calls saveLastLevel and sets it to 5, while
        // replaying level 3 saves nothing.
        if (Constants.CURRENT_LEVEL > Constants.COMPLETED_LEVELS) {
            Saver.saveLastLevel();
            Constants.COMPLETED_LEVELS = Constants.CURRENT_LEVEL;
        }
    }

    public void refineInventory() {
        inventory.refineInventory();
    }

    /**
     * Forwards to the same loadingShadow instance that StageCreationTask attaches on every
     * rebuild.
     */
    public void loadComplete() {
        loadingShadow.loadComplete();
    }


    /**
     * Shows the loading shadow, then builds the stage, both on the engine's update thread, which
     * alone changes the scene; the background step queues the shadow before onPostExecute queues
     * the stage.
     */
    class StageCreationTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Runs off the UI thread but makes no scene changes itself. It only queues the shadow
         * runnable and always returns true.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            publishProgress();
            Constants.defaultEngine.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    // startLoading runs before the shadow is attached. sortChildren then orders
                    // the children by z index so the shadow sits at its proper depth among them.
                    loadingShadow.startLoading();
                    attachChild(loadingShadow);
                    sortChildren();
                }
            });
            return true;
        }

        /**
         * Runs on the UI thread after publishProgress and adds nothing beyond the default
         * behaviour.
         */
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // onPostExecute runs on the UI thread only after doInBackground returns, so this
            // runnable is queued after the shadow runnable.
            Constants.defaultEngine.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        continueStageCreation();
                    } catch (IllegalArgumentException ex) {

                    }
                }
            });
        }
    }



}
