/*
 * Keeps one static Context, set by BaseActivity, and decodes images from its assets.
 */
package lib.system.entry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * どこからでも使えるContext(Activity、停止中はサービス)と、assetsからの画像読込。
 */
public class UtilWithConext
{
	private static Context _context = null;

	public static void setStaticContext(Context context)
	{
		_context = context;
	}

	public static Context staticContext()
	{
		return _context;
	}

	/**
	 * assets の画像を読む(無ければnull)
	 */
	public static Bitmap loadBitmap(String path)
	{
		// A Context must be set first; a missing file ends in IOException and null, and a file
		// that cannot be decoded gives decodeStream's null.
		try
		{
			InputStream in = _context.getAssets().open(path);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (IOException e)
		{
			return null;
		}
	}
}
