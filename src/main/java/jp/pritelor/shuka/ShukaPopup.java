/*
 * Popup for a shipped cat. open fills a layout from shuka_pop.csv with the cat's picture, name and
 * after text, and shows it over a dimming sprite. update reports the close or share button each
 * frame. close hides it but keeps the picture texture, which the next open or destroy deletes.
 */
package jp.pritelor.shuka;

import jp.pritelor.script.ScriptDatachara;

import lib.screen.ScreenParts;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.Texture.TextureManager;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;

/**
 * 出荷した猫のポップアップ（閉じる / シェア）
 */
public class ShukaPopup {
	private boolean _popup = false;
	private String _tex = null;
	private E2dCharcter _black = null;
	private ScreenParts _screen = null;

	public ShukaPopup(RenderHelper screen) {
		// The layout sits at z 500, offset by (70, 220); the black at z 501 is drawn first, so
		// layout parts with z below 501 appear over it.
		_screen = new ScreenParts(screen, "scene/shuka_pop.csv", 500, 70, 220, null);
		_screen.visible(false);

		// 全体を覆う黒
		_black = new E2dCharcter(screen, false);
		_black.path("black.png");
		_black.x(0).y(0).w(UtilPos.gameScreenW()).h(UtilPos.gameScreenH());
		_black.alpha(160).zorder(501);
	}

	public void destroy() {
		deleteTex();
		Util.remove(_screen);
		Util.remove(_black);
	}

	// 出荷した猫の絵・名前・その後
	public void open(ScriptDatachara.DATA SD) {
		_popup = true;
		_screen.visible(true);
		_black.visible(true);

		// Only one picture texture is alive at a time: the previous cat's is deleted before the
		// new one is created.
		deleteTex();
		_tex = "usi/chara" + SD.id + "_fin.png";
		TextureManager.instance().createTexture(_tex);
		// The layout must contain a char named chara1_fin.png; otherwise getChar returns null.
		_screen.getChar("chara1_fin.png").path(_tex);

		_screen.getMessage("A").setGameMes(SD.name, 0);
		_screen.getMessage("B").setGameMes(SD.after.replaceAll("@", "\n"), 0);	//特殊改行
	}

	public void close() {
		_popup = false;
		_screen.visible(false);
		_black.visible(false);
	}

	public boolean isOpen() {
		return _popup;
	}

	// 1:閉じる 2:シェア それ以外0
	public int update(long now, int touch, int tx, int ty) {
		// While the layout is hidden, ScreenParts.update returns "", so this gives 0.
		final String cmd = _screen.update(now, touch, tx, ty);
		if (cmd.equals("btn_close.png")) return 1;
		if (cmd.equals("btn_share.png")) return 2;
		return 0;
	}

	private void deleteTex() {
		if (_tex != null) {
			TextureManager.instance().deleteTexture(_tex);
			_tex = null;
		}
	}
}
