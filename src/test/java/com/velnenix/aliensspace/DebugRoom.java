package com.velnenix.aliensspace;

import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;

import java.lang.reflect.Field;

/** Temporary debugging aid: prints the room's flags. */
public class DebugRoom {
	public static String describe() {
		try {
			Object room = Constants.currentStage;
			StringBuilder b = new StringBuilder(room.getClass().getSimpleName());
			for (String f : new String[] { "isLevelComplete", "isWheelOpened", "isOpenAll", "isStageFinish", "leftDoor", "artifact", "artifactBackground" }) {
				Field field = TopRoom.class.getDeclaredField(f);
				field.setAccessible(true);
				Object v = field.get(room);
				if (v instanceof com.velnenix.aliensspace.objects.Door) {
					v = "open=" + ((com.velnenix.aliensspace.objects.Door) v).isOpen() + " x=" + ((com.velnenix.aliensspace.objects.Door) v).getX();
				} else if (v instanceof com.velnenix.aliensspace.objects.HideRect) {
					v = ((com.velnenix.aliensspace.objects.HideRect) v).isShown();
				} else if (v instanceof com.velnenix.aliensspace.objects.StageSprite) {
					com.velnenix.aliensspace.objects.StageSprite s = (com.velnenix.aliensspace.objects.StageSprite) v;
					v = "(" + s.getX() + "," + s.getY() + " " + s.getWidth() + "x" + s.getHeight() + " sel=" + s.isSelected() + " scale=" + s.getScaleX() + ")";
				}
				b.append(' ').append(f).append('=').append(v);
			}
			return b.toString();
		} catch (Exception e) {
			return e.toString();
		}
	}
}
