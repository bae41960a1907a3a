/*
 * Builds a header bar with two tabs, highlighting tab 1 or 2 as given. Above the tabs it shows the
 * percentage of characters opened and the percentage of foods owned. update forwards taps to both
 * tabs and reports which one was tapped.
 */
package jp.pritelor.zukan;

import android.graphics.Color;
import android.graphics.Paint;

import com.app.nekocafe._PlayerData;

import jp.pritelor.script.ScriptManager;

import lib.system.Texture.E2dButton;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.Mes;
import lib.system.entry.Util;

public class BarZukanHeader 
{
	private E2dCharcter		_header = null;
	private E2dButton		_l = null, _r = null;
	private Mes				_lcomp = null;
	private Mes				_rcomp = null;

	// コンストラクタ
	public BarZukanHeader(RenderHelper screen, int hilight)
	{
		// ヘッダーを作成
		_header = new E2dCharcter(screen, true);
		_header.path("header_bar.png")
		.x(0).y(0)
		.zorder(100);

		// タブ作成
		if (1 == hilight) {
			_l = new E2dButton(screen, "zukan_tab1_highlighted.png", true, 155, 35, 50, 1f);
			_r = new E2dButton(screen, "zukan_tab2.png", true, 485, 35, 50, 1f);
		} else if (2 == hilight) {
			_l = new E2dButton(screen, "zukan_tab1.png", true, 155, 35, 50, 1f);
			_r = new E2dButton(screen, "zukan_tab2_highlighted.png", true, 485, 35, 50, 1f);
		}

		// Any hilight other than 1 or 2 leaves both tabs unset and skips the percentage labels.
		if (null == _l || null == _r) { return; }

		_lcomp = new Mes(screen, 40, Color.WHITE, 34, Paint.Align.CENTER, 25, 0f);
		_rcomp = new Mes(screen, 40, Color.WHITE, 34, Paint.Align.CENTER, 25, 0f);

		// Each label sits 86 px right of and 8 px above its tab's position.
		_lcomp.setPos(_l.x()+86, _l.y()-8);
		_rcomp.setPos(_r.x()+86, _r.y()-8);

		// ユシ達成率
		{
			int ur = 0, ucnt = 0, ucntM = 0;
			// ユシ達成率測定
			_PlayerData.zukanUsis[] U = _PlayerData.instance()._friend;
			ucntM = ScriptManager._chara.size();
			// Ids run from 1 to the script count, so index 0 of the player arrays is never
			// counted.
			for (int no = 1; no <= ucntM; no++) {
				ucnt += (U[no]._open?1:0);
			}
			// Integer division floors the rate, so 7 of 20 gives 35% and 2 of 3 gives 66%.
			ur     = (ucnt * 100) / ucntM;

			_lcomp.setMes("" + ur + "%");
		}
		// 食べ物達成率
		{
			int fr = 0, fcnt = 0, fcntM = 0;
			// 野菜達成率測定
			_PlayerData.Foods[] F = _PlayerData.instance()._foodstate;
			fcntM = ScriptManager._food.size();
			for (int no = 1; no <= fcntM; no++) {
				fcnt += (F[no]._haveFood?1:0);
			}
			fr     = (fcnt * 100) / fcntM;

			_rcomp.setMes("" + fr + "%");
		}
	}
	// デストラクタ
	public void destroy()
	{
		Util.remove(_header);
		Util.remove(_l);
		Util.remove(_r);
		Util.remove(_lcomp);
		Util.remove(_rcomp);
	}
	/**
	 * Returns 1 for the left tab, 2 for the right and 0 otherwise. The left tab is checked first,
	 * so at most one tap is reported per frame, and resetTap clears the reported tab.
	 */
	public int update(long time, int tap, int tx, int ty)
	{
		int res = 0;

		_l.update(time, tap, tx, ty);
		_r.update(time, tap, tx, ty);
		_lcomp.update(time);
		_rcomp.update(time);
		
		if (_l.chkTap()) {
			_l.resetTap(1);
			res = 1;
		} else
		if (_r.chkTap()) {
			_r.resetTap(1);
			res = 2;
		}

		return res;
	}
};
