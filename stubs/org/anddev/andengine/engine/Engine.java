// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.engine;

import android.view.MotionEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Holds the scene and the managers; updates the scene and hands it the touches. Nothing is drawn.
 * Work handed to runOnUpdateThread runs, in order, at the start of the next update.
 */
public class Engine {

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	/**
	 * Always made here; AndEngine makes it only when the options ask for sound, and its
	 * getSoundManager throws otherwise.
	 */
	private final SoundManager mSoundManager = new SoundManager();
	private Scene mScene;
	private final Queue<Runnable> mUpdateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
	}

	public Camera getCamera() {
		return mEngineOptions.getCamera();
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public SoundManager getSoundManager() {
		return mSoundManager;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		mUpdateThreadRunnables.add(pRunnable);
	}

	/**
	 * Runs only when a caller invokes it; AndEngine calls its update from its own update thread.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		for (Runnable runnable = mUpdateThreadRunnables.poll(); runnable != null; runnable = mUpdateThreadRunnables.poll()) {
			runnable.run();
		}
		final Scene scene = mScene;
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
	}

	/** Hands a touch on a surface of the given size to the scene, in camera coordinates. */
	public boolean onTouch(final MotionEvent pMotionEvent, final float pSurfaceWidth, final float pSurfaceHeight) {
		final Scene scene = mScene;
		if (scene == null) {
			return false;
		}
		final float[] point = getCamera().convertSurfaceToSceneCoordinates(pMotionEvent.getX(), pMotionEvent.getY(), pSurfaceWidth, pSurfaceHeight);
		scene.onSceneTouchEvent(new TouchEvent(pMotionEvent.getActionMasked(), point[0], point[1]));
		return true;
	}
}
