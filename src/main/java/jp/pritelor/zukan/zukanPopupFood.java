/*
 * Food detail popup for the zukan. setFood fills the texts and the picture, and close clears the
 * flag, but neither touches visibility. On its next call, update applies the flag to the dark
 * overlay, the layout and the picture, then reports whether the close button was tapped.
 */
package jp.pritelor.zukan;

import jp.pritelor.script.ScriptDatafood;

import lib.screen.ScreenParts;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;

//
// 図鑑　食べ物詳細
public class zukanPopupFood
{
	//--------------------------------------
	//ポップアップ状態
	private boolean				_popup = false;
	private boolean				_lastPopup = false;
	private E2dCharcter			_black = null;
	private E2dCharcter			_food = null;
	private ScreenParts			_screen = null;

	public zukanPopupFood(RenderHelper screen)
	{
		//ベースの画面
		_screen = new ScreenParts(
			screen,
			"scene/bg_pop2.csv",
			500,70,300,
			null);
		_screen.visible(false);

		// 食べ物の絵
		_food = new E2dCharcter(screen,false);
		// The sprite has no path yet; setFood supplies one before it is first shown.
		_food.center(true).x(320).y(450).scalex(0.5f).scaley(0.5f).zorder(480);

		// 全体を覆う黒
		_black = new E2dCharcter(screen,false);
		_black.path("black.png");
		_black.x(0).y(0).w(UtilPos.gameScreenW()).h(UtilPos.gameScreenH());
		_black.alpha(160).zorder(501);
	}

	public void destroy()
	{
		Util.remove(_screen);
		Util.remove(_black);
		Util.remove(_food);
	}

	// ポップアップ開始
	public void setFood(ScriptDatafood.DATA SD)
	{
		_popup = true;
		_screen.getMessage("A").setGameMes("No."+SD.id, 0);
		_screen.getMessage("B").setGameMes(SD.name, 0);
		_screen.getMessage("C").setGameMes(SD.content, 0);
		// The id is appended after "0" as is: id 3 gives img_store_03_02.png, and id 12 gives
		// img_store_012_02.png.
		_food.path("img_store_0"+SD.id+"_02.png");
	}

	// ポップアップ終了
	public void close()
	{
		_popup = false;
	}

	//--------------------------------------
	// 更新　閉じるボタンでtrue
	public boolean update(long now,int touch,int tx,int ty)
	{
		// ポップ状態が変わった場合のみ
		if( _lastPopup != _popup )
		{
			// Remembering the applied state limits visibility calls to frames where it changes.
			_lastPopup = _popup;
			_black.visible(_popup);
			_screen.visible(_popup);
			_food.visible(_popup);
		}
		// Visibility is applied first, so a popup opened since the last frame already takes taps
		// in this call.
		return _screen.update(now,touch,tx,ty)
		.equals("btn_close.png");
	}

	//-------------------------------------------------
	//ポップ状態中
	public boolean isOpen(){return _popup;}
}
