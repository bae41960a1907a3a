/*
 * Public-field record of one texture for TextureManager.createTexture, filled by
 * TexturePackageLoader.
 */
package lib.system.Texture;

import android.graphics.Bitmap;

/**
 * テクスチャ登録情報(読込パス、登録名、切り出し位置と大きさ、読込済みビットマップ)。
 */
public class TEXINFO
{
	public String texpath;
	public String name;
	public int sx, sy, w, h;
	public Bitmap _setting_texture;
}
