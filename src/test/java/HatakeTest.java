/*
 * Drives the farm scene on a simulated phone from saved preferences. plot writes a plot's food id
 * and a planting time some seconds back, and farm saves a kitten, starts the app, waits for the
 * cafe and taps the farm button. Each tap returns the screen as shown after three frames. The
 * first test walks the four error popups and a paid planting; the second checks the harvest once
 * growth time has passed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.app.nekocafe._PlayerData;

import lib.system.Texture.E2dCharcter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The farm (Scene07Hatake): the four errors, planting pays the seed, harvest after the growth time. */
@RunWith(RobolectricTestRunner.class)
public class HatakeTest
{
	/** Plot i grows food id, planted seconds ago (Une's saved keys). */
	private static SharedPreferences.Editor plot(SharedPreferences.Editor e, int i, int id, int seconds)
	{
		// seconds * 1000L keeps the product a long.
		return e.putInt("UNE_script" + i, id).putLong("UNE_enterRealTime" + i, System.currentTimeMillis() - seconds * 1000L);
	}

	/** Starts with a kitten and opens the farm. */
	private static Phone farm(SharedPreferences.Editor e) throws Exception
	{
		// commit writes at once, so the phone reads these values when it starts.
		e.putBoolean("_firstOpen", false).putInt("_usi_id0", 2).putInt("_usi_growthID0", 13).putLong("_usi_liveTime0", System.currentTimeMillis()).commit();
		Phone p = new Phone();
		p.start();
		StartTest.until(p, "Scene01Game", 600);
		tap(p, 192, 1076);
		return p;
	}

	private static SharedPreferences.Editor prefs()
	{
		return _PlayerData.preferences(RuntimeEnvironment.getApplication()).edit();
	}

	private static String tap(Phone p, int x, int y) throws Exception
	{
		p.tap(x, y);
		p.frames(3);
		return SyukkaTest.shown(p);
	}

	/** Taps seed n (1-4) of the bar. */
	private static String seed(Phone p, int n) throws Exception
	{
		// Seeds sit at x 120, 250, 380 and 510, y 865.
		return tap(p, 120 + 130 * (n - 1), 865);
	}

	/** The error shows its words, closes, and is gone. */
	private static void error(Phone p, String s, String words) throws Exception
	{
		assertTrue(s, s.contains("sprite: food_bg_pop.png") && s.contains("text: " + words));
		// A tap at 320,550 closes the popup.
		s = tap(p, 320, 550);
		assertFalse(s, s.contains("food_bg_pop.png") || s.contains(words));
	}

	private static int count(Phone p, String path) throws Exception
	{
		int n = 0;
		for (E2dCharcter e : p.sprites())
		{
			// Only sprites with a positive scalex count, so parts shrunk to zero do not.
			n += path.equals(e.path()) && e.scalex() > 0 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void errorsAndPlantingPaysTheSeed() throws Exception
	{
		// plots 0-2 grow food 1; seeds 2 and 3 owned; 10 gold
		SharedPreferences.Editor e = prefs().putInt("_gold", 10).putBoolean("_haveTane2", true).putBoolean("_haveTane3", true);
		// Plots 0 to 2 all grow food 1, planted 1 s ago.
		Phone p = farm(plot(plot(plot(e, 0, 1, 1), 1, 1, 1), 2, 1, 1));
		String s = SyukkaTest.shown(p);
		// Nothing is open at the start: no close or yes button.
		assertFalse(s, s.contains("btn_close.png") || s.contains("food_btn_yes.png"));
		error(p, seed(p, 4), "这个食物还不能被购买。");
		error(p, seed(p, 1), "这个食物正在别的储存栏里被购买中");
		error(p, seed(p, 3), "金额不足。");
		_PlayerData.instance()._gold = 100;
		s = seed(p, 3);
		// With 100 gold, seed 3 opens its confirm popup and shows its meter once.
		assertTrue(s, s.contains("text: 购买????需要15万日元需要花"));
		assertEquals(1, count(p, "food_icon_meter2.png"));
		// Yes at 450,550 plants: gold drops from 100 to 85, so this seed costs 15.
		s = tap(p, 450, 550);
		assertEquals(85, _PlayerData.instance()._gold);
		assertEquals(0, count(p, "food_icon_meter2.png"));
		assertTrue(s, s.contains("sprite: food_icon_tane00_highlighted.png 322,806") && !s.contains("food_bg_pop.png"));
		// The last plot is now used, so seed 2 gives the no-plot error and no gold is taken.
		error(p, seed(p, 2), "可以使用的储存栏没有了。");
		assertEquals(85, _PlayerData.instance()._gold);
	}

	@Test
	public void harvestAfterTheGrowthTimeAddsFood() throws Exception
	{
		// plot 0: food 8 (5 in 1200 s) one out; plot 1: food 1 (10 in 60 s) all out
		Phone p = farm(plot(plot(prefs(), 0, 8, 250), 1, 1, 61));
		p.frames(120);
		assertEquals(1, count(p, "img_store_08_01.png"));
		assertEquals(10, count(p, "img_store_01_01.png"));
		for (E2dCharcter e : p.sprites())
		{
			// Taps every visible store icon to pick it.
			if (e.path().startsWith("img_store_0") && e.scalex() > 0)
			{
				p.tap(e.x(), e.y());
			}
		}
		p.frames(150);
		// After the picks no store icon of food 1 or food 8 is left.
		assertEquals(0, count(p, "img_store_01_01.png") + count(p, "img_store_01_02.png") + count(p, "img_store_08_02.png"));
		assertEquals(20, _PlayerData.instance()._foodstate[1]._foodCnt);
		assertEquals(1, _PlayerData.instance()._foodstate[8]._foodCnt);
		assertTrue(_PlayerData.instance()._foodstate[8]._haveFood);
	}
}
