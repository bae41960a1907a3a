/*
 * Holds the game size and the mapping set by GameSystem.onSurfaceChanged: screen = margin + game *
 * scale, and the HW2GAME methods invert it.
 */
package lib.system.entry;

/**
 * ゲーム座標(640x1136など)と画面ピクセルの変換。画面に収まる倍率で中央に置く(余白 ex, ey)。
 */
public class UtilPos
{
	private static int _gw = 640, _gh = 1136;
	private static float _scale = 1.0f, _ex = 0, _ey = 0;

	public static void setGameScreen(int w, int h)
	{
		_gw = w;
		_gh = h;
	}

	public static void setScreen(float scale, float ex, float ey)
	{
		_scale = scale;
		_ex = ex;
		_ey = ey;
	}

	public static int gameScreenW(){return _gw;}
	public static int gameScreenH(){return _gh;}

	public static float getGAME2HW_X(float x){return _ex + x * _scale;}
	public static float getGAME2HW_Y(float y){return _ey + y * _scale;}
	/**
	 * Example: with scale 1.5 and ex 30, pixel 330 gives game x (330 - 30) / 1.5 = 200.
	 */
	public static float getHW2GAME_X(float px){return (px - _ex) / _scale;}
	public static float getHW2GAME_Y(float py){return (py - _ey) / _scale;}

	/**
	 * 指の移動(ゲーム座標)をスクロール量にする倍率
	 */
	public static float rg(){return 1.0f;}
}
