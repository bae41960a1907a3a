/*
 * Runs as a background service that checks the cats once a minute and posts a notification when
 * the summary message changes. onStartCommand loads the heroes, the droppings tracker, the script
 * tables and _ptimer, then starts one shared Timer. The TimerTask updates every occupied hero and
 * picks a single message. onDestroy cancels the timer, releases the helpers and removes the
 * notification. All three work under the same sync lock, so a tick never sees half-loaded or
 * released state.
 */
package com.app.nekocafe;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import jp.pritelor.game.ShitYogore;
import jp.pritelor.game.UsiHero;
import jp.pritelor.game.UsiParam;
import jp.pritelor.script.ScriptDatachara;
import jp.pritelor.script.ScriptDatatime;

import lib.system.Texture.RenderHelper;
import lib.system.entry.UtilWithConext;

import tw.talrolor.nekocafe.R;

public class NotifyService extends Service {

	private final Object sync = new Object();

	public ScriptDatachara _chara = null;
	public ScriptDatatime _time = null;
	private final UsiHero[] _hero = new UsiHero[10];
	private RenderHelper _rh = null;
	private ShitYogore _shit = null;
	/**
	 * This is static so a repeated onStartCommand finds it set and never schedules the same
	 * TimerTask twice. Scheduling it a second time would make Timer throw IllegalStateException.
	 */
	private static Timer _timer = null;
	/**
	 * Read from preferences on start. updateByouki only receives whether it is above zero.
	 */
	private long _ptimer = 0;
	
	private final TimerTask _task = new TimerTask() {

		private long lastRealTime = 0;// System.currentTimeMillis
		private long now = 0;// 内部计时

		private String _last = "";

		@Override
		public void run() {
			synchronized (sync) {
				// onDestroy may have run while this tick waited for the lock.
				if (null == _shit) {
					return;
				}
				final long realTime = System.currentTimeMillis();// 现实时间.
				// On the first tick lastRealTime equals realTime, so wait is 0 and now starts from
				// zero.
				if (0 == lastRealTime) {
					lastRealTime = realTime;
				}
				final long wait = realTime - lastRealTime;// 等待时间.
				now += wait; // 增加内部计时器.
				lastRealTime = realTime;
				int uc = 0;
				int shit_c = 0;
				int death_c = 0;
				int adult_c = 0;
				String adult_c_name = "";
				
				for (int i = 0; i < _hero.length; ++i) {
					final UsiHero hero = _hero[i];
					if (null == hero) {
						continue;
					}
					final UsiParam up = hero.usiparam();
					if (null == up) {
						continue;
					}
					// A zero _babyID marks an empty slot, which is neither updated nor counted in
					// uc.
					if (0 == up._babyID) {
						continue;
					}
					// The growth stage is saved before the updates so the just-grown check below
					// can spot a change from 0 to 1 or 2.
					int st = up._growth;

					if (null != _chara) {
						ScriptDatachara.DATA data = _chara.search(up._growthID);
						if (null != data) {
							if (null != _time && null != _shit) {
								hero.updateOnaka(_time.search("hungry"), realTime, now);
								hero.updateShit(_time.search("unchi"), data, realTime, _shit, i);
								hero.updateByouki(_time.search("byouki"), data, realTime, _shit, i, now, (0 < _ptimer));
								hero.updateGrowth(_chara, realTime, null);
							}
						}
					}
					++uc;

					// Uses _shit even when the update above was skipped; it is set only after the
					// heroes are loaded in onStartCommand, and cleared by onDestroy.
					shit_c += _shit.shitCnt(i);
					if (0 >= up._onaka) {
						++death_c;
					}
					if (1 == up._growth || 2 == up._growth) {
						long b_time = realTime - up._liveTime;
						// For example, a cat whose _liveTime is 48 hours old (172800000 ms) passes
						// this test.
						if (171900000L < b_time) {// 即将变老
							adult_c = Math.max(adult_c, 1);
						}
					}
					if (1 == up._growth || 2 == up._growth) {
						long b_time = realTime - up._byokiTime2;
						// A _byokiTime2 of zero means no time is recorded, so that cat is skipped.
						if (0 != up._byokiTime2 && 85500000L < b_time) {// 生病
							adult_c = Math.max(adult_c, 2);
						}
					}
					if (st == 0 && (1 == up._growth || 2 == up._growth)) {
						adult_c = 3;// 刚成长
						adult_c_name = _chara.search(up._growthID).name;
					}
				}
				// Later checks overwrite earlier ones, so the order of priority is just grown,
				// then sick, then aging, then every cat hungry, then droppings.
				String message = "";
				if (0 != uc) {
					// There must be five droppings per occupied cat. For example, two cats need at
					// least 10.
					if (uc * 5 <= shit_c) {
						message = _DEFINE.SERVICE_MES1;
					}
					if (uc == death_c) {
						message = _DEFINE.SERVICE_MES2;
					}
					if (1 == adult_c) {
						message = _DEFINE.SERVICE_MES3;
					}
					if (2 == adult_c) {
						message = _DEFINE.SERVICE_MES4;
					}
					if (3 == adult_c) {
						message = _DEFINE.SERVICE_MES5_1 + adult_c_name + _DEFINE.SERVICE_MES5_2;
					}
					
				}
				// An empty message leaves _last unchanged, so the same notice is posted again only
				// after a different one has been shown in between.
				if (!message.equals("")) {
					if (!message.equals(_last)) {
						_last = message;

						final Notification n = new Notification();
						n.tickerText = message;
						n.icon = R.drawable.icon;
						final Intent i = new Intent(getApplicationContext(), __Game.class);

						final PendingIntent pi = PendingIntent.getActivity(NotifyService.this, 0, i, 0);
						n.extras.putCharSequence(Notification.EXTRA_TITLE, getString(R.string.app_name));
						n.extras.putCharSequence(Notification.EXTRA_TEXT, message);
						n.contentIntent = pi;

						final String sid = getString(R.string.app_name);
						final NotificationManager nm;
						nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

						// The app name tag and id 1 match the cancel in onDestroy, and each new
						// notice replaces the previous one.
						nm.notify(sid, 1, n);
					}
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStart(intent, startId);

		synchronized (sync) {

			// A second start replaces the helpers, so the first ones are released.
			if (null != _shit) {
				_shit.destroy();
			}
			if (null != _rh) {
				_rh.destroy();
			}
			_rh = new RenderHelper();

			UtilWithConext.setStaticContext(this);
			_chara = new ScriptDatachara();
			_time = new ScriptDatatime();

			int sz = _hero.length;
			for (int i = 0; i < sz; ++i) {
				UsiHero hero = new UsiHero();
				hero.load(this, i);
				_hero[i] = hero;
			}

			// _shit is set only after every hero is loaded, and the task treats a null _shit as
			// not ready.
			_shit = new ShitYogore(_rh);
			_shit.load(this);

			SharedPreferences pref = _PlayerData.preferences(this);
			if (null != pref) {
				_ptimer = pref.getLong("_ptimer", 0);
			}

			if (null == _timer) {
				_timer = new Timer();
				_timer.schedule(_task, 0, _DEFINE.MINTIME);
			}
			super.onStartCommand(intent, flags, startId);
			// START_STICKY asks the system to recreate the service after it kills it.
			return Service.START_STICKY;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		synchronized (sync) {

			// _timer is cleared so the next onStartCommand schedules a fresh timer.
			if (null != _timer) {
				_timer.cancel();
				_timer = null;
			}
			if (null != _shit) {
				_shit.destroy();
				_shit = null;
			}
			if (null != _rh) {
				_rh.destroy();
				_rh = null;
			}
			String sid = getString(R.string.app_name);
			final NotificationManager nm;
			nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(sid, 1);
		}
	}
}
