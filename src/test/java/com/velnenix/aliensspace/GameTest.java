/*
 * A base class for play tests. Each test resets the static game state, starts MainActivity through
 * Robolectric with a fake accelerometer added, and drives it by moving the paused main looper's
 * clock forward. Moves are given in stage units and converted to pixels with StagePosition before
 * they are sent as MotionEvents. Readings are sent to the registered listeners. Rooms are opened
 * the way SceneManager does it, waited on through Constants.currentStage, and examined through
 * their fields by reflection.
 */
package com.velnenix.aliensspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velnenix.aliensspace.scenes.GameScenes;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.LocaleData;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the game as a phone would and plays it as a player would: touches on the activity's
 * view and accelerometer readings, all in stage units, while the game's clock runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public abstract class GameTest {

	/**
	 * Kept so a test can pause, stop and destroy the activity and then start it again, as
	 * LevelFlowTest does.
	 */
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/**
	 * Constants are static and outlive each test and each activity, so they are reset before every
	 * test. LevelFlowTest also calls this in the middle of a test to imitate a cold start. ACC_Y
	 * 9.8 matches the upright tilt that play starts from.
	 */
	@Before
	public void resetGame() {
		// Background work runs in order, so game time alone decides what has happened.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Constants.CURRENT_LEVEL = 0;
		Constants.COMPLETED_LEVELS = 0;
		Constants.isLevelComplete = false;
		Constants.isNeedRefresh = false;
		Constants.IS_SHAKE = false;
		Constants.ACC_X = 0;
		Constants.ACC_Y = 9.8f;
		Constants.ACC_Z = 0;
		Constants.currentStage = null;
	}

	/**
	 * The sensor is added after create and before resume, because onResume looks up the default
	 * accelerometer to register with, and without the sensor that lookup would find none.
	 */
	protected void startGame() {
		controller = Robolectric.buildActivity(MainActivity.class).create();
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		activity = controller.start().postCreate(null).resume().visible().get();
	}

	protected void idle(float seconds) {
		// Seconds are truncated to whole milliseconds; for example, 0.02 becomes 20 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Opens a room as the game does, by its 1-based number, and waits until it is built. */
	protected GameScenes openRoom(int number) {
		// CURRENT_LEVEL counts from 0, so openRoom(3) sets it to 2.
		Constants.CURRENT_LEVEL = number - 1;
		Constants.sceneManager.setGameScreen();
		return waitForRoom(number);
	}

	protected GameScenes waitForRoom(int number) {
		// Waits for at most 100 × 0.1 = 10 s of game time before the assertion below fails.
		for (int i = 0; i < 100 && !roomLoaded(number); i++) {
			idle(0.1f);
		}
		assertTrue("room " + number + " is built", roomLoaded(number));
		return (GameScenes) Constants.currentStage;
	}

	private boolean roomLoaded(int number) {
		// Example: room 3 counts as built once currentStage is a Stage3 and reports that it is
		// loaded.
		return Constants.currentStage != null && Constants.currentStage.getClass().getSimpleName().equals("Stage" + number)
				&& ((GameScenes) Constants.currentStage).isLoaded();
	}

	protected void touch(int action, float x, float y) {
		View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same. The point is converted from stage units to screen
		// pixels before it is sent to the first child of the content view.
		MotionEvent event = MotionEvent.obtain(now, now, action, StagePosition.applyH(x), StagePosition.applyV(y), 0);
		((android.view.ViewGroup) view).getChildAt(0).dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap at a stage point, then a frame. */
	protected void tap(float x, float y) {
		// Each half of the tap is followed by a 0.02 s frame, so down and up are not handled in
		// the same step.
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(0.02f);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0.02f);
	}

	/** A drag along the stage points given as x1, y1, x2, y2, ... in small steps. */
	protected void drag(float... points) {
		touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
		idle(0.02f);
		// Each segment is split into 10 moves. Example: drag(0, 0, 100, 0) moves through x 10, 20,
		// ..., 100, then lifts at the last point. Points must come as x, y pairs, at least one
		// pair.
		for (int p = 2; p < points.length; p += 2) {
			float fromX = points[p - 2], fromY = points[p - 1];
			for (int step = 1; step <= 10; step++) {
				touch(MotionEvent.ACTION_MOVE, fromX + (points[p] - fromX) * step / 10, fromY + (points[p + 1] - fromY) * step / 10);
				idle(0.02f);
			}
		}
		touch(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
		idle(0.02f);
	}

	/** An accelerometer reading as the phone sends it. */
	protected void accelerate(float x, float y, float z) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
	}

	/**
	 * Plays moves given as data, separated by ';', in stage units and seconds:
	 * tap x y | drag x1 y1 x2 y2 ... | down x y | move x y | up x y | wait s |
	 * tilt x y z (the phone turned to an accelerometer reading that stays) | shake (sharp readings, then calm again).
	 */
	protected void play(String moves) {
		for (String move : moves.split(";")) {
			// An empty move, such as one after a trailing ';', splits to one empty word and
			// reaches the default branch, which throws. Too few numbers for a move throw
			// ArrayIndexOutOfBoundsException.
			String[] words = move.trim().split("\\s+");
			float[] v = new float[words.length - 1];
			for (int i = 1; i < words.length; i++) {
				v[i - 1] = Float.parseFloat(words[i]);
			}
			switch (words[0]) {
			case "tap": tap(v[0], v[1]); break;
			case "drag": drag(v); break;
			case "down": touch(MotionEvent.ACTION_DOWN, v[0], v[1]); idle(0.02f); break;
			case "move": touch(MotionEvent.ACTION_MOVE, v[0], v[1]); idle(0.02f); break;
			case "up": touch(MotionEvent.ACTION_UP, v[0], v[1]); idle(0.02f); break;
			case "wait": idle(v[0]); break;
			case "tilt":
				// The phone turns gradually, so the turn itself is no shake.
				float[] from = tilt;
				// Each step changes the summed reading by at most 6, which is under MainActivity's
				// 12. Example: going from (0, 9.8, 0) to (9.8, 0, 0) gives 19.6 / 6, so 4 steps of
				// 4.9. A tilt that equals the held one takes 0 steps.
				int steps = (int) Math.ceil((Math.abs(v[0] - from[0]) + Math.abs(v[1] - from[1]) + Math.abs(v[2] - from[2])) / 6);
				for (int step = 1; step <= steps; step++) {
					accelerate(from[0] + (v[0] - from[0]) * step / steps, from[1] + (v[1] - from[1]) * step / steps, from[2] + (v[2] - from[2]) * step / steps);
					idle(0.02f);
				}
				// The reading is held for later shakes and tilts in the same test.
				tilt = v;
				idle(0.05f);
				break;
			case "shake":
				// Readings jump by 8 on x and 5 on y each time, and stay near the held tilt.
				for (int i = 0; i < 6; i++) {
					float sign = i % 2 == 0 ? 1 : -1;
					accelerate(tilt[0] + 4 * sign, tilt[1] + 2.5f * sign, tilt[2]);
					idle(0.05f);
				}
				// Going back from the last sharp reading is a change of 6.5, and the repeat is a
				// change of 0, so IS_SHAKE ends false.
				accelerate(tilt[0], tilt[1], tilt[2]);
				accelerate(tilt[0], tilt[1], tilt[2]);
				idle(0.05f);
				break;
			default: throw new IllegalArgumentException("Unknown move: " + move);
			}
		}
	}

	/**
	 * Instance state, so every test starts at the upright reading that resetGame also sets.
	 */
	private float[] tilt = { 0, 9.8f, 0 };

	/** Starts the game, opens the room, plays its moves and checks that the next room is built. */
	protected void playThrough(int number, String moves) {
		startGame();
		// 2.5 s takes the game from the splash to the menu, as GameStartTest checks.
		idle(2.5f);
		openRoom(number);
		play(moves);
		waitForRoom(number + 1);
	}

	/** As playThrough, for the last room: its portal shows the closing dialog instead of a room. */
	protected void playToEnd(int number, String moves) {
		startGame();
		idle(2.5f);
		openRoom(number);
		play(moves);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("the closing dialog shows", dialog != null && dialog.isShowing());
		// The end dialog from MainActivity.showGameDialog is recognised by its END_TITLE.
		assertEquals(LocaleData.END_TITLE, shadowOf(dialog).getTitle());
	}

	/** A field of the room, read as the test's view of what the player sees. */
	@SuppressWarnings("unchecked")
	protected static <T> T roomField(String name) {
		try {
			for (Class<?> type = Constants.currentStage.getClass(); type != null; type = type.getSuperclass()) {
				for (java.lang.reflect.Field field : type.getDeclaredFields()) {
					if (field.getName().equals(name)) {
						field.setAccessible(true);
						return (T) field.get(Constants.currentStage);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("No field " + name);
	}
}
