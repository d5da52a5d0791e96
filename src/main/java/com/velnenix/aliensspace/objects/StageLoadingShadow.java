/*
 * A black full-camera rectangle at z-index 100001. startLoading makes it opaque at once, and
 * loadComplete fades it to transparent over one second while it stays attached.
 */
package com.velnenix.aliensspace.objects;

import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.primitive.Rectangle;

public class StageLoadingShadow extends Rectangle {

	public StageLoadingShadow() {
		super(0, 0, Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT);
		this.setZIndex(100001);
		this.setColor(0, 0, 0);
	}

	public void startLoading() {
		this.setAlpha(1f);
	}

	public void loadComplete() {
		this.registerEntityModifier(new AlphaModifier(1f, 1f, 0f));
	}

}
