/*
 * Keeps a three-slot item bar at the bottom of the scene, made of a panel sprite, a selection
 * frame, an invisible home button and digit sprites that show CURRENT_LEVEL + 1. addItem brings
 * items in and centres each one on the next free slot. A touch passed to processItemClick selects
 * an item by recording its index and showing the frame over that slot. removeSelectedItem and
 * hideSelectedItem act only while the frame is visible; they take the item out of the list and
 * shift the rest left with arrangeItems. Only refineInventory puts the panel, frame and button
 * into the scene. Every sprite created here takes its z-index from the shared getDepth counter.
 */
package com.velnenix.aliensspace.objects;

import android.graphics.PointF;

import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.ItemData;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;
import com.velnenix.aliensspace.vo.enums.TexturesEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;

public class Inventory {

	private static final String TAG = Inventory.class.getSimpleName();
	private Scene mainScene;
	private ArrayList<StageSprite> items;
	private StageSprite selectRect;
	private StageSprite inventory;
	/**
	 * Index into items of the selected item, or -1 when nothing is selected.
	 */
	private int selectedItemIndex;
	/**
	 * Centre points of the three slots; addItem and arrangeItems subtract half an item's size from
	 * them to get its top-left corner.
	 */
	private ArrayList<PointF> itemsPositions;
	/**
	 * Top-left corners for the selection frame, one per slot, in the same order as itemsPositions.
	 */
	private ArrayList<PointF> selectPositions;
	private UnseenButton toMenu;
	private StageObject num1;
	private StageObject num2;
	private StageObject num3;
	/**
	 * Shared by all instances and only ever increased by getDepth, so sprites created later get
	 * higher z-indices than earlier ones.
	 */
	private static int inventoryDepthIndex = 10000;

	public Inventory(Scene mainScene) {
		toMenu = null;
		this.mainScene = mainScene;
		items = new ArrayList<StageSprite>();
		selectedItemIndex = -1;
		inventory = new StageSprite(0, 600, 480, 200,
				TexturesEnum.INVENTORY, getDepth());
		selectRect = new StageSprite(0, 600, 80, 80,
				TexturesEnum.SELECT_RECT, getDepth());
		selectRect.setVisible(false);
		toMenu = new UnseenButton(386, 606, 88, 88,getDepth());

		// Slot x values step by about 90 units and pass through applyH/applyV, like the sprites'
		// own coordinates.
		selectPositions = new ArrayList<PointF>() {
			{
				add(new PointF(StagePosition.applyH(10), StagePosition
						.applyV(610)));
				add(new PointF(StagePosition.applyH(100), StagePosition
						.applyV(610)));
				add(new PointF(StagePosition.applyH(190), StagePosition
						.applyV(610)));
			}
		};
		itemsPositions = new ArrayList<PointF>() {
			{
				add(new PointF(StagePosition.applyH(45), StagePosition
						.applyV(650)));
				add(new PointF(StagePosition.applyH(135), StagePosition
						.applyV(650)));
				add(new PointF(StagePosition.applyH(226), StagePosition
						.applyV(650)));
			}
		};
		showStageNumber();
	}

	/**
	 * Pads the level number to at least two digits and builds one digit sprite per character, with
	 * each tile index taken from that character. Example: CURRENT_LEVEL 4 gives "05", so tiles 0
	 * and 5; CURRENT_LEVEL 122 gives "123" and a third sprite, with all three starting further
	 * left to fit. Only the first digit uses LEVEL_NUMBERS itself; the others get deep copies so
	 * that each digit keeps its own tile.
	 */
	private void showStageNumber() {
		Integer levelInt = (Constants.CURRENT_LEVEL + 1);
		String level = levelInt.toString();
		if (level.length() < 2) {
			level = "0" + level;
		}
		if (levelInt > 99) {
			num1 = new StageObject(290.8f, 9.7f, 34, 37,
					TexturesEnum.LEVEL_NUMBERS,
					Character.getNumericValue(level.charAt(0)),
					getDepth());
			num2 = new StageObject(314, 9.7f, 34, 37,
					TexturesEnum.LEVEL_NUMBERS.deepCopy(),
					Character.getNumericValue(level.charAt(1)),
					getDepth());
			num3 = new StageObject(337.15f, 9.7f, 34, 37,
					TexturesEnum.LEVEL_NUMBERS.deepCopy(),
					Character.getNumericValue(level.charAt(2)),
					getDepth());
			inventory.attachChild(num1);
			inventory.attachChild(num2);
			inventory.attachChild(num3);
		} else {
			num1 = new StageObject(302, 9.7f, 34, 37,
					TexturesEnum.LEVEL_NUMBERS,
					Character.getNumericValue(level.charAt(0)),
					getDepth());
			num2 = new StageObject(328, 9.7f, 34, 37,
					TexturesEnum.LEVEL_NUMBERS.deepCopy(),
					Character.getNumericValue(level.charAt(1)),
					getDepth());
			inventory.attachChild(num1);
			inventory.attachChild(num2);
		}

	}

	/**
	 * Refreshes the digits for the current level. If the digit count is unchanged, only the tiles
	 * are set. If a level above 99 meets two-digit sprites (num3 null), those sprites are detached
	 * and rebuilt.
	 */
	private void updateStageNumber() {
		Integer levelInt = (Constants.CURRENT_LEVEL + 1);
		String level = levelInt.toString();
		if (level.length() < 2) {
			level = "0" + level;
		}
		if (levelInt > 99) {
			if (num3 == null) {
				inventory.detachChild(num1);
				inventory.detachChild(num2);
				showStageNumber();
			} else {
				num1.setCurrentTileIndex(Character
						.getNumericValue(level.charAt(0)));
				num2.setCurrentTileIndex(Character
						.getNumericValue(level.charAt(1)));
				num3.setCurrentTileIndex(Character
						.getNumericValue(level.charAt(2)));
			}
		} else if (num3 != null) {
			// Digits built in three-digit mode are rebuilt with two tiles.
			inventory.detachChild(num1);
			inventory.detachChild(num2);
			inventory.detachChild(num3);
			num3 = null;
			showStageNumber();
		} else {
			num1.setCurrentTileIndex(Character.getNumericValue(level.charAt(0)));
			num2.setCurrentTileIndex(Character.getNumericValue(level.charAt(1)));
		}
	}

	/**
	 * Does nothing once every slot is filled. The item is shown, centred on the next free slot and
	 * given a fresh depth so it sorts above the panel. The scene is then re-sorted so that z-index
	 * takes effect. Example: for a first item 60 wide, x is the slot-0 centre x minus 30.
	 */
	public void addItem(StageSprite item) {
		if (items.size() < itemsPositions.size()) {
			item.setVisible(true);
			PointF pos = itemsPositions.get(items.size());
			item.setPosition(pos.x - item.getWidth() / 2f, pos.y
					- item.getHeight() / 2f);
			item.setZIndex(getDepth());
			items.add(item);
			selectRect.setVisible(false);
			mainScene.sortChildren();
			SoundsEnum.playSound(SoundsEnum.ITEM_TO_INVENTORY);
		}
	}

	/**
	 * @return whether all inventory slots are taken
	 */
	public boolean isFull() {
		return items.size() == 3;
	}

	public boolean isEmpty() {
		return items.size() == 0;
	}

	/**
	 * Arrange inventory items to left
	 */
	private void arrangeItems() {
		// Moves each remaining item to the slot matching its list index, so after slot 1 is
		// removed the item in slot 2 moves to slot 1.
		if (items.size() != 0) {
			for (int i = 0; i < items.size(); i++) {
				PointF pos = itemsPositions.get(i);
				items.get(i).setPosition(
						pos.x - items.get(i).getWidth() / 2f,
						pos.y - items.get(i).getHeight() / 2f);
			}
		}
	}

	/**
	 * Find out object in inventory or not
	 * 
	 * @param target
	 *            - target object
	 * @return - in the list or not
	 */
	public boolean isInventoryItem(StageSprite target) {
		return items.contains(target);
	}

	/**
	 * Remove selected item
	 */
	public void removeSelectedItem() {
		// A visible frame marks a valid selection, and selectedItemIndex must then point into
		// items. Unlike hideSelectedItem, this also detaches the sprite from the scene and stops
		// its touches.
		if (selectRect.isVisible()) {
			StageSprite removedItem = items.remove(selectedItemIndex);
			mainScene.unregisterTouchArea(removedItem);
			mainScene.detachChild(removedItem);
			selectRect.setVisible(false);
			selectedItemIndex = -1;
			arrangeItems();
		}
	}

	/**
	 * Drop selected item
	 */
	public void dropSelection() {
		selectRect.setVisible(false);
		selectedItemIndex = -1;
	}

	/**
	 * Hide selected item
	 */
	public void hideSelectedItem() {
		// The item leaves the list but stays in the scene, only made invisible.
		if (selectRect.isVisible()) {
			StageSprite removedItem = items.remove(selectedItemIndex);
			removedItem.setVisible(false);
			selectRect.setVisible(false);
			selectedItemIndex = -1;
			arrangeItems();
		}
	}

	/**
	 * Refine inventory to work
	 */
	public void refineInventory() {
		// Attaches the fixed parts and registers the home button for touches; earlier items are
		// only dropped from the list, not detached here.
		mainScene.attachChild(inventory);
		mainScene.attachChild(selectRect);
		mainScene.attachChild(toMenu);
		mainScene.registerTouchArea(toMenu);
		items.clear();
		selectRect.setVisible(false);
		updateStageNumber();
		mainScene.sortChildren();
	}

	/**
	 * Return key of the selected item
	 */
	public int getSelectedItemKey() {
		// Reads the ItemData key from the selected sprite, held as the frame's user data; -1 when
		// the frame is hidden or no user data is set.
		return (selectRect != null && selectRect.isVisible() && selectRect.getUserData() != null) ? ((ItemData) ((Sprite) selectRect
				.getUserData()).getUserData()).key : -1;
	}

	/**
	 * Returns the selected item or null; an index that no longer fits the list is first reset to
	 * -1.
	 */
	public StageSprite getSelectedItem() {
		StageSprite result = null;
		try {
			if (selectedItemIndex > -1) {
				if (selectedItemIndex < items.size()) {
					result = items.get(selectedItemIndex);
				} else {
					selectedItemIndex = -1;
					result = null;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Select the touched inventory item
	 * 
	 * @param target
	 *            - touched area
	 * @return - whether the target is an inventory item
	 */
	public boolean processItemClick(Scene.ITouchArea target) {
		// Only sprites can be items. indexOf matches by equals, so a touch outside the list
		// returns false and leaves the selection as it was.
		if (target instanceof BaseSprite) {
			BaseSprite sprite = (BaseSprite) target;
			int index = items.indexOf(sprite);
			if (index > -1) {
				selectedItemIndex = index;
				// The frame keeps the touched sprite as user data, which getSelectedItemKey reads.
				selectRect.setUserData(sprite);
				selectRect.setVisible(true);
				selectRect.setPosition(selectPositions.get(index).x,
						selectPositions.get(index).y);
				SoundsEnum.playSound(SoundsEnum.CHOSE_GADJET);
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the main menu when the touched area is the invisible home button and ignores anything
	 * else.
	 */
	public void processHomeButton(Scene.ITouchArea target) {
		if (toMenu.equals(target)) {
			Constants.sceneManager.setMainMenuScreen();
		}
	}

	/**
	 * Returns the counter and then increments it: the first call gives 10000, the next 10001, and
	 * so on.
	 */
	public static int getDepth() {
		return inventoryDepthIndex++;
	}
}
