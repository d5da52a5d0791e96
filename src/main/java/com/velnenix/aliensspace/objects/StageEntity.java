/*
 * An Entity whose x passes through StagePosition.applyH and y through applyV, with the given
 * z-index.
 */
package com.velnenix.aliensspace.objects;

import com.velnenix.aliensspace.utils.StagePosition;

import org.anddev.andengine.entity.Entity;

public class StageEntity extends Entity {

    public StageEntity(final float pX, final float pY, int depth) {
        super(StagePosition.applyH(pX), StagePosition.applyV(pY));
        setZIndex(depth);
    }
}
