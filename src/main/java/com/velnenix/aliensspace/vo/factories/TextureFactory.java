/*
 * Loads image assets into new AndEngine bitmap atlases, one atlas per call, and returns a region
 * covering each image. Both methods set the asset base path, size an atlas, place the image at its
 * top-left corner and register the atlas with the engine's texture manager.
 * Constants.defaultContext and defaultEngine must be set before any call.
 */
package com.velnenix.aliensspace.vo.factories;

import com.velnenix.aliensspace.vo.Constants;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TextureFactory {

    static BitmapTextureAtlas mTexture2;

    /**
     * Splits the image into tileX columns by tileY rows, so a 256x64 image with tileX 4 and tileY
     * 1 gives four 64x64 frames.
     */
    public static TiledTextureRegion getTiledTexture(String textureName,  int textureW, int textureH, int tileX, int tileY){
        TiledTextureRegion textureRegion = null;
        try {

            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(Constants.ASSETS_PLACEMENT);
            // The atlas must be at least as large as the image placed at (0,0).
            BitmapTextureAtlas  atlas = new BitmapTextureAtlas(textureW, textureH, TextureOptions.BILINEAR);
            textureRegion =
                    BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas,Constants.defaultContext , textureName, 0, 0,tileX, tileY);
            Constants.defaultEngine.getTextureManager().loadTexture(atlas);
            return textureRegion;
        } catch (final Exception e) {
            // Any failure, including a missing asset, is rethrown unchecked with the original as
            // cause.
            throw new RuntimeException(e);
        }
    }

    public static TextureRegion getTexture(String textureName, int textureW, int textureH){
        TextureRegion textureRegion = null;
        try {

            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(Constants.ASSETS_PLACEMENT);
            // Unlike tiled textures, this atlas uses premultiplied alpha.
            BitmapTextureAtlas atlas = new BitmapTextureAtlas( textureW,  textureH, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            textureRegion =
                    BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, Constants.defaultContext, textureName, 0, 0);
            Constants.defaultEngine.getTextureManager().loadTexture(atlas);

        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
        return textureRegion;
    }
}
