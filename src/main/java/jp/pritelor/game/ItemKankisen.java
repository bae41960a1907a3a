/*
 * Shows an animated fan while a timed effect runs: _PlayerData._item[7] marks it active, and
 * _ptimer holds the remaining real time, which update counts down.
 */
package jp.pritelor.game;

import com.app.nekocafe._PlayerData;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

/**
 * 換気扇
 *
 */
public class ItemKankisen {

	private E2dCharcter _item;

	private float _alpha;

	/**
	 * コンストラクタ
	 */
	public ItemKankisen(final RenderHelper texs) {
		_item = new E2dCharcter(texs, false);
		_item.x(320).y(170).center(true)
			.zorder(8900);

		_alpha = 0.0f;
	}

	/**
	 * 解放
	 */
	public void destroy() {
		Util.remove(_item);
	}

	/**
	 * 更新
	 */
	public void update(final long realTime, final long currentTime) {
		final _PlayerData player = _PlayerData.instance();

		// -- データ無し --
		if (player._item[7] == 0) {
			player._pstart = 0;
			player._ptimer = 0;
		}
		if (player._item[7] != 0) {
			// _pstart 0 means not yet started, so the first frame's elapsed time is 0.
			if (0 == player._pstart) {
				player._pstart = realTime;
			}
			long etime2 = player._ptimer;
			// The elapsed real time since the last frame is taken off _ptimer, and _pstart moves
			// forward each frame.
			long etime3 = realTime - player._pstart;
			player._pstart = realTime;
			etime2 -= etime3;
			player._ptimer = etime2;

			if (player._ptimer <= 0) {
				// For example, with 60,000 ms left and frames 16 ms apart, 16 ms is drained per
				// frame. At 0 or below the item is cleared, and the next frame resets _pstart and
				// _ptimer.
				player._item[7] = 0;
			}
		}

		if (player._ptimer <= 0) {

			_alpha += (0.0f - _alpha) * 0.05f;
			_item.alpha((int) (255 * _alpha));

		} else {
			_alpha += (1.0f - _alpha) * 0.05f;
			_item.alpha((int) (255 * _alpha));

			_item.visible(true);
			int a = (int) (currentTime % 600);
			if (300 <= a) {
				_item.path("kankisen_01.png");
			} else {
				_item.path("kankisen_02.png");
			}
		}

	}

}
