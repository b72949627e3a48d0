package com.evranex.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evranex.game.view.TextureLoader;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the texture loaders: decodes drawable resources and uploads them as GL textures.
 * Subclasses fill the texture tables in loadTextures.
 */
public abstract class TextureCache
{
	/**
	 * Decodes the drawable at its stored size (no density scaling, so power-of-two sizes stay
	 * power-of-two) and uploads it with its mipmaps.
	 *
	 * @return the GL texture id
	 */
	public static int loadTexture(GL10 gl, Context context, int resId)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		return TextureLoader.loadTexture(gl, bitmap);
	}

	/**
	 * Loads this loader's textures into the GameRenderer tables.
	 */
	public abstract void loadTextures(GL10 gl, Context context);
}
