/*
 * Runs one creature's life on top of UsiBase. It picks sprite frame lists from the growth stage,
 * steps the eat and sleep events frame by frame, and advances hunger, droppings, illness and
 * growth against real time. All persistent state lives in one UsiParam, which save and load store
 * under the "_usi" prefix. foodSearch, update, updateOnaka, updateShit, updateByouki and
 * updateGrowth do nothing while _babyID is 0, so setNewHero must fill the slot first. foodSearch
 * claims a DropFood into _linkFood, and updateLinkFood walks to it and eats it through eatStateUp,
 * which queues an emotion that updateOnaka shows later.
 */
package jp.pritelor.game;

import android.content.Context;

import com.app.nekocafe.Sound;
import com.app.nekocafe._DEFINE;
import com.app.nekocafe._PlayerData;

import jp.pritelor.script.ScriptDatababy;
import jp.pritelor.script.ScriptDatachara;
import jp.pritelor.script.ScriptDataeat;
import jp.pritelor.script.ScriptDatastatus_up;
import jp.pritelor.script.ScriptDatatime;

import lib.system.core.MyLogWriter;

import tw.talrolor.nekocafe.R;

//
// うしのクラス
//
public class UsiHero extends UsiBase
{
	/**
	 * The counter must pass 12 before a frame advances, so each eat frame is held for 13 calls.
	 */
	private final int ANIMWAIT = 12;// アニメーション速度用待ち
	/**
	 * Shared by EatEvent and SleepEvent; each resets it at step 0.
	 */
	private int _eventAnimCnt = 0;// アニメーション速度用待ち

	private final UsiParam _usiParam = new UsiParam();
	/**
	 * Gives "baby" plus _babyID while _growth is 0, and "chara" plus _growthID for every other
	 * stage (1, 2, 98, 99). For example, growth 0 with babyID 3 gives "baby3".
	 */
	private String base() {

		int _growth = _usiParam._growth;
		int _babyID = _usiParam._babyID;
		int _growthID = _usiParam._growthID;
		String name = "";
		if (_growth == 0) {
			name = "baby" + _babyID;
		}
		if (_growth != 0) {
			name = "chara" + _growthID;
		}
		return name;
	}
	@Override
	protected void setStay() {

		String name = base();
		String[] bodylist = { name + ".png", };
		super.setlist(bodylist);

	}
	@Override
	protected void setWalk() {

		String name = base();
		String[] bodylist = { name + "_move1.png", name + "_move2.png", };
		super.setlist(bodylist);

	}
	/**
	 * Eight alternating frames at 13 calls each make a meal last about 104 EatEvent calls.
	 */
	@Override
	protected void setEat() {

		String name = base();
		String[] bodylist = { name + "_eat1.png", name + "_eat2.png", name + "_eat1.png", name + "_eat2.png" , name + "_eat1.png", name + "_eat2.png" , name + "_eat1.png", name + "_eat2.png"};
		super.setlist(bodylist);
	}
	@Override
	protected void setSleep() {

		String name = base();
		String[] bodylist = { name + "_sleep.png", name + "_sleep.png" };
		super.setlist(bodylist);
	}

	/**
	 * Same file as setStay's only frame, so callers get the current stage's standing sprite.
	 */
	public String getFrontImg(){
		String name = base();
		return name+".png";
	}

	public String getSideImg(){
		String name = base();
		return name+"_move1.png";
	}

	// 食事
	@Override
	protected void EatEvent(long Realtime, long Gametime, int cont) {

		_canWalk = false;
		// Step 0 runs once per meal. It adds one hunger level, capped at 5, and restarts
		// _onakaTime so that updateOnaka measures decay from this meal.
		if (_eventStep == 0) {
			// 一度目の処理
			_bodyState = 0;
			_eventAnimCnt = 0;
			_eventStep = 20;
			Sound.instance().play(R.raw.se_eat, false);
			// もぐもぐ++
			{
				_usiParam._onakaTime = Realtime;
				_usiParam._onaka++;
				if (5 <= _usiParam._onaka) {
					_usiParam._onaka = 5;
				}
			}
			setEat();

		}
		if (20 == _eventStep) {
			// After the last frame, the index is held on it and step 30 ends the event in the same
			// call by returning _state to 0.
			if (ANIMWAIT < ++_eventAnimCnt) {
				_eventAnimCnt = 0;
				// すすむ
				if (_bodylist.length <= ++_bodyState) {
					_bodyState = _bodylist.length - 1;
					_eventStep = 30;
				}
			}
		}
		if (30 == _eventStep) {
			_eventStep = -1;
			_state = 0;
		}
	}
	// 入眠
	@Override
	protected void SleepEvent(long Gametime) {
		_canWalk = false;
		if (_eventStep == 0) {
			setSleep();
			_eventAnimCnt = 0;
			_eventStep = 20;
			_bodyState = 0;
		}
		if (20 == _eventStep) {
			// The frame list is rebuilt on every call of step 20, so a stage change during sleep
			// shows at once.
			setSleep();

			// One pass over the two sleep frames takes 22 calls. At each wrap, the creature wakes
			// if it holds a food link, or else on a 1% roll.
			if (10 < ++_eventAnimCnt) {
				_eventAnimCnt = 0;
				_bodyState++;

				if (_bodylist.length <= _bodyState) {
					_bodyState = 0;
					if(_linkFood!=null){
						//餌が欲しい　ついていく
						_eventStep = 30;
					}
					if (Math.random() * 100 < 1) {
						_eventStep = 30;
					}

				}
			}
		}
		if (30 == _eventStep) {
			_eventStep = -1;
			_state = 0;
		}
	}

	/**
	 * The food this creature has claimed as owner. foodSearch sets it, and updateLinkFood clears
	 * it once the food is not live or has another owner.
	 */
	private DropFood _linkFood = null;
	/**
	 * Only the single nearest food is considered. If that one is held in place, already owned or
	 * not live, nothing is claimed, even when a farther food is free.
	 */
	public void foodSearch(long Gametime, DropFood[] dropfood) {
		if ( 0 == _usiParam._babyID){
			return;
		}
		//お腹が満腹でない場合は一番近い餌を探す
		if (5 > _usiParam._onaka && _linkFood == null) {
			DropFood ans = null;
			// Starting the minimum at 320 makes 320 the search radius; food at that distance or
			// farther is never chosen.
			float minleng = 320.0f;
			int c = dropfood.length;
			for (int ix = 0; ix < c; ix++) {
				DropFood a = dropfood[ix];
				float vx = a.x() - this._x;
				float vy = a.y() - this._y;
				float len = (float) Math.sqrt(vx * vx + vy * vy);
				if (len < minleng) {
					minleng = len;
					ans = a;
				}
			}
			//未所有かチェック	
			if(ans != null){
				if(!ans.contFlg()){
					if(ans.owner() == null){
						if(ans.live()){
							ans.setOwner(this);
							_linkFood = ans;
						}
					}
				}				
			}
		}
	}

	public void update(ScriptDatachara sdc, UsiGraphic grp, long rtime,long gtime) {
		
		// The sprite size comes from the chara row keyed by _babyID, not _growthID, and the base
		// update is skipped when no such row exists.
		if(_usiParam._babyID == 0){
			//赤ちゃんがいない
			return; 
		}
		
		int baby = _usiParam._babyID;
		ScriptDatachara.DATA d = sdc.search(baby);
		if ( d != null){
			
			float size = d.size;
			grp.setByokiState(_usiParam._byoukiStep);
			super.update(sdc, grp, rtime,gtime, size);
		}

	}

	//
	// 孵化 新しい主人公の作成
	//
	public void setNewHero(ScriptDatababy sdb, ScriptDatachara sdc, int baby_id,
			long rtime) {

		// A slot is filled only when empty, so calling again on a living creature changes nothing.
		// Timers start at rtime, base stats come from the baby row, and a weighted draw then fixes
		// the later growth target.
		if (_usiParam._babyID == 0) {
			
			setEmotion(0,0);			
			
			_usiParam.reset();
			_usiParam._babyID = baby_id;
			_usiParam._liveTime = rtime;
			_usiParam._shitTime = rtime;
			_usiParam._byokiTime1 = rtime;
			// babyデータから読み取り
			ScriptDatababy.DATA d = sdb.search(baby_id);
			if (d != null) {
				_usiParam._param1 = d.param1;
				_usiParam._param2 = d.param2;
				_usiParam._param3 = d.param3;
			}
			// 成長先をリストから抽出し次のキャラを抽選して決定する。
			int size = sdc.size();
			// Sums the possibility weights of every chara row whose baby field matches. At least
			// one matching row with positive weight is required, because a total of 0 makes the %
			// below throw ArithmeticException.
			int possibility_total = 0;
			for (int cx = 0; cx < size; cx++) {
				ScriptDatachara.DATA chara = sdc.get(cx);
				if (chara.baby == baby_id) {
					possibility_total += chara.possibility;
				}
			}
			int ran = (int) (Math.random() * 9999999) % possibility_total;
			// Stays 0 if no row is chosen.
			int BE_TYPE = 0;
			for (int cx = 0; cx < size; cx++) {
				ScriptDatachara.DATA chara = sdc.get(cx);
				if (chara.baby == baby_id) {
					// Subtracting each weight in list order picks the first row whose running
					// total passes ran. For example, with weights 3 and 7, ran 0 to 2 picks the
					// first row and 3 to 9 picks the second.
					ran -= chara.possibility;
					if (ran < 0) {
						BE_TYPE = chara.id;
						break;
					}
				}
			}
			_usiParam._growthID = BE_TYPE;

		}
	}
	/**
	 * Returns the live object, so changes made through it act on this hero.
	 */
	public UsiParam usiparam()	{
		return _usiParam;
	}
	//
	// ごはんを食べたメーター計算
	//
	private void eatStateUp(ScriptDatachara sdc, ScriptDataeat sde,  ScriptDatastatus_up sds, DropFood food, long Gametime) {

		
		// life is the emotion that is queued later: 1 by default, 2 for the liked food and 4 for
		// the disliked food. If like and dislike hold the same id, dislike wins because it is
		// checked second.
		String lv = "普通";
		int life = 1;

		int type = _usiParam._growthID;

		// 好み判定
		ScriptDatachara.DATA chara = sdc.search(type);

		String resLike = "ふつう";
		if (chara != null) {
			if (food.id() == chara.like) {
				resLike = "好きな食べ物";
				life = 2;
				// The _friend entry is indexed by _growthID, so the growth id must be a valid
				// index.
				_PlayerData.instance()._friend[type]._likeOpen = true;
			}
			if (food.id() == chara.dislike) {
				resLike = "嫌いな食べ物";
				_PlayerData.instance()._friend[type]._dislikeOpen = true;
				life = 4;
			}
		}

		// LVの算定
		ScriptDataeat.DATA a = sde.search(resLike);
		if (a != null) {
			int total = a.meter1 + a.meter2 + a.meter3 + a.meter4 + a.meter5;
			// 総値の乱数
			int se = (int) (Math.random() * 99999) % total + 1;
			if (0 < se) {
				se = se - a.meter5;
				if (se <= 0) {
					lv = "とても美味しい";
				}
			}
			if (0 < se) {
				se = se - a.meter4;
				if (se <= 0) {
					lv = "美味しい";
				}
			}
			if (0 < se) {
				se = se - a.meter3;
				if (se <= 0) {
					lv = "普通";
				}
			}

			if (0 < se) {
				se = se - a.meter2;
				if (se <= 0) {
					lv = "まずい";
				}
			}

			if (0 < se) {
				lv = "最悪";
			}

		}

		// メーター計算
		ScriptDatastatus_up.DATA b = sds.search(lv);
		if (b != null) {
			_usiParam._param1 += b.param1;
			_usiParam._param2 += b.param2;
			_usiParam._param3 += b.param3;
		}

		// Queued rather than shown; updateOnaka displays it once more than 2000 game-time units
		// have passed.
		_afterEmotion = life;
		_afterEmotionTimer = Gametime;
		
	}

	private long _afterEmotionTimer = 0;
	private int _afterEmotion = 0;
	/**
	 * Targets a point above the food (150 up for a baby, 120 up once grown). Within 25 of that
	 * point, the creature enters state 2 with the food id, applies stats, eats the food and counts
	 * one meal for updateGrowth's condition check.
	 */
	public void updateLinkFood(ScriptDatachara sdc, ScriptDataeat sde, ScriptDatastatus_up sds, long Gametime) {

		if (_linkFood != null) {
			// とっていく
			DropFood drop = _linkFood;
			if (drop != null) {
				if (drop.live() && drop.owner() == this) {
					if (_usiParam._growth == 0) {
						// 赤ちゃん
						float tx = drop.x();
						float ty = drop.y() - 150;
						this.setTargetPos(tx, ty);
					} else {
						// 成体
						float tx = drop.x();
						float ty = drop.y() - 120;
						this.setTargetPos(tx, ty);
					}
					if (arriveTarget(25.0)) {
						// 到着判定
						this.setState(2, drop.id());
						eatStateUp(sdc, sde,sds, drop, Gametime);
						drop.eat();
						this._usiParam._eatCnt++;

					}
				} else {
					// 該当なし
					drop.setOwner(null);
					_linkFood = null;
				}
			}
		}
	}

	//
	// おなか満腹の減り
	//
	public void updateOnaka(ScriptDatatime.DATA t, long rtime,long gtime) {

		// 実在確認
		if ( 0 == _usiParam._babyID){
			return;
		}
		
		//emotionのreturn
		if(_afterEmotion!=0){
			//2秒以上過ぎて
			if(2000 < gtime-_afterEmotionTimer){
				setEmotion(gtime,_afterEmotion);
				_afterEmotion = 0;
				_afterEmotionTimer = 0;
			}
		}
		
		//判定
		try {
			long need = 0;
			// Level n uses row time(n-1), in minutes scaled by MINTIME; for example, level 5 drops
			// to 4 after time4 minutes. At most one level is lost per call.
			long localonakasabun = rtime - _usiParam._onakaTime;
			int onakasize = _usiParam._onaka;
			if (1 <= onakasize) {
				need = 0;
				if (onakasize == 5) {
					need = t.time4;
				}
				if (onakasize == 4) {
					need = t.time3;
				}
				if (onakasize == 3) {
					need = t.time2;
				}
				if (onakasize == 2) {
					need = t.time1;
				}
				if (onakasize == 1) {
					need = t.time0;
				}
				// 分
				if (need * _DEFINE.MINTIME < localonakasabun) {
					// オナカの減りメーター　変更
					_usiParam._onaka--;
					// オナカの時間メーターを変更(*自分で計算する）
					_usiParam._onakaTime += localonakasabun;
				}
			}
		} catch (Exception e) {
			MyLogWriter.expLog(e);
		}
		// At 0 the timer is pinned to rtime, so the next meal starts from a fresh interval.
		if (_usiParam._onaka <= 0) {
			_usiParam._onaka = 0;
			// おなかの時間をリセットする
			_usiParam._onakaTime = rtime;
		}		
	}

	//
	// うんち量　おなかの時差判定
	//
	public void updateShit(ScriptDatatime.DATA t, ScriptDatachara.DATA chara, long rtime,
			ShitYogore shit, int usiNumber) {


		// 実在確認
		if ( 0 == _usiParam._babyID){
			return;
		}
		// うんち余剰
		int shit_cnt = shit.shitCnt(usiNumber);
		// With 5 or more droppings the timer is held, so no backlog builds up to release all at
		// once.
		if (5 <= shit_cnt) {
			// 最大時は時間が止まるようにする
			_usiParam._shitTime = rtime;
		}

		try {
			long need = 0;
			long localshititsabun = rtime - _usiParam._shitTime;
			// Counts the free slots; for example, 2 droppings give 3 and use time2. With no free
			// slots nothing is added.
			int shitsize = 5 - shit_cnt;
			// 最大時はストップ
			if (1 <= shitsize) {
				need = 0;
				if (shitsize == 5) {
					need = t.time4;
				}
				if (shitsize == 4) {
					need = t.time3;
				}
				if (shitsize == 3) {
					need = t.time2;
				}
				if (shitsize == 2) {
					need = t.time1;
				}
				if (shitsize == 1) {
					need = t.time0;
				}
				// 分
				need = need * _DEFINE.MINTIME;

				// スピード*need
				if (0 != chara.unchi
						&& (long) (need * chara.unchi) < localshititsabun) {

					_usiParam._shitTime += localshititsabun;
					// 出す位置を求めて出す
					boolean baby = false;
					if (_usiParam._growth == 0) {
						baby = true;
					}
					shit.addShit(usiNumber, baby);
				}

			}
		} catch (Exception e) {
			MyLogWriter.expLog(e);
		}
	}

	//
	// 病気
	//
	public void updateByouki(ScriptDatatime.DATA t, ScriptDatachara.DATA chara, long rtime,
			ShitYogore shit, int usiNumber,long gtime,boolean kankisen) {


		// 実在確認
		if ( 0 == _usiParam._babyID){
			return;
		}
		// 予防ONがある場合
		if (_usiParam._yobo) {
			// While prevention is on, illness stays at step 0 and the onset timer keeps
			// restarting.
			_usiParam._byokiTime1 = rtime;
			_usiParam._byokiTime2 = 0;
			_usiParam._byoukiStep = 0;
		} else {

			// 汚れていない時は発病時間をリセット
			int shit_cnt = shit.shitCnt(usiNumber);
			// Cleaning restarts the onset timer but clears the step only while no severe start
			// time is set, that is, below step 3.
			if (0 == shit_cnt) {
				// byokiTimer始める
				_usiParam._byokiTime1 = rtime;
				if (0 == _usiParam._byokiTime2) {
					_usiParam._byoukiStep = 0;
				}
			}

			try {
				long need = 0;
				long ltime1 = rtime - _usiParam._byokiTime1;

				// Step 0 uses time4 and step 4 uses time0. From step 5 on, need stays 0 and the
				// check below stops any further rise.
				int stepsize = 5 - _usiParam._byoukiStep;
				need = 0;
				if (stepsize == 5) {
					need = t.time4;
				}
				if (stepsize == 4) {
					need = t.time3;
				}
				if (stepsize == 3) {
					need = t.time2;
				}
				if (stepsize == 2) {
					need = t.time1;
				}
				if (stepsize == 1) {
					need = t.time0;
				}
				// 分
				need = need * _DEFINE.MINTIME;
				if (0.0f != chara.ill) {
					
					need = (long)(need * chara.ill);
					
					// A running kankisen stretches the onset interval by 1.5x.
					if(kankisen){
						// 発病を遅らせる
						need = (long) (need * 1.5f);
					}

					// At most one step is gained per call.
					if (0 != need && need < ltime1) {
						_usiParam._byokiTime1 += ltime1;
						_usiParam._byoukiStep++;
					}
				}
			} catch (Exception e) {
				MyLogWriter.expLog(e);
			}

			// 重病の開始時刻
			if (3 <= _usiParam._byoukiStep) {
				if (0 == _usiParam._byokiTime2) {
					_usiParam._byokiTime2 = rtime;
				}
			} else {
				// 元に戻った場合
				_usiParam._byokiTime2 = 0;
			}
		}
	}

	//
	// 成長アップデート
	//
	public void updateGrowth(ScriptDatachara sdc,  long rtime,_PlayerData.zukanUsis[] zu_array) {


		// 実在確認
		if ( 0 == _usiParam._babyID){
			return;
		}
				
		boolean growthUp = false;

		int growth = _usiParam._growth;
		if (growth == 0) {
			// 赤ちゃんは通常時間で成長判定
			ScriptDatachara.DATA d = sdc.search(_usiParam._growthID);
			if (d != null) {
				// d is the row for the drawn growth target. Once d.min minutes have passed, a baby
				// with enough meals becomes stage 1 under that id. Otherwise it becomes stage 2
				// with growthID set to babyID, so the "chara" sprite and stats of the baby id are
				// used.
				if (d.min * _DEFINE.MINTIME < rtime - _usiParam._liveTime) {

					if (d.condition <= _usiParam._eatCnt) {
						growthUp = true;
						// 成長完了
						_usiParam._growth = 1;
					} else {
						growthUp = true;
						// 成長NG
						_usiParam._growth = 2;
						_usiParam._growthID = _usiParam._babyID;
					}

					if (growthUp) {
						ScriptDatachara.DATA b = sdc.search(_usiParam._growthID);
						if (b != null) {
							_usiParam._param1 += b.param1;
							_usiParam._param2 += b.param2;
							_usiParam._param3 += b.param3;
						}
					}
				}

			}
		}

		// This uses growth as read at entry, so a baby that grew in this call is not aged until
		// the next call. If both age and illness qualify, stage 98 wins, and only its row's stats
		// are added.
		if (1 == growth || 2 == growth) {

			// 成長完了後からの計算
			if (172800000 < rtime - _usiParam._liveTime) {
				// 一定時間後
				growthUp = true;
				_usiParam._growth = 99;
				_usiParam._growthID = _DEFINE.ROTAI;
			}
			if (0 != _usiParam._byokiTime2 && 86400000 < rtime - _usiParam._byokiTime2) {
				// 重病が続いた場合
				growthUp = true;
				_usiParam._growth = 98;
				_usiParam._growthID = _DEFINE.KONETU;
			}
			
			if (growthUp) {
				// 成長後の能力を設定
				ScriptDatachara.DATA b = sdc.search(_usiParam._growthID);
				if (b != null) {
					_usiParam._param1 += b.param1;
					_usiParam._param2 += b.param2;
					_usiParam._param3 += b.param3;
				}
			}
		}

		// The entry is indexed by the final _growthID.
		if (growthUp && zu_array != null) {
			// 図鑑
			_PlayerData.zukanUsis z = zu_array[_usiParam._growthID];
			z._open = true;

		}
	}

	public void save(Context c, int code) {
		_usiParam.save("_usi", c, code);
	}

	public void load(Context c, int type) {
		_usiParam.load("_usi", c, type);
	}
}
