/*
 * A PointF whose x and y are converted from stage to screen units through StagePosition.applyH and
 * applyV at construction; the extra z, xz and yz values are stored unconverted.
 */
package com.velnenix.aliensspace.vo;

import android.graphics.PointF;

import com.velnenix.aliensspace.utils.StagePosition;

public class MyPointF extends PointF{
	
	public float z = 0;
	public float xz;
	public float yz;
	
	public MyPointF(float x, float y) {
		super(StagePosition.applyH(x), StagePosition.applyV(y));
	}
	
	public MyPointF(float x, float y, float z) {
		super(StagePosition.applyH(x), StagePosition.applyV(y));
		this.z = z;
	}
	
	public MyPointF(float x, float y, float xz, float yz) {
		super(StagePosition.applyH(x), StagePosition.applyV(y));
		this.xz = xz;
		this.yz = yz;
	}
	
	

}
