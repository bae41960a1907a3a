/*
 * Runs the shop screen: it builds one scrolling row per item from the item script data, moves the
 * rows with touch drags, and turns taps on buy buttons into purchases. A tap passes through
 * chkCanBuy; items 6 to 9 then go straight to buyitem, while the others go through openBuyDialog,
 * whose confirm button calls buyitem. _openDialog blocks new taps while a dialog is open. Buying a
 * cat item sets _ret, and the next update then switches to Scene01Game. scene_boot must run before
 * scene_update, and scene_resume supplies the Context that taps use for toasts and dialogs.
 */
package jp.brironor.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.widget.Toast;

import com.app.nekocafe.Common;
import com.app.nekocafe.Sound;
import com.app.nekocafe._DEFINE;
import com.app.nekocafe._PlayerData;
import com.app.nekocafe.__Game;

import jp.brironor.parts.BarTab;
import jp.pritelor.game.UsiHero;
import jp.pritelor.script.ScriptDataitem;
import jp.pritelor.script.ScriptManager;

import lib.system.Texture.E2dButton;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.FunctionalView;
import lib.system.core.Mes;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;
import lib.system.view.Iscene;

import tw.talrolor.nekocafe.R;

//***********
//商店画面
//***********
public class Scene03Shop extends _BaseScene {
	
	//一覧の行間隔
	private static final int Y_INTERVAL = 214;
	
	/**
	 * Set in scene_resume and cleared in scene_pause and scene_destroy; taps during scene_update
	 * pass it on to toasts and dialogs.
	 */
	private Context _context = null;
	
	private BarTab _tab = null;
	
	private E2dCharcter _back = null;
	private E2dCharcter _logo = null;
	
	/**
	 * Parallel per-row arrays sized to the item count plus one; index 0 stays unused, so row n
	 * holds item list entry n-1.
	 */
	private int[] _id = null;
	
	private E2dCharcter[] _backparts   = null;
	private E2dCharcter[] _icon        = null;
	private E2dButton[]   _buybutton   = null;
	private E2dCharcter[] _shozi       = null;
	private Mes[]         _shozi_num   = null;
	private Mes[]         _name        = null;
	private MessagePacket[] _info      = null;
	
	private Mes[]         _value       = null;
	
	private Mes   _selif       = null;
	private Mes   _havemoney   = null;
	
	/**
	 * Touch Y at the start of the current press; _canbutton turns false once the finger drifts 50
	 * or more from it.
	 */
	private float _deftap    = 0;
	private boolean _canbutton = false;
	
	/**
	 * _tappos is the previous frame's touch Y, with 0 meaning no press in progress; _scroll is the
	 * list offset and _scrollv the smoothed scroll speed.
	 */
	private float _tappos = 0;
	private float _scroll = 0;
	private float _scrollv = 0;
	
	/**
	 * _openDialog is true from a dialog request until one of its buttons is pressed; _ret is set
	 * when a cat item is bought.
	 */
	private boolean _openDialog = false;
	private boolean _ret = false;
	
	/**
	 * For ids 1 to 5, counts cats whose _babyID is at least 1 and compares that count with the
	 * slot limit. The limit starts at 3 and becomes 4, 5 or 6 when item 10, 11 or 12 is owned,
	 * with the later checks winning. Example: 4 cats and only item 10 owned gives a limit of 4,
	 * and 4<=4 shows the toast and returns with no dialog.
	 */
	public void openBuyDialog(final Context context , final ScriptDataitem.DATA data ) {
		//対象のアイテムを購入することができる場合のみダイアログを表示する
		if( 1<=data.id && data.id <= 5 ) {
			//現在の子猫数を求める
			int cnt = 0;
			for ( UsiHero usi : Common.usi() ) { 
				if ( 1<=usi.usiparam()._babyID ) { 
					cnt++;
				}
			}
			//購入可能な子猫数
			int ncnt = 3;
			_PlayerData player = _PlayerData.instance();
			if(0!=player._item[10]) {
				ncnt = 4;
			}
			if(0!=player._item[11]) {
				ncnt = 5;
			}
			if(0!=player._item[12]) {
				ncnt = 6;
			}
			if( ncnt <= cnt ) {
				__Game.callHandler(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "猫咖啡店里的猫们已经很多了。请出售后再购买。"	, Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
		}
		//ダイアログを出す
		_openDialog = true;
		final String mes = "需要花"+data.money+"购买"+data.name+"吗？";
		
		__Game.callHandler(new Runnable() {
			@Override
			public void run() {
		        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setTitle(null);
		        // A non-cancelable dialog can only be closed with its two buttons, and both of
		        // them reset _openDialog.
		        builder.setCancelable(false);
		        builder.setMessage(mes);

		        builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int id) {
						_openDialog = false;
						Toast.makeText(context, "购买！"	, Toast.LENGTH_LONG).show();
						buyitem(data);
		            }
		        });
		        builder.setNegativeButton("中止", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
						_openDialog = false;
		            }
		        });
		        builder.show();
				
			}
		});
	}
	
	/**
	 * Takes the price off the gold, floors the gold at 0 and plays the buy sound. It then changes
	 * player._item[id] by category: ids 1 to 5 are set to 1 and set _ret; id 6 adds note; id 7
	 * sets a flag and adds note hours to the timer; ids 8 and 9 add one; ids 10 to 12 are set to
	 * 1.
	 */
	private void buyitem( ScriptDataitem.DATA data ) {
		int price = data.money;
		_PlayerData player = _PlayerData.instance();
		player._gold -= price;
		if(player._gold <= 0) player._gold=0;
		
		Sound.instance().play(R.raw.se_buy, false);
		
		//猫のアイテムだったら、1体のみ
		if ( 1<=data.id && data.id <= 5 ) {
			int num2 = player._item[data.id]+1;
			// Any result of 1 or more is clamped to 1, so the owned flag stays 1 however often the
			// cat is bought.
			if(1<=num2) num2 = 1;
			player._item[data.id] = num2;
			//猫を設置
			_ret = true;
		}
		//マタタビのアイテムなら個数を増やす
		if ( 6==data.id ) {
			player._item[data.id] += data.note;
		}
		//プレミアム券の場合
		if ( 7==data.id ) {
			player._item[data.id] = 1;
			// The long literal keeps the product in long. Example: note 24 adds 86,400,000 ms.
			player._ptimer += data.note*3600000L; 
		}
		//個数を増やす
		if ( 8==data.id ) {
			player._item[data.id] += 1;
		}
		//サーバー
		if ( 9==data.id ) {
			player._item[data.id] += 1;
		}
		//子猫枠まわり
		if ( 10<=data.id && data.id <= 12 ) {
			player._item[data.id] = 1;
		}
	}
	
	/**
	 * Returns true only when the gold covers the price and none of the blocking cases match. Only
	 * a gold shortfall shows a toast; the other cases quietly return false. Kitten slots must be
	 * bought in the order 10, 11, 12, each only once, and items 6, 8 and 9 stop at 99.
	 */
	private boolean chkCanBuy( Context context , final ScriptDataitem.DATA data ) {
		boolean ret = false;
		
		//アイテムの購入可能チェック
		_PlayerData player = _PlayerData.instance();
		if(player._gold < data.money) {
			__Game.callHandler(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "金额不足。"	, Toast.LENGTH_LONG).show();
				}
			});
		}
		//すでに子猫枠を買っていると購入不可。
		else if ( 10==data.id && 0 != player._item[10] ) { }
		else if ( 11==data.id && 0 != player._item[11] ) { }
		else if ( 12==data.id && 0 != player._item[12] ) { }
		//買おうとしている子猫枠の1つ前を買っていないと購入不可。
		else if ( 11==data.id && 0 == player._item[10] ) { }
		else if ( 12==data.id && 0 == player._item[11] ) { }
		//マタタビは99個以上あると購入不可。
		else if ( 6==data.id && 99 <= player._item[6] ) { }
		//プレミアム券は、残り99時間以上あると買えない。
		else if ( 7==data.id && 60*60*1000*99 <= player._ptimer ) { }
		else if ( 8==data.id && 99 <= player._item[8] ) { }
		else if ( 9==data.id && 99 <= player._item[9] ) { }
		else {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Switches the music to the shop loop, creates the tab bar, background, header and a random
	 * greeting line, and allocates one set of row drawables per item entry.
	 */
	@Override
	public void scene_boot(final FunctionalView funcView, final RenderHelper screen) {
		
		//音楽を再生
		Sound.instance().stop( R.raw.bgm_main );
		Sound.instance().stop( R.raw.bgm_farm );
		Sound.instance().play( R.raw.bgm_shop, true );
		Sound.instance().stop( R.raw.bgm_syukka );
		Sound.instance().stop( R.raw.bgm_zukan );
		
		_tab = new BarTab( screen , 3 );
		
		//背景
		_back = new E2dCharcter(screen, true);
		_back.zorder(9999).path("bg_shop.png")
		.x(0).y(0).w(UtilPos.gameScreenW()).h(UtilPos.gameScreenH());
		
		//ヘッダＵＩ
		_logo = new E2dCharcter(screen, true);
		_logo.zorder(1000).path("header_shop.png")
		.x(0).y(0);
		
		_selif = new Mes( screen , 5 , Color.BLACK , 30 , Align.LEFT , 60 , 0  );
		_selif.setPos(180, 109);
		
		//セリフをランダムに取り出す。
		String[] list = _DEFINE.LIST1;
		// The scaled random value cast to int, modulo the list length, gives an index from 0 to
		// length-1.
		int r = (int)(Math.random()*99999999) % list.length;
		_selif.setMes( list[r] );
		
		_havemoney = new Mes( screen , 5 , Color.WHITE , 30 , Align.RIGHT , 15 , 0 );
		_havemoney.setPos( 610 , 45 );
		
		
		
		int itemnum = ScriptManager._item.size()+1;
		
		_id =  new int[itemnum];
		_backparts = new E2dCharcter[itemnum];
		_icon      = new E2dCharcter[itemnum];
		_buybutton = new E2dButton[itemnum];
		_shozi     = new E2dCharcter[itemnum];
		_shozi_num = new Mes[itemnum];
		_name      = new Mes[itemnum];
		_info      = new MessagePacket[itemnum];
		_value   = new Mes[itemnum];
		
		
		for ( int loop=1; loop<_buybutton.length; loop++ ) { 
			//適当にYをずらす
			int yy = 180+(Y_INTERVAL*(loop-1));
			
			//アイテムのデータを取り出す。
			ScriptDataitem.DATA data = ScriptManager._item.get(loop-1);
			
			if (null != data) { 
				String itemicon = "item"+data.id+".png";
				_id[loop] = data.id;
				
				_backparts[loop] = new E2dCharcter(screen, true);
				_backparts[loop].path("shop_bg_list.png")
				.x(0).y(yy).zorder(4000);
				_icon[loop] = new E2dCharcter(screen, true);
				_icon[loop].path(itemicon)
				.x(0).y(yy).zorder(3000);
				
				_shozi[loop] = new E2dCharcter(screen, true);
				_shozi[loop].path("shozisu.png")
				.x(0).y(yy).zorder(2000);
				
				_shozi_num[loop] = new Mes( screen , 1500 , Color.WHITE , 24 , Align.RIGHT , 50 , 0 , Typeface.DEFAULT_BOLD );
				_shozi_num[loop].setMes("");
				
				_name[loop] = new Mes( screen , 2000 , Color.BLACK , 33 , Align.LEFT , 50 , 0 );
				_name[loop].setMes(data.name);

				final MessageFont mfont = new MessageFont( Color.BLACK , 18 ,Typeface.DEFAULT_BOLD ,Align.LEFT );
				final MessageRule mrule = new MessageRule(  17 , 0.9f , 0.9f );
				// Created at 0,0; scene_update places it under the item name.
				_info[loop] = new MessagePacket( screen , 0,0 , 2000 , 0 , mrule ,  mfont );
				_info[loop].setGameMes( data.content , 0 );
				
				_value[loop] = new Mes( screen , 2000 , Color.WHITE , 26 , Align.RIGHT , 50  , 0 );
				_value[loop].setMes( ""+data.money+" 万日元" );
				
				_buybutton[loop] = new E2dButton( screen , "btn_buy.png" , true , 0,0 , 2500  , 1.0f  );
			}
		}
		
		
	}
	
	/**
	 * Releases every drawable through Util.remove and destroys the tab bar, so the arrays must not
	 * be used after this.
	 */
	@Override
	public void scene_destroy() {
		_context = null;
		
		// 画像類
		Util.remove(_back);
		Util.remove(_logo);
		Util.remove(_selif);
		Util.remove(_havemoney);
		
		Util.remove(_backparts);
		Util.remove(_icon);
		Util.remove(_buybutton);
		Util.remove(_shozi);
		Util.remove(_shozi_num);
		Util.remove(_name);
		Util.remove(_info);
		Util.remove(_value);
		
		if(_tab!=null) { 
			_tab.destroy();
			_tab = null;
		}
	}
	
	/**
	 * Passes whether any cat with _babyID of at least 1 exists as the last argument to
	 * viewVisible, but only when the context is the __Game activity.
	 */
	@Override
	public void scene_resume(Context context){
		_context = context;
		//猫数チェック
		int cnt = 0;
		for ( UsiHero usi : Common.usi() ) { 
			if ( 1<=usi.usiparam()._babyID ) { 
				cnt++;
			}
		}
		
		if(0 == cnt) {

			if ( context instanceof __Game ) {
				__Game game = (__Game)context;
				game.viewVisible( 1 , 0 , false , false);
			}
		}
		else {
			if ( context instanceof __Game ) {
				__Game game = (__Game)context;
				game.viewVisible( 1 , 0 , false , true);
			}
		}
		super.scene_resume(context);
	}
	
	/**
	 * Saves player data through the __Game context and drops the stored context.
	 */
	@Override
	public void scene_pause( final Context context){ 
		super.scene_pause( context );
		
		_context = null;
		if ( context instanceof __Game ) {
			__Game game = (__Game)context;
			_PlayerData.instance().save(game);
		}
	}
	
	@Override
	public void scene_update(final FunctionalView funcView, final RenderHelper screen, final long scene_total_runtime) {
		
		// Skips everything until scene_boot has allocated the rows.
		if ( null != _buybutton ) { 
			//押すボタンの色を変えてみる。
			if(null != _buybutton && 13<=_buybutton.length) {
				_PlayerData player = _PlayerData.instance();
				
				//子猫が最大獲得しているか判断する。
				//最大獲得しているのが場合は、ボタンの色をかえて、空きがない表示にする。
				if ( null!=_buybutton[10] ) {
					int r = 255; int g = 255; int b = 255;
					if ( 0!=player._item[10] ) { r=100; g=100; b=100; }
					_buybutton[10].R( r ).G( g ).B( b );
				}
				if ( null!=_buybutton[11] ) {
					int r = 255; int g = 255; int b = 255;
					if ( 0==player._item[11] && 0!=player._item[10] ) { }
					else {
						r=100; g=100; b=100;
					}
					_buybutton[11].R( r ).G( g ).B( b );
				}
				if ( null!=_buybutton[12] ) {
					int r = 255; int g = 255; int b = 255;
					if ( 0==player._item[12] && 0!=player._item[11] ) { }
					else {
						r=100; g=100; b=100;
					}
					_buybutton[12].R( r ).G( g ).B( b );
				}
			}
			
			
			//スクロール処理
			if( 0 != _touch ){
				// First frame of a press: records where it started and enables buttons.
				if(0==_tappos) {
					_deftap = _ty;
					_tappos = _ty;
					
					_canbutton = true;
				}
				//タップボタンが押せるか否かを決定する。
				if(_canbutton){
					// Once the press drifts 50 or more from its start, buttons stay disabled for
					// the rest of that press, so a drag never buys.
					float chkr = _ty-_deftap;
					if(-50<chkr && chkr<50) {
						_canbutton = true;
					}
					else {
						_canbutton = false;
					}
				}
				// The move since last frame is added to the speed and then halved. Example:
				// starting from 0, a move of 20 gives a speed of 10; another move of 20 gives
				// (10+20)*0.5=15.
				float v = (_ty-_tappos)*UtilPos.rg();
				_scrollv+=v;
				_scrollv*=0.5f;
				_scroll += _scrollv;
				_tappos = _ty;
				
				// Lower bound on the scroll. Example: with 13 rows, -(13*214)+950 = -1832. The
				// upper bound of 0 keeps the first row at its home position.
				if( _scroll < -(_backparts.length*Y_INTERVAL)+950 ){
					_scroll = -(_backparts.length*Y_INTERVAL)+950;
				}
				if(_scroll > 0) {
					_scroll = 0;
				}
			}
			else {
				// Releasing resets _tappos, so the next press starts its tracking fresh.
				_tappos=0;
			}
			
			for ( int loop=1; loop<_buybutton.length; loop++ ) { 
				int yy = 180+(Y_INTERVAL*(loop-1))+(int)_scroll;
				
				//アイテムが保持数を持つ場合は表示する。
				int id = _id[loop];
				// Counts for items 6, 8 and 9 are shown capped at 999.
				if ( 6==id || 8==id || 9==id ) {
					_PlayerData player = _PlayerData.instance();
					int count = player._item[id];
					if(999<count) {
						count = 999;
					}
					_shozi_num[loop].setMes( ""+count );
					_shozi_num[loop].setPos(  129 , yy + 176);
				}
				if ( 7==id ) {
					_PlayerData player = _PlayerData.instance();
					// A negative timer is reset to 0 and stored back; the display is capped at 99
					// hours. Example: 3,723,000 ms gives 3723 s, so sec is 3, min is 2, hou is 1,
					// shown as "01     02  03".
					long time = player._ptimer;
					if(time<0) {
						time = 0;
						player._ptimer = time;
					}
					if(60*60*1000*99<time) time = 60*60*1000*99;
					
					time /= 1000;
					long sec = time%60;
					time = (time-sec)/60;
					long min = time%60;
					time = time-min;
					long hou = time/60;
					String ssec = "";
					if(sec<10) {
						ssec = "0"+sec;
					}
					else ssec = ""+sec;
					String smin = "";
					if(min<10) {
						smin = "0"+min;
					}
					else smin = ""+min;
					String shou = "";
					if(hou<10) {
						shou = "0"+hou;
					}
					else shou = ""+hou;
					
					_shozi_num[loop].setMes( shou+"     "+smin+"  "+ssec );
					_shozi_num[loop].setPos(  152 , yy + 177);
				}
				
				_backparts[loop].x( 0 ).y( yy );
				_icon[loop].x( 5 ).y( yy + 15 );
				_shozi[loop].x( 5 ).y( yy + 135 );
				_buybutton[loop].baseX( 555 );
				_buybutton[loop].baseY( yy + 140 );
				_name[loop].setPos( 200 , yy + 44 );
				_info[loop].position( 200 , yy + 94 , 2000 );
				_value[loop].setPos( 610 , yy + 45 );
			}
			
			for ( int loop=1; loop<_buybutton.length; loop++ ) { 
				_shozi_num[loop].update(scene_total_runtime);
				_name[loop].update(scene_total_runtime);
				_info[loop].update(scene_total_runtime);
				_value[loop].update(scene_total_runtime);
			}
			// A tap counts only while the press has not drifted and Y is within 180 to 900;
			// otherwise the button's tap state is cleared so it cannot fire later. The break stops
			// at the first tapped button, so one purchase per frame.
			for ( int loop=1; loop<_buybutton.length; loop++ ) { 
				final int itemId = _id[loop];
				final E2dButton btn = _buybutton[loop];
				btn.update(scene_total_runtime, _touch, _tx, _ty);

				//ボタン押下可能範囲内でのみ
				if ( _canbutton && 180<=_ty && _ty<=900 ) {
					if(btn.chkTap()){
						btn.resetTap(1);
	
						if(!_openDialog) {
							
							// Looks the item up by its stored id rather than by its row index.
							final ScriptDataitem.DATA data = ScriptManager._item.search(itemId);
							//アイテムの購入可能チェック
							if(null != data) {
								
								if(chkCanBuy( _context , data )) {
									//数量制限があるアイテムは無条件で購入する
									if(5<data.id && 10>data.id ) {
										buyitem( data );
									}
									else {
										//ダイアログを出す
										openBuyDialog( _context , data );
									}
								}
							}
						}
						break;
					}
				}
				else {
					btn.resetTap(1);
				}
				
			}
			
			_selif.update(scene_total_runtime);
			_havemoney.update(scene_total_runtime);
			
			_PlayerData player = _PlayerData.instance();
			_havemoney.setMes( ""+player._gold+" 万日元" );
			
			//********
			//タブ部分
			//********
			Iscene scene = null; 
			// A non-null result means a tab was chosen, and that scene becomes the next scene.
			if(null!=( scene = _tab.update(scene_total_runtime, _touch, _tx, _ty))){
				_changeScene = scene;
			}
			
			// Assigned after the tab check, so a cat purchase wins over a tab choice in the same
			// frame.
			if(_ret) {
				_changeScene = new Scene01Game();
			}
		}
	}
}
