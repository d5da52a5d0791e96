/*
 * Checks that stage objects and sprites return to the size they were built with after resizeTo,
 * and that a Bezier move sequence leaves an entity on its end point. The first test needs the game
 * running through GameTest's helpers; the second drives a bare Entity by hand.
 */
package com.velnenix.aliensspace;

import static org.junit.Assert.assertEquals;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.vo.enums.TexturesEnum;

import org.anddev.andengine.entity.Entity;
import org.junit.Test;

public class StageObjectsTest extends GameTest {

	@Test
	public void resizedObjectsGoBackToTheSizeTheyWereMadeWith() {
		startGame();
		idle(2.5f);
		StageObject digit = new StageObject(0, 0, 34, 37, TexturesEnum.LEVEL_NUMBERS, 0, 0);
		StageObject tile = new StageObject(0, 0, TexturesEnum.LEVEL_NUMBERS.deepCopy(), 0, 0);
		StageSprite turned = new StageSprite(0, 0, 50, 60, TexturesEnum.SELECT_RECT, 0, 90);
		// The tile is built with no size, so its expected size is read before the resize instead
		// of written as a number.
		float tileWidth = tile.getWidth(), tileHeight = tile.getHeight();
		for (StageObject object : new StageObject[] { digit, tile }) {
			object.resizeTo(10, 10);
			object.backToInitialSize();
		}
		turned.resizeTo(10, 10);
		turned.backToInitialSize();
		assertEquals(34, digit.getWidth(), 0.01);
		assertEquals(37, digit.getHeight(), 0.01);
		assertEquals(tileWidth, tile.getWidth(), 0.01);
		assertEquals(tileHeight, tile.getHeight(), 0.01);
		assertEquals(50, turned.getWidth(), 0.01);
		assertEquals(60, turned.getHeight(), 0.01);
	}

	@Test
	public void aBezierFlightEndsOnItsTargetWhenItsStepsMissOne() {
		Entity entity = new Entity(0, 0);
		entity.registerEntityModifier(new MoveBezierModifier().getSequence(1f, 0, 0, 100, 40, 50, -100, 0.1f));
		// 100 updates of 0.02 s give the sequence 2 seconds in all.
		for (int frame = 0; frame < 100; frame++) {
			entity.onUpdate(0.02f);
		}
		assertEquals(100, entity.getX(), 0.01);
		assertEquals(40, entity.getY(), 0.01);
	}
}
