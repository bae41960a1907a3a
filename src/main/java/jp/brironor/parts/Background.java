/*
 * Shows one full-screen background sprite, built from "bg" + n + ".png", and removes it on
 * destroy. Its z of 9999 puts it behind sprites of lower z, since RenderHelper draws larger z
 * first.
 */
package jp.brironor.parts;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;

/**
 * 全画面の背景 bgN.png（0-3 カフェ、9 仲間図鑑、10 食べ物図鑑、11 畑、13 出荷）
 */
public class Background {
	private E2dCharcter _back = null;

	public Background(RenderHelper screen, int n) {
		_back = new E2dCharcter(screen, true);
		_back.path("bg" + n + ".png")
			.x(0).y(0).w(UtilPos.gameScreenW()).h(UtilPos.gameScreenH())
			.zorder(9999);
	}

	public void destroy() {
		Util.remove(_back);
	}
}
