/*
 * A Line whose end-point x values pass through StagePosition.applyH and y values through applyV,
 * with the given z-index.
 */
package com.velnenix.aliensspace.objects;

import com.velnenix.aliensspace.utils.StagePosition;

import org.anddev.andengine.entity.primitive.Line;

public class StageLine extends Line {

	public StageLine(float pX1, float pY1, float pX2, float pY2, int depth) {
		super(StagePosition.applyH(pX1), StagePosition.applyV(pY1), StagePosition.applyH(pX2), StagePosition.applyV(pY2));
		setZIndex(depth);
	}

}
