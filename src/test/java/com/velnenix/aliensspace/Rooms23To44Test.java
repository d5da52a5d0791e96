/*
 * Plays rooms 23 to 44 from their start, each with one semicolon-separated script of taps, holds,
 * drags, waits, tilts and shakes handed to playThrough. Scripts that repeat a pattern are built in
 * loops from tables of screen points. Most end with LEAVE, the shared tail that taps the wheel and
 * then the portal at (150, 420). Rooms with no artifact end on their own shorter tail. One extra
 * test opens room 41 directly and reads its carts and key through roomField to check that the key
 * cannot jump from cart to cart.
 */
package com.velnenix.aliensspace;

import static org.junit.Assert.assertSame;

import com.velnenix.aliensspace.objects.StageSprite;

import java.util.List;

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
		// back sends the robot right with a tap at (150, 400) and back with (330, 400), waiting
		// 2.3 s after each. The last round only sends it right.
		playThrough(24, "tap 43 104; tap 43 221; tap 43 278" + back + "tap 43 162; tap 43 221" + back
				+ "tap 43 104; tap 43 278; tap 150 400; wait 2.3" + LEAVE);
	}

	@Test
	public void room25() {
		// Repeat the red lights' five rounds on the green ones (lights 0..6).
		String[] light = { "33 383", "86 239", "32 139", "182 44", "394 84", "445 187", "394 325" };
		// seq is the whole red sequence, as indexes into light; each round replays a longer prefix
		// of it, and the last round's 18 is all of seq.
		int[] seq = { 1, 0, 2, 5, 4, 3, 4, 5, 2, 0, 1, 6, 0, 6, 0, 6, 3, 0 };
		int[] rounds = { 1, 3, 6, 11, 18 };
		StringBuilder moves = new StringBuilder("wait 1.5");
		// After each round the wait is 1 s plus 0.25 s per light of the next round, e.g. 1 + 3 ×
		// 0.25 = 1.75 after round 0. The conditional is a float, so the last round appends 0.0.
		for (int r = 0; r < rounds.length; r++) {
			for (int i = 0; i < rounds[r]; i++) {
				// Round r taps the first rounds[r] entries of seq, so round 1 taps lights 1, 0 and
				// 2.
				moves.append("; tap ").append(light[seq[i]]);
			}
			// The next round is replayed before taps count again.
			moves.append("; wait ").append(r + 1 < rounds.length ? 1 + rounds[r + 1] * 0.25f : 0);
		}
		// moves ends on its last wait, and LEAVE starts with a separator, so the two are joined
		// directly.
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
		// (234, 119) opens the keypad. Its keys sit in columns x 133, 240 and 347 and rows y 240,
		// 320 and 400, with 0 at (240, 480), so this enters 1236890754.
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
		// Without LEAVE, the tail has no artifact tap: the portal is tapped 4.5 s after the big
		// key is dragged.
		playThrough(30, moves + "; tap 424 373; wait 11; drag 61 396 240 300; wait 4.5; tap 150 420; wait 2");
	}

	@Test
	public void room31() {
		// Same keypad as room 29, opened at (418, 238): 8, 1, 3, 5.
		playThrough(31, "tap 418 238; tap 240 400; tap 133 240; tap 347 240; tap 240 320" + LEAVE);
	}

	@Test
	public void room32() {
		// Punch the paper four times, hold it over the light to read 5137, then enter it.
		playThrough(32, "tap 425 120; tap 45 650; tap 427 293; tap 423 372; wait 1; tap 423 372; wait 1;"
				+ "tap 423 372; wait 1; tap 423 372; wait 1; tap 427 293; tap 45 650; tap 56 473;"
				+ "tap 46 116; tap 240 320; tap 133 240; tap 347 240; tap 133 400" + LEAVE);
	}

	@Test
	public void room33() {
		// Drive the robot off its start with R three times, then steer the rest of the maze.
		String code = "RRRRUUUUUUUULLLLDRRRUUUUUUUUUULLLUUUUUURRRRRRRRR";
		// The first three R moves get 0.6 s each, so substring(3) drops them from code.
		StringBuilder moves = new StringBuilder("tap 447 246; wait 0.6; tap 447 246; wait 0.6; tap 447 246; wait 0.6");
		for (char c : code.substring(3).toCharArray()) {
			// U, L and R have their own buttons; any other letter, here D, taps (411, 316).
			moves.append("; tap ").append(c == 'U' ? "411 175" : c == 'L' ? "377 246" : c == 'R' ? "447 246" : "411 316");
		}
		playThrough(33, moves + "; wait 0.6" + LEAVE);
	}

	@Test
	public void room34() {
		// Nippers cut the cover, then the wire; then switch off lights 0, 3, 6 and 7.
		playThrough(34, "tap 330 487; tap 45 650; tap 238 79; tap 238 79; tap 34 140; tap 34 481; tap 446 360; tap 446 481" + LEAVE);
	}

	@Test
	public void room35() {
		// Turning the top-left wheel twice, then the bottom-right one, brings all to 0 or 360.
		playThrough(35, "tap 61 110; wait 0.6; tap 61 110; wait 0.6; tap 415 357; wait 0.6" + LEAVE);
	}

	@Test
	public void room36() {
		// Slide the hand under the cover, hold the button until the cover is up, take the key to a door.
		playThrough(36, "drag 362 362 40 362; down 446 290; wait 2; up 446 290; wait 0.5; tap 42 290; tap 45 650; tap 180 400" + LEAVE);
	}

	@Test
	public void room37() {
		// Settings 4, 12, 2 and 3 give every ball 12 turns.
		StringBuilder moves = new StringBuilder();
		// Tap counts per control, in order; the y values below give each control's row at x 430.
		int[] settings = { 4, 12, 2, 3 };
		for (int c = 0; c < 4; c++) {
			for (int i = 0; i < settings[c]; i++) {
				// A fresh array is made for each tap; its index c picks the row, so control 1 gets
				// 12 taps at y 223.
				moves.append("tap 430 ").append(new int[] { 128, 223, 323, 421 }[c]).append("; ");
			}
		}
		playThrough(37, moves + "tap 238 298; wait 14" + LEAVE);
	}

	@Test
	public void room38() {
		playThrough(38, "tap 239 125; tap 240 480; tap 347 400; tap 133 240; tap 240 480; tap 240 320;"
				+ "tap 133 240; tap 347 240; tap 133 400; tap 133 320" + LEAVE);
	}

	@Test
	public void room39() {
		// Pull the base down, switch the tower off, pick up the falling key, use it on the lock.
		playThrough(39, "drag 100 50 100 120; tap 430 40; wait 1; tap 127 513; tap 45 650; tap 428 275" + LEAVE);
	}

	@Test
	public void room40() {
		// Open the case, then shoot the disks so each indicator reaches 100: 17+83, 63+37, 34+43+23, 50+50.
		String[] disks = { "32 473", "110 566", "110 482", "438 462", "57 515", "385 466", "378 533", "32 566", "452 566" };
		StringBuilder moves = new StringBuilder("tap 332 685; wait 3.5");
		for (String disk : disks) {
			moves.append("; drag ").append(disk).append(" 239 459; wait 5");
		}
		playThrough(40, moves + "; wait 4.5; tap 150 420; wait 2");
	}

	@Test
	public void room41() {
		// Power the carts (controller 3 to 3, 1 to 6, 0 to 5, 2 to 9), start them, and in each
		// cart's pause hand the key on to the next cart, and from the last to the finish spot.
		StringBuilder moves = new StringBuilder();
		String[] controller = { "240 135", "378 271", "238 340", "102 271" };
		// Pairs of controller index and tap count: {3, 3} taps controller 3 three times.
		int[][] turns = { { 3, 3 }, { 1, 6 }, { 0, 5 }, { 2, 9 } };
		for (int[] turn : turns) {
			for (int i = 0; i < turn[1]; i++) {
				moves.append("tap ").append(controller[turn[0]]).append("; ");
			}
		}
		// (236, 242) starts the carts. Each drag comes 2.8 s after the previous one, in the next
		// cart's pause.
		playThrough(41, moves + "tap 236 242; wait 0.8; drag 441 77 441 127; wait 2.8; drag 441 400 391 400; wait 2.8;"
				+ "drag 38 400 38 340; wait 2.8; drag 38 214 38 170" + LEAVE);
	}

	@Test
	public void room41KeyLeavesOnlyItsOwnCart() {
		// Only cart 1 is powered (controller 1 to 6): in its pause the key, still on cart 0, can't
		// be dragged past cart 1 onto cart 2.
		startGame();
		idle(2.5f);
		openRoom(41);
		// Six taps on controller 1, then the start tap. The drag reaches from the key on cart 0 at
		// (34, 77) to (384, 407).
		play("tap 378 271; tap 378 271; tap 378 271; tap 378 271; tap 378 271; tap 378 271; tap 236 242; wait 1.5; drag 34 77 384 407");
		List<StageSprite> carts = roomField("carts");
		// assertSame compares identity: the key's user data must still be the cart 0 object.
		assertSame("the key still rides cart 0", carts.get(0), GameTest.<StageSprite>roomField("key").getUserData());
	}

	@Test
	public void room42() {
		// A shake breaks the crystal; the green gem in the projector lights the keypad.
		playThrough(42, "shake; wait 1; tap 422 493; tap 431 286; tap 45 650; tap 240 135;"
				+ "tap 347 240; tap 133 240; tap 240 400; tap 347 400; tap 133 400" + LEAVE);
	}

	@Test
	public void room43() {
		// Tap the shapes spelling - | | - | | -, each once, letting each one finish shaking.
		String[] order = { "299 131", "146 104", "417 208", "405 325", "311 521", "56 355", "70 467" };
		StringBuilder moves = new StringBuilder();
		for (String shape : order) {
			moves.append("tap ").append(shape).append("; wait 1.1; ");
		}
		// moves ends with a separator and LEAVE begins with one, so wait 0 fills the empty step
		// between them.
		playThrough(43, moves + "wait 0" + LEAVE);
	}

	@Test
	public void room44() {
		// Only the keypad's left column is used: 1, 7, 1, 4, 1, 1, 1, 7.
		playThrough(44, "tap 235 76; tap 133 240; tap 133 400; tap 133 240; tap 133 320; tap 133 240; tap 133 240;"
				+ "tap 133 240; tap 133 400" + LEAVE);
	}
}
