/*
 * Shows a full-screen splash, then loads the menu textures on a worker thread and fades the splash
 * out before switching to the menu. The first modifier chain times the splash and then calls
 * loadMenuTextures. MenuTexturesLoadingTask runs TexturesEnum.initMenu in the background, and its
 * onPostExecute starts the fade. The scene change is made only when the fade finishes.
 */
package com.velnenix.aliensspace.scenes;

import android.os.AsyncTask;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.TexturesEnum;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.util.modifier.IModifier;

public class PreviewScene extends Scene {
    /**
     * Set to true once the menu textures finish loading.
     */
    private boolean isMenuLoaded = false;

    StageSprite previewSprite;
    public PreviewScene(){
        // The splash fills a 480 by 800 area from the origin.
        previewSprite = new StageSprite(0,0,480,800, TexturesEnum.PREVIEW_VELNENIX_GAMES, getZIndex());
        // Standard alpha blending, which the alpha fade below depends on.
        previewSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The splash starts fully transparent.
        previewSprite.setAlpha(0);

        // Waits 0.25 s, then runs a second delay of 1.1 s (1.6 - 0.5). show() is called when the
        // second delay starts, and the texture load begins when it ends, 1.35 s after
        // registration.
        previewSprite.registerEntityModifier(
                new SequenceEntityModifier(
                   new DelayModifier(0.25f),
                   new DelayModifier(1.6f - 0.5f, new IEntityModifier.IEntityModifierListener() {
                       @Override
                       public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                           previewSprite.show();
                       }

                       @Override
                       public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                           loadMenuTextures();


                       }
                   })
                )

        );

        attachChild(previewSprite);




    }

    /**
     * AsyncTask must be executed on the UI thread, so the task is started through runOnUiThread.
     */
    private void loadMenuTextures(){
        Constants.defaultContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new MenuTexturesLoadingTask().execute();
            }

        });
    }

    private class MenuTexturesLoadingTask extends AsyncTask<Void, Void, Boolean>{
        @Override
        protected Boolean doInBackground(Void... voids) {
            publishProgress();
            // Runs on the worker thread, so the textures load without holding up the engine or the
            // UI.
            TexturesEnum.initMenu();
            return true;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                isMenuLoaded = true;
                // Fades the splash from alpha 1 to 0 over 1 s. The menu is created only after
                // that, so only after the textures are loaded. The fade is registered on the
                // update thread, which runs the sprite's modifiers.
                Constants.defaultEngine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        previewSprite.registerEntityModifier(new AlphaModifier(1,1,0,new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                Constants.sceneManager.setMainMenuScreen();
                            }
                        }));
                    }
                });
            } catch (IllegalArgumentException ignored) {
            }
        }
    }


}
