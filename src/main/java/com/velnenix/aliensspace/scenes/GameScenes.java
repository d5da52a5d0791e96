/*
 * Stage contract: load state, per-frame callback, plus key and texture hooks.
 */
package com.velnenix.aliensspace.scenes;

public interface GameScenes extends IStageKeyListener {

	public boolean isLoaded();
	public void onEnterFrame();
	
}
