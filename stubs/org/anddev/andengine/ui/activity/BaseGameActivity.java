// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

/**
 * An activity that runs the engine: onLoadEngine, onLoadResources, onLoadScene and onLoadComplete
 * in that order when it is created; about 60 updates a second on the main looper while it is
 * resumed; and a content view that draws nothing but hands its touches to the engine.
 */
public abstract class BaseGameActivity extends Activity {

	private static final long UPDATE_INTERVAL_MILLIS = 16;

	protected Engine mEngine;
	/**
	 * Updates run on the main looper, every 16 milliseconds, in this stub, whereas AndEngine
	 * advances its engine on a separate update thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mLastUpdateMillis;
	private final Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			mEngine.onUpdate((now - mLastUpdateMillis) / 1000f);
			mLastUpdateMillis = now;
			mHandler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
		}
	};

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	public Engine getEngine() {
		return mEngine;
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = onLoadEngine();
		onLoadResources();
		final Scene scene = onLoadScene();
		if (scene != null) {
			mEngine.setScene(scene);
		}
		onLoadComplete();
		// This plain view draws nothing, unlike AndEngine, which renders the scene through an
		// OpenGL surface view.
		final View view = new View(this);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
				return mEngine.onTouch(pMotionEvent, pView.getWidth(), pView.getHeight());
			}
		});
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLastUpdateMillis = SystemClock.uptimeMillis();
		mHandler.postDelayed(mUpdate, UPDATE_INTERVAL_MILLIS);
	}

	@Override
	protected void onPause() {
		mHandler.removeCallbacks(mUpdate);
		super.onPause();
	}
}
