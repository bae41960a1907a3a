/*
 * Page controls for the zukan: back and next buttons with a page counter between them. The caller
 * passes the current page and the page count each frame and turns the returned code into a page
 * change.
 */
package jp.pritelor.zukan;

import android.graphics.Paint;
import android.graphics.Typeface;

import lib.system.Texture.E2dButton;
import lib.system.Texture.RenderHelper;
import lib.system.core.Mes;
import lib.system.entry.Util;

/**
 * 図鑑のページ送り（戻る / 次へ と ページ数）
 */
public class BarCont {
	private E2dButton _l = null, _r = null;
	private Mes _page = null;

	public BarCont(RenderHelper screen) {
		_l = new E2dButton(screen, "btn_back_highlighted.png", true, 110, 800, 1000, 1f);
		_r = new E2dButton(screen, "btn_next_highlighted.png", true, 530, 800, 1000, 1f);
		_page = new Mes(screen, 999, 0xFF531910, 40, Paint.Align.CENTER, 10, 0f, Typeface.DEFAULT_BOLD);
		// x 320 is midway between the buttons at 110 and 530.
		_page.setPos(320, 778);
	}

	public void destroy() {
		Util.remove(_l);
		Util.remove(_r);
		Util.remove(_page);
	}

	// 1:戻る 2:次へ それ以外0
	public int update(long time, int tap, int tx, int ty, int page, int maxPage) {
		// page is 0-based: page 0 of 3 shows "1/3".
		_page.setMes((page + 1) + "/" + maxPage);
		_page.update(time);

		_l.update(time, tap, tx, ty);
		_r.update(time, tap, tx, ty);
		// Both buttons update first; back is checked first, so it wins when both report a tap.
		if (_l.chkTap()) {
			_l.resetTap(1);
			return 1;
		}
		if (_r.chkTap()) {
			_r.resetTap(1);
			return 2;
		}
		return 0;
	}
}
