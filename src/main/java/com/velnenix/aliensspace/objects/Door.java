/*
 * Slides half of a door sideways with an engine modifier. The two flags record whether the door is
 * still moving or has finished, so repeated calls start only one slide.
 */
package com.velnenix.aliensspace.objects;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Half of the portal's door. openDoor slides it out by its own width in its direction, -1 to the
 * left and 1 to the right, over one second.
 */
public class Door extends StageSprite {

	private int direction;
	private boolean isOpenInProcess;
	private boolean isOpen;

	public Door(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, int zIndex, int direction) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, zIndex);
		this.direction = direction;
		isOpenInProcess = false;
		isOpen = false;
	}

	public void openDoor() {
		// A second call made during the slide, or after it ends, does nothing; the door opens only
		// once.
		if (isOpenInProcess || isOpen) {
			return;
		}
		isOpenInProcess = true;
		// The door moves by its own width. Example: a door 100 wide at x 50 with direction -1 ends
		// at x -50.
		registerEntityModifier(new MoveXModifier(1f, getX(), getX() + getWidth() * direction, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// The flags change only when the modifier finishes, one second after openDoor.
				isOpenInProcess = false;
				isOpen = true;
			}
		}));
	}

	public boolean isDoorOpenInProcess() {
		return isOpenInProcess;
	}

	public boolean isOpen() {
		return isOpen;
	}
}
