package lib.system.core;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLUtils;

/**
 * GLの補助。
 */
public class MyUtil
{
	/**
	 * バインド中のテクスチャを sizeX x sizeY で確保し、左上に w x h のビットマップを転送する
	 */
	public static void nativetexload(Bitmap bmp, int w, int h, int sizeX, int sizeY)
	{
		// Null data only allocates sizeX x sizeY; the bitmap then fills the corner at 0,0, and the
		// rest is left undefined.
		GLES10.glTexImage2D(GLES10.GL_TEXTURE_2D, 0, GLES10.GL_RGBA, sizeX, sizeY, 0, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, null);
		GLUtils.texSubImage2D(GLES10.GL_TEXTURE_2D, 0, 0, 0, bmp);
	}
}
