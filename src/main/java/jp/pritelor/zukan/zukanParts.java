/*
 * Shows one cell with a backdrop, the entry's image, its number above and its name below, for
 * either a food or a character. setFood and setFriend show the real image and name once the player
 * owns the food or has opened the character, and a "???" placeholder with a mystery icon
 * otherwise. A null entry blanks every part. update must be called each frame to place the parts,
 * and chktap reports taps only on visible, unlocked cells.
 */
package jp.pritelor.zukan;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.nekocafe._PlayerData;

import jp.pritelor.script.ScriptDatachara;
import jp.pritelor.script.ScriptDatafood;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.Mes;
import lib.system.entry.Util;

//---------------------------------
//	判定用オブジェクト
public class zukanParts
{
	/**
	 * True only for unlocked entries; chktap ignores taps on any other cell.
	 */
	private boolean					_cansee = false;
	/**
	 * Set to false by a null entry, so a blank cell ignores taps.
	 */
	private boolean					_visible = false;
	private E2dCharcter			_back = null;
	private E2dCharcter			_char = null;
	private Mes							_num = null;
	private Mes							_name = null;
	//
	public zukanParts(RenderHelper screen)
	{
		_back = new E2dCharcter(screen, true);
		_char = new E2dCharcter(screen, true);
		_back.path("chara_zukan.png")
		.center(true)
		.zorder(2000);
		// The image and both labels use zorder values just below the backdrop's 2000.
		_char.path("")
		.center(true)
		.zorder(1999);

		_num = new Mes(screen, 1998, Color.WHITE, 30, Paint.Align.CENTER, 50, 0f, Typeface.DEFAULT_BOLD);
		_num.setMes("");
		_name = new Mes(screen, 1998, Color.WHITE, 25, Paint.Align.CENTER, 50, 0f, Typeface.DEFAULT_BOLD);
		_name.setMes("");
	}

	public void	destroy()
	{
		Util.remove(_back);
		Util.remove(_char);
		Util.remove(_name);
		Util.remove(_num);
	}

	// 表示させる
	public void setFood(ScriptDatafood.DATA SD)
	{
		if (null != SD) {
			_visible = true;
			
			_back.path("chara_zukan.png"); // 背景

			// The food id indexes the player's food table directly, reading the same flag a
			// harvest sets.
			boolean append = _PlayerData.instance()._foodstate[SD.id]._haveFood;
			if (append) {
				_cansee = true;
				
				_name.setMes(SD.name);					// 名前
				_num.setMes("No." + SD.id);			// 番号
				// Uses the harvested crop image, shown at 0.55 scale.
				_char.path("img_store_0" + SD.id +"_02.png").scalex(0.55f).scaley(0.55f);	// 画像
			} else {
				_cansee = false;
			
				_name.setMes("???");							// 名前
				_num.setMes("No." + SD.id);				// 番号
				_char.path("icon_nazo.png").scalex(0.2f).scaley(0.2f);			// 画像
			}
		} else {
			_visible = false;

			_name.setMes("");			// 名前
			_num.setMes("");			// 番号
			_char.path("");				// 画像
			_back.path("");				// 背景
		}
	}

	// 表示させる
	public void setFriend(ScriptDatachara.DATA SD)
	{
		if (null != SD) {
			_visible = true;

			_back.path("chara_zukan.png"); // 背景
		
			// A character is unlocked by the _open flag of the player's entry at the same id.
			_PlayerData.zukanUsis ZU = _PlayerData.instance()._friend[SD.id];
			boolean append = ZU._open;
			if (append) {
				_cansee = true;
				
				_name.setMes(SD.name);					// 名前
				_num.setMes("No." + SD.id);			// ユシ番号
				_char.path("chara" + SD.id +"_move1.png").scalex(0.7f).scaley(0.7f);	// 画像
			} else {
				_cansee = false;
			
				_name.setMes("???");									// 名前
				_num.setMes("No." + SD.id);						// ユシ番号
				_char.path("icon_nazo.png").scalex(0.2f).scaley(0.2f);			// 画像
			}
		} else {
			_visible = false;

			_name.setMes("");			// 名前
			_num.setMes("");			// ユシ番号
			_char.path("");				// 画像
			_back.path("");				// 背景
		}
	}

	// 更新
	public void update(long time, int posX, int posY)
	{
		_back.x(posX).y(posY);
		_char.x(posX).y(posY);
		// The name is placed 120 px below the cell center and the number 120 px above it.
		_name.setPos(posX, posY+120);
		_name.update(time);
		_num.setPos(posX, posY-120);
		_num.update(time);
	}

	// タップ判定
	public boolean	chktap(int tap, int x, int y)
	{
		// 有効範囲内の判定を取る 
		if (_visible) {
			// Only a tap value of 1 counts, and the hit area is the 200 by 200 square centered on
			// the backdrop, inclusive on its left and top edges.
			if (0 == tap) { return false; }
			if (1 ==  tap) { 

				int dx = x - _back.x();
				int dy = y - _back.y();
				if (	(-100 <= dx) && (dx < 100) &&
						(-100 <= dy) && (dy < 100)) {

					// タップ判定
					if (_cansee) { return true; }
				}
			}
		} 
		return false;
	}
};
