/*
 * Tests the notification service, both through the game and when Robolectric starts it on its own.
 * posted() reads every notification from the shadow NotificationManager, and first() polls it in
 * real time because the service posts from its own timer. cat() writes one kitten's preference
 * keys for a slot, so the service has saved state to read. tick() runs the private timer task by
 * reflection, which steps through the messages one at a time. Each service built directly is
 * destroyed in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.nekocafe.NotifyService;
import com.app.nekocafe._DEFINE;
import com.app.nekocafe._PlayerData;
import com.app.nekocafe.__Game;

import java.lang.reflect.Field;
import java.util.List;

import jp.pritelor.game.ShitYogore;
import jp.pritelor.game.UsiHero;
import jp.pritelor.game.UsiParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import tw.talrolor.nekocafe.R;

/** The background service: its notification while the game is away, and which message it tells. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest
{
	private static final long H = 3600000L;

	private static List<Notification> posted()
	{
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Waits (real time, at most 3 s) for the timer's first tick to post. */
	private static Notification first() throws Exception
	{
		// Waits at most 60 times for 50 ms, 3 s in all, and stops as soon as one notification is
		// posted.
		for (int i = 0; i < 60 && posted().isEmpty(); ++i)
		{
			Thread.sleep(50);
		}
		// If nothing was posted in time, get(0) throws and the test fails.
		return posted().get(0);
	}

	/** Saves a kitten of baby 1 growing into chara 6 in slot i. */
	private static SharedPreferences.Editor cat(SharedPreferences.Editor e, int i, int growth, long age, int onaka)
	{
		long now = System.currentTimeMillis();
		// Every clock is set to now except _usi_liveTime, which is moved back by age.
		return e.putInt("_usi_id" + i, 1).putInt("_usi_growthID" + i, 6).putInt("_usi_growth" + i, growth).putLong("_usi_liveTime" + i, now - age)
			.putLong("_usi_shitTime" + i, now).putLong("_usi_byokiTime1_" + i, now).putLong("_usi_onakaTime" + i, now).putInt("_usi_onaka" + i, onaka);
	}

	private static SharedPreferences.Editor prefs()
	{
		return _PlayerData.preferences(RuntimeEnvironment.getApplication()).edit();
	}

	@Test
	public void awayTheServiceNotifiesAndBackItIsGone() throws Exception
	{
		cat(prefs().putBoolean("_firstOpen", false), 0, 0, 0, 0).commit();
		Phone p = new Phone();
		p.start();
		StartTest.until(p, "Scene01Game", 300);
		p.pause();
		Notification n = first();
		String app = RuntimeEnvironment.getApplication().getString(R.string.app_name);
		assertEquals(_DEFINE.SERVICE_MES2, n.tickerText);
		assertEquals(app, n.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals(_DEFINE.SERVICE_MES2, n.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(__Game.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		p.resume();
		assertTrue(posted().isEmpty());
	}

	@Test
	public void dropsSavedBeforeThePauseGiveTheMessMessage() throws Exception
	{
		SharedPreferences.Editor e = cat(prefs(), 0, 0, 0, 5);
		for (int i = 0; i < 5; ++i)
		{
			// Five saved entries, in places 0 to 4, all belonging to cat 0.
			e.putInt("ShitYogore_live" + i, 1).putInt("ShitYogore_dropUsiNumber" + i, 0).putInt("ShitYogore_type" + i, 1);
		}
		e.commit();
		// Starts the service alone, without the game, so only the saved preferences feed it.
		ServiceController<NotifyService> c = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
		try
		{
			assertEquals(_DEFINE.SERVICE_MES1, first().tickerText);
		}
		finally
		{
			// Destroying the service in finally stops it even when an assertion fails.
			c.destroy();
		}
	}

	private static Object field(Object o, String name) throws Exception
	{
		Field f = NotifyService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** One more tick of the service's timer: the message it posts, or null. */
	private static CharSequence tick(NotifyService s) throws Exception
	{
		((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		((Runnable) field(s, "_task")).run();
		// All notifications were cancelled before the run, so any one left was posted by this
		// tick.
		return posted().isEmpty() ? null : posted().get(0).tickerText;
	}

	@Test
	public void messagePriorityGrowthSicknessAgeHungryMess() throws Exception
	{
		// 0 grows up now, 1 is long ill, 2 is nearly aged, 3 a kitten; all hungry
		SharedPreferences.Editor e = prefs();
		// Cat 0 is 61 minutes old with one meal, past the 60 minutes and 1 meal that UsiHeroTest
		// gives chara 6.
		cat(e, 0, 0, 61 * 60000L, 0).putInt("_usi_eatCnt0", 1);
		// Cat 1's second illness clock started 23 h 55 min ago, five minutes short of a full day.
		cat(e, 1, 1, H, 0).putInt("_usi_byoukiStep1", 3).putLong("_usi_byokiTime2_1", System.currentTimeMillis() - 23 * H - 55 * 60000L);
		// Cat 2 is 47 h 55 min old, five minutes before two days.
		cat(e, 2, 2, 47 * H + 55 * 60000L, 0);
		cat(e, 3, 0, 0, 0).commit();
		ServiceController<NotifyService> c = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
		try
		{
			NotifyService s = c.get();
			assertEquals(_DEFINE.SERVICE_MES5_1 + "白猫" + _DEFINE.SERVICE_MES5_2, first().tickerText);
			assertEquals(_DEFINE.SERVICE_MES4, tick(s));
			// not twice in a row
			assertNull(tick(s));
			UsiParam[] u = new UsiParam[4];
			for (int i = 0; i < 4; ++i)
			{
				u[i] = ((UsiHero[]) field(s, "_hero"))[i].usiparam();
			}
			// Clearing cat 1's illness lets the age message through on the next tick.
			u[1]._byokiTime2 = 0;
			u[1]._byoukiStep = 0;
			assertEquals(_DEFINE.SERVICE_MES3, tick(s));
			u[2]._liveTime = System.currentTimeMillis();
			u[3]._onaka = 5;
			// Adds 20 drops spread over cats 0 to 3 by i % 4, five for each cat.
			for (int i = 0; i < 20; ++i)
			{
				((ShitYogore) field(s, "_shit")).addShit(i % 4, true);
			}
			// With cat 3 at _onaka 5, the drops give the mess message.
			assertEquals(_DEFINE.SERVICE_MES1, tick(s));
			u[3]._onaka = 0;
			// With cat 3 back at 0, the hunger message comes instead, even though the drops are
			// still there.
			assertEquals(_DEFINE.SERVICE_MES2, tick(s));
		}
		finally
		{
			c.destroy();
		}
	}
}
