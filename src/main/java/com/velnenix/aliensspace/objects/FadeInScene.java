/*
 * Covers the screen with a rectangle whose alpha rises from 0 to 1 over one second. When the fade
 * ends, a listener releases the room's textures and then raises the static completion flag.
 */
package com.velnenix.aliensspace.objects;

import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Black cover over the whole screen that fades in over one second when the portal is used. Then
 * the room's textures are released and the level is marked complete, so GameScene builds the next
 * room.
 */
public class FadeInScene extends Rectangle {

	public FadeInScene(final TopRoom room) {
		// Sized to the camera in pixels, with no stage conversion, so it always covers the whole
		// screen.
		super(0, 0, Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT);
		// Above the loading shadow, so it stays on top when the scene is sorted.
		setZIndex(100002);
		setColor(0, 0, 0);
		setAlpha(0f);
		registerEntityModifier(new AlphaModifier(1f, 0f, 1f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Textures are released before the flag is raised, so they are already gone by the
				// time the flag can be seen.
				room.unloadTextures();
				Constants.isLevelComplete = true;
			}
		}));
	}
}
