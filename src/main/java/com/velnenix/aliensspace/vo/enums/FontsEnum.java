/*
 * Builds and registers the three colored variants of the ac.ttf font used for game text. init must
 * run after Constants.defaultContext and Constants.defaultEngine are set, and the three Font
 * fields stay null until it has run. Each font gets its own 512 by 512 atlas. Font sizes pass
 * through StagePosition.applyH, so text size follows the horizontal stage conversion.
 */
package com.velnenix.aliensspace.vo.enums;

import android.graphics.Color;

import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontsEnum {
	
	public static Font AC = null;
	public static Font AC_GREEN = null;
	public static Font AC_YELLOW = null;
	
	  public static void init() {
		FontFactory.setAssetBasePath("fonts/");

		ITexture font = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		AC = FontFactory.createFromAsset(font, Constants.defaultContext, "ac.ttf", StagePosition.applyH(28), true, Color.BLACK);
		
		ITexture font2 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		AC_GREEN = FontFactory.createFromAsset(font2, Constants.defaultContext, "ac.ttf", StagePosition.applyH(24), true, Color.GREEN);
		
		ITexture font3 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		AC_YELLOW = FontFactory.createFromAsset(font3, Constants.defaultContext, "ac.ttf", StagePosition.applyH(24), true, Color.YELLOW);

	    // All three atlases are loaded in one batch into the engine's texture manager, before the
	    // fonts are registered with its font manager.
	    Constants.defaultEngine.getTextureManager().loadTextures(font, font2, font3);
	    
		  Constants.defaultEngine.getFontManager().loadFont(AC);
		  Constants.defaultEngine.getFontManager().loadFont(AC_GREEN);
		  Constants.defaultEngine.getFontManager().loadFont(AC_YELLOW);
	  }

}
