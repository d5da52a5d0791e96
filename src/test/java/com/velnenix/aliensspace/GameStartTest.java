/*
 * Starts the game on a 480 by 800 dp screen and follows it from the splash to the menu. It then
 * steps through 150 frames of 0.02 s and records the frame in which each arm's animation is first
 * seen running.
 */
package com.velnenix.aliensspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velnenix.aliensspace.scenes.MenuScene;
import com.velnenix.aliensspace.scenes.PreviewScene;
import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;

public class GameStartTest extends GameTest {

	@Test
	public void startsOnTheSplashThenOpensTheMenuArmsOneAfterAnother() {
		startGame();
		assertTrue(activity.getEngine().getScene() instanceof PreviewScene);
		// 480 dp comes out as 480 pixels at this configuration's default density.
		assertEquals(480f, Constants.CAMERA_WIDTH, 0);
		assertEquals(1f, Constants.STAGE_SCALE_Y, 0);

		// The splash loads the menu textures after 1.35 s and fades out for a second.
		idle(2.5f);
		Scene menu = activity.getEngine().getScene();
		assertTrue(menu instanceof MenuScene);

		// Children 1 to 4 are the levels, continue, guide and exit arms; each slides in over
		// 0.4 s once the one before it has landed.
		float[] landed = new float[4];
		for (int frame = 0; frame < 150; frame++) {
			idle(0.02f);
			for (int arm = 0; arm < 4; arm++) {
				// A value of 0 means the arm has not been seen yet; only the first running frame
				// is recorded.
				if (landed[arm] == 0 && ((AnimatedSprite) menu.getChild(arm + 1)).isAnimationRunning()) {
					landed[arm] = frame;
				}
			}
		}
		for (int arm = 1; arm < 4; arm++) {
			// 19 frames are 0.38 s, just under the 0.4 s slide, which leaves room for rounding of
			// frame times.
			assertTrue("arm " + arm + " opens after arm " + (arm - 1), landed[arm] >= landed[arm - 1] + 19);
		}
		// The last arm has finished animating by the end of the three seconds.
		assertFalse(((AnimatedSprite) menu.getChild(4)).isAnimationRunning());
	}
}
