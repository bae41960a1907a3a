/*
 * Robolectric tests of the sale tab, which is reached by tapping x 448 of the tab bar: tab 4 in
 * ScreenTest's 64 + 128 * (n - 1). cat() writes one cat's preference keys for a slot, with its age
 * in hours and three _usi_param values. prefs() adds 1000 gold and skips the first start. shown()
 * waits while text sprites load and keeps any toast and intent lines seen meanwhile, since they
 * may be gone from the final screen. The tests cover selling and its payment, the history record,
 * sharing, refusing a kitten, page wrap-around and the history pages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.app.nekocafe.Common;
import com.app.nekocafe._PlayerData;

import java.net.URLEncoder;

import jp.pritelor.game.UsiParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Selling cats (Scene04Syukka): kitten refused, dialog, popup, pay, history, share; history pages. */
@RunWith(RobolectricTestRunner.class)
public class SyukkaTest
{
	private static SharedPreferences.Editor prefs()
	{
		return _PlayerData.preferences(RuntimeEnvironment.getApplication()).edit().putBoolean("_firstOpen", false).putInt("_gold", 1000);
	}

	/** A cat in slot i as UsiParam saves it, born hours ago, full and clean. */
	private static void cat(SharedPreferences.Editor e, int i, int baby, int growthID, int growth, int hours, float p1, int p2, int p3)
	{
		long now = System.currentTimeMillis();
		// Because 3600000L is a long literal, hours * 3600000L is computed in long and cannot
		// overflow int.
		e.putInt("_usi_id" + i, baby).putInt("_usi_growthID" + i, growthID).putInt("_usi_growth" + i, growth).putLong("_usi_liveTime" + i, now - hours * 3600000L)
			.putLong("_usi_onakaTime" + i, now).putLong("_usi_shitTime" + i, now).putLong("_usi_byokiTime1_" + i, now).putInt("_usi_onaka" + i, 5)
			.putFloat("_usi_param1" + i, p1).putInt("_usi_param2" + i, p2).putInt("_usi_param3" + i, p3);
	}

	/** Starts the game and opens the sale tab. */
	private static Phone sale(SharedPreferences.Editor e) throws Exception
	{
		e.commit();
		Phone p = new Phone();
		p.start();
		StartTest.until(p, "Scene01Game", 600);
		tap(p, 448, 1076);
		return p;
	}

	/** The screen once the new texts have loaded (toasts and intents seen meanwhile kept). */
	static String shown(Phone p) throws Exception
	{
		String s = p.screen(), seen = "";
		// The wait is capped at 60 frames, so a screen that keeps showing a mes sprite ends the
		// wait instead of looping forever.
		for (int n = 0; s.contains("sprite: mes") && n < 60; ++n)
		{
			// The multiline pattern removes every line that does not start with toast or intent,
			// so only those lines are kept from each frame.
			seen += s.replaceAll("(?m)^(?!toast|intent).*\n", "");
			p.frames(1);
			s = p.screen();
		}
		// The kept lines go after the final screen, so contains checks find them whether or not
		// they are still shown.
		return s + seen;
	}

	private static void tap(Phone p, int x, int y) throws Exception
	{
		p.tap(x, y);
		p.frames(3);
	}

	private static void has(String s, String... parts)
	{
		for (String x : parts)
		{
			assertTrue(x + " in\n" + s, s.contains(x));
		}
	}

	@Test
	public void sellingPaysRecordsMarksTheBookAndSharing() throws Exception
	{
		SharedPreferences.Editor e = prefs();
		cat(e, 0, 1, 9, 1, 3, 20f, 30, 30); // 鸳鸯眼白猫, rank A: 80 x 2.2
		cat(e, 4, 2, 13, 1, 3, 3.5f, 10, 10); // 黑猫, rank E: 100 x 0.6
		cat(e, 7, 3, 19, 0, 0, 0f, 0, 0); // a kitten
		Phone p = sale(e);
		// The page count "1/3" comes from the three filled slots 0, 4 and 7.
		has(shown(p), "text: 鸳鸯眼白猫", "text: 176万日元", "text: 1/3", "sprite: level_a.png", "sprite: usi/chara9.png");
		tap(p, 470, 935);
		has(shown(p), "dialog: 鸳鸯眼白猫要以出售吗？ [出售] [中止]");
		p.command(new String[] { "dialog", "positive" });
		p.frames(5);
		has(shown(p), "toast: 出售！", "sprite: usi/chara9_fin.png", "text: 大家都说我的眼睛");
		// The gold stays unchanged until the popup is closed.
		assertEquals(1000, _PlayerData.instance()._gold);
		// close: paid once, recorded, the book marks it, the next cat shows
		tap(p, 200, 795);
		// 1000 + 176 = 1176, paid once on closing.
		assertEquals(1176, _PlayerData.instance()._gold);
		UsiParam r = Common.rireki()[0];
		assertEquals(9, r._growthID);
		assertEquals(176, r._price);
		assertTrue(_PlayerData.instance()._friend[9]._syukka);
		assertEquals(0, Common.usi()[0].usiparam()._babyID);
		String s = shown(p);
		// Two cats remain, so the count reads "1/2", and the cat shown is the one from slot 4.
		has(s, "text: 黑猫", "text: 60万日元", "text: 1/2", "sprite: level_e.png");
		assertFalse(s, s.contains("intent:") || s.contains("shuka_pop.png"));
		// share: the tweet opens and the price is paid again
		tap(p, 470, 935);
		p.command(new String[] { "dialog", "positive" });
		p.frames(5);
		// This is the share button, to the right of the close button at x 200.
		tap(p, 440, 795);
		p.frames(110);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString(), i.getDataString().contains(URLEncoder.encode("黑猫", "UTF-8")));
		// The shown price of 60 is paid twice when sharing: 1176 + 120.
		assertEquals(1176 + 120, _PlayerData.instance()._gold);
		assertEquals(13, Common.rireki()[0]._growthID);
		// Newest first: the new record takes index 0 and the earlier sale moves to index 1.
		assertEquals(9, Common.rireki()[1]._growthID);
		has(shown(p), "text: 三花小猫", "text: 1/1");
	}

	@Test
	public void kittenIsRefusedCancelKeepsTheCatAndPagesWrap() throws Exception
	{
		SharedPreferences.Editor e = prefs();
		cat(e, 1, 1, 6, 0, 0, 0f, 0, 0);
		cat(e, 3, 1, 9, 1, 3, 20f, 30, 30);
		cat(e, 6, 2, 13, 1, 3, 3.5f, 10, 10);
		Phone p = sale(e);
		has(shown(p), "text: 白色小猫", "text: 1/3", "sprite: usi/baby1.png");
		tap(p, 470, 935);
		String s = shown(p);
		// Slot 1 has _usi_growth 0, so the sell tap gives only a toast.
		has(s, "toast: 没成长大的猫是不能被出售的哦");
		assertFalse(s, s.contains("dialog:"));
		// x 565 is the next-page arrow; the tap at x 75 further down goes back a page.
		tap(p, 565, 390);
		has(shown(p), "text: 鸳鸯眼白猫", "text: 2/3");
		// Cancelling twice in a row leaves the cat and the gold as they were, with no popup.
		for (int n = 0; n < 2; ++n)
		{
			tap(p, 470, 935);
			has(shown(p), "dialog: 鸳鸯眼白猫要以出售吗？");
			p.command(new String[] { "dialog", "negative" });
		}
		p.frames(5);
		s = shown(p);
		assertFalse(s, s.contains("dialog:") || s.contains("shuka_pop.png"));
		assertEquals(9, Common.usi()[3].usiparam()._growthID);
		assertEquals(1000, _PlayerData.instance()._gold);
		tap(p, 565, 390);
		has(shown(p), "text: 黑猫", "text: 3/3");
		// From the last page, next wraps to 1/3; from 1/3, back wraps to 3/3.
		tap(p, 565, 390);
		has(shown(p), "text: 白色小猫", "text: 1/3");
		tap(p, 75, 390);
		has(shown(p), "text: 黑猫", "text: 3/3");
	}

	@Test
	public void historyShowsSixAPageSkippingEmptySlots() throws Exception
	{
		SharedPreferences.Editor e = prefs();
		cat(e, 0, 2, 13, 0, 0, 0f, 0, 0);
		// slots 0..7 with slot 3 empty: 7 entries, 2 pages
		for (int i = 0; i < 8; i++)
		{
			// growthID is 6 + i and price is 100 + i, so page 1 takes slots 0, 1, 2, 4, 5 and 6,
			// and chara9 from slot 3 never shows.
			e.putInt("_rireki_id" + i, i == 3 ? 0 : 1).putInt("_rireki_growthID" + i, 6 + i).putInt("_rireki_price" + i, 100 + i).putInt("_rireki_rank" + i, i % 6);
		}
		Phone p = sale(e);
		tap(p, 170, 935);
		p.frames(5);
		String s = shown(p);
		has(s, "scene: Scene04SyukkaRireki", "text: 1/2", "sprite: chara6.png", "text: 白猫", "text: 100万日元", "sprite: level_s.png", "sprite: chara12.png",
			"text: 104万日元", "sprite: level_e.png");
		assertFalse(s, s.contains("chara9.png"));
		tap(p, 530, 860);
		s = shown(p);
		// Page 2 holds slot 7 alone, priced 107.
		has(s, "text: 2/2", "text: 黑猫", "text: 107万日元");
		assertFalse(s, s.contains("chara6.png"));
		tap(p, 530, 860);
		has(shown(p), "text: 2/2", "text: 黑猫");
		tap(p, 110, 860);
		has(shown(p), "text: 1/2", "text: 白猫");
		// The tap at (80, 40) returns to the sale scene.
		tap(p, 80, 40);
		p.frames(5);
		has(shown(p), "scene: Scene04Syukka", "text: 黑色小猫");
	}
}
