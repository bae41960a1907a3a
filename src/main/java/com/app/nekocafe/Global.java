/*
 * Holds process-wide texture packs and the shared font in static fields. create builds nine
 * TexturePackageLoader entries from fixed XML names. destroy releases each non-null entry and
 * drops the array, so a second destroy does nothing.
 */
package com.app.nekocafe;

import android.content.Context;
import android.graphics.Typeface;

import lib.system.Texture.TexturePackageLoader;

public class Global {

	public static void create(Context context) {

		_pack = new TexturePackageLoader[9];
		_pack[0] = new TexturePackageLoader("pack1.xml", true);
		_pack[1] = new TexturePackageLoader("pack2.xml", true);
		_pack[2] = new TexturePackageLoader("pack3.xml", true);
		_pack[3] = new TexturePackageLoader("usipack1.xml", true);
		_pack[4] = new TexturePackageLoader("usipack2.xml", true);
		_pack[5] = new TexturePackageLoader("usipack3.xml", true);
		_pack[6] = new TexturePackageLoader("usipack4.xml", true);
		_pack[7] = new TexturePackageLoader("usipack5.xml", true);
		_pack[8] = new TexturePackageLoader("usipack6.xml", true);

	}

	public static void destroy() {
		// The null check makes destroy safe to call before create or twice in a row.
		if (null != _pack) {
			int sz = _pack.length;
			for (int i = 0; i < sz; ++i) {
				if (null != _pack[i]) {
					_pack[i].destroy();
				}
			}
			_pack = null;
		}
	}

	private static TexturePackageLoader[] _pack = null;
	
	public static Typeface font(){
		return _font;
	}
	/**
	 * Starts as the platform default typeface, and nothing in this class reassigns it.
	 */
	private static Typeface _font = Typeface.DEFAULT;
}
