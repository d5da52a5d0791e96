// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {

	/** A modifier that runs the same way from its start, with the same listeners. */
	IEntityModifier deepCopy();

	public interface IEntityModifierListener extends IModifier.IModifierListener<IEntity> {
	}
}
