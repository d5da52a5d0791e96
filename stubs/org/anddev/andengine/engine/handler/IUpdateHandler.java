// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.engine.handler;

/**
 * Called on every engine update with the seconds since the last one.
 */
public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
