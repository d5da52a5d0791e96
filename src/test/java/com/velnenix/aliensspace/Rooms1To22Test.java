/*
 * Plays rooms 1 to 22 from their start, each with one script of player steps separated by
 * semicolons. The steps are tap, down and up for a held touch, drag, wait in seconds, tilt with
 * three acceleration values (0 9.8 0 being upright) and shake. playThrough takes the room number
 * and its script. Most scripts end the same way: they tap the wheel, wait, tap the portal at (150,
 * 425) and wait 2 s. Two tests instead start the game, idle, open the room directly and read room
 * fields through roomField to check a rule mid-play.
 */
package com.velnenix.aliensspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.utils.StagePosition;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Each room played through from its start as a player would, to the next room.
 */
public class Rooms1To22Test extends GameTest {

	/**
	 * The 14 s wait covers the doors' roughly 10 s with room to spare before the centre is tapped
	 * again.
	 */
	@Test
	public void room1() {
		// The centre piece starts the machine; the doors open after about 10 s, then the wheel rolls.
		playThrough(1, "tap 240 300; wait 14; tap 239 296; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room2() {
		// A door tap opens the doors; holding the handle rolls the wheel away.
		playThrough(2, "tap 180 300; wait 1.5; down 440 300; wait 2.5; up 440 300; wait 1.5; tap 238 296; wait 1.5; tap 150 425; wait 2");
	}

	/**
	 * The keypad keys lie in columns x 133, 240 and 347 and rows y 240, 320 and 400, with 0 at
	 * (240, 480). So 1 is (133, 240), 3 is (347, 240), 5 is (240, 320) and 4 is (133, 320). Rooms
	 * 6 and 12 use the same grid.
	 */
	@Test
	public void room3() {
		// The hidden spot at the right opens the keypad: 1354.
		playThrough(3, "tap 440 270; tap 133 240; tap 347 240; tap 240 320; tap 133 320; wait 4.5; tap 236 298; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room4() {
		// The wheel from the floor goes on its mount, opens the doors, and is held to roll the wheel door.
		playThrough(4, "tap 60 500; tap 45 650; tap 440 290; wait 1.5; down 440 290; wait 2.5; up 440 290; wait 1.5; tap 238 300; wait 1.5; tap 150 425; wait 2");
	}

	/**
	 * (48, 515) is where the key lands after the shake. In every script here, the tap at (45, 650)
	 * comes between picking up an item and using it, here on the door at (180, 300).
	 */
	@Test
	public void room5() {
		// A shake drops the key, which opens a door.
		playThrough(5, "shake; wait 1; tap 48 515; tap 45 650; tap 180 300; wait 4.5; tap 239 300; wait 1.5; tap 150 425; wait 2");
	}

	/**
	 * Same keypad grid as room 3; the 0 is the key at (240, 480).
	 */
	@Test
	public void room6() {
		// The hidden spot at the left opens the keypad: 13510.
		playThrough(6, "tap 60 290; tap 133 240; tap 347 240; tap 240 320; tap 133 240; tap 240 480; wait 4.5; tap 237 297; wait 1.5; tap 150 425; wait 2");
	}

	/**
	 * The same point (400, 390) is tapped twice, 3 s apart: first to plug the magnet, then to
	 * unplug it.
	 */
	@Test
	public void room7() {
		// The plugged magnet lifts the box to the top; unplugged, it falls, breaks and frees the key.
		playThrough(7, "tap 400 390; wait 3; tap 400 390; wait 1.5; tap 145 478; tap 45 650; tap 180 300; wait 4.5; tap 240 290; wait 1.5; tap 150 425; wait 2");
	}

	/**
	 * The tilt's first value picks the side: -8 for the left border that comes first in LRRLL, 8
	 * for the right. 0 9.8 0 sets the device upright again before the exit.
	 */
	@Test
	public void room8() {
		// The ball rolled to the borders in the order LRRLL.
		playThrough(8, "tilt -8 6 0; wait 1; tilt 8 6 0; wait 2; tilt -8 6 0; wait 0.2; tilt 8 6 0; wait 1; tilt -8 6 0; wait 2; tilt 8 6 0; wait 0.2; "
				+ "tilt -8 6 0; wait 1; tilt 0 9.8 0; wait 4.5; tap 237 295; wait 1.5; tap 150 425; wait 2");
	}

	/**
	 * wait 5.2 puts the door tap 0.4 s after the 4.8 s lap ends.
	 */
	@Test
	public void room9() {
		// A door tap in the pause after the first 4.8 s lap of the lights.
		playThrough(9, "wait 5.2; tap 180 300; wait 4.5; tap 240 292; wait 1.5; tap 150 425; wait 2");
	}

	/**
	 * Unlike the common tail, the script ends by tapping (240, 300) 7.5 s after the last piece,
	 * with no separate wheel tap.
	 */
	@Test
	public void room10() {
		// The case throws out the nine pieces; each is dragged by its centre onto its slot, last thrown first.
		playThrough(10, "tap 332 685; wait 3.5; drag 473 542 361 116; drag 398 518 382 249; drag 56 560 349 363; drag 269 569 262 113; "
				+ "drag 163 570 266 221; drag 342 535 236 334; drag 40 500 177 85; drag 222 558 145 213; drag 88 516 120 337; wait 7.5; tap 240 300; wait 2");
	}

	/**
	 * Replays room 10's moves, but only 0.3 s after the last piece it presses piece A while the
	 * win's shake is still running.
	 */
	@Test
	public void room10PartsLockedAfterWin() {
		// During the shake after the win, a press on the placed piece A no longer picks it up.
		startGame();
		// 2.5 s lets the game finish starting before openRoom goes straight to the room.
		idle(2.5f);
		openRoom(10);
		play("tap 332 685; wait 3.5; drag 473 542 361 116; drag 398 518 382 249; drag 56 560 349 363; drag 269 569 262 113; "
				+ "drag 163 570 266 221; drag 342 535 236 334; drag 40 500 177 85; drag 222 558 145 213; drag 88 516 120 337; wait 0.3; down 126 335");
		// The explicit type argument is needed because a for-each expression gives no target type,
		// so roomField's result could not be inferred as a list.
		for (StageSprite part : GameTest.<List<StageSprite>>roomField("parts")) {
			assertFalse("no piece is picked up after the win", part.isSelected());
		}
		// Releases the touch held since down 126 335, so no press stays open after the test.
		play("up 126 335");
	}

	@Test
	public void room11() {
		// The metal box under the magnet is lifted, the wood box pushed under it, the drop frees the key.
		playThrough(11, "drag 71 456 241 456; tap 408 350; wait 3; drag 423 450 242 450; tap 408 350; wait 1.5; tap 362 472; tap 45 650; tap 180 300; "
				+ "wait 4.5; tap 237 290; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room12() {
		// The hidden spot at the top right opens the keypad: 110555.
		playThrough(12, "tap 440 160; tap 133 240; tap 133 240; tap 240 480; tap 240 320; tap 240 320; tap 240 320; wait 4.5; tap 238 297; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room13() {
		// The crystal hides first under the bottom-right cover; taken, it opens the wheel once the shelves are gone.
		playThrough(13, "tap 440 440; wait 0.7; tap 440 440; wait 5; tap 45 650; tap 240 300; wait 3.5; tap 238 290; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room14() {
		// Tilted right the ball drops, tilted left it rolls under the magnet; the lifted box falls on it and frees the key.
		playThrough(14, "tilt 8 6 0; wait 2.5; tilt -8 6 0; wait 3; tilt 0 9.8 0; drag 353 450 53 450; tap 42 275; wait 1; tap 42 275; wait 1; "
				+ "tap 20 440; tap 45 650; tap 194 299; wait 4.5; tap 238 296; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room15() {
		// Magnets in turn: left along the floor, up the wall, right along the ceiling, then the box drops on the button.
		playThrough(15, "tap 420 350; wait 1.2; tap 420 350; tap 60 300; wait 1.5; tap 300 80; tap 60 300; wait 1.5; tap 300 80; wait 4.5; "
				+ "tap 236 290; wait 1.5; tap 150 425; wait 2");
	}

	/**
	 * String.repeat builds 7 taps for each of the first three signs; the fourth sign gets a single
	 * tap.
	 */
	@Test
	public void room16() {
		// The signs turned to tiles 1, 3, 5 and 0.
		playThrough(16, "tap 138 200; ".repeat(7) + "tap 338 200; ".repeat(7) + "tap 338 400; ".repeat(7)
				+ "tap 138 400; wait 4.5; tap 238 299; wait 1.5; tap 150 425; wait 2");
	}

	/**
	 * Each code is six keypad taps after the robot's own tap, with 1.3 s between the robots and
	 * 5.5 s before the exit.
	 */
	@Test
	public void room17() {
		// The left robot's code XJKFAC, then the right robot's BGDJZX.
		playThrough(17, "tap 129 60; tap 171 403; tap 239 336; tap 306 336; tap 239 269; tap 171 202; tap 306 202; wait 1.3; "
				+ "tap 347 60; tap 239 202; tap 306 269; tap 171 269; tap 239 336; tap 306 403; tap 171 403; wait 5.5; tap 228 290; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room18() {
		// The first run breaks the old battery; the new one goes in under the cover and the second run opens the doors.
		playThrough(18, "tap 260 300; wait 1.5; tap 60 520; tap 400 550; tap 400 550; tap 45 650; tap 400 550; tap 400 550; tap 260 300; wait 15; "
				+ "tap 237 303; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room19() {
		// The hose connected, the bulb filled, a shake blows the cover off; it fits the slot at the left.
		playThrough(19, "drag 50 530 300 530; down 40 330; wait 2; up 40 330; shake; wait 2.5; tap 244 456; tap 45 650; tap 42 215; wait 4.5; "
				+ "tap 230 300; wait 1.5; tap 150 425; wait 2");
	}

	/**
	 * As in room 10, it ends by tapping (240, 300), here 8.5 s after the last piece.
	 */
	@Test
	public void room20() {
		// The nine pieces onto the triangle in the order C A R B D P E F O.
		playThrough(20, "tap 332 685; wait 3.5; drag 30 488 236 151; drag 278 587 61 437; drag 370 520 223 323; drag 438 519 156 277; "
				+ "drag 13 540 205 112; drag 289 511 324 297; drag 110 502 176 373; drag 94 550 367 398; drag 201 522 293 261; wait 8.5; tap 240 300; wait 2");
	}

	// The room times its steps with System.currentTimeMillis: instrumented, it reads the game clock.
	@Test
	@Config(instrumentedPackages = "com.velnenix.aliensspace.scenes.stages")
	public void room21() {
		// The hand held for powers 1, 9, 4, 5, 9, 7 lands the wheel on 2, 11, 3, 8, 5, 12.
		playThrough(21, "down 65 365; wait 0.5; up 65 365; wait 2.3; down 65 365; wait 8.5; up 65 365; wait 10.3; down 65 365; wait 3.5; up 65 365; wait 5.3; "
				+ "down 65 365; wait 4.5; up 65 365; wait 6.3; down 65 365; wait 8.5; up 65 365; wait 10.3; down 65 365; wait 6.5; up 65 365; wait 12.5; "
				+ "tap 238 286; wait 1.5; tap 150 425; wait 2");
	}

	// The room times its steps with System.currentTimeMillis: instrumented, it reads the game clock.
	@Test
	@Config(instrumentedPackages = "com.velnenix.aliensspace.scenes.stages")
	public void room22() {
		// Tilted left, the robot never takes the box, and the scales fill.
		playThrough(22, "tilt -8 6 0; wait 26; tap 238 290; wait 1.5; tap 150 425; wait 2");

		// Left while the robot came and went, the room opened again first waits for the hook's box.
		openRoom(22);
		idle(1);
		// The assignment gives roomField its type, so no explicit type argument is needed here,
		// unlike in the for-each of room 10's win test.
		StageSprite robot = roomField("robot");
		// -208 is passed through StagePosition.applyH and compared to 0.01.
		assertEquals("the robot stays at its start", StagePosition.applyH(-208), robot.getX(), 0.01f);
	}
}
