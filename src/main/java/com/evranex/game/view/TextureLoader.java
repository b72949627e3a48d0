package com.evranex.game.view;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class TextureLoader {
	
	public static int loadTexture( GL10 gl, Bitmap bitmap ){


		// Bind the generated texture to our index

		int level = 0; // mipmap level
		int[] textures = new int[1];
		// These hold the size of the next level, one step ahead of the bitmap being uploaded.
		int width = bitmap.getWidth(); 
		int height = bitmap.getHeight(); 
		gl.glGenTextures(1, textures, 0);

		int texId = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);



		while( bitmap != null ){

			// A bitmap with a zero dimension uploads nothing, and the returned id has no image.
			if ( width == 0 || height == 0 ) break; 

			// Only the first pass keeps the original size; later passes downscale the previous
			// level's bitmap.
			if ((bitmap.getWidth() != width) || (bitmap.getHeight() != height)){
				bitmap = Bitmap.createScaledBitmap( bitmap, width, height, true );
			}

			// A side that halves to 0 stays 1, so the chain goes on to the 1x1 level.
			width = Math.max(width / 2, 1);
			height = Math.max(height / 2, 1);

			if ( Camera.useLinearFilter  ){

				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
						GL10.GL_LINEAR_MIPMAP_NEAREST);

				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
						GL10.GL_LINEAR);
			}
			else {
				
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
						GL10.GL_NEAREST_MIPMAP_NEAREST);

				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
						GL10.GL_NEAREST);
			}

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);

			// Stops after the 1x1 level. For example, 64x32 uploads levels 0 to 6, ending at 1x1.
			if ( bitmap.getWidth() == 1 && bitmap.getHeight() == 1 ) break; 

			++level; 
		}
		return texId;
		
		
	}

}
