/*
 * Keeps 30 fixed floor slots for droppings, each in state 0 (empty), 1 (placed) or 2 (tapped,
 * animating out). addShit fills a free slot. clean is called from update and by ItemDaifun; it
 * hit-tests placed slots, moves each hit to state 2 and pays one gold for type 2. update lays
 * slots out on a grid and plays the removal wobble and the rising coin. load and save persist each
 * slot's state, owner and type in SharedPreferences.
 */
package jp.pritelor.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.nekocafe.Sound;
import com.app.nekocafe._PlayerData;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

import tw.talrolor.nekocafe.R;

/**
 * うんち・よごれ
 * 
 */
public class ShitYogore {

	class ShitParts {
		public E2dCharcter _c; // グラフィック
		float _y; // 演出カウンター
		float _vy; // 縦の速度
		int _live; // 0=なし, 1=置かれている, 2=選択された
		int _type; // タイプ 0=NONE, 2=コイン, 4=子供
		long _pressTime; // 押された時間
		int _dropUsiNumber; // 落とした者の番号
	};

	private ShitParts shit[];
	private E2dCharcter _coin; // コイン
	private boolean _clive; // コインは生きているか
	private int _ccnt; // コイン表示カウンター０−１５

	/**
	 * コンストラクタ
	 */
	public ShitYogore(final RenderHelper texs) {
		shit = new ShitParts[30];
		for (int index = 0; index < shit.length; index++) {
			ShitParts data = new ShitParts();

			E2dCharcter c = new E2dCharcter(texs, false);
			c.center(true);
			data._c = c;

			data._dropUsiNumber=-1;
			data._pressTime = 0;
			data._live = 0; // 生きてない
			shit[index] = data;
		}
		_coin = new E2dCharcter(texs, false);
		_coin.path("icon_coin.png");
	}

	/**
	 * 解放
	 */
	public void destroy() {
		for (ShitParts d : shit) {
			Util.remove(d._c);
		}
		Util.remove(_coin);
		shit = null;
	}

	/**
	 * お掃除
	 */
	public boolean clean(final long currentTime, final int touch, final int x, final int y) {
		boolean res = false;

		int count = shit.length;
		for (int index = 0; index < count; index++) {
			final ShitParts data = shit[index];
			final E2dCharcter c = data._c;
			if (1 == data._live) {
				c.visible(true)
					.scalex(0.3f)
					.scaley(0.3f);

				if (touch != 0) {// 指がふれている
					// 当たり判定
					final float xx = c.x() - x;
					final float yy = c.y() - y;
					final float rr = (float) Math.sqrt(xx * xx + yy * yy);
					// A slot is hit when the touch lies under 60 px from its sprite position;
					// several slots can be hit in one call, and each is handled.
					if (rr < 60.0f) {
						data._pressTime = currentTime;
						data._y = 1;
						data._vy = 0;
						data._live = 2; // 選択された
						res = true;

						// Only type 2 pays: it adds one gold and restarts the coin effect at this
						// slot.
						if (2 == data._type) {
							_clive = true;
							_ccnt = 0;
							_coin.x(c.x()).y(c.y() - 20)
								.visible(true)
								.alpha(0)
								.center(true)
								.scalex(0.5f)
								.scaley(0.5f);

							// お金を入れる
							_PlayerData.instance()._gold++;

							// 音
							Sound.instance().play(R.raw.se_coin, false);
						} else {
							// サウンド
							Sound.instance().play(R.raw.se_unchi, false);
						}

					}
				}
			}
		}
		return res;
	}

	/**
	 * 更新
	 */
	public boolean update(final long currentTime, final int touch, final int x, final int y) {
		// お掃除
		boolean tap = clean(currentTime, touch, x, y);

		int count = shit.length;
		for (int index = 0; index < count; index++) {
			final ShitParts data = shit[index];
			final E2dCharcter c = data._c;
			if (data._live == 0) {
				c.visible(false);
			}
			if (1 == data._live || 2 == data._live) {

				int xSet = 0;
				int ySet = 0;

				// 位置変更
				{
					// Slots form groups of five: index / 5 picks one of three columns 210 px apart
					// and one of two rows, and within a group each slot steps 30 px right while
					// alternating 30 px down. For example, index 17 is group 3, column 0, lower
					// row, position 2, giving x 100 and y 630.
					int a = index / 5;
					int xc = a % 3;
					int yc = a / 3;
					int bb = (index % 5);
					int yb = (bb % 2);
					int xx = xc * 210 + 40 + bb * 30;
					int yy = 0;
					if (yc == 0) {
						// 上段
						yy = 440 + (yb) * 30;
					} else {
						// 下段
						yy = 600 + ((yb + 1) % 2) * 30;
					}
					// Slots lower on screen get smaller z-order values, using the same bottom-edge
					// formula as ItemDaifun.
					int z = (int) (9000 - (yy + ((c.h() * c.scaley()) / 2.0f)));

					c.zorder(z)
					 .visible(true);

					xSet = xx;
					ySet = yy;
				}

				// 設置
				if (1 == data._live) {
					c.scalex(0.3f).scaley(0.3f)
						.rotate(0.0f);
				}

				// 演出
				if (2 == data._live) {
					c.scalex(0.3f).scaley(0.3f);
					data._y += 1;
					// Tilts between +25° and −25°, switching every three frames.
					if ((data._y % 6.0f) < 3.0f) {
						c.rotate(25.0f);
					} else {
						c.rotate(-25.0f);
					}

					// 消える
					if (1000 <= currentTime - data._pressTime) {
						data._live = 0;
					}
				}

				c.x(xSet).y((int) (ySet - (c.h() * c.scaley() * 0.5f)));
			}
		}

		// コインの表示カウンター
		_ccnt += (_clive ? 1 : -1);
		if (15 < _ccnt) {
			_ccnt = 15;
			_clive = false;
		}
		if (_ccnt < 0) {
			_ccnt = 0;
		}

		// コインを上に動かす
		{
			int yy = _coin.y();
			_coin.alpha((int) ((_ccnt * 255) / 15.0f))
				.y((int) (yy - ((_ccnt * 5) / 15.0f)));
		}

		return tap;
	}

	/**
	 * うんち加算
	 */
	public void addShit(final int dropUsiNumber, final boolean baby) {
		int count = shit.length;
		// Probing starts at a random slot and walks forward with wraparound; when all 30 slots are
		// in use, nothing is added.
		int mapnumber = ((int) (Math.random() * 99999)) % count;

		int index = 0;
		while (index < count) {
			final ShitParts data = shit[mapnumber];
			if (data._live == 0) {
				data._live = 1; // 生きている
				data._dropUsiNumber = dropUsiNumber;

				// うんちタイプ
				if (baby) {
					data._type = 4; // 子供のうんち
					data._c.path("icon_unchi.png");
				} else {
					// Non-baby droppings get type 1, 2 or 3; only type 2 pays gold in clean.
					data._type = ((int) (Math.random() * 9999)) % 3 + 1;
					data._c.path("icon_unchi.png");
				}

				// 登録終わり
				break;
			} else {
				mapnumber = (mapnumber + 1) % count;
			}
			index += 1;
		}
	}

	/**
	 * うんちカウント
	 */
	public int shitCnt(int index) {
		int cnt = 0;
		int count = shit.length;
		for (int a = 0; a < count; a++) {
			final ShitParts data = shit[a];
			// Only placed slots count; tapped ones still animating out are excluded.
			if (1 == data._live) {
				if (data._dropUsiNumber == index) {
					cnt++;
				}
			}
		}
		return cnt;
	}

	/**
	 * ロード
	 */
	public void load(final Context context) {
		// プリファレンス
		final SharedPreferences pref = _PlayerData.preferences(context);

		for (int index = 0; index < shit.length; index++) {
			shit[index]._live = pref.getInt("ShitYogore_live" + index, 0);
			shit[index]._dropUsiNumber = pref.getInt("ShitYogore_dropUsiNumber" + index, -1);
			shit[index]._type = pref.getInt("ShitYogore_type" + index, 0);
			// Empty slots of type 0 get no image.
			if (shit[index]._type != 0) {
				shit[index]._c.path("icon_unchi.png");
			}
		}
	}

	/**
	 * セーブ
	 */
	public void save(final Context context) {
		// プリファレンス
		final SharedPreferences pref = _PlayerData.preferences(context);
		final SharedPreferences.Editor editor = pref.edit();

		for (int index = 0; index < shit.length; index++) {
			editor.putInt("ShitYogore_live" + index, shit[index]._live);
			editor.putInt("ShitYogore_dropUsiNumber" + index, shit[index]._dropUsiNumber);
			editor.putInt("ShitYogore_type" + index, shit[index]._type);
		}

		editor.commit();
	}

}
