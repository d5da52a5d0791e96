/*
 * Loads the game's sound effects through AndEngine's SoundFactory, wraps each one in a GameSound,
 * and plays, stops and releases them. init() sets the asset base path to "mfx/" and fills the
 * public menu, base and click-sound fields. initCodeSounds() loads the code-panel sounds.
 * initLevelSounds() builds the list of sounds for one level from soundNames, using
 * Constants.CURRENT_LEVEL. The nested DoorN classes hold positions in that level list, which are
 * passed to the int overloads of playSound and stopLoopedSound. init() runs before the other
 * loaders because every later asset name is resolved against the base path it sets.
 */
package com.velnenix.aliensspace.vo.enums;

import android.util.Log;

import com.velnenix.aliensspace.objects.GameSound;
import com.velnenix.aliensspace.vo.Constants;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.SoundFactory;

public class SoundsEnum
{
	/**
	 * These fields stay null until init() runs. A field also stays null if its file fails to load,
	 * because getSound returns null instead of throwing.
	 */
	public static GameSound ACCEPT_LEVEL = null;
	public static GameSound DEPARTURE_PLATES_MENU = null;
	public static GameSound MENU_CLICK = null;
	public static GameSound MENU_OUTPUT = null;
	public static GameSound SCROLL_LOOP = null;
	
	public static GameSound ARTEFACT_CLICK = null;
	public static GameSound CHOSE_GADJET = null;
	public static GameSound ITEM_TO_INVENTORY = null;
	public static GameSound PORTAL_CLICK = null;
	public static GameSound PORTAL_FIELD_LOOP = null;
	public static GameSound ROLLING_STONE_PLATE = null;
	public static GameSound SUITCASE = null;
	public static GameSound DOOR_CLICK = null;
	
	public static GameSound SUCCESS = null;
	
	/**
	 * Holds the ten click variants that playRandomClick chooses from. The list is null until
	 * init() runs, and before then playRandomClick only prints the resulting exception.
	 */
	public static ArrayList<GameSound> clickSounds;
	
	/**
	 * Each DoorN constant is the position of a file within soundNames row N-1, and so its position
	 * in currentSounds. For example, FLY_UP = 2 selects "flying_up_panel.mp3" from row 0, which
	 * loads from the door1 folder.
	 */
	public static class Door1
	{
		public static int DOOR_CLICK = 0;
		public static int FLUT_LEAF = 1;
		public static int FLY_UP = 2;
	}
	
	public static class Door2
	{
		public static int CASEMENT_DOORS = 0;
		public static int ROTATE_KEY = 1;
	}
	
	/**
	 * Has no constants because soundNames row 2 is empty, so this level loads no local sounds.
	 */
	public static class Door3
	{
		
	}
	
	public static class Door4
	{
		public static int APPLY_GADGET = 0;
		public static int CASEMENT_DOORS = 1;
		public static int ROTATE_KEY = 2;
	}
	
	public static class Door5
	{
		public static int CRASH = 0;
		public static int SWING = 1;
	}
	
	public static class Door6
	{
		public static int MOVE_METAL_BARREL = 0;
	}
	
	public static class Door7
	{
		public static int CONNECT_WIRES = 0;
		public static int CRASH = 1;
		public static int MAGNETIC_LOOP = 2;
	}
	
	public static class Door8
	{
		public static int BEEP = 0;
		public static int ROLLING_BALL_LOOP = 1;
	}
	
	public static class Door9
	{
		public static int RUNNING_BEEP = 0;
	}
	
	public static class Door10
	{
		public static int PART_SET = 0;
		public static int OPEN_CASE = 1;
		public static int ARTIFACT_WRONG = 2;
	}
	
	public static class Door11
	{
		public static int MOVE_BOX = 0;
		public static int CRASH_BOX = 1;
	}
	
	public static class Door12
	{
		public static int MOVE_BIOHAZARD_PANEL = 0;
		public static int R2D2_CLICK = 1;
		public static int R2D2_ROTATE = 2;
		public static int RD2D_NECK_MOVE = 3;
	}
	
	public static class Door13
	{
		public static int EACH_PANEL_MOVE_OUT = 0;
	}
	
	public static class Door14
	{
		public static int BALL_FALL = 0;
		public static int CRASH_METAL = 1;
		public static int MAGNETIC_LOOP = 2;
		public static int MOVE_BOX = 3;
		public static int SUCCESS = 4;
		public static int CLICK = 5;
	}
	
	public static class Door15
	{
		public static int MAGNETIC_LOOP = 0;
		public static int MAGNETIC_CLICK = 1;
		public static int BOX_FALL = 2;
	}
	
	public static class Door16
	{
		public static int APPLY_GADGET = 0;
		public static int CASEMENT_DOORS = 1;
		public static int SIGN_CLICK = 2;
	}
	
	public static class Door17
	{
		public static int APPLY_GADGET = 0;
		public static int CODE_CLICK = 1;
		public static int SUCCESS_AND_MOVE = 2;
	}
	
	public static class Door18
	{
		public static int DOOR_CLICK = 0;
		public static int FLUTTERING_LEAF = 1;
		public static int FLYING_UP_PANEL = 2;
		public static int OPEN_COVER = 3;
		public static int REMOVE_BROKEN_BATTERY = 4;
		public static int SET_NEW_BATTERY = 5;
	}
	
	public static class Door19
	{
		public static int BUBBLES = 0;
		public static int BULB_BLOW_UP = 1;
		public static int HOSE_CONNECTED = 2;
		public static int SET_COVER = 3;
		public static int WATER = 4;
	}
	
	public static class Door20
	{
		public static int PART_SET = 0;
		public static int OPEN_CASE = 1;
		public static int ARTIFACT_WRONG = 2;
	}
	
	public static class Door21
	{
		public static int INDICATOR = 0;
		public static int START_WHEEL = 1;
	}
	
	public static class Door22
	{
		public static int HOOK_MOVE = 0;
		public static int INDICATOR = 1;
		public static int ROBOT_MOVE = 2;
	}
	
	public static class Door23
	{
		
	}
	
	public static class Door24
	{
		public static int ROBOT_MOVE = 0;
	}
	
	public static class Door25
	{
		public static int RUNNING_BEEP = 0;
	}
	
	public static class Door26
	{
		public static int MOVE_OBJECT = 0;
	}
	
	public static class Door27
	{
		
	}
	
	public static class Door28
	{
		public static int BARREL_OPEN = 0;
		public static int BARREL_FALL = 1;
	}
	
	public static class Door29
	{
		
	}
	
	public static class Door30
	{
		public static int OPEN_CASE = 0;
	}
	
	public static class Door31
	{
		
	}
	
	public static class Door32
	{
		public static int MAKE_HOLE = 0;
	}
	
	public static class Door33
	{
		public static int ROBOT_MOVE = 0;
		public static int CONTROL_BUTTON = 1;
	}
	
	public static class Door34
	{
		public static int SUCCEESS = 0;
	}
	
	public static class Door35
	{
		
	}
	
	/**
	 * The class numbers skip values, but the number-to-row rule still holds: Door40 maps to row
	 * 39, which holds "catch_wheel.mp3" and "shoot_wheel.mp3".
	 */
	public static class Door40
	{
		public static int CATCH_WHEEL = 0;
		public static int SHOOT_WHEEL = 1;
	}
	
	public static class Door42
	{
		public static int CRASH = 0;
		public static int SUCCESS = 1;
	}
	
	public static class Door45
	{
		public static int CLICK = 0;
	}
	
	public static class Door50
	{
		public static int WRONG = 0;
	}
	
	public static class Door53
	{
		public static int KNOCK = 0;
	}
	
	public static class Door60
	{
		public static int PART_SET = 0;
	}
	
	public static class Door63
	{
		public static int ITEM_CLICK = 0;
	}
	
	public static class Door65
	{
		public static int OPEN_COVER = 0;
		public static int SUCCEESS = 1;
		public static int INCORRECT = 2;
	}
	
	public static class Door74
	{
		public static int RUNNING_BEEP = 0;
	}
	
	public static class Door75
	{
		public static int RUNNING_BEEP = 0;
	}
	
	public static class Door80
	{
		public static int OPEN_CASE = 1;
		public static int ARTIFACT_WRONG = 2;
	}
	
	/**
	 * initCodeSounds loads these code-panel sounds, and stopAndUnloadSounds releases them and sets
	 * them back to null.
	 */
	public static GameSound CODE_CORRECT = null;
	public static GameSound CODE_INCORRECT = null;
	public static GameSound CODE_PANEL_APPEARANCE = null;
	public static GameSound CODE_PANEL_CANCEL = null;
	public static GameSound CODE_PANEL_CLICK = null;
	public static GameSound NUMBER_CLICK = null;
	public static GameSound WRONG = null;
	
	// sound files per level; index is the level, files live in "door<level + 1>/"
	private static ArrayList<String[]> soundNames = new ArrayList<String[]>()
	{{
		// Row i is used when CURRENT_LEVEL is i, and its files load from folder "door<i+1>/". The
		// same file name can appear in several rows because each row reads from its own folder, so
		// row 9's "level_complete.mp3" loads from "door10/level_complete.mp3".
		add(new String[] { "door_click.mp3", "fluttering_leaf.mp3", "flying_up_panel.mp3" });
		add(new String[] { "casement_doors.mp3", "rotate_key.mp3" });
		add(new String[] {});
		add(new String[] { "apply_gadget.mp3", "casement_doors.mp3", "rotate_key.mp3" });
		add(new String[] { "crash.mp3", "swing.mp3" });
		add(new String[] { "move_metal_barrel.mp3" });
		add(new String[] { "connect_wires.mp3", "crash-2.mp3", "magnetic_loop.mp3" });
		add(new String[] { "beep.mp3", "rolling_ball_loop.mp3" });
		add(new String[] { "running_beep.mp3" });
		add(new String[] { "part_set.mp3", "level_complete.mp3", "code_incorrect.mp3" });
		add(new String[] { "move_box.mp3", "crash_box.mp3" });
		add(new String[] { "move_biohazard_panel.mp3", "r2d2_click.mp3", "r2d2_rotate.mp3", "rd2d_neck_move.mp3" });
		add(new String[] { "each_panel_move_out.mp3" });
		add(new String[] { "ball_fall.mp3", "crash_metal.mp3", "magnetic_loop.mp3", "move_box.mp3", "succeess.mp3", "double_click.mp3" });
		add(new String[] { "magnetic_loop.mp3", "magnet_click.mp3", "box_fall.mp3" });
		add(new String[] { "apply_gadget.mp3", "casement_doors.mp3", "sign_click.mp3" });
		add(new String[] { "apply_gadget.mp3", "code_click.mp3", "success_and_move.mp3" });
		add(new String[] { "door_click.mp3", "fluttering_leaf.mp3", "flying_up_panel.mp3", "open_cover.mp3", "remove_broken_battery.mp3", "set_new_battery.mp3" });
		add(new String[] { "bubbles.mp3", "bulb_blow_up.mp3", "hose_connected.mp3", "set_cover.mp3", "water.mp3" });
		add(new String[] { "part_set.mp3", "level_complete.mp3", "code_incorrect.mp3" });
		add(new String[] { "indicator_snd.mp3", "start_wheel.mp3" });
		add(new String[] { "hook_move.mp3", "indicator.mp3", "robot_move.mp3" });
		add(new String[] {});
		add(new String[] { "robot_move.mp3" });
		add(new String[] { "running_beep.mp3" });
		add(new String[] { "move_object.mp3" });
		add(new String[] {});
		add(new String[] { "barrel_open.mp3", "barrel_fall.mp3" });
		add(new String[] {});
		add(new String[] { "level_complete.mp3" });
		add(new String[] { });
		add(new String[] {"make_hole.mp3"});
		add(new String[] { "robot_move.mp3", "control_button.mp3" });
		add(new String[] { "succeess.mp3" });
		add(new String[] {});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {"catch_wheel.mp3", "shoot_wheel.mp3"});
		add(new String[] {});
		add(new String[] {"crash.mp3", "succeess.mp3"});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {"click.mp3"});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {"code_incorrect.mp3"});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {"knock.wav"});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {});
		add(new String[] {"part_set.wav"});
		add(new String[] {});
		add(new String[] {});
		add(new String[] { "item_click.mp3" });
		add(new String[] {});
		add(new String[] {"open_cover.wav", "succeess.mp3", "code_incorrect.mp3"});
	}};

	/**
	 * Holds the current level's sounds in the same order as its soundNames row, so the DoorN
	 * indices line up with it. It is null before initLevelSounds runs and after
	 * stopAndUnloadSounds, and it can contain null entries for files that failed to load.
	 */
	private static ArrayList<GameSound> currentSounds = null;
	/**
	 * Collects the eight base sounds that init loads, so that unloadBaseSounds can stop them
	 * together.
	 */
	private static ArrayList<GameSound> baseSounds = null;
	
	/**
	 * When CURRENT_LEVEL is 4, this loads "door5/crash.mp3" and then "door5/swing.mp3", so
	 * Door5.SWING = 1 selects swing. A level at or above soundNames.size() (65) loads nothing and
	 * leaves currentSounds as it was. Any previous list is replaced without being released; only
	 * stopAndUnloadSounds releases it.
	 */
	public static void initLevelSounds()
	{
		if(Constants.CURRENT_LEVEL < soundNames.size())
		{
			currentSounds = new ArrayList<GameSound>();
		
			// The soundNames rows are numbered from 0, while the folders are numbered from 1.
			int doorIndex = Constants.CURRENT_LEVEL + 1;
		
			int totalSounds = soundNames.get(Constants.CURRENT_LEVEL).length;
			for(int i = 0; i < totalSounds; i++)
			{
				Log.i(SoundsEnum.class.getSimpleName(), "DATA: door" + doorIndex + "/" + soundNames.get(Constants.CURRENT_LEVEL)[i]);
				// When a file fails to load, getSound's null is still added to the list, which
				// keeps every later index aligned with its DoorN constant.
				currentSounds.add( getSound( "door" + doorIndex + "/" + soundNames.get(Constants.CURRENT_LEVEL)[i] ) );
			}
		}
	}
	
	/**
	 * getSound catches its own errors, so one failed file leaves only its own field null and the
	 * other loads still run.
	 */
	public static void initCodeSounds()
	{
		try
		{
			CODE_CORRECT = getSound("code/code_correct.mp3");
			CODE_INCORRECT = getSound("code/code_incorrect.mp3");
			CODE_PANEL_APPEARANCE = getSound("code/code_panel_appearance.mp3");
			CODE_PANEL_CANCEL = getSound("code/code_panel_cancel.mp3");
			CODE_PANEL_CLICK = getSound("code/code_panel_click.mp3");
			NUMBER_CLICK = getSound("code/number_click.mp3");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops and releases every level sound, then releases the code sounds and sets all of them to
	 * null. The menu, base and click sounds are left untouched. A second call only passes the null
	 * checks.
	 */
	public static void stopAndUnloadSounds()
	{
		try
		{
			if(currentSounds != null)
			{
				if(currentSounds.size() > 0)
				{
					for(GameSound snd : currentSounds)
					{
						if(snd != null)
						{
							snd.stop();
							snd.release();
						}
					}
				}
			
				// While this is null, the int overloads of playSound and stopLoopedSound fail
				// inside their catch blocks until initLevelSounds runs again.
				currentSounds = null;
			}
			
			// Any code sound may have failed to load on its own, so each is checked.
			if(CODE_CORRECT != null) CODE_CORRECT.release();
			CODE_CORRECT = null;
			if(CODE_INCORRECT != null) CODE_INCORRECT.release();
			CODE_INCORRECT = null;
			if(CODE_PANEL_APPEARANCE != null) CODE_PANEL_APPEARANCE.release();
			CODE_PANEL_APPEARANCE = null;
			if(CODE_PANEL_CANCEL != null) CODE_PANEL_CANCEL.release();
			CODE_PANEL_CANCEL = null;
			if(CODE_PANEL_CLICK != null) CODE_PANEL_CLICK.release();
			CODE_PANEL_CLICK = null;
			if(NUMBER_CLICK != null) NUMBER_CLICK.release();
			NUMBER_CLICK = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops every base sound except PORTAL_CLICK, which keeps playing. None of them is released,
	 * so all of them stay loaded.
	 */
	public static void unloadBaseSounds()
	{
		try
		{
			if(baseSounds != null)
			{
				if(baseSounds.size() > 0)
				{
					for(GameSound snd : baseSounds)
					{
						if(snd == null || snd.equals(PORTAL_CLICK)) continue;
						
						snd.stop();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The base path is set before any load because SoundFactory prefixes every asset name with it,
	 * so "menu/menu_click.mp3" resolves to "mfx/menu/menu_click.mp3".
	 */
	public static void init()
	{
		SoundFactory.setAssetBasePath("mfx/");
		MusicFactory.setAssetBasePath("mfx/");
		
		try
		{
			ACCEPT_LEVEL = getSound("menu/accept_level.mp3");
			DEPARTURE_PLATES_MENU = getSound("menu/departure_plates_menu.mp3");
			MENU_CLICK = getSound("menu/menu_click.mp3");
			MENU_OUTPUT = getSound("menu/menu_output.mp3");
			SCROLL_LOOP = getSound("menu/scroll_loop.mp3");
			
			ARTEFACT_CLICK = getSound("base/artefact_click.mp3");
			CHOSE_GADJET = getSound("base/chose_gadjet.mp3");
			ITEM_TO_INVENTORY = getSound("base/item_to_inventory.mp3");
			PORTAL_CLICK = getSound("base/portal_click.mp3");
			PORTAL_FIELD_LOOP = getSound("base/portal_field_loop.mp3");
			ROLLING_STONE_PLATE = getSound("base/rolling_stone_plate.mp3");
			SUITCASE = getSound("base/suitcase.mp3");
			
			DOOR_CLICK = getSound("base/door_click.mp3");
			
			// This file is read from the root of "mfx/" rather than from a subfolder.
			SUCCESS = getSound("succeess.mp3");
			
			clickSounds = new ArrayList<GameSound>();
			// The loop runs i from 1 to 10, loading click1.mp3 through click10.mp3 into list
			// indices 0 to 9.
			for(int i = 1; i < 11; i++)
			{
				clickSounds.add( getSound("click_sounds/click" + i + ".mp3") );
			}
			
			// The list stores the field values as they are at this moment, including nulls from
			// failed loads. Reassigning a field later does not change the list, which is why
			// unloadBaseSounds checks for null.
			baseSounds = new ArrayList<GameSound>()
			{{
				add(ARTEFACT_CLICK);
				add(CHOSE_GADJET);
				add(ITEM_TO_INVENTORY);
				add(PORTAL_CLICK);
				add(PORTAL_FIELD_LOOP);
				add(ROLLING_STONE_PLATE);
				add(SUITCASE);
				add(DOOR_CLICK);
			}};
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A new Random on each call draws nextInt(10), giving an index from 0 to 9, so each click is
	 * equally likely. A null entry or an uninitialised list only prints the exception.
	 */
	public static void playRandomClick()
	{
		try
		{
			int index = new Random().nextInt(clickSounds.size());
			clickSounds.get( index ).play();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the AndEngine Sound created from the engine's SoundManager and the default context.
	 * Any failure is printed and null is returned, so callers get a null instead of an exception.
	 */
	private static GameSound getSound(String name)
	{
		GameSound result = null;
		try
		{
			result = new GameSound( SoundFactory.createSoundFromAsset(Constants.defaultEngine.getSoundManager(), Constants.defaultContext, name) );
		}
		catch(Exception e) { e.printStackTrace(); }
		return result;
	}
	
	//methods for music and global sounds
	public static void stopLoopedSound(GameSound sound)
	{
		try
		{
			// Every exception, including one from a null sound, is swallowed without being
			// printed.
			sound.stop();
		}
		catch(Exception e)
		{}
	}
	
	public static void playSound(GameSound targetSound)
	{
		try
		{
			// Errors are swallowed silently here, unlike the int overloads, which print them.
			targetSound.play();
		}
		catch(Exception e)
		{}
	}
	
	public static void playSound(GameSound targetSound, boolean isLoop)
	{
		try
		{
			// The looping flag is set before play so that it applies to this playback, and it
			// stays set on the sound for later plays.
			targetSound.setLooping(isLoop);
			targetSound.play();
		}
		catch(Exception e)
		{}
	}
	
	//methods for local sounds
	public static void playSound(int soundIndex)
	{
		try
		{
			// The index is a DoorN constant. An index out of range, a null list or a null entry
			// throws, and the exception is printed.
			currentSounds.get(soundIndex).play();
		}
		catch(Exception e)
		{ 
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Acts as a toggle: if the sound is not playing, it sets looping and starts the sound; if it
	 * is already playing, it stops it. Two calls with the same index therefore start a loop and
	 * then stop it.
	 */
	public static void playSound(int soundIndex, boolean isLoop)
	{
		try
		{
			if(!currentSounds.get(soundIndex).isPlaying())
			{
				currentSounds.get(soundIndex).setLooping(isLoop);
				currentSounds.get(soundIndex).play();
			}
			else
			{
				currentSounds.get(soundIndex).stop();
			}
		}
		catch(Exception e) { e.printStackTrace(); }
	}
	
	public static void stopLoopedSound(int soundIndex)
	{
		try
		{
			// Errors, such as currentSounds being null after an unload, are swallowed without
			// being printed.
			currentSounds.get(soundIndex).stop();
		}
		catch(Exception e) 
		{}
	}
}
