/*
 * Keeps one shared in-memory copy of the player's progress and moves it to and from the app's
 * SharedPreferences. load fills every field and builds fresh food and picture-book records for
 * each slot, then hands off to Common.load. save writes the same keys back, then calls
 * Common.save. Array entries are stored under the field key plus the slot index, so the array
 * sizes decide which keys exist. save reads fields of every food and friend record, so load has to
 * fill those slots before save runs.
 */
package com.app.nekocafe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * プレイヤー情報の保存
 * 
 */
public class _PlayerData {
	/**
	 * State of one food slot; as an inner class it can only be created through an instance, as
	 * load does.
	 */
	public class Foods {
		public boolean	_haveTane = false;		//〇種入手
		public boolean	_haveFood = false;		//〇餌入手
		public int	_foodCnt = 0;				//〇餌獲得数
	}
	
	public class zukanUsis{
		public boolean	_open = false;			//○図鑑オープン
		public boolean	_likeOpen = false;		//○好物オープン
		public boolean	_dislikeOpen = false;	//○苦手物オープン
		public boolean	_syukka = false;		//○出荷済み
	}
	
	/**
	 * Created once when the class loads; instance() always returns this same object, so every
	 * caller reads and writes the same fields.
	 */
	private static _PlayerData _player = new _PlayerData();
	public static _PlayerData instance(){ return _player; }
	
	/** 起動回数 */
	public int		_boot_cnt		= 0;
	/** 手持ちを起こすヘルプをしたことある */
	public boolean	_wakeUpHelpFlg	= false;
	/** レビュー依頼を出してよいか */
	public boolean	_can_ask		= true;
	/** オプション：マスターボリューム */
	public int		_master_vol		= 0;
	/** 所持金 */
	public int		_gold			= 0;
	/** 始めてのオープン？ */
	public boolean	_firstOpen		= true;
	/** 餌の状態 */
	public Foods[]	_foodstate		= new Foods[20];
	/** 図鑑の進行率 */
	public zukanUsis[]	_friend		= new zukanUsis[50];
	/** アイテム */
	public int[]	_item			= new int[20];
	/** プレミアムの残り時間 */
	public long		_ptimer			= 0;
	/** プレミアム開始 */
	public long		_pstart			= 0;
	
	/**
	 * Opens the private preferences file named after the package through the application context,
	 * so load and save reach the same file whichever Context they are given.
	 */
	public static SharedPreferences preferences(Context context){
		return context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}
	
	public void load(Activity activity){
		SharedPreferences pref = preferences(activity);
		_boot_cnt = pref.getInt("boot_cnt", 0);
		_wakeUpHelpFlg = pref.getBoolean("_wakeUpHelpFlg", true);
		_can_ask = pref.getBoolean("can_ask", true);
		_master_vol = pref.getInt("_master_vol", 100);
		_gold = pref.getInt("_gold", _DEFINE.FIRST_MONEY);
		_firstOpen = pref.getBoolean("_firstOpen", true);
		
		for(int i = 0; i < _foodstate.length; ++i){
			Foods foods = new Foods();
			// Only slot 1 has non-zero defaults when nothing is stored: a count of 10 and both
			// flags true. Every other slot starts at 0 and false.
			final boolean default1 = 1==i;
			final int def = default1 ? 10 : 0;
			// Keys carry the slot index, e.g. slot 3 reads "_foodCnt3"; save must use identical
			// spellings or stored values will not be found.
			foods._foodCnt = pref.getInt("_foodCnt" + i, def);
			foods._haveFood = pref.getBoolean("_haveFood" + i, default1);
			foods._haveTane = pref.getBoolean("_haveTane" + i, default1);
			_foodstate[i] = foods;
		}
		
		for(int i = 0; i < _friend.length; ++i){
			zukanUsis friend = new zukanUsis();
			// These keys must match the ones in save character for character.
			friend._open = pref.getBoolean("_frined_open" + i, false);
			friend._likeOpen = pref.getBoolean("_frined_likeOpen" + i, false);
			friend._dislikeOpen = pref.getBoolean("_frined_dislikeOpen" + i, false);
			friend._syukka = pref.getBoolean("_frined_syukka" + i, false);
			_friend[i] = friend;
		}
		
		for(int i = 0; i < _item.length; ++i){
			_item[i] = pref.getInt("_item" + i, 0);
		}
		
		_ptimer = pref.getLong("_ptimer", 0L);
		_pstart = pref.getLong("_pstart", 0L);
		
		Common.load(activity);
	}
	public void save(Activity activity){
		final SharedPreferences pref = preferences(activity);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putInt("boot_cnt", _boot_cnt);
		editor.putBoolean("_wakeUpHelpFlg", _wakeUpHelpFlg);
		editor.putBoolean("can_ask", _can_ask);
		editor.putInt("_master_vol", _master_vol);
		editor.putInt("_gold", _gold);
		editor.putBoolean("_firstOpen", _firstOpen);
		
		for(int i = 0; i < _foodstate.length; ++i){
			Foods foods = _foodstate[i];
			editor.putInt("_foodCnt" + i, foods._foodCnt);
			editor.putBoolean("_haveFood" + i, foods._haveFood);
			editor.putBoolean("_haveTane" + i, foods._haveTane);
		}
		
		for(int i = 0; i < _friend.length; ++i){
			zukanUsis friend = _friend[i];
			editor.putBoolean("_frined_open" + i, friend._open);
			editor.putBoolean("_frined_likeOpen" + i, friend._likeOpen);
			editor.putBoolean("_frined_dislikeOpen" + i, friend._dislikeOpen);
			editor.putBoolean("_frined_syukka" + i, friend._syukka);
		}
		
		for(int i = 0; i < _item.length; ++i){
			editor.putInt("_item" + i, _item[i]);
		}
		
		editor.putLong("_ptimer", _ptimer);
		editor.putLong("_pstart", _pstart);
		
		// commit writes synchronously before it returns, so these values are stored before
		// Common.save runs.
		editor.commit();
		Common.save(activity);
	}
}
