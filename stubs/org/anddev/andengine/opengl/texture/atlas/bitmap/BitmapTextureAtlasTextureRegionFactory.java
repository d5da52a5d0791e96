// Stand-in for the AndEngine GLES1 engine, which no registry serves: only what this game calls.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Places an image from the assets on an atlas and gives the region it covers. The image's size is
 * read from the asset; a missing asset, or an image that does not fit the atlas, throws.
 */
public class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static void reset() {
		sAssetBasePath = "";
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final int[] size = place(pBitmapTextureAtlas, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
		return new TextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final int[] size = place(pBitmapTextureAtlas, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
		return new TiledTextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, size[0], size[1], pTileColumns, pTileRows);
	}

	private static int[] place(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pX, final int pY) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(path)) {
			// Only the bounds are decoded and no pixels are kept. AndEngine also adds the image to
			// the atlas, to be drawn in when the texture loads.
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			// A missing asset throws here, while AndEngine's asset source only logs the error and
			// carries on with a zero size.
			throw new IllegalStateException("Cannot open asset " + path, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalStateException("Not an image: " + path);
		}
		if (pX + options.outWidth > pAtlas.getWidth() || pY + options.outHeight > pAtlas.getHeight()) {
			throw new IllegalArgumentException(path + " (" + options.outWidth + "x" + options.outHeight + ") does not fit its " + pAtlas.getWidth() + "x" + pAtlas.getHeight() + " atlas");
		}
		return new int[] { options.outWidth, options.outHeight };
	}
}
