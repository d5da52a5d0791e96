package com.velnenix.aliensspace;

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
		return "; wait 4.5; tap " + x + " " + y + "; wait 1.5; tap " + portal + "; wait 2";
	}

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
			moves.append("tap ").append(c < 'D' ? 43 : 437).append(' ').append(new int[] { 199, 294, 383 }[(c - 'A') % 3]).append(';');
		}
		playThrough(50, moves + "wait 4.5; tap 300 400; wait 2");
	}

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
		// Face down, jolted along z (the room refuses a sideways shake), back upright for a moment,
		// the same again, then upright: the bullets drop in two steps.
		String faceDownJolt = "tilt 0 0 -9.8; tilt 0 0 -25; tilt 0 0 -9.8; tilt 0 9.8 0; wait 0.5;";
		playThrough(58, faceDownJolt + faceDownJolt + "wait 1" + collect(240, 300));
	}
}
