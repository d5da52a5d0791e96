package com.velnenix.aliensspace;

import org.junit.Test;

/**
 * Each room played through from its start as a player would, to the next room.
 */
public class Rooms23To44Test extends GameTest {

	/** After the doors open: the wheel rolls away, the artifact flies to the case, the portal fades. */
	private static final String LEAVE = "; wait 4.5; tap 238 286; wait 1.5; tap 150 420; wait 2";

	@Test
	public void room23() {
		// Ten balls in the spheres' order R B W Y G, twice.
		playThrough(23, "tap 53 355; tap 83 98; tap 53 162; tap 53 291; tap 53 226;"
				+ "tap 148 81; tap 426 81; tap 355 81; tap 216 81; tap 285 81" + LEAVE);
	}

	@Test
	public void room24() {
		// Three rounds: light A C D, then B C, then A D, sending the robot right and back each time.
		String back = "; tap 150 400; wait 2.3; tap 330 400; wait 2.3; ";
		playThrough(24, "tap 43 104; tap 43 221; tap 43 278" + back + "tap 43 162; tap 43 221" + back
				+ "tap 43 104; tap 43 278; tap 150 400; wait 2.3" + LEAVE);
	}

	@Test
	public void room25() {
		// Repeat the red lights' five rounds on the green ones (lights 0..6).
		String[] light = { "33 383", "86 239", "32 139", "182 44", "394 84", "445 187", "394 325" };
		int[] seq = { 1, 0, 2, 5, 4, 3, 4, 5, 2, 0, 1, 6, 0, 6, 0, 6, 3, 0 };
		int[] rounds = { 1, 3, 6, 11, 18 };
		StringBuilder moves = new StringBuilder("wait 1.5");
		for (int r = 0; r < rounds.length; r++) {
			for (int i = 0; i < rounds[r]; i++) {
				moves.append("; tap ").append(light[seq[i]]);
			}
			// The next round is replayed before taps count again.
			moves.append("; wait ").append(r + 1 < rounds.length ? 1 + rounds[r + 1] * 0.25f : 0);
		}
		playThrough(25, moves + LEAVE);
	}

	@Test
	public void room26() {
		// The UFO's first route turns left, right, left, right, right, left.
		playThrough(26, "wait 5; tap 51 297; tap 422 297; tap 51 297; tap 422 297; tap 422 297; tap 51 297" + LEAVE);
	}

	@Test
	public void room27() {
		// After the 13 s flight the buttons are back; touch them in letter order A to F.
		playThrough(27, "wait 14.5; tap 51 263; tap 429 368; tap 51 368; tap 429 165; tap 429 263; tap 51 165" + LEAVE);
	}

	@Test
	public void room28() {
		// The crowbar opens the barrel; a shake spills it.
		playThrough(28, "tap 60 260; tap 45 650; tap 63 488; shake" + LEAVE);
	}

	@Test
	public void room29() {
		playThrough(29, "tap 234 119; tap 133 240; tap 240 240; tap 347 240; tap 347 320; tap 240 400;"
				+ "tap 347 400; tap 240 480; tap 133 400; tap 240 320; tap 133 320" + LEAVE);
	}

	@Test
	public void room30() {
		// Open the case, drag the nine keys onto the holder, start the press, then carry the big
		// key to the lock. The room has no artifact.
		String[] keys = { "43 444", "367 512", "37 539", "196 481", "296 483", "246 426", "152 563", "102 493", "246 569" };
		StringBuilder moves = new StringBuilder("tap 332 685; wait 3");
		for (String key : keys) {
			moves.append("; drag ").append(key).append(" 419 276");
		}
		playThrough(30, moves + "; tap 424 373; wait 11; drag 61 396 240 300; wait 4.5; tap 150 420; wait 2");
	}

	@Test
	public void room31() {
		playThrough(31, "tap 418 238; tap 240 400; tap 133 240; tap 347 240; tap 240 320" + LEAVE);
	}

	@Test
	public void room32() {
		// Punch the paper four times, hold it over the light to read 5137, then enter it.
		playThrough(32, "tap 425 120; tap 45 650; tap 427 293; tap 423 372; wait 1; tap 423 372; wait 1;"
				+ "tap 423 372; wait 1; tap 423 372; wait 1; tap 427 293; tap 45 650; tap 56 473;"
				+ "tap 46 116; tap 240 320; tap 133 240; tap 347 240; tap 133 400" + LEAVE);
	}
}
