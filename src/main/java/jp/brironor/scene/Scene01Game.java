/*
 * Runs the main play screen. Boot builds the background, bars, popup, items, three drop-food slots
 * and one graphic per cow slot, and destroy releases them. Each frame, touch passes through the
 * popup, dropped food, dirt, food bar, cows, tab and help button; once a part takes the touch, the
 * parts after it get 0. Cows from Common.usi() are updated with script data, and releasing a tap
 * on a cow opens its popup. Resume restores dropped food and dirt, applies bought items and arms a
 * one-time empty-farm check; pause saves them.
 */
package jp.brironor.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.app.nekocafe.Common;
import com.app.nekocafe.Sound;
import com.app.nekocafe._PlayerData;
import com.app.nekocafe.__Game;

import jp.brironor.parts.Background;
import jp.brironor.parts.BarTab;
import jp.pritelor.game.BarFood;
import jp.pritelor.game.BarHeader;
import jp.pritelor.game.BarStoryStepButton;
import jp.pritelor.game.DropFood;
import jp.pritelor.game.InfoPopup;
import jp.pritelor.game.ItemDaifun;
import jp.pritelor.game.ItemKankisen;
import jp.pritelor.game.ShitYogore;
import jp.pritelor.game.UsiGraphic;
import jp.pritelor.game.UsiHero;
import jp.pritelor.game.UsiParam;
import jp.pritelor.script.ScriptDatachara;
import jp.pritelor.script.ScriptDataeat;
import jp.pritelor.script.ScriptDatastatus_up;
import jp.pritelor.script.ScriptDatatime;
import jp.pritelor.script.ScriptManager;

import lib.system.Texture.E2dButton;
import lib.system.Texture.RenderHelper;
import lib.system.core.FunctionalView;
import lib.system.entry.Util;
import lib.system.view.Iscene;

import tw.talrolor.nekocafe.R;

/**
 * メイン画面
 * 
 */
public class Scene01Game extends _BaseScene {
	/**
	 * Set on resume and cleared on pause; ad switching in update is skipped while it is null.
	 */
	private Context _context = null;
	
	//////////////////////////////////////////////////////////////////////////
	//パーツ
	
	/** 背景 */
	private Background _back = null;
	/** エサ一覧 */
	private BarFood _food = null;
	/** ヘッダー */
	private BarHeader _header = null;
	/** タブ */
	private BarTab _tab = null;
	/** ストーリーを開始するイベントボタン */
	private BarStoryStepButton _button = null;
	/** うんち */
	private ShitYogore _shit = null;
	/** ポップアップ */
	private InfoPopup _popup = null;
	/** 換気扇 */
	private ItemKankisen _kankisen = null;
	/** 台風 */
	private ItemDaifun _daifun = null;
	/** ドロップしたエサ */
	private DropFood[] _dropFood = null;
	/** 牛本体 */
	private UsiGraphic[] _usiGraphic = null;
	/** ヘルプ */
	private E2dButton _help = null;
	//////////////////////////////////////////////////////////////////////////
	//変数
	
	/** 選択したツール(1:エサ投下) */
	private int _selectTool = 0;
	/**
	 * _selectTool holds a new request from the food bar. _toolFlg takes it only when it is idle at
	 * 0, and a value of 1 means drop food this frame.
	 */
	private int _toolFlg = 0;
	private int _foodSelect = 0;
	//タッチした牛の番号
	private int _currentUsiIndex = 0;
	/**
	 * Index of the cow under the current touch, or -1 when there is none.
	 */
	private int _selectUsi = -1;
	//最初にダイアログを出す判定
	private int _firstOpen = 0;
	//ポップアップの表示状態
	private boolean _lastOpen = false;
	
	/** ショップへ移動しますか？ */
	private void openChkDialog(final Context context){
		__Game.callHandler(new Runnable(){
			public void run(){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(null);
				builder.setCancelable(false);
				builder.setMessage("猫的饲养需要小猫仔。需要去商店吗?");
				builder.setPositiveButton("移动", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The listener only records the choice. The dialog runs on the main
						// thread, so the game loop sees 3 on its next update and switches to the
						// shop.
						_firstOpen = 3;
					}
				});
				builder.setNegativeButton("中止", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.show();
			}
		});
	}

	//////////////////////////////////////////////////////////////////////////
	//↓シーン中のメソッド
	
	/**
	 * 初期起動
	 */
	@Override
	public void scene_boot(FunctionalView parent, RenderHelper render) {
		Sound.instance().play(R.raw.bgm_main, true);
		Sound.instance().stop(R.raw.bgm_farm);
		Sound.instance().stop(R.raw.bgm_shop);
		Sound.instance().stop(R.raw.bgm_syukka);
		Sound.instance().stop(R.raw.bgm_zukan);
		int tenstep = 0;
		// Checked in order, so the last owned of items 10, 11 and 12 wins: owning 10 and 12 gives
		// 3.
		if(0 != _PlayerData.instance()._item[10]){
			tenstep = 1;
		}
		if(0 != _PlayerData.instance()._item[11]){
			tenstep = 2;
		}
		if(0 != _PlayerData.instance()._item[12]){
			tenstep = 3;
		}
		_back = new Background(render, tenstep);
		_food = new BarFood(render);
		_header = new BarHeader(render);
		_tab = new BarTab(render, 1);
		_button = new BarStoryStepButton(render);
		_shit = new ShitYogore(render);
		_popup = new InfoPopup(render);
		_kankisen = new ItemKankisen(render);
		_daifun = new ItemDaifun(render);
		_dropFood = new DropFood[3];
		for(int i = 0; i < _dropFood.length; ++i){
			_dropFood[i] = new DropFood(render);
		}
		// One graphic per cow slot, matched by index with Common.usi() in update.
		_usiGraphic = new UsiGraphic[Common.usi().length];
		for(int i = 0; i < _usiGraphic.length; ++i){
			_usiGraphic[i] = new UsiGraphic(render);
		}
		_help = new E2dButton(render, "btn_help.png", true, 600, 90, 1000, 1.0f);
	}

	/**
	 * 開放
	 */
	@Override
	public void scene_destroy() {
		Util.remove(_help);
		if(_back != null){
			_back.destroy();
			_back = null;
		}
		if(_food != null){
			_food.destroy();
			_food = null;
		}
		if(_header != null){
			_header.destroy();
			_header = null;
		}
		if(_tab != null){
			_tab.destroy();
			_tab = null;
		}
		if(_button != null){
			_button.destroy();
			_button = null;
		}
		if(_shit != null){
			_shit.destroy();
			_shit = null;
		}
		if(_popup != null){
			_popup.destroy();
			_popup = null;
		}
		if(_kankisen != null){
			_kankisen.destroy();
			_kankisen = null;
		}
		if(_daifun != null){
			_daifun.destroy();
			_daifun = null;
		}
		if(_dropFood != null){
			for(DropFood drop : _dropFood){
				drop.destroy();
			}
		}
		if(_usiGraphic != null){
			for(UsiGraphic graphic : _usiGraphic){
				graphic.destroy();
			}
		}
	}

	/**
	 * 毎フレーム更新
	 */
	@Override
	public void scene_update(FunctionalView parent, RenderHelper render, long now) {
		final long realTime = System.currentTimeMillis();
		//////////////////////////////////////////////////////////////////////////
		//更新処理（当たり判定＆状態遷移）
		
		//ポップアップ
		boolean push = false;
		// Popup results: 1 ships the current cow, 2 closes the popup, 3 opens the shop.
		final int res = _popup.update(_context, realTime, now, push ? 0 : _touch, _tx, _ty);
		if(1 == res){
			_changeScene = new Scene04Syukka(_currentUsiIndex);
		}
		if(2 == res){
			_popup.close();
		}
		if(3 == res){
			_changeScene = new Scene03Shop();
		}
		// push marks the touch as used; every part updated after this point receives 0 as its
		// touch.
		push |= _popup.isOpen();
		
		//ポップアップの状態で広告表示を切り替える
		if(null != _context){
			final boolean open = _popup.isOpen();
			// Compared with the last state so viewVisible runs only when the popup opens or
			// closes, not on every frame.
			if(_lastOpen != open){
				_lastOpen = open;
				if(_lastOpen){
					if(_context instanceof __Game){
						__Game game = (__Game)_context;
						game.viewVisible(1, 0, false, false);
					}
				}
				else{
					if(_context instanceof __Game){
						__Game game = (__Game)_context;
						game.viewVisible(1, 4, false, false);
					}
				}
			}
		}
		
		
		//ドロップしたエサの範囲を調べる
		for(DropFood dropFood : _dropFood){
			// Each drop slot may claim the touch; the OR keeps push set once any slot has claimed
			// it.
			push |= dropFood.update(now, push ? 0 : _touch, _tx, _ty);
		}
		//ウ○チを調べる
		push |= _shit.update(now, push ? 0 : _touch, _tx, _ty);
		//アイテムの稼働
		_kankisen.update(realTime, now);
		_daifun.update(now, _shit);
		
		//ヘッダーの更新
		_header.update(now);
		
		//エサを調べる
		_food.updateLook();
		final int res2 = _food.update(now, push ? 0 : _touch, _tx, _ty);
		if(0 != res2){
			_selectTool = 1;
			_foodSelect = res2;
		}
		// A request is taken only when no tool is pending. Example: the bar returns 4, so
		// _selectTool becomes 1 and _foodSelect 4; _toolFlg then takes 1, and below, food 4 goes
		// into a free slot.
		if(_selectTool != _toolFlg){
			if(_toolFlg == 0){
				_toolFlg = _selectTool;
				_selectTool = 0;
			}
		}
		
		//エサをドロップ
		if(1 == _toolFlg){
			// Fills the first slot that is not live. With all three slots live no food is added,
			// and _toolFlg is reset either way.
			for(DropFood dropFood : _dropFood){
				if(!dropFood.live()){
					dropFood.appendFood(now, _foodSelect);
					break;
				}
			}
			_toolFlg = 0;
		}
		
		//たべもの情報を反映
		//牛の更新
		final UsiHero[] usi = Common.usi();
		for(int i = 0; i < usi.length; ++i){
			UsiHero hero = usi[i];
			if(null != hero){
				//共通更新
				hero.update(ScriptManager._chara, _usiGraphic[i], realTime, now);
				
				UsiParam param = hero.usiparam();
				// Only occupied slots, with a non-zero _babyID, get feeding, hunger, dirt,
				// sickness and growth updates; the common update above runs for every non-null
				// cow.
				if(0 != param._babyID){
					final ScriptDatachara.DATA growthP = ScriptManager._chara.search(hero.usiparam()._growthID);
					final ScriptDataeat eatP = ScriptManager._eat;
					final ScriptDatastatus_up spP = ScriptManager._status_up;
					final ScriptDatachara chara = ScriptManager._chara;
					
					//牛用
					{
						hero.updateLinkFood(chara, eatP, spP, now);
						ScriptDatatime.DATA time;
						time = ScriptManager._time.search("hungry");
						hero.updateOnaka(time, realTime, now);
						
						time = ScriptManager._time.search("unchi");
						hero.updateShit(time, growthP, realTime, _shit, i);
						
						time = ScriptManager._time.search("byouki");
						// The last argument is true while the premium timer is above zero.
						hero.updateByouki(time, growthP, realTime, _shit, i, now,
								0 < _PlayerData.instance()._ptimer);
						
						hero.updateGrowth(ScriptManager._chara, realTime, _PlayerData.instance()._friend);
						hero.foodSearch(now, _dropFood);
					}
				}
			}
		}
		//ポップアップが無い場合は以下を調べる
		if(!_popup.isOpen()){
			int select = -1;
			// n follows the array index and counts null slots too, so select can index both usi
			// and _usiGraphic.
			int n = 0;
			for(UsiHero hero : usi){
				if(null != hero){
					if(hero.usiparam()._babyID != 0){
						// The hit test uses the touch y shifted by 100.
						if((push ? 0 : _touch) != 0 && hero.near(_tx, _ty-100)){
							select = n;
							break;
						}
					}
				}
				++n;
			}
			
			//タッチしていれば判定専用に
			if(_touch != 0){
				_selectUsi = select;
			}
			//タッチしてないのに判定中なら
			else{
				int lastSelect = _selectUsi;
				_selectUsi = -1;//まず初期化
				if(-1 != lastSelect){
					UsiHero hero = usi[lastSelect];
					if(null != hero){
						_currentUsiIndex = lastSelect;
						_popup.open(usi[lastSelect], realTime);
					}
				}
			}
		}
		
		// _changeScene is set in several places and the last assignment in a frame wins, so help
		// or the shop step below override popup and tab results.
		final Iscene next = _tab.update(now, push ? 0 : _touch, _tx, _ty);
		if(next != null){
			_changeScene = next;
		}
		
		_help.update(now, _touch, _tx, _ty);
		if(_help.chkTap()){
			_help.resetTap(1);
			_changeScene = new Scene06Help();
		}
		
		//通常の仔牛数を図る
		if(1 == _firstOpen){
			// Counts cows with a _babyID of 1 or more. Zero leads to the shop dialog, any other
			// count ends the check at -1, so the dialog fires at most once per resume.
			int full = 0;
			final UsiHero[] usis = Common.usi();
			for(UsiHero hero : usis){
				full += 1 <= hero.usiparam()._babyID ? 1 : 0;
			}
			_firstOpen = (full == 0) ? 2 : -1;
		}
		if(2 == _firstOpen){
			_firstOpen = -1;
			openChkDialog(_context);
		}
		if(3 == _firstOpen){
			_firstOpen = -1;
			_changeScene = new Scene03Shop();
		}
	}
	
	/**
	 * ポーズ回帰
	 */
	@Override
	public void scene_resume(Context context) {
		super.scene_resume(context);
		_context = context;
		if(_lastOpen){
			if(_context instanceof __Game){
				__Game game = (__Game)_context;
				game.viewVisible(1, 0, false, false);
			}
		}
		else{
			if(_context instanceof __Game){
				__Game game = (__Game)_context;
				game.viewVisible(1, 4, false, false);
			}
		}
		// Each drop slot restores by its own index, matching the save order in scene_pause.
		for(int i = 0; i < _dropFood.length; ++i){
			_dropFood[i].load(context, i);
		}
		_shit.load(context);
		
		// Items are applied on every resume, after dropped food and dirt are restored.
		itemAdaptation();
		
		_firstOpen = 1;//１回だけチェック
	}
	
	/**
	 * ポーズ
	 */
	@Override
	public void scene_pause(Context context) {
		super.scene_pause(context);
		_context = null;
		// Saving needs the activity; with any other context all saving is skipped.
		if(context instanceof __Game){
			__Game game = (__Game)context;
			for(int i = 0; i < _dropFood.length; ++i){
				_dropFood[i].save(game, i);
			}
			_shit.save(game);
			_PlayerData.instance().save(game);
		}
	}
	
	
	/** アイテム適応 */
	private void itemAdaptation(){
		final long realTime = System.currentTimeMillis();
		
		//ｱｲﾃﾑ適応
		final _PlayerData data = _PlayerData.instance();
		// Items 1 to 5 hold counts of cows to add, and the item index is passed to setNewHero.
		// Each count is cleared before placement, so units beyond the free slots (_babyID <= 0)
		// are not kept: a count of 2 with one free slot places one cow.
		for(int i = 1; i <= 5; ++i){
			int access = data._item[i];
			data._item[i] = 0;
			for(int v = 0; v < access; ++v){
				//空席を探して設置
				final UsiHero[] heros = Common.usi();
				for(UsiHero hero : heros){
					UsiParam param = hero.usiparam();
					if(param._babyID <= 0){
						hero.setNewHero(ScriptManager._baby, ScriptManager._chara, i, realTime);
						break;//１体目適応
					}
				}
			}
		}
	}
}
