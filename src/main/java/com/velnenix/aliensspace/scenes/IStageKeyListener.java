/*
 * Two no-argument hooks that every GameScenes stage must implement.
 */
package com.velnenix.aliensspace.scenes;

public interface IStageKeyListener {
    public void onKeyPressed();
    public void unloadTextures();
}
