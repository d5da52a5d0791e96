/*
 * Plays rooms 45 to 66 from their start with scripts of player steps. Three helpers build script
 * text: collect makes the exit tail from the artifact's point and the portal, walk turns a
 * runner's route into one tap per 10-unit step, and pads turns digit strings into drum-pad taps.
 * Rooms 59 and 64 cannot be scripted in advance, so they read room fields through roomField and
 * choose each tap from what the room shows. Room 66 uses playToEnd, as there is no next room.
 */
package com.velnenix.aliensspace;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.vo.Constants;

import java.util.List;

import org.junit.Test;

/**
 * Each room played through from its start as a player would, to the next room (room 66, the
 * last, to its closing dialog).
 */
public class Rooms45To66Test extends GameTest {

	/** After the doors open: the wheel rolls, the artifact (at x, y) flies to the case, the portal. */
	private static String collect(int x, int y) {
		return collect(x, y, "300 400");
	}

	private static String collect(int x, int y, String portal) {
		// The tail begins with a separator, so it is appended directly after a script's last step.
		// The portal is tapped 1.5 s after the artifact; without a portal argument it is (300,
		// 400).
		return "; wait 4.5; tap " + x + " " + y + "; wait 1.5; tap " + portal + "; wait 2";
	}

	/** Taps on a 64-wide runner from (x, y) through the corners given, one 10-unit step a tap. */
	private static String walk(float... corners) {
		StringBuilder moves = new StringBuilder();
		// corners holds x, y pairs: first the start, then each corner in turn; its length must be
		// even.
		float x = corners[0], y = corners[1];
		for (int c = 2; c < corners.length; c += 2) {
			// Exact comparison can end the loop because the last step onto a corner is set to the
			// corner's value rather than added to.
			while (x != corners[c] || y != corners[c + 1]) {
				// The tap comes before the move, at the runner's current centre (x + 32, y + 32),
				// so the route's end point gets no tap. Floats append as, for example, 58.0.
				moves.append("tap ").append(x + 32).append(' ').append(y + 32).append(';');
				float dx = corners[c] - x, dy = corners[c + 1] - y;
				// x is reached before y, so a corner that differs in both gives an L-shaped path.
				if (dx != 0) {
					// Full 10-unit steps, then the remainder: x 396 to 302 takes nine steps to 306
					// and then a snapped 4, so ten taps.
					x = Math.abs(dx) > 10 ? x + Math.signum(dx) * 10 : corners[c];
				} else {
					y = Math.abs(dy) > 10 ? y + Math.signum(dy) * 10 : corners[c + 1];
				}
			}
		}
		return moves.toString();
	}

	/** Taps on the drum pads by their numbers: 0 red, 1 green, 2 yellow, 3 blue. */
	private static String pads(String numbers) {
		StringBuilder moves = new StringBuilder();
		for (char n : numbers.toCharArray()) {
			// n - '0' picks the x (162, 320, 105 or 379). Pads 0 and 1 sit at y 382, pads 2 and 3
			// at y 514.
			moves.append("tap ").append(new int[] { 162, 320, 105, 379 }[n - '0']).append(n < '2' ? " 382;" : " 514;");
		}
		return moves.toString();
	}

	/**
	 * Tap count times 30 gives each angle: 5 taps give 150, 1 gives 30, 9 gives 270, 6 gives 180,
	 * and 7 + 1 give 240. The last tap stands apart so that the collect tail joins it.
	 */
	@Test
	public void room45() {
		// Each column turns 30 degrees a tap, to 150, 30, 150, 270, 180 and 240 degrees.
		playThrough(45, "tap 48 99;".repeat(5) + "tap 48 234;" + "tap 48 370;".repeat(5) + "tap 430 99;".repeat(9)
				+ "tap 430 234;".repeat(6) + "tap 430 370;".repeat(7) + "tap 430 370" + collect(243, 288));
	}

	@Test
	public void room46() {
		// The letters A to F, then J and K, on the grid.
		playThrough(46, "tap 170 366; tap 323 234; tap 170 234; tap 323 366; tap 323 322; tap 221 322; tap 221 190; tap 170 190"
				+ collect(243, 288));
	}

	@Test
	public void room47() {
		// The keypad behind the poster takes 405.
		playThrough(47, "tap 79 104; tap 133 320; tap 240 480; tap 240 320" + collect(243, 288));
	}

	@Test
	public void room48() {
		// Four hand patterns in turn, each after the circle's half-second turn.
		playThrough(48, "tap 46 516; tap 169 516; tap 434 516; tap 434 516; wait 0.6;"
				+ " tap 307 516; tap 307 516; tap 434 516; tap 434 516; wait 0.6;"
				+ " tap 307 516; tap 307 516; tap 434 516; wait 0.6;"
				+ " tap 169 516; tap 169 516; tap 307 516; tap 307 516" + collect(243, 288));
	}

	/**
	 * Angle divided by taps gives each wheel's step: 15, 45, 24, 40, 12 and 72 degrees.
	 */
	@Test
	public void room49() {
		// Each wheel turns by its own step, to 90, 225, 168, 80, 336 and 144 degrees.
		playThrough(49, "tap 48 116;".repeat(6) + "tap 48 245;".repeat(5) + "tap 48 370;".repeat(7) + "tap 428 114;".repeat(2)
				+ "tap 428 245;".repeat(28) + "tap 428 371; tap 428 371" + collect(243, 288));
	}

	@Test
	public void room50() {
		// Nine button sequences, A to C on the left and D to F on the right; no artifact here.
		StringBuilder moves = new StringBuilder();
		for (char c : "CFEBADEDABCFCBADEFCEAEADCFCBEDAEBFEBABADEFC".toCharArray()) {
			// Letters below D use the left column at x 43, the rest x 437. (c - 'A') % 3 picks the
			// row, so B and E both go to y 294.
			moves.append("tap ").append(c < 'D' ? 43 : 437).append(' ').append(new int[] { 199, 294, 383 }[(c - 'A') % 3]).append(';');
		}
		playThrough(50, moves + "wait 4.5; tap 300 400; wait 2");
	}

	/**
	 * As in room 45, the last tap stands alone: 17 + 1 makes 18.
	 */
	@Test
	public void room51() {
		// Each button steps through the tiles to 4, 10, 7, 14, 1 and 18.
		playThrough(51, "tap 50 158;".repeat(4) + "tap 50 263;".repeat(10) + "tap 50 369;".repeat(7) + "tap 427 158;".repeat(14)
				+ "tap 427 263;" + "tap 427 369;".repeat(17) + "tap 427 369" + collect(240, 300));
	}

	@Test
	public void room52() {
		// Upside down the rocket climbs ten times faster and leaves before the timer reaches 2.
		playThrough(52, "tilt 0 -9.8 0; tap 435 273; wait 6; tilt 0 9.8 0" + collect(240, 300));
	}

	/**
	 * Keypad points as in the other rooms: columns x 133, 240 and 347, rows y 240, 320 and 400,
	 * with 0 at (240, 480).
	 */
	@Test
	public void room53() {
		// The keypad beside the disk takes 358913.
		playThrough(53, "tap 437 358; tap 347 240; tap 240 320; tap 240 400; tap 347 400; tap 133 240; tap 347 240" + collect(240, 300));
	}

	@Test
	public void room54() {
		// Ball i aims cannon i; each cannon's bullets must all land on one other cannon so that every
		// cannon takes exactly its hits: 0 to 3, 1 to 5, 2 to 4, 3 to 1, 4 to 2, 5 to 0.
		playThrough(54, "drag 165 401 225 115; drag 315 401 246 188; drag 315 199 285 384; drag 165 199 144 392;"
				+ " drag 315 297 200 371; drag 165 297 236 289; tap 238 40; wait 8" + collect(240, 300));
	}

	@Test
	public void room55() {
		// The wheels' steps, read in the keypad's order: 18 15 72 120 48 60.
		playThrough(55, "tap 408 107; tap 133 240; tap 240 400; tap 133 240; tap 240 320; tap 133 400; tap 240 240; tap 133 240;"
				+ " tap 240 240; tap 240 480; tap 133 320; tap 240 400; tap 347 320; tap 240 480" + collect(240, 300));
	}

	@Test
	public void room56() {
		// The eight numbered circles in the order of the key, a to h. The spent circles still take touches, so the artifact
		// and the portal are tapped where no circle lies.
		playThrough(56, "tap 199 471; tap 412 450; tap 67 432; tap 303 533; tap 167 227; tap 63 293; tap 267 159; tap 60 153"
				+ collect(212, 290, "330 320"));
	}

	@Test
	public void room57() {
		// The keypad on the right takes 3324.
		playThrough(57, "tap 431 274; tap 347 240; tap 347 240; tap 240 240; tap 133 320" + collect(240, 300));
	}

	@Test
	public void room58() {
		// Shaken face down, back upright for a moment, the same again, then upright: the bullets
		// drop in two steps.
		String faceDownShake = "tilt 0 0 -9.8; shake; tilt 0 9.8 0; wait 0.5;";
		// faceDownShake ends upright after a 0.5 s wait, so the two copies join into one script.
		playThrough(58, faceDownShake + faceDownShake + "wait 1" + collect(240, 300));
	}

	@Test
	public void room59() {
		// The bouncing button shows a random face; each face of the key is pressed when it shows
		// with the button back at rest.
		startGame();
		idle(2.5f);
		openRoom(59);
		StageObject button = roomField("button");
		for (char face : "031240352603".toCharArray()) {
			// Steps the game 20 ms at a time, up to 6000 times (120 s), until the button is
			// visible, shows the face digit and covers (239, 208). The tap follows when the loop
			// stops.
			for (int i = 0; i < 6000 && !(button.isVisible() && button.getCurrentTileIndex() == face - '0' && button.contains(239, 208)); i++) {
				idle(0.02f);
			}
			tap(239, 208);
		}
		play("wait 0.1" + collect(240, 300));
		waitForRoom(60);
	}

	@Test
	public void room60() {
		// Open the case, then set the parts 1 to 9 as the magic square 2 7 6 / 9 5 1 / 4 3 8.
		playThrough(60, "tap 332 685; wait 3.5; drag 364.5 445.5 177 200; drag 108.5 553.5 241 200; drag 315.5 506.5 307 200;"
				+ " drag 239.5 555.5 177 267; drag 184.5 517.5 241 267; drag 108.5 435.5 307 267;"
				+ " drag 290.5 463.5 168 330; drag 211.5 445.5 241 330; drag 365.5 553.5 307 330; wait 4.5; tap 300 400; wait 2");
	}

	@Test
	public void room61() {
		// Tilted left the left column stands; the ring pulled down holds it. Tilted right the right
		// column stands too, and a door takes the tap.
		playThrough(61, "tilt -9.8 0 0; wait 0.7; drag 60 20 60 110; tilt 9.8 0 0; wait 0.7; tap 200 300; tilt 0 9.8 0;"
				+ " wait 4.5; tap 300 400; wait 2");
	}

	@Test
	public void room62() {
		// The keypad takes 862.
		playThrough(62, "tap 392 215; tap 240 400; tap 347 320; tap 240 240; wait 4.5; tap 300 400; wait 2");
	}

	@Test
	public void room63() {
		// The runners swap places around the loop without meeting: runner 2 waits at the right,
		// runner 0 comes down, runner 2 goes up, runner 1 waits at the left, runner 0 goes out right,
		// runner 3 goes out left, runner 1 goes down.
		playThrough(63, walk(26, 336, 156, 336, 302, 336, 302, 210) + walk(260, 23, 260, 94, 208, 94, 208, 210, 156, 210, 156, 336)
				+ walk(302, 210, 208, 210, 208, 94, 260, 94, 260, 23) + walk(396, 210, 302, 210, 156, 210)
				+ walk(156, 336, 302, 336, 302, 210, 396, 210) + walk(302, 508, 302, 336, 26, 336)
				+ walk(156, 210, 156, 336, 302, 336, 302, 508) + "wait 4.5; tap 300 400; wait 2");
	}

	@Test
	public void room64() {
		// After a first cover, each answer is two covers after the last one tapped, or four after
		// where the ball has just shown; then the ball is taken and put on the wheel. The cover taps
		// land a little off each cover's centre.
		startGame();
		idle(2.5f);
		openRoom(64);
		List<StageSprite> covers = roomField("covers");
		StageObject ball = roomField("superBall");
		// tapped holds the index of the last cover tapped; the first tap is on cover 0.
		int tapped = 0;
		tap(covers.get(0).getCenterX() + 5, covers.get(0).getCenterY() + 5);
		for (int step = 1; step <= 20; step++) {
			int shown = 0;
			// Finds the cover whose centre exactly equals the ball's centre. With no match the
			// index runs past the list's end and get throws.
			while (covers.get(shown).getCenterX() != ball.getX() + ball.getWidth() / 2 || covers.get(shown).getCenterY() != ball.getY() + ball.getHeight() / 2) {
				shown++;
			}
			// Odd steps answer two after the last tap, even steps four after where the ball
			// showed, modulo the 20 covers. From 0, step 1 gives 2; if the ball then showed at 7,
			// step 2 gives 11.
			tapped = (step % 2 == 1 ? tapped + 2 : shown + 4) % 20;
			idle(1.1f);
			tap(covers.get(tapped).getCenterX() + 5, covers.get(tapped).getCenterY() + 5);
		}
		// The final cover is tapped at its exact centre, 0.5 s after the last answer. Then come
		// (45, 650), (100, 120) and the portal.
		play("wait 0.5; tap " + covers.get(tapped).getCenterX() + " " + covers.get(tapped).getCenterY() + "; wait 1.2; tap 45 650; tap 100 120;"
				+ " wait 3.5; tap 300 400; wait 2");
		waitForRoom(65);
	}

	@Test
	public void room65() {
		// Each small pin is dragged so that its large copy's tip rests on its target, and held there
		// a moment.
		playThrough(65, "drag 47 180 299.7 378.1 299.7 378.1; drag 80 464 134.5 443.5 134.5 443.5;"
				+ " drag 400 462 337.75 386.9 337.75 386.9; wait 4.5; tap 300 400; wait 2");
	}

	/**
	 * The digit strings are joined before each pads call, so the taps within one call have no wait
	 * between them. The waits of 0.8, 0.3 and 0.2 s fall only between calls.
	 */
	@Test
	public void room66() {
		// With the sticks, each state's pad key fills the gauge by 2 a pad while it drains; short
		// waits make each step up fall clear of its threshold: 37 after four keys of 00013, 62 on
		// the first pad after two of 033122, 87 on the first after two of 200231, then 02020312 to
		// 100. The portal then shows the closing dialog.
		playToEnd(66, "tap 241 553; tap 45 650;" + pads("00013".repeat(3)) + "wait 0.8;" + pads("00013" + "033122") + "wait 0.3;"
				+ pads("033122" + "0" + "200231") + "wait 0.2;" + pads("200231" + "2" + "02020312".repeat(2)) + "wait 4.5; tap 300 400; wait 1");
	}
}
