/*
 * Holds a text style; paint() builds an anti-aliased Paint from its color, size and typeface, and
 * ScreenParts makes one of these per styled text row.
 */
package lib.system.core;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 文字の色・大きさ・書体・寄せ。
 */
public class MessageFont
{
	int _color;
	int _size;
	Typeface _typeface;
	Paint.Align _align;

	public MessageFont(int color, int size, Typeface typeface, Paint.Align align)
	{
		_color = color;
		_size = size;
		_typeface = typeface;
		_align = align;
	}

	//テクスチャ生成スレッドが後で使うので毎回新しく作る
	Paint paint()
	{
		// A new Paint each call, so no two callers share one instance.
		Paint P = new Paint();
		P.setAntiAlias(true);
		P.setColor(_color);
		P.setTextSize(_size);
		P.setTypeface(_typeface);
		return P;
	}
}
