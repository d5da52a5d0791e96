/*
 * Holds the game's start-up and its links to the phone. BaseGameActivity calls onLoadEngine,
 * onLoadResources and onLoadScene in turn: the first writes the screen size, the scales, the
 * context, the resources and the engine into static Constants fields, the second loads the shared
 * assets, the texts and the saved progress, and the third makes the splash the first scene.
 * Anything that reads those statics must run after the engine is loaded. From onResume to onPause
 * the accelerometer writes ACC_X, ACC_Y, ACC_Z and IS_SHAKE. showGameDialog and the store, SMS and
 * search helpers open dialogs and other apps.
 */
package com.velnenix.aliensspace;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.velnenix.aliensspace.scenes.SceneManager;
import com.velnenix.aliensspace.utils.Saver;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.LocaleData;
import com.velnenix.aliensspace.vo.enums.FontsEnum;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;
import com.velnenix.aliensspace.vo.enums.TexturesEnum;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * The start: sizes the camera to the screen, loads the shared textures, sounds, fonts, texts and
 * saved progress, and opens the splash. While the game runs it copies the accelerometer into
 * Constants.
 */
public class MainActivity extends BaseGameActivity implements SensorEventListener {

	/**
	 * Ids that showGameDialog compares its argument with; for any other id it shows nothing.
	 */
	public static final int RATE_DIALOG = 1199;
	public static final int END_DIALOG = 1488;
	/** Summed change of x, y and z between two readings, in m/s², above which the phone shakes. */
	private static final float SHAKE_THRESHOLD = 12f;

	/**
	 * Fetched again on every onResume and used by onPause to unregister the same listener.
	 */
	private SensorManager sensorManager;
	/**
	 * The previous reading. It is null until the first reading after a resume, so that first
	 * reading never changes IS_SHAKE.
	 */
	private float[] lastReading;

	@Override
	public Engine onLoadEngine() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Constants.CAMERA_WIDTH = metrics.widthPixels;
		Constants.CAMERA_HEIGHT = metrics.heightPixels;
		// The ratio of screen size to stage size on each axis, worked out again every time the
		// engine is loaded.
		Constants.STAGE_SCALE_X = Constants.CAMERA_WIDTH / Constants.STAGE_WIDTH;
		Constants.STAGE_SCALE_Y = Constants.CAMERA_HEIGHT / Constants.STAGE_HEIGHT;
		Constants.defaultContext = this;
		Constants.defaultResources = getResources();

		Camera camera = new Camera(0, 0, Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT);
		// The resolution policy keeps the screen's own aspect ratio. setNeedsSound(true) is needed
		// for the engine to create a sound manager, which the sounds loaded in onLoadResources
		// depend on.
		Constants.defaultEngine = new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT,
				new RatioResolutionPolicy(Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT), camera).setNeedsSound(true));
		return Constants.defaultEngine;
	}

	@Override
	public void onLoadResources() {
		TexturesEnum.init();
		SoundsEnum.init();
		FontsEnum.init();
		LocaleData.initTitles();
		// The preferences are set first because loadLastLevel runs straight after; LevelFlowTest
		// shows that progress is read back from these preferences on each new start.
		Saver.setSharedPreferences(getSharedPreferences(Saver.PREF_NAME, Context.MODE_PRIVATE));
		Saver.loadLastLevel();
	}

	@Override
	public Scene onLoadScene() {
		// The manager is created with the activity before anyone asks for it, and the splash made
		// current here is the scene the engine shows first.
		SceneManager.init(this);
		Constants.sceneManager = SceneManager.getManager();
		Constants.sceneManager.setPreviewScene();
		return Constants.sceneManager.getCurrScene();
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Registering on every resume matches the unregister in onPause, so the sensor is only
		// listened to while the activity is in the foreground.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		// Clearing the last reading means the first reading after a resume is not compared with
		// one from before the pause, so turning the phone in the meantime does not count as a
		// shake.
		lastReading = null;
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] reading = event.values;
		Constants.ACC_X = reading[0];
		Constants.ACC_Y = reading[1];
		Constants.ACC_Z = reading[2];
		if (lastReading != null) {
			// Example: going from (0, 9.8, 0) to (4, 12.3, 0) gives 4 + 2.5 = 6.5, which is no
			// shake. Going from (4, 12.3, 0) to (-4, 7.3, 0) gives 8 + 5 = 13, which is above 12.
			// IS_SHAKE keeps its value until the next reading.
			float change = Math.abs(reading[0] - lastReading[0]) + Math.abs(reading[1] - lastReading[1]) + Math.abs(reading[2] - lastReading[2]);
			Constants.IS_SHAKE = change > SHAKE_THRESHOLD;
		}
		// A copy is kept because the platform may reuse the event's values array for later events.
		lastReading = new float[] { reading[0], reading[1], reading[2] };
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Shows the rate dialog (1199) or the end of the levels (1488).
	 */
	public void showGameDialog(final int id) {
		// Callers may be on any thread, such as the engine's. The dialog is built and shown on the
		// UI thread, so the method returns before the dialog appears.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				if (id == RATE_DIALOG) {
					builder.setTitle(LocaleData.RATE_TITLE).setMessage(LocaleData.RATE_MSG)
							.setPositiveButton(LocaleData.RATE_OK, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									openStorePage();
								}
							})
							.setNegativeButton(LocaleData.RATE_CANCEL, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancelling only closes the dialog and opens no other app.
									dialog.cancel();
								}
							});
				} else if (id == END_DIALOG) {
					builder.setTitle(LocaleData.END_TITLE).setMessage(LocaleData.END_MOVE_LEVELS_MSG)
							.setPositiveButton(LocaleData.END_LEAVE_COMMENT, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									openStorePage();
								}
							})
							.setNegativeButton(LocaleData.END_TELL_FRIENDS, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									shareWithSms();
								}
							});
				} else {
					// An unknown id returns before show, so nothing appears.
					return;
				}
				builder.show();
			}
		});
	}

	private String getStoreAddress() {
		// Built from the package name, so it always matches the installed package; shareWithSms
		// sends it as the message text.
		return "https://play.google.com/store/apps/details?id=" + getPackageName();
	}

	private void openStorePage() {
		// startActivity throws ActivityNotFoundException when no installed app handles this URI.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	public void shareWithSms() {
		// An smsto URI with no number opens a messaging app with the body already filled in and
		// leaves the recipient to the user.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", getStoreAddress());
		startActivity(intent);
	}

	public void downloadDownloadGuide() {
		// Searches the store for the app's label followed by " guide"; Uri.encode keeps spaces and
		// symbols intact inside the query.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(getApplicationInfo().loadLabel(getPackageManager()) + " guide"))));
	}

	public void showFinishScreen() {
		finish();
	}
}
