/*
 * Animates a cleaning helper that, while _PlayerData._item[6] is above zero, fades in, patrols two
 * floor rows and calls ShitYogore.clean at a point ahead of itself each frame. Each successful
 * clean takes one from that count and pauses the helper for 30 frames.
 */
package jp.pritelor.game;

import com.app.nekocafe._PlayerData;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

/**
 * うんち掃除アイテム
 *
 */
public class ItemDaifun {

	private E2dCharcter _item;

	private int _x;
	private int _y;
	private int _step;
	private int _stop;
	private float _alpha;

	/**
	 * コンストラクタ
	 */
	public ItemDaifun(final RenderHelper texs) {
		_item = new E2dCharcter(texs, false);
		_item.x(320).y(170).center(true);

		_x = _y = 0;
		_alpha = 0.0f;
		_step = 0;
		_stop = 0;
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
	public void update(final long currentTime, final ShitYogore shits) {
		final _PlayerData player = _PlayerData.instance();
		int data = player._item[6];
		if (data <= 0) {

			// Alpha eases 5% of the remaining gap toward 0 or 1 each frame, so the helper fades
			// out rather than vanishing when the count reaches 0.
			_alpha += (0.0f - _alpha) * 0.05f;
			_item.alpha((int) (255 * _alpha));

		} else {

			_alpha += (1.0f - _alpha) * 0.05f;
			_item.alpha((int) (255 * _alpha));

			boolean flip = false;

			// --- 位置 なにもない＝＞左 ---
			if (_step == 0) {
				_x = -200;
				_y = 400;
				_step = 1;
			}

			// --- 左 ===> 右 ---
			if (1 == _step) {
				if (_stop <= 0) {
					_x += 3;
				}
				_y = 400;
				// The upper row runs right at 3 px per frame from x −200 to 840; the lower row
				// then runs left, flipped, from 840 back to −200.
				if (640 + 200 <= _x) {
					_step = 2;
				}
			}

			// --- 下段の右端へ ---
			if (2 == _step) {
				flip = true;
				_x = 840;
				_y = 560;
				_step = 3;
			}

			// --- 右 ===> 左 ---
			if (3 == _step) {
				flip = true;
				if (_stop <= 0) {
					_x -= 3;
				}
				_y = 560;
				if (_x <= -200) {
					_step = 0;
				}
			}

			_item.visible(true);
			_item.x(_x).y(_y);
			_item.flip(flip);
			_item.zorder(9000 - (_y + (_item.h() / 2)));

			// --- アニメ ---
			int a = (int) (currentTime % 1000);
			if (500 <= a) {
				_item.path("daihun_01.png");
			} else {
				_item.path("daihun_02.png");
			}

			// --- うんち ----
			boolean fk;
			if (flip) {
				// The probe point sits 80 px ahead in the facing direction and 30 px below.
				// Passing touch 1 enables clean's 60 px hit test, so this path also pays coins and
				// plays sounds.
				fk = shits.clean(currentTime, 1, _x - 80, _y + 30);
			} else {
				fk = shits.clean(currentTime, 1, _x + 80, _y + 30);
			}
			if (fk) {
				// 少し止める
				_stop = 30;

				player._item[6] = data - 1;

			} else {
				if (1 <= _stop) {
					_stop -= 1;
				}
			}

		}

	}

}
