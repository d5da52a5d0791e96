/*
 * Plays the sensor puzzles of stages 8, 5 and 58 through GameTest's helpers. play runs a script of
 * tilt, shake and wait steps, and accelerate feeds one x, y, z reading into the shared Constants
 * values. The last test also checks that the activity's sensor listener is dropped on pause.
 */
package com.velnenix.aliensspace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import com.velnenix.aliensspace.objects.Door;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.entity.IEntity;
import org.junit.Test;

public class TiltTest extends GameTest {

	@Test
	public void tiltsRollStage8sBallToItsBorders() {
		startGame();
		idle(2.5f);
		openRoom(8);
		StageSprite ball = roomField("ball");
		play("tilt -8 6 0; wait 1");
		assertTrue(ball.getX() <= 148);
		play("tilt 8 6 0; wait 1.5");
		assertTrue(ball.getX() >= 269);
	}

	@Test
	public void aShakeBringsDownStage5sHangingConstruction() {
		startGame();
		idle(2.5f);
		openRoom(5);
		IEntity container = roomField("container");
		play("wait 1");
		assertTrue(container.isVisible());
		play("shake");
		assertFalse(container.isVisible());
		assertTrue(((StageSprite) roomField("key")).isVisible());
	}

	@Test
	public void stage58OpensAfterShakesUpsideDownAndTurningBack() {
		startGame();
		idle(2.5f);
		openRoom(58);
		StageSprite fiveBullets = roomField("fiveBullets");
		play("tilt 0 0 -9.8; wait 0.5");
		assertFalse(fiveBullets.isVisible());
		play("shake");
		assertTrue(fiveBullets.isVisible());
		// Turning back to z -9.8 and shaking again is not enough here; the door opens only after y
		// 9.8 is held.
		play("tilt 0 9.8 0; wait 0.5; tilt 0 0 -9.8; shake");
		assertFalse(((Door) roomField("leftDoor")).isOpen());
		play("tilt 0 9.8 0; wait 2.5");
		assertTrue(((Door) roomField("leftDoor")).isOpen());
	}

	@Test
	public void aShakeLastsWhileReadingsChangeSharplyAndTheSensorIsReleasedOnPause() {
		startGame();
		accelerate(0, 9.8f, 0);
		// The jump from (0, 9.8, 0) counts as a shake. The next reading, about 1 off on x and 0.5
		// off on y and z, ends it.
		accelerate(12, 3, 0);
		assertTrue(Constants.IS_SHAKE);
		assertTrue(Constants.ACC_X == 12 && Constants.ACC_Y == 3 && Constants.ACC_Z == 0);
		accelerate(11, 3.5f, 0.5f);
		assertFalse(Constants.IS_SHAKE);

		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(activity));
		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(activity));
	}
}
