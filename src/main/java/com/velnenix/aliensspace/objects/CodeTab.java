/*
 * Builds a keypad panel in coordinates local to the tab, using the room's skins, and collects
 * typed digits in enteredCode. processButtonsClick is handed the touched area. It checks the close
 * control before the digit cells and compares the input with the code only once their lengths
 * match. show and hide both clear enteredCode, so input never carries over from one opening to the
 * next.
 */
package com.velnenix.aliensspace.objects;

import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Keypad that a room builds hidden. show opens it; digits count only while the number buttons
 * show, and once as many digits as the code has are entered, the right code hides the tab and
 * calls onCodeVerified, a wrong one is cleared. The close control hides the tab.
 * code_back_view and button_view pick the tiles of the panel and of the buttons.
 */
public class CodeTab extends StageEntity {

	/** Keypad cells row by row, three to a row; a space is an empty cell. */
	private static final String KEYS = "123456789 0 ";

	private ICodeTabListener listener;
	private String code;
	private String enteredCode;
	private StageObject back;
	private StageObject number_buttons;
	/**
	 * An invisible strip over the display. It is not registered for touch here; rooms reach it
	 * through getProjector.
	 */
	private UnseenButton projector;
	private StageSprite close;
	private UnseenButton[] keys;

	public CodeTab(TopRoom currentRoom, ICodeTabListener listener, String code, int code_back_view, int button_view) {
		// The tab sits at stage point (40, 60). Every child below is placed relative to that
		// point.
		super(40, 60, Inventory.getDepth());
		this.listener = listener;
		this.code = code;
		enteredCode = "";

		back = new StageObject(0, 0, 400, 520, currentRoom.getTiledSkin("code/code_back.png", 512, 512, 2, 1), code_back_view, 0);
		projector = new UnseenButton(40, 30, 320, 90, 1);
		number_buttons = new StageObject(40, 140, 320, 320, currentRoom.getTiledSkin("code/code_buttons.png", 1024, 256, 3, 1), button_view, 1);
		close = new StageSprite(300, 470, 90, 45, currentRoom.getSkin("code/code_close.png", 128, 64), 1);
		attachChild(back);
		attachChild(projector);
		attachChild(number_buttons);
		attachChild(close);

		// Touch areas are registered on whichever scene is current now, so the tab has to be built
		// while its room's scene is current.
		Scene scene = Constants.sceneManager.getCurrScene();
		keys = new UnseenButton[KEYS.length()];
		for (int i = 0; i < keys.length; i++) {
			// Twelve cells of 106.7 by 80. Example: i = 10 is the "0" cell, in column 1 and row 3,
			// at local (146.7, 380); its centre is stage (240, 480), which is the point KeypadTest
			// taps. Blank cells trim down to empty data.
			keys[i] = new UnseenButton(40 + (i % 3) * 320 / 3f, 140 + (i / 3) * 80, 320 / 3f, 80, 1, KEYS.substring(i, i + 1).trim());
			attachChild(keys[i]);
			scene.registerTouchArea(keys[i]);
		}
		scene.registerTouchArea(close);

		// The digit tiles stay hidden until show, and digit touches are ignored while they are
		// hidden.
		number_buttons.hide();
		setVisible(false);
		currentRoom.attachChild(this);
	}

	public void show() {
		SoundsEnum.initCodeSounds();
		SoundsEnum.playSound(SoundsEnum.CODE_PANEL_APPEARANCE);
		enteredCode = "";
		setVisible(true);
		showNumbers();
	}

	public void hide() {
		enteredCode = "";
		setVisible(false);
	}

	protected void showNumbers() {
		number_buttons.show();
	}

	/**
	 * Handles a touch on the open tab's digits or close control; returns whether it did.
	 */
	public boolean processButtonsClick(TouchEvent event, Scene.ITouchArea area) {
		if (!isVisible()) {
			return false;
		}
		if (close.equals(area)) {
			SoundsEnum.playSound(SoundsEnum.CODE_PANEL_CANCEL);
			hide();
			return true;
		}
		for (UnseenButton key : keys) {
			// Blank cells never match this test, so touching one falls through and returns false.
			if (key.equals(area) && !key.getData().isEmpty() && !number_buttons.isHide()) {
				SoundsEnum.playSound(SoundsEnum.NUMBER_CLICK);
				enteredCode += key.getData();
				// Example: with the code "1354", the fourth digit of "1111" makes the lengths
				// equal, the strings differ, and the input is cleared while the tab stays open.
				if (enteredCode.length() == code.length()) {
					if (enteredCode.equals(code)) {
						SoundsEnum.playSound(SoundsEnum.CODE_CORRECT);
						hide();
						// The tab is hidden before the listener runs, so the listener sees it
						// already closed.
						listener.onCodeVerified();
					} else {
						SoundsEnum.playSound(SoundsEnum.CODE_INCORRECT);
						enteredCode = "";
					}
				}
				return true;
			}
		}
		return false;
	}

	public boolean isTabShown() {
		return isVisible();
	}

	public StageObject getNumber_buttons() {
		return number_buttons;
	}

	public UnseenButton getProjector() {
		return projector;
	}
}
