/*
 * A raw list whose nextItem returns its elements in order by advancing an internal cursor.
 */
package com.velnenix.aliensspace.objects;

import java.util.ArrayList;

public class MyArrayList extends ArrayList {

	private int currentItemIndex = 0;

	public Object nextItem() {
		return get(currentItemIndex++);
	}

}
