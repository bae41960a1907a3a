import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.app.nekocafe.Common;
import com.app.nekocafe._PlayerData;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import jp.pritelor.game.DropFood;
import jp.pritelor.game.UsiBase;
import jp.pritelor.game.UsiHero;
import jp.pritelor.game.UsiParam;
import jp.pritelor.script.ScriptDatachara;
import jp.pritelor.script.ScriptManager;

import lib.system.Texture.RenderHelper;
import lib.system.entry.UtilWithConext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cats' rules in the cafe: hunger, droppings and illness over real time, growth, and the choice of food. */
@RunWith(RobolectricTestRunner.class)
public class UsiHeroTest
{
	private static final long MIN = 60000L;
	private static final long HOUR = 60 * MIN;
	/**
	 * Static and set by prefs(). Call prefs() before cat(), since the clocks and the checks are
	 * all taken from _now.
	 */
	static long _now = 0;

	/** Saved game past the first start; _now is the real time the clocks below are set from. */
	static SharedPreferences.Editor prefs()
	{
		_now = System.currentTimeMillis();
		return _PlayerData.preferences(RuntimeEnvironment.getApplication()).edit().putBoolean("_firstOpen", false);
	}

	/** A cat in slot i (kitten baby, growth state, chara id) with every clock at _now and fullness 3. */
	static void cat(SharedPreferences.Editor e, int i, int baby, int growth, int id)
	{
		e.putInt("_usi_id" + i, baby).putInt("_usi_growth" + i, growth).putInt("_usi_growthID" + i, id);
		for (String k : new String[] { "_liveTime", "_onakaTime", "_shitTime", "_byokiTime1_" })
		{
			// Keys are built as "_usi" + name + slot, e.g. "_usi_byokiTime1_" + 0 gives
			// "_usi_byokiTime1_0".
			e.putLong("_usi" + k + i, _now);
		}
	}

	/** A dropping of cat i on the floor, in place n. */
	static void shit(SharedPreferences.Editor e, int n, int i)
	{
		e.putInt("ShitYogore_live" + n, 1).putInt("ShitYogore_dropUsiNumber" + n, i).putInt("ShitYogore_type" + n, 1);
	}

	/** Starts the game with the saved data and waits for the cafe to run a few frames. */
	static Phone cafe(SharedPreferences.Editor e) throws Exception
	{
		e.commit();
		Phone p = new Phone();
		p.start();
		// At most 600 frames, and without waiting for textures. Unlike StartTest.until, this does
		// not fail if the cafe never shows.
		for (int i = 0; i < 60 && !p.screen().startsWith("scene: Scene01Game"); ++i)
		{
			p.frames(10);
		}
		p.frames(5);
		return p;
	}

	static UsiParam usi(int i)
	{
		return Common.usi()[i].usiparam();
	}

	/** Droppings of cat i on the floor, as the cafe saves them. */
	private static int droppings(Phone p, int i) throws Exception
	{
		// The droppings are read from the preferences between pause and resume, so they are
		// checked as saved.
		p.pause();
		int n = 0;
		SharedPreferences s = _PlayerData.preferences(RuntimeEnvironment.getApplication());
		for (int k = 0; k < 30; ++k)
		{
			// The default -1 keeps an unsaved place from counting as cat 0's dropping.
			n += s.getInt("ShitYogore_live" + k, 0) == 1 && s.getInt("ShitYogore_dropUsiNumber" + k, -1) == i ? 1 : 0;
		}
		p.resume();
		return n;
	}

	@Test
	public void hungerDroppingsAndIllnessFollowRealTime() throws Exception
	{
		SharedPreferences.Editor e = prefs().putInt("_item12", 1);
		// 0: full (5) gets hungry after time4 = 60 min; a clean floor gets a dropping after time4 = 30 min (chara 6 speed 1.0)
		cat(e, 0, 1, 1, 6);
		e.putInt("_usi_onaka0", 5).putLong("_usi_onakaTime0", _now - 61 * MIN).putLong("_usi_shitTime0", _now - 31 * MIN);
		// 1: fullness 1 empties after time0 = 180 min; the vaccine holds off illness on its dirty floor
		cat(e, 1, 1, 1, 6);
		e.putInt("_usi_onaka1", 1).putLong("_usi_onakaTime1", _now - 181 * MIN);
		e.putBoolean("_usi_yobo1", true).putInt("_usi_byoukiStep1", 2).putLong("_usi_byokiTime1_1", _now - 10 * HOUR);
		shit(e, 10, 1);
		// 2: fullness 2 not before time1 = 120 min; a clean floor heals a light illness
		cat(e, 2, 1, 1, 6);
		e.putInt("_usi_onaka2", 2).putLong("_usi_onakaTime2", _now - 115 * MIN).putInt("_usi_byoukiStep2", 2);
		// 3: chara 7 drops at speed 1.2 (36 min); a clean floor keeps a severe illness
		cat(e, 3, 1, 1, 7);
		e.putLong("_usi_shitTime3", _now - 33 * MIN).putInt("_usi_byoukiStep3", 3).putLong("_usi_byokiTime2_3", _now - HOUR);
		// 4: five droppings stop its clock; its dirty floor makes it ill after time4 = 60 min
		cat(e, 4, 1, 1, 6);
		e.putLong("_usi_shitTime4", _now - 10 * HOUR).putLong("_usi_byokiTime1_4", _now - 61 * MIN);
		for (int n = 0; n < 5; ++n)
		{
			shit(e, n, 4);
		}
		// 5: step 2 -> 3 after time2 = 120 min, when the severe illness starts
		cat(e, 5, 1, 1, 6);
		shit(e, 11, 5);
		e.putInt("_usi_byoukiStep5", 2).putLong("_usi_byokiTime1_5", _now - 121 * MIN);
		Phone p = cafe(e);

		// Fullness 5 drops to 4 after 61 min, 1 drops to 0 after 181 min, and 2 stays after 115
		// min, short of 120.
		assertEquals(4, usi(0)._onaka);
		assertEquals(0, usi(1)._onaka);
		assertEquals(2, usi(2)._onaka);
		// A clock that stepped restarts at or after _now.
		assertTrue(usi(0)._onakaTime >= _now && usi(1)._onakaTime >= _now);

		assertEquals(1, droppings(p, 0));
		// Cat 3 at 33 min is short of 30 x 1.2 = 36 min, so it has no dropping.
		assertEquals(0, droppings(p, 3));
		assertEquals(5, droppings(p, 4));
		// The clock is reset even though no sixth dropping was added.
		assertTrue(usi(4)._shitTime >= _now);

		assertEquals(0, usi(1)._byoukiStep);
		assertEquals(0, usi(2)._byoukiStep);
		assertEquals(3, usi(3)._byoukiStep);
		// The start of an ongoing severe illness is kept as saved.
		assertEquals(_now - HOUR, usi(3)._byokiTime2);
		assertEquals(1, usi(4)._byoukiStep);
		assertEquals(3, usi(5)._byoukiStep);
		// The new severe illness starts at load time.
		assertTrue(usi(5)._byokiTime2 >= _now);
	}

	@Test
	public void growthAndTheFanFollowRealTime() throws Exception
	{
		SharedPreferences.Editor e = prefs().putInt("_item12", 1);
		// 0: kitten 1 bound for chara 6 (60 min, 1 meal) grows on time with its meal
		cat(e, 0, 1, 0, 6);
		// Growing adds 2.5 to param1 (0.4 to 2.9) and 5 to param2 (3 to 8), as checked below.
		e.putLong("_usi_liveTime0", _now - 61 * MIN).putInt("_usi_eatCnt0", 1).putFloat("_usi_param10", 0.4f).putInt("_usi_param20", 3);
		// 1: kitten 2 bound for chara 14 (90 min, 3 meals) with 2 meals stays in its own form 2
		cat(e, 1, 2, 0, 14);
		e.putLong("_usi_liveTime1", _now - 91 * MIN).putInt("_usi_eatCnt1", 2);
		// 2: kitten 1 bound for chara 8 (90 min) not yet at 85
		cat(e, 2, 1, 0, 8);
		e.putLong("_usi_liveTime2", _now - 85 * MIN).putInt("_usi_eatCnt2", 5);
		// 3: two days after birth a grown cat ages (40)
		cat(e, 3, 1, 1, 6);
		// 49 h is past the two days.
		e.putLong("_usi_liveTime3", _now - 49 * HOUR);
		// 4: a day of severe illness (39) wins over age
		cat(e, 4, 1, 2, 1);
		e.putLong("_usi_liveTime4", _now - 49 * HOUR).putInt("_usi_byoukiStep4", 3).putLong("_usi_byokiTime2_4", _now - 25 * HOUR);
		// 5: the running fan stretches the onset to 1.5 x 60 min
		cat(e, 5, 1, 1, 6);
		shit(e, 0, 5);
		// 80 min is past 60 but short of 1.5 x 60 = 90, so no illness starts.
		e.putLong("_usi_byokiTime1_5", _now - 80 * MIN).putInt("_item7", 1).putLong("_ptimer", HOUR);
		Phone p = cafe(e);

		_PlayerData.zukanUsis[] z = _PlayerData.instance()._friend;
		assertEquals(1, usi(0)._growth);
		assertEquals(6, usi(0)._growthID);
		assertEquals(2.9f, usi(0)._param1, 0.001f);
		assertEquals(8, usi(0)._param2);
		assertTrue(z[6]._open);
		assertEquals(2, usi(1)._growth);
		assertEquals(2, usi(1)._growthID);
		// The book opens the form the kitten took (2), not the chara it was bound for (14).
		assertTrue(z[2]._open && !z[14]._open);
		assertEquals(0, usi(2)._growth);
		assertEquals(99, usi(3)._growth);
		assertEquals(40, usi(3)._growthID);
		assertEquals(98, usi(4)._growth);
		assertEquals(39, usi(4)._growthID);
		assertEquals(0, usi(5)._byoukiStep);
		String s = p.screen();
		assertTrue(s, s.contains("sprite: chara6") && s.contains("sprite: chara2") && s.contains("sprite: baby1") && s.contains("sprite: chara40") && s.contains("sprite: chara39"));
	}

	@Test
	public void aKittenIsBoundForEveryOneOfItsOwnCharas() throws Exception
	{
		UtilWithConext.setStaticContext(RuntimeEnvironment.getApplication());
		ScriptDatachara c = ScriptManager._chara;
		// Babies 1 to 5 get 600 draws each. Any chara with possibility above 0 that never comes up
		// fails the test.
		for (int k = 1; k <= 5; ++k)
		{
			Set<Integer> own = new HashSet<Integer>(), drawn = new HashSet<Integer>();
			for (int i = 0; i < c.size(); ++i)
			{
				if (c.get(i).baby == k && c.get(i).possibility > 0)
				{
					own.add(c.get(i).id);
				}
			}
			UsiHero h = new UsiHero();
			for (int n = 0; n < 600; ++n)
			{
				// Each draw starts from an empty slot (_babyID 0).
				h.usiparam()._babyID = 0;
				// 1000 is given as the birth time and is checked as _liveTime below.
				h.setNewHero(ScriptManager._baby, c, k, 1000);
				drawn.add(h.usiparam()._growthID);
			}
			assertEquals(own, drawn);
			assertEquals(ScriptManager._baby.search(k).param2, h.usiparam()._param2);
			assertEquals(1000, h.usiparam()._liveTime);
		}
	}

	/** A cat of the given fullness standing at (x, y). */
	private static UsiHero hero(int onaka, float x, float y) throws Exception
	{
		UsiHero h = new UsiHero();
		h.usiparam()._babyID = 1;
		h.usiparam()._onaka = onaka;
		// _x and _y are private to UsiBase, so they are set through reflection.
		for (String n : new String[] { "_x", "_y" })
		{
			Field f = UsiBase.class.getDeclaredField(n);
			f.setAccessible(true);
			f.setFloat(h, n.equals("_x") ? x : y);
		}
		return h;
	}

	@Test
	public void aHungryCatTakesTheNearestFreeFoodWithinReach() throws Exception
	{
		UtilWithConext.setStaticContext(RuntimeEnvironment.getApplication());
		SharedPreferences.Editor e = prefs();
		// 100, 50 and 330 away from (300, 450)
		int[] y = { 550, 500, 120 };
		for (int i = 0; i < 3; ++i)
		{
			e.putInt("DropFood_x" + i, 300).putInt("DropFood_y" + i, y[i]).putInt("DropFood_id" + i, 1);
		}
		e.commit();
		RenderHelper rh = new RenderHelper();
		DropFood[] d = new DropFood[3];
		for (int i = 0; i < 3; ++i)
		{
			d[i] = new DropFood(rh);
			d[i].load(RuntimeEnvironment.getApplication(), i);
		}
		// A full cat (5) takes nothing. At fullness 4 the cat takes the nearest food, d[1] at 50,
		// not d[0] at 100.
		hero(5, 300, 450).foodSearch(0, d);
		assertNull(d[1].owner());
		UsiHero a = hero(4, 300, 450);
		a.foodSearch(0, d);
		assertSame(a, d[1].owner());
		assertNull(d[0].owner());
		// another cat does not take it, and a cat with food keeps it
		hero(0, 300, 480).foodSearch(0, d);
		assertSame(a, d[1].owner());
		a.foodSearch(0, new DropFood[] { d[0] });
		assertNull(d[0].owner());
		// out of reach, dragged by the finger, or eaten
		hero(0, 300, 450).foodSearch(0, new DropFood[] { d[2] });
		assertNull(d[2].owner());
		// (the finger takes it onto the floor, y 400)
		d[2].update(0, 1, 300, 120);
		hero(0, 300, 450).foodSearch(0, new DropFood[] { d[2] });
		assertNull(d[2].owner());
		// Eaten food is not taken, even at distance 0.
		d[0].eat();
		hero(0, 300, 550).foodSearch(0, new DropFood[] { d[0] });
		assertNull(d[0].owner());
	}
}
