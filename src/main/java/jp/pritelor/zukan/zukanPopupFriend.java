/*
 * Builds and fades a detail popup for one friend entry: the constructor creates a hidden screen
 * layout plus extra sprites, and open fills texts, stats, images, rank, like and dislike icons
 * from the script record and player data, then raises the popup flag. update is called every
 * frame. It applies visibility only when the flag changed, eases one shared alpha toward 1 or 0,
 * and reports a close-button hit. close only lowers the flag. destroy frees the loaded textures
 * and removes every sprite. While TextureManager.chkTexSafe() is false, update changes nothing and
 * returns false.
 */
package jp.pritelor.zukan;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.nekocafe._PlayerData;

import jp.pritelor.script.ScriptDatababy;
import jp.pritelor.script.ScriptDatachara;
import jp.pritelor.script.ScriptManager;

import lib.screen.ScreenParts;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.Texture.TextureManager;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;

//
// 図鑑　仲間詳細
public class zukanPopupFriend
{
	//--------------------------------------
	//ポップアップ状態
	private boolean				_popup = false;
	/**
	 * Flag value seen by the previous update, so visibility is switched only on open/close
	 * transitions.
	 */
	private boolean				_lastPopup = false;
	/**
	 * Path of the texture loaded for the shipped image, kept so it can be deleted when replaced or
	 * on destroy.
	 */
	private String				_foodTex = null;
	private String				_currentUsiTex = null;
	/**
	 * Fade level from 0 to 1, shared by the rank, like, dislike and hatena sprites.
	 */
	private float				_alpha = 0.0f;
	private E2dCharcter			_black = null;
	private ScreenParts			_screen = null;
	private E2dCharcter[]		_rank = null;
	private E2dCharcter			_like = null;
	private E2dCharcter			_dislike = null;
	private E2dCharcter			_hatena = null;

	public zukanPopupFriend(RenderHelper screen)
	{
		//ベースの画面
		_screen = new ScreenParts(
			screen,
			"scene/bg_pop1.csv",
			500,30,255,
			null);
		// Stays hidden until the first update after open sees the flag change.
		_screen.visible(false);

		_like = new E2dCharcter(screen,false);
		_like.alpha(255).zorder(480);

		_dislike = new E2dCharcter(screen,false);
		_dislike.alpha(255).zorder(480);

		_hatena = new E2dCharcter(screen,false);
		_hatena.alpha(255).zorder(480);

		// 全体を覆う黒
		_black = new E2dCharcter(screen,false);
		_black.path("black.png");
		_black.x(0).y(0).w(UtilPos.gameScreenW()).h(UtilPos.gameScreenH());
		_black.alpha(160).zorder(501);

		// ランク
		_rank = new E2dCharcter[5];
		// Created empty; open sets their path, position and visibility.
		for (int I=0;I<_rank.length;++I){_rank[I] = new E2dCharcter(screen,false);}
	}

	public void destroy()
	{
		if( _currentUsiTex != null )
		{
			TextureManager.instance().deleteTexture(_currentUsiTex);
			_currentUsiTex = "";
		}
		if( _foodTex != null )
		{
			TextureManager.instance().deleteTexture(_foodTex);
			_foodTex = null;
		}
	
		Util.remove(_screen);
		Util.remove(_black);
		Util.remove(_rank);
		Util.remove(_like);
		Util.remove(_dislike);
		Util.remove(_hatena);
	}

	// ポップアップ開始
	public void open(ScriptDatachara.DATA SD)
	{
		// Only the flag is raised here; sprites appear on the next update that sees the change.
		_popup = true;

		//図鑑用パラメータ
		int baby = SD.baby<=0 ? 1 : SD.baby;  // 未設定なら1番を使う
		ScriptDatababy.DATA sdb = ScriptManager._baby.search(baby);
		// Indexed directly by SD.id, so the id must lie within the player's _friend array.
		_PlayerData.zukanUsis ZU = _PlayerData.instance()._friend[SD.id];

      // テキスト設定
		MessagePacket M = _screen.getMessage("E");
		M.setFont(new MessageFont(Color.WHITE, 35, Typeface.DEFAULT_BOLD, Paint.Align.CENTER));
		M.setGameMes("No."+SD.id, 0);

		M = _screen.getMessage("H");
		M.setGameMes(SD.name, 0);

		// 内容
		M = _screen.getMessage("F");
		M.setFont(new MessageFont(Color.BLACK, 26, Typeface.DEFAULT_BOLD, Paint.Align.LEFT));
		M.setRule(new MessageRule(12,1.0f,1.0f));
		M.setGameMes(SD.content, 0);

		// パラメータ
		if( sdb != null )
		{
			M = _screen.getMessage("A");
			M.setFont(new MessageFont(Color.BLACK, 30, Typeface.DEFAULT_BOLD, Paint.Align.RIGHT));
			// Stat shown is the character value plus the baby value, clamped at 0; e.g. param2 3
			// plus -5 gives -2, shown as 0. param1 is a float, so its text has a decimal such as
			// "0.0".
			float param1 = SD.param1+sdb.param1; param1 = param1<0 ? 0 : param1;
			M.setGameMes(""+param1,0);

			M = _screen.getMessage("B");
			M.setFont(new MessageFont(Color.BLACK, 30, Typeface.DEFAULT_BOLD, Paint.Align.RIGHT));
			int param2 = SD.param2+sdb.param2; param2 = param2<0 ? 0 : param2;
			M.setGameMes(""+param2,0);

			M = _screen.getMessage("C");
			M.setFont(new MessageFont(Color.BLACK, 30, Typeface.DEFAULT_BOLD, Paint.Align.RIGHT));
			int param3 = SD.param3+sdb.param3; param3 = param3<0 ? 0 : param3;
			M.setGameMes(""+param3,0);
		}
		else
		{
			// In this branch fonts A to C are not set, so they keep whatever the layout or an
			// earlier open gave them.
			M = _screen.getMessage("A");
			float param1 = SD.param1; param1 = param1<0 ? 0 : param1;
			M.setGameMes(""+param1,0);

			M = _screen.getMessage("B");
			int param2 = SD.param2; param2 = param2<0 ? 0 : param2;
			M.setGameMes(""+param2,0);

			M = _screen.getMessage("C");
			int param3 = SD.param3; param3 = param3<0 ? 0 : param3;
			M.setGameMes(""+param3,0);
		}

		// 牛画像
		if( _currentUsiTex != null )
		{
			// The previous character's texture is deleted before loading, so reopening with
			// another entry does not keep the old one; the check below is then always true.
			TextureManager.instance().deleteTexture(_currentUsiTex);
			_currentUsiTex = null;
		}
		if( _currentUsiTex == null )
		{
			E2dCharcter C = _screen.getChar("baby1.png");
			_currentUsiTex = "usi/chara"+SD.id+"_move1.png";
			TextureManager.instance().createTexture(_currentUsiTex);
			C.path(_currentUsiTex);
		}

		// ランク
		E2dCharcter C = _screen.getChar("G.png");
		// This slot is only an anchor: hidden, its position and width lay out the icons, e.g.
		// width 40 gives x offsets 0, 40, 80, 120, 160.
		C.visible(false);
		int N = SD.rank;
		for (int I=0;I<_rank.length;++I)
		{
			int X = C.x()+C.w()*I;
			int Y = C.y();
			_rank[I].x(X).y(Y).path("icon_rea.png");
			// The first SD.rank icons are shown; a rank of 5 or more shows all five, 0 or less
			// shows none.
			_rank[I].visible(I<N);
			// Starting at 0 lets update's fade reveal them with the rest.
			_rank[I].alpha(0); // 開始時点は見えないように！
		}

		//---------------------------------------------------
		//好き嫌い
		C = _screen.getChar("favbadfood_no2.png");
		// The slot is emptied and only its centre is used to place _like.
		C.path("");
		_like.visible(false).center(true).x(C.x()+C.w()/2).y(C.y()+C.h()/2).path("");
		// No liked item (0 or less) shows the placeholder at full scale, an unlocked one shows its
		// store image at 0.2, otherwise the mystery icon at 0.07.
		if( SD.like <= 0 ) 
		{
			_like.scalex(1.0f).scaley(1.0f).visible(true);
			_like.path("favbadfood_no.png");
		}
		else
		if( ZU._likeOpen )
		{
			_like.scalex(0.2f).scaley(0.2f).visible(true);
			_like.path("img_store_0"+SD.like+"_02.png");
		}
		else
		{
			_like.scalex(0.07f).scaley(0.07f).visible(true);
			_like.path("icon_nazo.png");
		}
		_like.alpha(0); // 開始時点は見えないように！

		C = _screen.getChar("favbadfood_no1.png");
		C.path("");
		_dislike.visible(false).center(true).x(C.x()+C.w()/2).y(C.y()+C.h()/2).path("");
		// Same three cases as the like icon, gated by _dislikeOpen.
		if( SD.dislike <= 0 ) 
		{
			_dislike.scalex(1.0f).scaley(1.0f).visible(true);
			_dislike.path("favbadfood_no.png");
		}
		else
		if( ZU._dislikeOpen )
		{
			_dislike.scalex(0.2f).scaley(0.2f).visible(true);
			_dislike.path("img_store_0"+SD.dislike+"_02.png");
		}
		else
		{
			_dislike.scalex(0.07f).scaley(0.07f).visible(true);
			_dislike.path("icon_nazo.png");
		}
		_dislike.alpha(0); // 開始時点は見えないように！

		//---------------------------------------------------
		//出荷状態
		if( ZU._syukka )
		{
			// 出荷後の画像
			if( _foodTex != null )
			{
				TextureManager.instance().deleteTexture(_foodTex);
				_foodTex = null;
			}
			if( _foodTex == null )
			{
				// Shipped: the entry's fin image goes into the slot and its path is kept in
				// _foodTex for later deletion.
				C = _screen.getChar("chara1_fin.png");
				String path = "usi/chara"+SD.id+"_fin.png";
				TextureManager.instance().createTexture(path);
				C.path(path);
				_foodTex = path;
			}

			//------------------------------------
			//テキスト表示
			M = _screen.getMessage("D");
			M.setFont(new MessageFont(Color.BLACK, 15, Typeface.DEFAULT_BOLD, Paint.Align.LEFT));
			M.setRule(new MessageRule(13,1.0f,1.0f));
			// '@' in the after text marks a line break.
			String n = SD.after.replaceAll("@", "\n");	//特殊改行
			M.setGameMes(n, 0);
			_hatena.path("");
			_hatena.visible(false);
			_hatena.alpha(0); // 開始時点は見えないように！
		}
		//まだ育ててないよ
		else
		{
			// Not shipped: the slot is cleared, the mystery icon is centred on it at 0.1 scale,
			// and text D is emptied.
			C = _screen.getChar("chara1_fin.png");
			C.path("");

			_hatena.path("icon_nazo.png");
			_hatena.x(C.x()+C.w()/2).y(C.y()+C.h()/2).center(true).scalex(0.1f).scaley(0.1f).visible(true);
			_hatena.alpha(0); // 開始時点は見えないように！

			M = _screen.getMessage("D");
			M.setGameMes("", 0);
		}
	}

	// ポップアップ終了
	public void close()
	{
		// Hiding waits for the next update that sees the change.
		_popup = false;
	}

	//--------------------------------------
	// 更新
	public boolean update(long now,int touch,int tx,int ty)
	{
		// While this is false the fade pauses and no close is reported.
		if( TextureManager.instance().chkTexSafe() )
		{
			// ポップ状態が変わった場合のみ
			if( _lastPopup != _popup )
			{
				_lastPopup = _popup ;
				if( _popup ){
					// Rank icons are left alone here because open already set their visibility per
					// rank.
					_black.visible(true);
					_screen.visible(true);
					_like.visible(true);
					_dislike.visible(true);
					_hatena.visible(true);
				}
				if( !_popup )
				{
					// Alpha drops to 0 at once on closing, so the next open fades in from 0 and
					// the fade-out branch has little to ease.
					_alpha = 0.0f ;
					_black.visible(false);
					_screen.visible(false);
					_like.visible(false);
					_dislike.visible(false);
					_hatena.visible(false);
					for( E2dCharcter C : _rank ) C.visible(false);
				}
			}

			//---------------------------------------------------
			//フェードイン
			if( _popup )
			{
					// Each call closes 10% of the gap: 0, 0.1, 0.19, 0.271…; about 22 calls reach
					// 0.9, and 1 is never reached exactly.
					_alpha += ( 1.0f - _alpha ) * 0.1f;
			}
			else
			{
					_alpha += ( 0.0f - _alpha ) * 0.1f;
			}

			// 変更
			int A = (int)( 255 * _alpha );
			for( E2dCharcter C : _rank ) C.alpha(A);
			_like.alpha(A);
			_dislike.alpha(A);
			_hatena.alpha(A);

			// True only when the screen's update returns the close button's name; closing is left
			// to the caller.
			return _screen.update(now,touch,tx,ty)
			.equals("btn_close.png");
		}else
		{
			return false;
		}
	}

	//-------------------------------------------------
	//ポップ状態中
	public boolean isOpen(){return _popup;}
}
