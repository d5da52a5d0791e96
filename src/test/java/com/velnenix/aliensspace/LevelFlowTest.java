/*
 * Plays rooms through to check the portal, saved progress, the rating dialog, localised texts and
 * the slots of the inventory. Results are read from Constants, the preferences, dialog shadows and
 * started intents.
 */
package com.velnenix.aliensspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velnenix.aliensspace.objects.Inventory;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.utils.Saver;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.ItemData;
import com.velnenix.aliensspace.vo.LocaleData;
import com.velnenix.aliensspace.vo.enums.TexturesEnum;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LevelFlowTest extends GameTest {

	/**
	 * The opening moves for room 1 that both portal tests share.
	 */
	private static final String ROOM1_TO_ARTIFACT = "tap 240 300; wait 14";

	/**
	 * Tests change the default locale, so it is set back after each one and later tests do not get
	 * German texts.
	 */
	@After
	public void restoreLocale() {
		Locale.setDefault(Locale.US);
	}

	@Test
	public void thePortalLeadsToTheNextRoomAndProgressIsReadBackOnTheNextStart() {
		startGame();
		idle(2.5f);
		openRoom(1);
		// The second test shows that 239 296 collects the artifact and 150 425 is the portal. The
		// waits cover the one-second fade.
		play(ROOM1_TO_ARTIFACT + "; tap 239 296; wait 1.5; tap 150 425; wait 2");
		waitForRoom(2);
		assertEquals(1, (int) Constants.COMPLETED_LEVELS);
		SharedPreferences saved = activity.getSharedPreferences(Saver.PREF_NAME, 0);
		// The preference holds the number of completed levels, and num2 on the inventory shows 2
		// for the new room.
		assertEquals(1, saved.getInt("lastSavedStagesData", 0));
		assertEquals(2, levelDigit(((GameScene) Constants.sceneManager.getCurrScene()).getInventory(), "num2"));

		// resetGame clears the statics, so the 1 seen after the new start can only come from the
		// saved preferences that onLoadResources reads.
		controller.pause().stop().destroy();
		resetGame();
		startGame();
		assertEquals(1, (int) Constants.COMPLETED_LEVELS);
	}

	@Test
	public void thePortalAnswersOnlyOnceTheArtifactIsCollected() {
		startGame();
		idle(2.5f);
		openRoom(1);
		play(ROOM1_TO_ARTIFACT + "; tap 150 425; wait 3");
		assertEquals("Stage1", Constants.currentStage.getClass().getSimpleName());
		play("tap 239 296; wait 1.5; tap 150 425; wait 2");
		waitForRoom(2);
	}

	@Test
	public void stage9AsksForARatingThatOpensTheStorePage() {
		startGame();
		idle(2.5f);
		openRoom(9);
		// No dialog right after room 9 opens; one appears after about 2.1 more seconds.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		idle(2.1f);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(LocaleData.RATE_TITLE, shadowOf(dialog).getTitle().toString());

		// The positive button runs openStorePage; its intent is then checked for its action and
		// for a URI built from the package.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0.1f);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.velnenix.aliensspace", store.getDataString());
	}

	@Test
	public void dialogTextsFollowThePhonesLanguage() {
		// Set before the start so the texts loaded in onLoadResources are already German.
		Locale.setDefault(Locale.GERMANY);
		startGame();
		idle(2.5f);
		openRoom(9);
		idle(2.1f);
		assertEquals("Grüße Erdenbürger!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void theInventoryFillsSlotsSelectsRemovesAndHidesItems() {
		startGame();
		idle(2.5f);
		openRoom(2);
		GameScene scene = (GameScene) Constants.sceneManager.getCurrScene();
		Inventory inventory = scene.getInventory();
		// Four items for three slots. Example: the slots start at x 20, 110 and 201, so a tap at x
		// 135 hits the second item, which spans 110 to 160.
		StageSprite[] items = new StageSprite[4];
		for (int i = 0; i < items.length; i++) {
			items[i] = new StageSprite(0, 0, 50, 50, TexturesEnum.SELECT_RECT, 0);
			scene.attachChild(items[i]);
			scene.registerTouchArea(items[i]);
			inventory.addItem(items[i]);
		}
		// Three slots: the fourth item is ignored.
		assertEquals(20f, items[0].getX(), 0.01);
		assertEquals(110f, items[1].getX(), 0.01);
		assertEquals(201f, items[2].getX(), 0.01);
		assertTrue(inventory.isFull());
		assertFalse(inventory.isInventoryItem(items[3]));

		// The key that getSelectedItemKey returns is read from the item's user data, so it is set
		// before the tap.
		items[1].setUserData(new ItemData(7, false));
		tap(135, 650);
		assertSame(items[1], inventory.getSelectedItem());
		assertEquals(7, inventory.getSelectedItemKey());
		inventory.removeSelectedItem();
		assertEquals(-1, inventory.getSelectedItemKey());
		assertNull(items[1].getParent());
		// Removing the second item moves the third into its slot at x 110.
		assertEquals(110f, items[2].getX(), 0.01);
		assertNull(inventory.getSelectedItem());

		tap(45, 650);
		inventory.hideSelectedItem();
		assertFalse(items[0].isVisible());
		// Hiding the first item also takes it out of the slots, so the third item moves to x 20.
		assertEquals(20f, items[2].getX(), 0.01);
		assertFalse(inventory.isInventoryItem(items[0]));
	}

	private static int levelDigit(Inventory inventory, String name) {
		// Reads a private Inventory field and returns its tile index. ReflectiveOperationException
		// covers both a missing field and a failed access.
		try {
			java.lang.reflect.Field field = Inventory.class.getDeclaredField(name);
			field.setAccessible(true);
			return ((com.velnenix.aliensspace.objects.StageObject) field.get(inventory)).getCurrentTileIndex();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
