import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sale screen's rank and price: the first rank row whose thresholds all hold, price = money * rate. */
@RunWith(RobolectricTestRunner.class)
public class SaleRankTest
{
	/** Shows cat i on the sale screen and checks its rank, price and what the screen says. */
	private static void check(Phone p, int i, int rank, int price, String level) throws Exception
	{
		// (new words show once their textures are made)
		String s = p.screen();
		// Up to 60 frames for the new price text to be made.
		for (int k = 0; k < 30 && !s.contains("text: " + price + "万日元 "); ++k)
		{
			p.frames(2);
			s = p.screen();
		}
		// The screen text goes into the failure message.
		assertEquals(s, rank, UsiHeroTest.usi(i)._rank);
		assertEquals(s, price, UsiHeroTest.usi(i)._price);
		assertTrue(s, s.contains("sprite: " + level + " "));
		assertTrue(s, s.contains("text: " + price + "万日元 "));
	}

	@Test
	public void rankAndPriceFollowTheCatsState() throws Exception
	{
		// chara 6 (money 40, min 60: growth counts less 1) from kitten 1; "良い" steps 0.1, 1, 1.
		// Growth 5.2 -> 22, 30 -> 21: enough for S when fullness >= 4 and healthy
		SharedPreferences.Editor e = UsiHeroTest.prefs().putInt("_item11", 1);
		for (int i = 0; i < 4; ++i)
		{
			UsiHeroTest.cat(e, i, 1, 1, 6);
			e.putFloat("_usi_param1" + i, 5.2f).putInt("_usi_param2" + i, 30).putInt("_usi_param3" + i, 30).putInt("_usi_onaka" + i, 4);
		}
		// 1: fullness 3 -> A; 2: ill 1 step (4 left; its dropping keeps it ill) -> B; 3: no growth (-1) -> E
		UsiHeroTest.shit(e, 0, 2);
		UsiHeroTest.shit(e, 1, 4);
		e.putInt("_usi_onaka1", 3);
		e.putInt("_usi_byoukiStep2", 1).putInt("_usi_onaka2", 5);
		e.putFloat("_usi_param13", 2.9f).putInt("_usi_param23", 8).putInt("_usi_param33", 8);
		// 4: a kitten sells at its own money (kitten 2: 60) by the chara it is bound for (13: 3.0, 6, 6, min 90),
		// hungry (1) and severely ill (2 left) -> D
		UsiHeroTest.cat(e, 4, 2, 0, 13);
		e.putFloat("_usi_param14", 4.0f).putInt("_usi_param24", 14).putInt("_usi_param34", 14).putInt("_usi_onaka4", 1).putInt("_usi_byoukiStep4", 3);
		Phone p = UsiHeroTest.cafe(e);
		// Opens the sale screen.
		p.tap(448, 1076);
		check(p, 0, 0, 120, "level_s.png");
		// {rank, price} for cats 1-4; ranks 0, 1, 2, 4 and 5 go with S, A, B, D and E.
		int[][] next = { { 1, 88 }, { 2, 64 }, { 5, 24 }, { 4, 60 } };
		String[] level = { "level_a.png", "level_b.png", "level_e.png", "level_d.png" };
		for (int i = 0; i < next.length; ++i)
		{
			// 565,390 steps to the next cat.
			p.tap(565, 390);
			check(p, i + 1, next[i][0], next[i][1], level[i]);
		}
	}
}
