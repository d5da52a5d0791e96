/*
 * A lazily created singleton that holds the activity and the current scene. init must be called
 * before getManager, which otherwise throws IllegalStateException. Each set method builds a new
 * scene, stores it and hands it to the activity's engine.
 */
package com.velnenix.aliensspace.scenes;

import com.velnenix.aliensspace.MainActivity;
import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.entity.scene.Scene;

public class SceneManager {
    /**
     * Created on the first getManager call once game is set.
     */
    private static SceneManager sm;
    private static MainActivity game;
    private Scene mScene;

    private SceneManager(){
    }

    public static void init(MainActivity pGame){
        game = pGame;
    }

    public static SceneManager getManager(){
        if(game == null)
            throw new IllegalStateException("You must first initialize scenemanager class");

        if(sm == null)
            sm = new SceneManager();

        return sm;
    }

    public void setMainMenuScreen() {
        // The current stage's textures are unloaded and the stage is cleared before the menu scene
        // is built.
        if (Constants.currentStage!=null){
            Constants.currentStage.unloadTextures();
            Constants.currentStage = null;
        }
        mScene = new MenuScene();
        game.getEngine().setScene(mScene);
    }

    public  void setPreviewScene(){
        mScene = new PreviewScene();
        game.getEngine().setScene(mScene);
    }

    public void  setGameScreen(){
        mScene = new GameScene();
        game.getEngine().setScene(mScene);
    }

    public Scene getCurrScene(){
        return mScene;
    }
}
