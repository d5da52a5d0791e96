package com.velnenix.aliensspace;

import org.junit.Test;

/**
 * Each room played through from its start as a player would, to the next room.
 */
public class Rooms1To22Test extends GameTest {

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

	@Test
	public void room5() {
		// A shake drops the key, which opens a door.
		playThrough(5, "shake; wait 1; tap 48 515; tap 45 650; tap 180 300; wait 4.5; tap 239 300; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room6() {
		// The hidden spot at the left opens the keypad: 13510.
		playThrough(6, "tap 60 290; tap 133 240; tap 347 240; tap 240 320; tap 133 240; tap 240 480; wait 4.5; tap 237 297; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room7() {
		// The plugged magnet lifts the box to the top; unplugged, it falls, breaks and frees the key.
		playThrough(7, "tap 400 390; wait 3; tap 400 390; wait 1.5; tap 145 478; tap 45 650; tap 180 300; wait 4.5; tap 240 290; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room8() {
		// The ball rolled to the borders in the order LRRLL.
		playThrough(8, "tilt -8 6 0; wait 1; tilt 8 6 0; wait 2; tilt -8 6 0; wait 0.2; tilt 8 6 0; wait 1; tilt -8 6 0; wait 2; tilt 8 6 0; wait 0.2; "
				+ "tilt -8 6 0; wait 1; tilt 0 9.8 0; wait 4.5; tap 237 295; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room9() {
		// A door tap in the pause after the first 4.8 s lap of the lights.
		playThrough(9, "wait 5.2; tap 180 300; wait 4.5; tap 240 292; wait 1.5; tap 150 425; wait 2");
	}

	@Test
	public void room10() {
		// The case throws out the nine pieces; each is dragged by its centre onto its slot, last thrown first.
		playThrough(10, "tap 332 685; wait 3.5; drag 473 542 361 116; drag 398 518 382 249; drag 56 560 349 363; drag 269 569 262 113; "
				+ "drag 163 570 266 221; drag 342 535 236 334; drag 40 500 177 85; drag 222 558 145 213; drag 88 516 120 337; wait 7.5; tap 240 300; wait 2");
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
}
