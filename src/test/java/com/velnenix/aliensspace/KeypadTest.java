/*
 * Opens rooms that have a keypad, types codes by tapping the cell centres worked out from
 * CodeTab's layout, and checks for the answer through the room's left door.
 */
package com.velnenix.aliensspace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.Door;

import org.junit.Test;

public class KeypadTest extends GameTest {

	/** Keypad cell centres in stage units, digits 0 to 9. */
	private static final float[][] KEYS = { { 240, 480 }, { 133, 240 }, { 240, 240 }, { 347, 240 }, { 133, 320 },
			{ 240, 320 }, { 347, 320 }, { 133, 400 }, { 240, 400 }, { 347, 400 } };

	private void enter(String digits) {
		for (char digit : digits.toCharArray()) {
			// Subtracting '0' turns the digit character into its index in KEYS.
			float[] key = KEYS[digit - '0'];
			tap(key[0], key[1]);
		}
		// Half a second of game time passes after the last digit before the caller checks.
		idle(0.5f);
	}

	private boolean doorsOpening() {
		Door door = roomField("leftDoor");
		// A door that is still sliding counts the same as one that is fully open.
		return door.isDoorOpenInProcess() || door.isOpen();
	}

	@Test
	public void aWrongCodeIsClearedAndTheRightOneOpensTheDoors() {
		startGame();
		idle(2.5f);
		openRoom(3);
		CodeTab tab = roomField("tab");
		assertFalse(tab.isTabShown());
		tap(431, 274);
		assertTrue(tab.isTabShown());

		// A four-digit wrong entry reaches the code's length, so it is cleared and the tab stays
		// open.
		enter("1111");
		assertFalse(doorsOpening());
		assertTrue(tab.isTabShown());

		enter("1354");
		assertTrue(doorsOpening());
		assertFalse(tab.isTabShown());
	}

	@Test
	public void theCloseControlHidesTheKeypadWithoutAnAnswer() {
		startGame();
		idle(2.5f);
		openRoom(3);
		CodeTab tab = roomField("tab");
		tap(431, 274);
		enter("13");
		// Taps the close control at stage point (385, 552). This clears "13", so the "54" that
		// follows completes no code.
		tap(385, 552);
		assertFalse(tab.isTabShown());
		// processButtonsClick returns false while the tab is hidden, so these taps add no digits.
		enter("54");
		assertFalse(doorsOpening());
	}

	@Test
	public void stage42TakesDigitsOnlyWithTheGreenGemInTheProjector() {
		startGame();
		idle(2.5f);
		openRoom(42);
		play("shake; wait 1; tap 422 493; tap 431 286");
		enter("31897");
		assertFalse(doorsOpening());

		// The green gem from the first inventory slot into the projector.
		play("tap 45 650; tap 240 135");
		enter("31897");
		assertTrue(doorsOpening());
	}
}
