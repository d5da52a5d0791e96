/*
 * Checks the start menu by driving it with scripted touches and then reading the scene. openMenu
 * sets the stored progress, starts the game and waits until the menu is ready. Each test then acts
 * and asserts on one of these: the positions of the grid and arms, the tiles shown, the level
 * picked, the intents sent, or the textures left loaded. The assertions rely on the menu's child
 * layout: child 1 is the arms, and the grid is the one child with exactly 100 tiles.
 */
package com.velnenix.aliensspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.MenuScene;
import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MenuTest extends GameTest {

	/** Starts the game with the given progress and waits until the menu's arms have opened. */
	private Scene openMenu(int completed) {
		// Set before startGame so that the menu is built from it. With 3, tiles 0 to 3 are open
		// and tile 4 is locked.
		Constants.COMPLETED_LEVELS = completed;
		startGame();
		idle(2.5f + 5f);
		Scene menu = activity.getEngine().getScene();
		assertTrue(menu instanceof MenuScene);
		return menu;
	}

	/** The entity that holds the 100 level tiles. */
	private IEntity grid(Scene menu) {
		// The grid is found by child count rather than by index, so the order of the menu's
		// children does not matter.
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChild(i).getChildCount() == 100) {
				return menu.getChild(i);
			}
		}
		throw new AssertionError("no level grid");
	}

	@Test
	public void levelsSlideInTheGridWhichScrollsAndBackSlidesTheArmsBack() {
		Scene menu = openMenu(3);
		IEntity grid = grid(menu);
		play("tap 240 168; wait 0.6");
		// The arms and the grid have moved one screen to the right.
		assertEquals(70f + 480f, menu.getChild(1).getX(), 0.01f);
		// Both have moved 480, one screen width: the arms from their resting x of 70, the grid to
		// x 10. Back, further down, undoes the same 480.
		assertEquals(10f, grid.getX(), 0.01f);
		// Tiles 0 to 3 show their numbers (tile 3 shows 0 and 4), tile 4 a lock.
		IEntity open = grid.getChild(3);
		assertTrue(open.getChild(0) instanceof StageObject);
		assertEquals(0, ((StageObject) open.getChild(0)).getCurrentTileIndex());
		assertEquals(4, ((StageObject) open.getChild(1)).getCurrentTileIndex());
		assertEquals(1, grid.getChild(4).getChildCount());
		assertTrue(!(grid.getChild(4).getChild(0) instanceof StageObject));

		// 40 units of finger travel move the grid 100 units.
		play("drag 380 400 380 360");
		assertEquals(620f, grid.getY(), 0.01f);
		// Dragging far the other way stops before the upper border (520 - 20).
		play("drag 380 200 380 500");
		// At that ratio this 300-unit drag would move the grid 750, so only a bound is checked:
		// strictly between 500 and the previous 620.
		assertTrue(grid.getY() > 500f && grid.getY() < 620f);

		play("tap 420 632; wait 0.6");
		// 10 - 480: the grid is one screen to the left again.
		assertEquals(-470f, grid.getX(), 0.01f);
		assertEquals(70f, menu.getChild(1).getX(), 0.01f);
		play("tap 228 316; wait 0.1");
		assertTrue(activity.getEngine().getScene() instanceof GameScene);
	}

	@Test
	public void anOpenTileStartsItsLevel() {
		openMenu(3);
		// CURRENT_LEVEL counts from 0 and rooms count from 1, so level 1 is room 2. The same
		// offset gives rooms 4 and 6 in the next two tests.
		play("tap 240 168; wait 0.6; tap 240 600");
		assertEquals(1, (int) Constants.CURRENT_LEVEL);
		waitForRoom(2);
	}

	@Test
	public void aLockedTileStartsTheFurthestOpenLevel() {
		openMenu(3);
		play("tap 240 168; wait 0.6; tap 90 270");
		assertEquals(3, (int) Constants.CURRENT_LEVEL);
		waitForRoom(4);
	}

	@Test
	public void continueStartsTheFurthestOpenLevel() {
		openMenu(5);
		tap(228, 316);
		assertEquals(5, (int) Constants.CURRENT_LEVEL);
		assertTrue(Constants.sceneManager.getCurrScene() instanceof GameScene);
		waitForRoom(6);
	}

	@Test
	public void guideAndShareStartIntentsAndExitFinishes() {
		openMenu(0);
		tap(229, 464);
		// getNextStartedActivity hands out the started intents in order, so each check reads the
		// intent from the tap just before it.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		tap(64, 36);
		assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
		tap(236, 634);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theInventoryHomeButtonReleasesTheRoomAndShowsTheMenu() {
		openMenu(0);
		tap(228, 316);
		waitForRoom(1);
		// The textures the room's sprites use that are loaded, some of them shared with the menu.
		TextureManager textures = activity.getEngine().getTextureManager();
		// Only textures still loaded while the room is showing are kept, so the later check can
		// only pass for a texture that leaving the room unloaded.
		List<ITexture> used = new ArrayList<ITexture>();
		Scene room = activity.getEngine().getScene();
		for (int i = 0; i < room.getChildCount(); i++) {
			if (room.getChild(i) instanceof BaseSprite) {
				ITexture texture = ((BaseSprite) room.getChild(i)).getTextureRegion().getTexture();
				if (textures.isTextureLoaded(texture)) {
					used.add(texture);
				}
			}
		}
		play("down 430 650; up 430 650");
		assertTrue(activity.getEngine().getScene() instanceof MenuScene);
		assertNull(Constants.currentStage);
		// anyMatch, not allMatch: textures shared with the menu stay loaded, so only some of the
		// list must have been unloaded.
		assertTrue("the room's own textures are released", used.stream().anyMatch(t -> !textures.isTextureLoaded(t)));
		// The menu works again once its arms have opened.
		play("wait 5; tap 228 316");
		// With COMPLETED_LEVELS at 0, Continue leads to room 1 again.
		waitForRoom(1);
	}
}
