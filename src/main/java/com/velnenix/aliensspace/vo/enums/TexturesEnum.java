/*
 * Loads texture regions through TextureFactory into public static fields and records the textures
 * that initMenu loads so that clearLastTextures can unload them through the engine's
 * TextureManager. Instances only wrap one region, plain or tiled, with an id, and each static
 * field keeps just the region taken back out. initMenu loads only while clearList is empty, so
 * after clearLastTextures empties it, the next call loads everything again. The preview texture
 * from init() is never put into clearList, so clearLastTextures leaves it loaded.
 */
package com.velnenix.aliensspace.vo.enums;

import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.factories.TextureFactory;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public final class TexturesEnum
{
	/**
	 * Every constructor call here passes 0.
	 */
	private int id;
	/**
	 * Each constructor sets exactly one of these two fields, so the other one stays null.
	 */
	private TextureRegion textureRegion;
	private TiledTextureRegion tiledTextureRegion;
	
	public static TextureRegion MENU_BACK;
	public static TiledTextureRegion CONTINUE_BUTTON_ITEM;
	public static TiledTextureRegion LEVELS_BUTTON_ITEM;
	public static TiledTextureRegion GUIDE_BUTTON_ITEM;
	public static TiledTextureRegion EXIT_BUTTON_ITEM;
	public static TextureRegion TELL_FR_BUTTON;
	public static TextureRegion SETTINGS_BUTTON;
	public static TextureRegion LEVEL_TILE;
	public static TextureRegion SCROLL_ARROW;
	public static TextureRegion LEVEL_LOCK;
	public static TextureRegion INVENTORY;
	public static TextureRegion SELECT_RECT;
	public static TiledTextureRegion LEVEL_NUMBERS;
	public static TiledTextureRegion ARM_CONTINUE;
	public static TiledTextureRegion ARM_EXIT;
	public static TiledTextureRegion ARM_GUIDE;
	public static TiledTextureRegion ARM_LEVELS;
	
	public static TiledTextureRegion TELEPORT;
	
	public static TextureRegion PREVIEW_VELNENIX_GAMES;	
	
	public static TexturesEnum WHEEL_DOOR = null;
	
	// textures loaded for the menu, unloaded by clearLastTextures()
	private static ITexture[] clearList = new ITexture[0];
	
	public static void init()
	{
		PREVIEW_VELNENIX_GAMES = new TexturesEnum( 0, TextureFactory.getTexture("game_gg_preview.png", 512, 1024) ).getTextureRegion();
	}
	
	public static void initMenu()
	{
		// An empty clearList means the menu textures are not loaded. While it holds entries, the
		// fields already hold loaded regions and a repeat call loads nothing.
		if(clearList.length <= 0)
		{
			MENU_BACK = new TexturesEnum( 0, TextureFactory.getTexture("menu/back_stage_menu.jpg", 1024, 1024) ).getTextureRegion();
			CONTINUE_BUTTON_ITEM = new TexturesEnum( 0, TextureFactory.getTiledTexture("menu/continue_item.png", 256, 512, 1, 6) ).getTiledTextureRegion();
			LEVELS_BUTTON_ITEM = new TexturesEnum( 0, TextureFactory.getTiledTexture("menu/levels_item.png", 256, 512, 1, 6) ).getTiledTextureRegion();
			GUIDE_BUTTON_ITEM = new TexturesEnum( 0, TextureFactory.getTiledTexture("menu/guide_item.png", 256, 512, 1, 6) ).getTiledTextureRegion();
			EXIT_BUTTON_ITEM = new TexturesEnum( 0, TextureFactory.getTiledTexture("menu/exit_item.png", 256, 512, 1, 6) ).getTiledTextureRegion();
			TELL_FR_BUTTON = new TexturesEnum( 0, TextureFactory.getTexture("menu/button_tellfriends_on.png", 64, 64) ).getTextureRegion();
			SETTINGS_BUTTON = new TexturesEnum( 0, TextureFactory.getTexture("menu/button_settings_on.png", 64, 64) ).getTextureRegion();
			LEVEL_TILE = new TexturesEnum( 0, TextureFactory.getTexture("menu/tile_blue.png", 128, 128) ).getTextureRegion();
			SCROLL_ARROW = new TexturesEnum( 0, TextureFactory.getTexture("menu/arrow.png", 128, 64) ).getTextureRegion();
			LEVEL_LOCK = new TexturesEnum( 0, TextureFactory.getTexture("menu/lock_blue.png", 64, 64) ).getTextureRegion();
			INVENTORY = new TexturesEnum( 0, TextureFactory.getTexture("inventory.jpg", 512, 256) ).getTextureRegion();
			SELECT_RECT = new TexturesEnum( 0, TextureFactory.getTexture("menu/select_light.png", 128, 128) ).getTextureRegion();
			LEVEL_NUMBERS = new TexturesEnum( 0, TextureFactory.getTiledTexture("menu/levels_numbers.png", 256, 128, 5, 2) ).getTiledTextureRegion();
			ARM_CONTINUE = new TexturesEnum( 0, TextureFactory.getTiledTexture("menu/arm_continue.png", 512, 512, 2, 3) ).getTiledTextureRegion();
			ARM_EXIT = new TexturesEnum( 0, TextureFactory.getTiledTexture("menu/arm_exit.png", 512, 512, 2, 3) ).getTiledTextureRegion();
			ARM_GUIDE = new TexturesEnum( 0, TextureFactory.getTiledTexture("menu/arm_guide.png", 512, 512, 2, 3) ).getTiledTextureRegion();
			ARM_LEVELS = new TexturesEnum( 0, TextureFactory.getTiledTexture("menu/arm_levels.png", 512, 512, 2, 3) ).getTiledTextureRegion();
			TELEPORT = new TexturesEnum( 0, TextureFactory.getTiledTexture("port.jpg", 1024, 1024, 4, 3) ).getTiledTextureRegion();
		
			// Every texture loaded above is listed here so that clearLastTextures can unload all
			// of them in one pass.
			clearList = new ITexture[]{
				MENU_BACK.getTexture(),
				CONTINUE_BUTTON_ITEM.getTexture(),
				LEVELS_BUTTON_ITEM.getTexture(),
				GUIDE_BUTTON_ITEM.getTexture(),
				EXIT_BUTTON_ITEM.getTexture(),
				TELL_FR_BUTTON.getTexture(),
				SETTINGS_BUTTON.getTexture(),
				LEVEL_TILE.getTexture(),
				SCROLL_ARROW.getTexture(),
				LEVEL_LOCK.getTexture(),
				INVENTORY.getTexture(),
				SELECT_RECT.getTexture(),
				LEVEL_NUMBERS.getTexture(),
				ARM_CONTINUE.getTexture(),
				ARM_EXIT.getTexture(),
				ARM_GUIDE.getTexture(),
				ARM_LEVELS.getTexture(),
				TELEPORT.getTexture()
			};
		}
	}
	
	public static void initGame()
	{
	}
	
	public static void clearLastTextures()
	{
		try
		{
			// If any unload throws, the loop stops and the exception is swallowed.
			for(ITexture t : clearList)
			{
				Constants.defaultEngine.getTextureManager().unloadTexture(t);
			}
		}
		catch(Exception e)
		{}
		// This reset runs outside the try block, so it happens even if an unload failed, and it
		// lets the next initMenu call load the textures again.
		clearList = new ITexture[0];
	}
	
	/**
	 * The constructors are private, so instances are created only by this class's static loaders.
	 */
	private TexturesEnum(int id, TextureRegion texture)
	{
		this.id = id;
		this.textureRegion = texture;
	}
	
	private TexturesEnum(int id, TiledTextureRegion texture)
	{
		this.id = id;
		this.tiledTextureRegion = texture;
	}
	
	public int getId()
	{
		return id;
	}
	
	public TextureRegion getTextureRegion() 
	{
		return textureRegion;
	}
	
	public TiledTextureRegion getTiledTextureRegion()
	{
		return tiledTextureRegion;
	}
	
	public int getTextureHeight()
	{
		// A tiled region reports the height of a single tile rather than the whole sheet. A plain
		// region reports its full height.
		return (textureRegion != null) ? textureRegion.getHeight() : tiledTextureRegion.getTileHeight();
	}
	
	public int getTextureWidth()
	{
		// Width follows the same rule as the height: the tile width for a tiled region, or the
		// full width for a plain one.
		return (textureRegion != null) ? textureRegion.getWidth() : tiledTextureRegion.getTileWidth();
	}
}
