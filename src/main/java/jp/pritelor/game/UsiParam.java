/*
 * Holds one creature's state as public fields that UsiHero changes directly. reset and the
 * no-argument constructor set empty-slot defaults, and the copy constructor copies every field.
 * save and load map each field to a SharedPreferences key built from a prefix, a field suffix and
 * a slot code, and load's defaults match reset.
 */
package jp.pritelor.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.nekocafe._PlayerData;

//
//　うし　パラ
//
public class UsiParam
{
	public UsiParam()
	{
		reset();
	}

	public UsiParam(UsiParam copy)
	{
		_babyID = copy._babyID;
		_byokiTime1 = copy._byokiTime1;
		_byokiTime2 = copy._byokiTime2;
		_byoukiStep = copy._byoukiStep;

		_eatCnt = copy._eatCnt;

		_growth = copy._growth;
		_growthID = copy._growthID;
		_liveTime = copy._liveTime;
		_onaka = copy._onaka;
		_onakaTime = copy._onakaTime;
		_param1 = copy._param1;
		_param2 = copy._param2;
		_param3 = copy._param3;

		_shitTime = copy._shitTime;


		_yobo = copy._yobo;
		
		_price = copy._price;
		_rank = copy._rank;
	}

	public void save(String key, Context c, int code){

		SharedPreferences pef = _PlayerData.preferences(c);
		SharedPreferences.Editor editor = pef.edit();
		// Keys look like "_usi_id2" for prefix "_usi" and code 2; the illness timers carry an
		// extra underscore, as in "_usi_byokiTime1_2". save and load must use the same strings.
		editor.putInt(key + "_id" + code, _babyID);

		editor.putInt(key + "_growthID" + code, _growthID);

		editor.putInt(key + "_growth" + code, _growth);
		editor.putLong(key + "_liveTime" + code, _liveTime);
		editor.putLong(key + "_onakaTime" + code, _onakaTime);

		editor.putLong(key + "_byokiTime1_" + code, _byokiTime1);
		editor.putLong(key + "_byokiTime2_" + code, _byokiTime2);
		editor.putInt(key + "_byoukiStep" + code, _byoukiStep);

		editor.putLong(key + "_shitTime" + code, _shitTime);

		editor.putBoolean(key + "_yobo" + code, _yobo);

		editor.putInt(key + "_onaka" + code, _onaka);

		editor.putFloat(key + "_param1" + code, _param1);
		editor.putInt(key + "_param2" + code, _param2);
		editor.putInt(key + "_param3" + code, _param3);
		
		editor.putInt(key + "_eatCnt" + code, _eatCnt);

		editor.putInt(key + "_price" + code, _price);
		editor.putInt(key + "_rank" + code, _rank);
		
		// commit writes synchronously and returns only after the write.
		editor.commit();

	}

	public void load(String key, Context c, int code){

		SharedPreferences pef = _PlayerData.preferences(c);

		_babyID = pef.getInt(key + "_id" + code, 0);
		_growthID = pef.getInt(key + "_growthID" + code, 0);

		_growth = pef.getInt(key + "_growth" + code, 0);
		_liveTime = pef.getLong(key + "_liveTime" + code, 0);
		_onakaTime = pef.getLong(key + "_onakaTime" + code, 0);

		_byokiTime1 = pef.getLong(key + "_byokiTime1_" + code, 0);
		_byokiTime2 = pef.getLong(key + "_byokiTime2_" + code, 0);
		_byoukiStep = pef.getInt(key + "_byoukiStep" + code, 0);

		_shitTime = pef.getLong(key + "_shitTime" + code, 0);
		_yobo = pef.getBoolean(key + "_yobo" + code, false);

		// A missing key gives 3, the same start value that reset uses.
		_onaka = pef.getInt(key + "_onaka" + code, 3);

		_param1 = pef.getFloat(key + "_param1" + code, 0);
		_param2 = pef.getInt(key + "_param2" + code, 0);
		_param3 = pef.getInt(key + "_param3" + code, 0);

		_eatCnt = pef.getInt(key + "_eatCnt" + code, 0);

		_price = pef.getInt(key + "_price" + code, 0);
		_rank = pef.getInt(key + "_rank" + code, 0);
	}

	public void reset(){
		_babyID = 0;
		_growthID = 0;
		_growth = 0;
		_liveTime = 0;
		_onakaTime = 0;
		_shitTime = 0;
		_byokiTime1 = 0;
		_byokiTime2 = 0;
		_byoukiStep = 0;
		_yobo = false;
		_onaka = 3;
		_param1 = 0.0f;
		_param2 = 0;
		_param3 = 0;
		_eatCnt = 0;
		_price = 0;
		_rank = 0;
	}

	public int _babyID = 0;
	public int _growthID = 0;
	/**
	 * UsiHero also sets 98 after long severe illness and 99 with age.
	 */
	public int _growth = 0;// 0:こ　1:成長完了　2:失敗
	public long _liveTime = 0;
	public long _onakaTime = 0;
	public long _shitTime = 0;
	public long _byokiTime1 = 0;
	public long _byokiTime2 = 0;
	public int _byoukiStep = 0;
	public boolean _yobo = false;
	/**
	 * Hunger level, kept within 0..5 by UsiHero.
	 */
	public int _onaka = 3;
	/**
	 * Stored with putFloat; the other two stats are ints.
	 */
	public float _param1 = 0.0f;
	public int _param2 = 0;
	public int _param3 = 0;
	public int _eatCnt = 0;
	public int _price = 0;
	public int _rank = 0;
	
}
