/*
 * Models one work slot in a two-column grid. enter assigns a food script and start time. update,
 * called each frame with real time, drains the meter over the script's min seconds, animates the
 * icon, and at evenly spaced moments returns an EntryInfo placing a new Yasai in a free position
 * out of ten. load and save keep the slot's state in shared preferences keyed by its id.
 */
package jp.pritelor.noen;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.nekocafe._PlayerData;

import jp.pritelor.script.ScriptDatafood;
import jp.pritelor.script.ScriptManager;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

/**
 * ユネ。メターを表現している
 */
public class Une{
	/**野菜の置き場所の数*/
	private final int MAX_APPEND=10;

	/**入荷時間*/
	private long _enterRealTime=0;
	/**メカ内の入荷カウント*/
	private int _appendcnt=0;
	/**ユネＩＤ0〜*/
	private int _id=0;

	//表示物/////////////////
	/**メカアイコン*/
	private E2dCharcter _icon=null;
	/**ﾒｰﾀｰ*/
	private E2dCharcter _meter=null;
	/**ﾒｰﾀー*/
	private E2dCharcter _meterMax=null;

	/**実行中のスクリプトデータ*/
	private ScriptDatafood.DATA _script=null;

	private int _animFrame=0;
	private float _sx=0;
	private float _sy=0;
	private float _iconx=0;
	private float _icony=0;
	private float meterValue=0;
	private int _yasaicnt=0;

	//関数////////////////////
	/**
	 * コンストラクタ
	 */
	public Une(RenderHelper screen,int number){
		// Number 3 gives x = 1 * 300 + 170 = 470 and y = 1 * 280 + 180 = 460.
		final int dx=2;
		int x=(number % dx) * 300;
		x+=170;
		int y=(number / dx) * 280;
		y+=180;

		_icon=new E2dCharcter(screen,true);
		_meter=new E2dCharcter(screen,true);
		_meterMax=new E2dCharcter(screen,true);

		_icon.path("food_icon_meter1.png")
			 .x(x)
			 .y(y)
			 .center(true)
			 .zorder(9000);

		_meterMax.path("food_bar_meter2.png")
				 .x(x)
				 .y(y)
				 .center(true)
				 .zorder(9001);

		_meter.path("food_bar_meter.png")
			  .x(x)
			  .y(y)
			  .center(true)
			  .zorder(9002);

		_id=number;
	}

	/**
	 * デストラクタ
	 */
	public void destroy(){
		Util.remove(_icon);
		Util.remove(_meter);
		Util.remove(_meterMax);

		_script=null;
	}
	/**
	 * メーターを更新し、野菜を出す時はその入荷情報を返す
	 * 出さない時はnullを返す
	 * cntは0〜9
	 */
	public EntryInfo update(long realTime,long now,Yasai[] yasai){
		//メーター値の更新//////////////
		if(null != _script){
			long time=(_script.min * 1000L);
			time=(0 < time) ? time:1000;

			// The meter is the remaining fraction: min 30 gives 30000 ms, and 12000 ms elapsed
			// gives 0.6; min 0 uses 1000 ms, and negatives clamp to 0.
			meterValue=1f * (time - (realTime - _enterRealTime)) / time;
		}else{
			meterValue=0;
		}
		if(0 > meterValue){
			meterValue=0;
		}
		_meterMax.texCut(0,0,meterValue,1);

		//ユネに構われてる野菜をカウント/////////
		int cnt=0;
		for(Yasai n:yasai){
			if(n.live()){
				if(_id == n.uneId()){
					++cnt;
				}
			}
		}
		_yasaicnt=cnt;

		//消滅チェック//////////////////
		if(0 < meterValue || null != _script && _script.amount > _appendcnt){
			//メーター処理の更新
			if(1 >= _animFrame){
				_sx=0;
				_sy=0;
				_iconx=_meter.x();
				_icony=_meter.y() + 10;
			}else if(40 > _animFrame){
				_sx+=(1 / 60.0);
				_sy+=(1.6 / 60.0);
				_iconx+=(0 / 60f);
				_icony+=(-21 / 60f);
			}else if(60 > _animFrame){
				_sx+=(1.5 / 60.0);
				_sy+=(0.9 / 60.0);
				_iconx+=(0 / 60f);
				_icony+=(6 / 60f);
			}else if(80 < _animFrame){
				_animFrame=0;
			}
			if(1 < _sx){
				_sx=1;
			}
			if(1 < _sy){
				_sy=1;
			}

			_icon.x((int) _iconx)
				 .y((int) _icony)
				 .scalex(_sx)
				 .scaley(_sy)
				 .path("food_icon_meter1.png");
		}else{
			_iconx=_meter.x();
			_icony=_meter.y();
			_sx=1f;
			_sy=1f;
			_icon.x((int) _iconx)
				 .y((int) _icony)
				 .scalex(_sx)
				 .scaley(_sy)
				 .path("food_icon_meter2.png");
			_script=null;
		}
		++_animFrame;

		EntryInfo entry=null;

		//入荷準備/////////////////
		if(null != _script){
			entry=new EntryInfo();
			entry._id=_id;
			entry._script=_script;

			if(null != entry){
				// With 30000 ms and amount 3 the first item is due once remaining time falls to
				// 20000 ms, i.e. after 10000 ms; each call emits at most one item.
				long time=(_script.min * 1000L);
				float one=(1f * time) / _script.amount;
				long next=time - (long) ((_appendcnt + 1) * one);
				if(next < (time - (realTime - _enterRealTime))){
					entry=null;
				}else{
					++_appendcnt;
				}
			}
		}

		//野菜枠チェック/////////////
		if(null != entry && MAX_APPEND > _yasaicnt){
			//野菜の位置を決める//
			int slot=_yasaicnt % MAX_APPEND;
			for(int i=0;i < yasai.length;i++){
				Yasai y=yasai[i];
				if(y.cnt() == slot && y.live()){
					if(_id == y.uneId()){
						slot++;
						slot%=MAX_APPEND;
						//先頭から調べ直す
						i=-1;
					}
				}
			}

			if(0 <= slot && slot < MAX_APPEND){
				//10カ所定義
				int[] posx=new int[MAX_APPEND];
				posx[1]=25;
				posx[2]=50;

				posx[4]=25;
				posx[5]=50;

				posx[6]=-17+5;
				posx[7]=63;
				posx[8]=38;
				posx[9]=13;
				int[] posy=new int[MAX_APPEND];
				posy[0]=-30;
				posy[1]=-30;
				posy[2]=-30;

				posy[3]=30;
				posy[4]=30;
				posy[5]=30;

				entry._cnt=slot;
				// These steps reduce to icon x + 3 * posx - 70 and icon y + 3 * posy; slot 1 gives
				// icon x + 5 and icon y - 90.
				entry._x=_icon.x() + posx[slot] - 70;
				entry._x+=(0 - posx[slot]) + (posx[slot] * 3);
				entry._y=_icon.y() + posy[slot] + 0;
				entry._y+=(0 - posy[slot]) + (posy[slot] * 3);
			}else{
				entry=null;
			}
		}else{
			entry=null;
		}

		return entry;
	}
	/**
	 * この仕事が終わっているか スクリプトがあるか
	 */
	public boolean live(){
		return (null != _script) || (0 != _yasaicnt);
	}
	/**
	 * 料理のIDを返す ない場合0
	 */
	public int yasaiID(){
		return (null != _script) ? _script.id:0;
	}

	//セッタ//////////////////
	/**
	 * 仕事登録
	 */
	public void enter(ScriptDatafood.DATA script,long realtime){
		if(null != script){
			// A script is accepted only when the slot is not live, so it cannot replace running
			// work or start while earlier Yasai remain.
			if(!live()){
				_script=script;
				_enterRealTime=realtime;
				_appendcnt=0;
				meterValue=1;
			}
		}
	}

	//ゲッタ//////////////////
	/**
	 * 実行中の料理スクリプト
	 */
	public ScriptDatafood.DATA script(){
		return _script;
	}

	//ロード・セーブ//////////
	/**
	 * LOAD
	 */
	public void load(Context context){
		SharedPreferences pref=_PlayerData.preferences(context);
		int scriptnumber=pref.getInt("UNE_script" + _id,0);

		// Only a positive stored id restores a script; the -1 that save writes when idle loads as
		// empty, like a missing key.
		if(0 < scriptnumber){
			_script=ScriptManager._food.search(scriptnumber);
			_enterRealTime=pref.getLong("UNE_enterRealTime" + _id,0);
			_appendcnt=pref.getInt("UNE_appendcnt" + _id,0);
			meterValue=pref.getFloat("UNE_meterValue" + _id,0);
		}else{
			_script=null;
			_enterRealTime=0;
			_appendcnt=0;
			meterValue=0;
		}
	}
	/**
	 * SAVE
	 */
	public void save(Context context){
		SharedPreferences pref=_PlayerData.preferences(context);
		SharedPreferences.Editor editor=pref.edit();
		if(null != _script){
			int fnumber=_script.id;
			editor.putInt("UNE_script" + _id,fnumber);
			editor.putLong("UNE_enterRealTime" + _id,_enterRealTime);
			editor.putInt("UNE_appendcnt" + _id,_appendcnt);
			editor.putFloat("UNE_meterValue" + _id,meterValue);
		}else{
			editor.putInt("UNE_script" + _id,-1);
			editor.putLong("UNE_enterRealTime" + _id,0);
			editor.putInt("UNE_appendcnt" + _id,0);
			editor.putFloat("UNE_meterValue" + _id,0);
		}
		editor.commit();
	}
}
