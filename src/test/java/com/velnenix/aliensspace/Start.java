/*
 * Each pass reads the engine's current scene and logs it if it is a new object. It then advances
 * the main looper 20 ms and sleeps for the same time.
 */
package com.velnenix.aliensspace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.anddev.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Launcher, not a test: starts MainActivity under Robolectric as the host, runs its clock in real
 * time and prints each scene the engine shows. Run with -Dtest=Start; -Dseconds=N sets how long.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class Start {

	@Test
	public void run() throws InterruptedException {
		long seconds = Long.getLong("seconds", 10);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Scene shown = null;
		// The bound is inclusive, so the default 10 seconds gives 501 passes.
		for (long ms = 0; ms <= seconds * 1000; ms += 20) {
			Scene scene = activity.getEngine().getScene();
			// Scenes are compared by identity; shown starts null, so the first scene the engine
			// holds is logged.
			if (scene != shown) {
				shown = scene;
				System.out.printf("%6.2f s: %s%n", ms / 1000f, scene.getClass().getSimpleName());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
