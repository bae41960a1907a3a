/*
 * Draws the five bottom tabs and turns a tap on one into the next scene. The current tab becomes a
 * plain sprite and every other tab a button, so update only sees taps on the others. The caller
 * acts on the returned scene and calls destroy to take the sprites off screen.
 */
package jp.brironor.parts;

import jp.brironor.scene.Scene01Game;
import jp.brironor.scene.Scene03Shop;
import jp.brironor.scene.Scene04Syukka;
import jp.brironor.scene.Scene05ZukanFriend;
import jp.brironor.scene.Scene07Hatake;

import lib.system.Texture.E2dButton;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;
import lib.system.view.Iscene;

/**
 * 画面下のタブ（1 カフェ 2 畑 3 ショップ 4 出荷 5 図鑑）、今のタブは押せない
 */
public class BarTab {
	private E2dButton[] _tab = new E2dButton[5];
	private E2dCharcter _on = null;

	public BarTab(RenderHelper screen, int current) {
		for (int i = 0; i < _tab.length; i++) {
			// 128x120 のタブを画面下に5つ並べる
			final int x = 64 + 128 * i;
			// current is 1-based; a value outside 1 to 5 makes all five tabs buttons and leaves
			// _on null.
			if (i + 1 == current) {
				_on = new E2dCharcter(screen, true);
				_on.path("tab" + (i + 1) + "_on.png").center(true).x(x).y(1076).zorder(400);
			} else {
				_tab[i] = new E2dButton(screen, "tab" + (i + 1) + ".png", true, x, 1076, 400, 1.0f);
			}
		}
	}

	public void destroy() {
		Util.remove(_tab);
		Util.remove(_on);
	}

	// 押されたタブのシーン、なければnull
	public Iscene update(long now, int touch, int tx, int ty) {
		Iscene next = null;
		for (int i = 0; i < _tab.length; i++) {
			final E2dButton b = _tab[i];
			// The slot of the current tab holds no button.
			if (b == null) continue;
			b.update(now, touch, tx, ty);
			if (b.chkTap()) {
				// Every button is checked in one pass, so if two report a tap in the same frame
				// the later index decides next.
				b.resetTap(1);
				switch (i) {
				case 0: next = new Scene01Game(); break;
				case 1: next = new Scene07Hatake(); break;
				case 2: next = new Scene03Shop(); break;
				case 3: next = new Scene04Syukka(0); break;
				default: next = new Scene05ZukanFriend(); break;
				}
			}
		}
		return next;
	}
}
