/*
 * Public-field record of one pending texture: its region, an image path or text with its Paint,
 * and an optional prepared Bitmap.
 */
package lib.system.Texture;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * テクスチャ生成待ちの一件(画像なら TEXPATH、文字なら MES と paint)。
 */
public class MesPack
{
	public int _sx, _sy, _ex, _ey;
	public String TEXPATH;
	public String NAME;
	public String MES;
	public Paint paint;
	public Bitmap _setting_texture;
}
