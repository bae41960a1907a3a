/*
 * Eight sparkle sprites that pulse in turn; the caller calls update once per frame, passing
 * whether the popup is open.
 */
package jp.pritelor.shuka;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

/**
 * 出荷ポップアップの上でまたたくキラキラ
 */
public class Kirakira {
	private E2dCharcter[] _k = new E2dCharcter[8];
	private int _cnt = 0;

	public Kirakira(RenderHelper screen) {
		for (int i = 0; i < _k.length; i++) {
			_k[i] = new E2dCharcter(screen, false);
			_k[i].path("kirakira.png").center(true).zorder(450);
			place(_k[i]);
		}
	}

	public void destroy() {
		Util.remove(_k);
	}

	public void update(boolean open) {
		++_cnt;
		for (int i = 0; i < _k.length; i++) {
			// 120フレームで光って消える、消えたら場所を変える
			final int t = (_cnt + i * 15) % 120;
			if (0 == t) place(_k[i]);
			// Triangle wave used for both alpha and scale: t = 30 gives 0.5, t = 60 gives 1, t =
			// 90 gives 0.5 again.
			final float s = (t < 60 ? t : 120 - t) / 60.0f;
			_k[i].visible(open).alpha((int) (255 * s)).scalex(s).scaley(s);
		}
	}

	// ポップアップの範囲にランダム配置
	private void place(E2dCharcter c) {
		// x falls in 90 to 549 and y in 240 to 839.
		c.x(90 + (int) (Math.random() * 460)).y(240 + (int) (Math.random() * 600));
	}
}
