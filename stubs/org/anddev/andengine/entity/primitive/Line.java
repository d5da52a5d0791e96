// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

/**
 * A line from (x, y) to (x2, y2); its size is the extent between the two points.
 */
public class Line extends Shape {

	protected float mX2;
	protected float mY2;
	private float mLineWidth = 1;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2) {
		super(pX1, pY1, pX2 - pX1, pY2 - pY1);
		mX2 = pX2;
		mY2 = pY2;
	}

	public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
		setPosition(pX1, pY1);
		mX2 = pX2;
		mY2 = pY2;
		setSize(pX2 - pX1, pY2 - pY1);
	}

	public void setLineWidth(final float pLineWidth) {
		// The width is only stored here; AndEngine applies it as the GL line width when drawing.
		mLineWidth = pLineWidth;
	}
}
