// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.engine.options.resolutionpolicy;

/**
 * Would keep the camera's width to height ratio on the screen; with nothing drawn it has no work.
 */
public class RatioResolutionPolicy implements IResolutionPolicy {

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
