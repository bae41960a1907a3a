/*
 * Shows a detail window for one UsiHero and handles its treatment button. open fills the
 * ScreenParts layout from the hero's UsiParam and script data and sets _popup. update is called
 * each frame: it changes sprite visibility only when _popup changes, passes touches to the layout
 * and turns button commands into a return code. close clears _popup. The treatment button spends a
 * stock count from _PlayerData._item; when that count is zero it opens a shop prompt, and
 * accepting the prompt sets _toShop, which the next suitable update reports as code 3.
 */
package jp.pritelor.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

import com.app.nekocafe.Sound;
import com.app.nekocafe._PlayerData;
import com.app.nekocafe.__Game;

import jp.pritelor.script.ScriptDatababy;
import jp.pritelor.script.ScriptDatachara;
import jp.pritelor.script.ScriptManager;

import lib.screen.ScreenParts;
import lib.system.Texture.E2dButton;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;

import tw.talrolor.nekocafe.R;

/**
 * うしの詳細
 * 
 */
public class InfoPopup {

	/**
	 * _popup is the requested state and _lastPopup is the state last applied to the sprites, so
	 * update touches visibility only on a transition.
	 */
	private boolean _popup = false;
	private boolean _lastPopup = false;
	private E2dCharcter _black = null;
	private ScreenParts _screen = null;
	private E2dCharcter _manpuku[] = null;
	private E2dCharcter _like = null;
	private E2dCharcter _dislike = null;
	private UsiHero _current = null;

	/**
	 * Stops prompts from stacking: it is set when a prompt opens and cleared by either of its
	 * buttons.
	 */
	private boolean _openDialog = false;

	/**
	 * Set by the prompt's positive button and consumed by update, which returns 3 once and clears
	 * it.
	 */
	private boolean _toShop = false;

	/**
	 * コンストラクタ
	 */
	public InfoPopup(final RenderHelper texs) {
		// 情報ウィンドウ
		_screen = new ScreenParts(texs, "scene/infopopup.csv", 500, 90, 295, null);
		// Stays hidden until update sees _popup become true.
		_screen.visible(false);

		_like = new E2dCharcter(texs, false);
		_like.alpha(255).zorder(480);
		_dislike = new E2dCharcter(texs, false);
		_dislike.alpha(255).zorder(480);

		// マップ下敷き
		_black = new E2dCharcter(texs, false);
		_black.path("black.png");
		_black.x(0).y(0).w(UtilPos.gameScreenW()).h(UtilPos.gameScreenH());
		// A dimming layer sized to the whole game screen at partial alpha.
		_black.alpha(160).zorder(501);

		// Five fullness icons; open positions them from a template sprite in the layout.
		_manpuku = new E2dCharcter[5];
		for (int index = 0; index < _manpuku.length; index++) {
			_manpuku[index] = new E2dCharcter(texs, true);
		}
	}

	/**
	 * アイテム不足ダイアログ
	 */
	public void openHavntDialog(final Context context, int type) {
		// A call made while a prompt is already open does nothing.
		if (_openDialog == false) {
			_openDialog = true;

			String name = "";

			// kusuri uses type 1 when _item[9] is empty and type 2 when _item[8] is empty; any
			// other type leaves the message empty.
			if (1 == type) {
				name = "没有注射药品。\n需要在商店里购买药品吗？";
			}
			if (2 == type) {
				name = "没有注射药品。\n需要在商店里购买疫苗注射吗？";
			}

			final String mes = name;

			// The dialog is built inside a Runnable handed to __Game.callHandler; its listeners
			// write _openDialog and _toShop, and update reads them later.
			__Game.callHandler(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(null);
					// 背景外タッチで戻らない
					builder.setCancelable(false);

					// メッセージ
					builder.setMessage(mes);

					// YESボタン
					builder.setPositiveButton("移动到商店", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							_openDialog = false;

							// Only records the request; update passes it to the caller as code 3.
							_toShop = true;
						}
					});

					// NOボタン
					builder.setNegativeButton("中止", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							_openDialog = false;
						}
					});

					// アラート表示
					builder.show();
				}
			});
		}
	}

	/**
	 * 破棄
	 */
	public void destroy() {
		Util.remove(_screen);
		Util.remove(_black);
		Util.remove(_manpuku);

		Util.remove(_like);
		Util.remove(_dislike);

		// With the hero reference dropped, a later kusuri call does nothing.
		_current = null;
	}

	/**
	 * 開く
	 */
	public void open(final UsiHero keep, final long current) {
		// Kept so that kusuri, called later from update, treats the same hero; keep must not be
		// null because it is dereferenced next.
		_current = keep;

		// ステータスから表示する
		final UsiParam uparam = keep.usiparam();
		// Every lookup must succeed: baby data, chara data by _growthID, and the _friend entry. If
		// any is null, _popup keeps its previous value and nothing is filled.
		if (uparam != null) {

			final ScriptDatababy.DATA ucp = ScriptManager._baby.search(uparam._babyID);
			if (ucp != null) {
				final ScriptDatachara.DATA cdata = ScriptManager._chara.search(uparam._growthID);
				if (cdata != null) {
					final _PlayerData.zukanUsis zukandata = _PlayerData.instance()._friend[uparam._growthID];
					if (zukandata != null) {

						_popup = true;

						{
							MessagePacket mp = _screen.getMessage("A");
							mp.setFont(new MessageFont(Color.WHITE, 25, Typeface.DEFAULT_BOLD, Align.LEFT));

							// Growth stage 0 shows the baby-table name; any other stage shows the
							// character-table name.
							if (0 == uparam._growth) {
								mp.setGameMes(ucp.name, 0);
							} else {
								mp.setGameMes(cdata.name, 0);
							}
						}
						{
							// Picks one of six sounds: a random integer below 9999, taken modulo
							// 6, gives 0 to 5.
							switch (((int) (Math.random() * 9999)) % 6) {
							case 0:
								Sound.instance().play(R.raw.cat1, false);
								break;
							case 1:
								Sound.instance().play(R.raw.cat2, false);
								break;
							case 2:
								Sound.instance().play(R.raw.cat3, false);
								break;
							case 3:
								Sound.instance().play(R.raw.cat4, false);
								break;
							case 4:
								Sound.instance().play(R.raw.cat5, false);
								break;
							case 5:
								Sound.instance().play(R.raw.cat6, false);
								break;
							}
							MessagePacket mp = _screen.getMessage("B");
							mp.setFont(new MessageFont(Color.WHITE, 20, Typeface.DEFAULT_BOLD, Align.LEFT));

							mp.setRule(new MessageRule(10, 0.95f, 1.0f));
							mp.setGameMes(cdata.hint, 0);
						}

						{
							// Age since _liveTime in ms, capped at 356,400,000 ms (99 × 3,600,000)
							// so the hour field stays at two digits.
							long liveTime = current - uparam._liveTime;
							// 最大99時間
							if (356400000L < liveTime) {
								liveTime = 356400000L;
							}

							// Converts milliseconds to whole minutes, then splits them into
							// zero-padded hours and minutes. For example, 90,061,000 ms gives 1501
							// minutes, which is 25 hours and 01 minutes.
							liveTime = liveTime / 1000 / 60;
							String m = "";

							int h = (int) (liveTime / 60);
							int min = (int) (liveTime % 60);

							String _h = "";
							if (h < 10) {
								_h = "0" + h;
							} else {
								_h = "" + h;
							}
							String _min = "";
							if (min < 10) {
								_min = "0" + min;
							} else {
								_min = "" + min;
							}
							m = _h + "小时" + _min + "分";

							MessagePacket mp = _screen.getMessage("C");
							mp.setFont(new MessageFont(Color.WHITE, 20, Typeface.DEFAULT_BOLD, Align.RIGHT));
							mp.setGameMes(m, 0);
						}

						{
							MessagePacket mp = _screen.getMessage("D");
							mp.setFont(new MessageFont(Color.WHITE, 20, Typeface.DEFAULT_BOLD, Align.RIGHT));

							// One decimal place, formatted with the default locale.
							mp.setGameMes(String.format("%.1f", uparam._param1) + "Kg", 0);
						}

						{
							// Repoints the layout sprite to the hero's side image, skipped if the
							// layout lacks it.
							E2dCharcter p = _screen.getChar("baby1.png");
							if (p != null) {
								p.path(keep.getSideImg());
							}

							p = _screen.getChar("icon_manpuku3.png");

							// The template icon only supplies position and size for the five
							// fullness icons in _manpuku.
							p.visible(false);
							// Fills icons from the left: with _onaka 3, indices 0 to 2 get the
							// full icon and 3 to 4 the empty one; _onaka 0 or below leaves all
							// five empty.
							int m = uparam._onaka;
							for (int index = 0; index < _manpuku.length; index++) {
								E2dCharcter c = _manpuku[index];

								if (1 <= m) {
									c.path("icon_manpuku.png");
								} else {
									c.path("icon_manpuku3.png");
								}
								m -= 1;

								// Each icon is offset by the template width minus 2, so neighbours
								// overlap by 2 px.
								int xx = p.x() + (p.w() - 2) * index;
								int yy = p.y();

								c.x(xx).y(yy).w(p.w()).h(p.h());
							}

						}

						{
							E2dCharcter p = _screen.getChar("favbadfood_no2.png");

							// The layout sprite is blanked and reused only for a placeholder when
							// cdata.like is 0 or below. Otherwise _like, centred on the same box,
							// shows either the store image numbered by cdata.like at 0.2 scale
							// once _likeOpen is set, or a question icon at 0.07 scale.
							p.path("");
							_like.visible(false).center(true)
								.x(p.x() + (p.w() / 2))
								.y(p.y() + (p.h() / 2))
								.path("");

							if (cdata.like <= 0) {
								p.visible(true);
								p.path("favbadfood_no.png");
							} else {
								if (zukandata._likeOpen) {
									_like.scalex(0.2f).scaley(0.2f)
										.visible(true);
									_like.path("img_store_0" + cdata.like + "_02.png");
								} else {
									_like.scalex(0.07f).scaley(0.07f)
										.visible(true);
									_like.path("icon_nazo.png");
								}
							}

							// Same scheme for the disliked item, driven by cdata.dislike and
							// _dislikeOpen.
							p = _screen.getChar("favbadfood_no1.png");

							p.path("");
							_dislike.visible(false).center(true)
								.x(p.x() + (p.w() / 2))
								.y(p.y() + (p.h() / 2))
								.path("");

							if (cdata.dislike <= 0) {
								p.visible(true);
								p.path("favbadfood_no.png");
							} else {
								if (zukandata._dislikeOpen) {
									_dislike.scalex(0.2f).scaley(0.2f)
										.visible(true);
									_dislike.path("img_store_0" + cdata.dislike + "_02.png");
								} else {
									_dislike.scalex(0.07f).scaley(0.07f)
										.visible(true);
									_dislike.path("icon_nazo.png");
								}
							}
						}

						{
							// The button image and count label depend on the hero. When _yobo is
							// set, it shows the done image and no count. When _byoukiStep is 3 or
							// more, it shows the medicine image with the _item[9] count. Otherwise
							// it shows the prevention image with the _item[8] count.
							E2dButton yobou = _screen.getButton("btn_infopopup_sumi.png");
							MessagePacket mp = _screen.getMessage("E");
							mp.setFont(new MessageFont(Color.WHITE, 30, Typeface.DEFAULT_BOLD, Align.CENTER));

							if (uparam._yobo) {
								yobou.path("btn_infopopup_sumi.png");
								mp.setGameMes("", 0);
							} else {
								if (3 <= uparam._byoukiStep) {
									yobou.path("btn_infopopup_kusuri.png");
									int a = _PlayerData.instance()._item[9];
									mp.setGameMes("" + a, 0);
								} else {
									yobou.path("btn_infopopup_yobou.png");
									int a = _PlayerData.instance()._item[8];
									mp.setGameMes("" + a, 0);
								}
							}
						}

					}
				}
			}
		}
	}

	/**
	 * 更新
	 */
	public int update(final Context context, final long realTime, final long currentTime, final int touch, final int x, final int y) {

		// Visibility is pushed to all sprites only when _popup changes, so open and close take
		// effect on the next update.
		if (_lastPopup != _popup) {
			_lastPopup = _popup;

			if (_popup) {
				_like.visible(true);
				_dislike.visible(true);
				_black.visible(true);
				_screen.visible(true);
				for (E2dCharcter c : _manpuku) {
					c.visible(true);
				}
			} else {
				_like.visible(false);
				_dislike.visible(false);
				_black.visible(false);
				_screen.visible(false);
				for (E2dCharcter c : _manpuku) {
					c.visible(false);
				}
			}
		}

		// The layout reports a touched button by its image name.
		final String cmd = _screen.update(currentTime, touch, x, y);

		// Returns 0 for nothing, 1 for btn_syukka, 2 for btn_close, and 3 once after the shop
		// prompt was accepted. The branches are exclusive, so a pending _toShop waits for a frame
		// with neither of the first two commands. The treatment button returns 0 and acts through
		// kusuri.
		int rt = 0;
		if (cmd.equals("btn_syukka.png")) {
			rt = 1;
		} else if (cmd.equals("btn_close.png")) {
			rt = 2;
		} else if (_toShop) {
			_toShop = false;
			rt = 3;
		} else if (cmd.equals("btn_infopopup_sumi.png")) {// 予防処置
			kusuri(context, realTime);
		}
		return rt;
	}

	/**
	 * ウィンドウが空いているか
	 */
	public boolean isOpen() {
		return _popup;
	}

	/**
	 * ウィンドウを閉じる
	 */
	public void close() {
		_popup = false;
	}

	/**
	 * くすり
	 */
	private void kusuri(final Context context, final long realTime) {
		// Works on the hero passed to open; it does nothing after destroy or before any open.
		if (_current != null) {
			final UsiParam uparam = _current.usiparam();
			if (uparam != null) {

				// A protected hero spends nothing; only the button refresh below runs.
				if (!uparam._yobo) {

					// At _byoukiStep 3 or above the medicine stock is spent, otherwise the
					// prevention stock; an empty stock opens the shop prompt and leaves the hero
					// unchanged.
					if (3 <= uparam._byoukiStep) {// 治療
						int a = _PlayerData.instance()._item[9];
						if (a <= 0) {
							// くすりがない
							openHavntDialog(context, 1);
						} else {
							a -= 1;
							_PlayerData.instance()._item[9] = a;

							Sound.instance().play(R.raw.se_medicine, false);

							// Step 5 or more drops back to 3 and restarts _byokiTime1, so another
							// dose is needed. Steps 3 and 4 go to 0 with _byokiTime2 cleared. For
							// example, step 5 goes to 3, and a second dose takes it to 0.
							if (5 <= uparam._byoukiStep) {
								uparam._byokiTime1 = realTime;
								uparam._byoukiStep = 3;
							} else {
								uparam._byokiTime1 = realTime;
								uparam._byokiTime2 = 0;
								uparam._byoukiStep = 0;
							}
						}
					} else {
						int a = _PlayerData.instance()._item[8];
						if (a <= 0) {
							// 予防薬がない
							openHavntDialog(context, 2);
						} else {
							a -= 1;
							_PlayerData.instance()._item[8] = a;

							Sound.instance().play(R.raw.se_medicine, false);

							// Marking the hero protected hides the count and blocks further
							// spending from this button.
							uparam._yobo = true;
						}
					}

				}

				{
					// Refreshes the button the same way open does, so the image and count show the
					// new stock and state.
					E2dButton yobou = _screen.getButton("btn_infopopup_sumi.png");
					MessagePacket mp = _screen.getMessage("E");
					mp.setFont(new MessageFont(Color.WHITE, 30, Typeface.DEFAULT_BOLD, Align.CENTER));

					if (uparam._yobo) {
						yobou.path("btn_infopopup_sumi.png");
						mp.setGameMes("", 0);
					} else {
						if (3 <= uparam._byoukiStep) {
							yobou.path("btn_infopopup_kusuri.png");
							int a = _PlayerData.instance()._item[9];
							mp.setGameMes("" + a, 0);
						} else {
							yobou.path("btn_infopopup_yobou.png");
							int a = _PlayerData.instance()._item[8];
							mp.setGameMes("" + a, 0);
						}
					}
				}
			}
		}
	}

}
