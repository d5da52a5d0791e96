/*
 * Scales stage coordinates by the per-axis factors in Constants; for example, with STAGE_SCALE_X
 * at 1.5, applyH(100) returns 150.
 */
package com.velnenix.aliensspace.utils;

import android.graphics.PointF;

import com.velnenix.aliensspace.vo.Constants;

public class StagePosition {

    public static float applyH(float pValue) {
        return Constants.STAGE_SCALE_X * pValue;
    }

    public static float applyV(float pValue) {
        return Constants.STAGE_SCALE_Y * pValue;
    }

    public static PointF getPoint(float pX, float pY) {
        return new PointF(Constants.STAGE_SCALE_X * pX, Constants.STAGE_SCALE_Y * pY);
    }
}
