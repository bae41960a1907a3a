/*
 * Fills one character card from a UsiParam, placed in a three-column grid by its slot number. The
 * card shows the name, three parameters, the price in yellow, a rank badge and a growth-type
 * portrait, all set on parts loaded from scene/charadata.csv. open hides the card when the
 * parameter is null or its growth id has no character script.
 */
package jp.pritelor.shuka;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import jp.pritelor.game.UsiParam;
import jp.pritelor.script.ScriptDatachara;
import jp.pritelor.script.ScriptManager;

import lib.screen.ScreenParts;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.entry.Util;

/*
 *	ユシデータ表示  
 */
public class CharaData
{
	private ScreenParts   _screen = null;

	public CharaData(RenderHelper screen, int number)
	{
		// 表示位置を算出(3列)
		int x = number % 3;
		int y = number / 3;

		// Columns are 210 apart and rows 350 apart, so slot 4 lands in column 1, row 1, at (215,
		// 440).
		x = 5 + x * 210;
		y = 90 + y * 350;
		// 画面取得
		_screen = new ScreenParts(screen, "scene/charadata.csv", 1000, x, y, new MessageFont(Color.BLACK, 25, Typeface.DEFAULT_BOLD, Paint.Align.CENTER));
	}
	public void destroy()
	{
		Util.remove(_screen);
	}
	public void update(long time) 
	{
		_screen.update(time, 0, 0, 0);
	}

	public void open(UsiParam U)
	{
		// SD stays null when U is null, so the display branch only runs with a non-null U.
		ScriptDatachara.DATA SD = null;

		// データ取得
		if (null != U) {
			SD = ScriptManager._chara.search(U._growthID);
		}

		// 有効？
		if (null != SD) {
			_screen.visible(true);

			MessagePacket M = null;

			// 名前
			M = _screen.getMessage("A");
			M.setGameMes(SD.name, 0);
			// パラメータ1
			M = _screen.getMessage("B");
			// Non-positive values show "0", and parameter 1 is shown with one decimal, so 2.46
			// becomes 2.5.
			if (0f < U._param1) {
				M.setGameMes("" + String.format("%.1f", U._param1), 0);
			} else {
				M.setGameMes("0", 0);
			}
			// パラメータ2
			M = _screen.getMessage("C");
			if (U._param2 > 0) {
				M.setGameMes("" + U._param2, 0);
			} else {
				M.setGameMes("0", 0);
			}
			// パラメータ3
			M = _screen.getMessage("D");
			if (U._param3 > 0) {
				M.setGameMes("" + U._param3, 0);
			} else {
				M.setGameMes("0", 0);
			}
			// 価格
			M = _screen.getMessage("E");
			M.setFont(new MessageFont(Color.YELLOW, 25, Typeface.DEFAULT_BOLD, Paint.Align.CENTER));
			M.setGameMes("" + U._price + "万日元", 0);

			// ランクに応じてランク文字変更
			E2dCharcter ec = _screen.getChar("level_a.png");
			// Ranks 0 to 4 map to S through D, and any other value shows E; the badge and portrait
			// are looked up by the image names they carry in the layout.
			switch(U._rank) {
				case 0: ec.path("level_s.png"); break;
				case 1: ec.path("level_a.png"); break;
				case 2: ec.path("level_b.png"); break;
				case 3: ec.path("level_c.png"); break;
				case 4: ec.path("level_d.png"); break;
				default: ec.path("level_e.png"); break;
			}
			// 成長さに応じてタイプを変更
			ec = _screen.getChar("chara6.png");
			ec.path("chara" + U._growthID + ".png");

		} else {
			_screen.visible(false);
		}
	}
}
