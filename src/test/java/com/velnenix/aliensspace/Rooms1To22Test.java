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
}
