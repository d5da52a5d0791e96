/*
 * Holds an item's integer key and selection flag; the constructor always clears the inventory
 * flag.
 */
package com.velnenix.aliensspace.vo;

public class ItemData {
	public int key=0;
	public boolean isSelected=false;
	public boolean isInventoryItem=false;
	
	public ItemData(int key, boolean isSelected){
		this.key = key;
		this.isSelected = isSelected;
		isInventoryItem = false;
	}
}
