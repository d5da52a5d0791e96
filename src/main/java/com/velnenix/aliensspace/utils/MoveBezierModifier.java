/*
 * Moves an entity along a quadratic Bezier curve by sampling points on the curve and chaining one
 * straight MoveModifier between each pair of neighbouring points. The samples come from
 * getBezierCurve, and getSequence gives every segment an equal share of the total duration, so the
 * speed along the path follows the spacing of the samples.
 */
package com.velnenix.aliensspace.utils;

import android.graphics.PointF;

import java.util.ArrayList;

import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;

public class MoveBezierModifier {
    public SequenceEntityModifier getSequence(float pDuration,
                                              float pX1, float pY1,
                                              float pX2, float pY2,
                                              float pBX, float pBY,
                                              float pSkip){
        ArrayList<PointF> movePaths = getBezierCurve(pX1, pY1, pX2, pY2, pBX, pBY, pSkip);
        IEntityModifier[] modifiers = new IEntityModifier[movePaths.size()];
        // For example, pSkip 0.25 yields samples at t = 0, 0.25, 0.5, 0.75 and 1, which is five
        // moves, so a duration of 2 gives 0.4 s per move.
        float durationPerMove = pDuration/movePaths.size();
        int i = 0;
        for (PointF point: movePaths){
            if (i == 0){
                // The first sample is at t = 0, which equals the start point, so the first move
                // has zero length and only uses up its time slice.
                modifiers[i] = new MoveModifier(durationPerMove, pX1, point.x, pY1, point.y);
            } else {
                // Each later move starts where the previous one ended, so the chained path has no
                // jumps.
                modifiers[i] = new MoveModifier(durationPerMove, movePaths.get(i-1).x, point.x, movePaths.get(i-1).y, point.y);
            }
            i++;
        }
        return new SequenceEntityModifier(modifiers);
    }

    // Samples a quadratic Bezier curve with control point (pBX, pBY) at steps of pSkip
    private ArrayList<PointF> getBezierCurve(float pX1, float pY1,
                                             float pX2, float pY2,
                                             float pBX, float pBY,
                                             float pSkip){
        ArrayList<PointF> samples = new ArrayList<PointF>();
        float pX, pY, t;
        t = 0;
        // The loop ends only once t passes 1, so pSkip must be positive.
        while (t <= 1){
            pX = (1 - t) * (1 - t) * pX1 + (1 - t) * 2 * t * pBX + t * t * pX2;
            pY = (1 - t) * (1 - t) * pY1 + (1 - t) * 2 * t * pBY + t * t * pY2;
            samples.add(new PointF(pX, pY));
            t+=pSkip;
        }
        // Sums of pSkip such as 0.1 or 0.3 pass 1 without landing on it, so the end point is
        // added when the last sample missed it.
        PointF last = samples.get(samples.size() - 1);
        if (last.x != pX2 || last.y != pY2) {
            samples.add(new PointF(pX2, pY2));
        }
        return samples;
    }
}
