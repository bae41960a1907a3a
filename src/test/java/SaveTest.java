/*
 * Robolectric tests that drive the game through the Phone harness and check that a bought kitten,
 * the gold, dropped food and a dropping come back unchanged. cafe() marks the first start as done,
 * so the game skips the help scene that StartTest shows on a first start, and then waits for
 * Scene01Game. The first test buys in the shop, drops food, moves the dropping clock back,
 * restarts, and compares saved values and sprite places. The second test leaves for tab 2 and
 * comes back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.nekocafe.Common;
import com.app.nekocafe._PlayerData;

import jp.pritelor.game.UsiParam;

import lib.system.Texture.E2dCharcter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the player has stays: across a restart, and when leaving the cafe and coming back. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest
{
	private static Phone cafe() throws Exception
	{
		// commit() writes synchronously, so the flag is stored before the game reads it on start.
		_PlayerData.preferences(RuntimeEnvironment.getApplication()).edit().putBoolean("_firstOpen", false).commit();
		Phone p = new Phone();
		p.start();
		String s = StartTest.until(p, "Scene01Game", 300);
		assertTrue(s, s.startsWith("scene: Scene01Game"));
		return p;
	}

	/** The places of the visible sprites of that picture, e.g. "320,400 ". */
	private static String at(Phone p, String path) throws Exception
	{
		String s = "";
		for (E2dCharcter e : p.sprites())
		{
			// Adds one "x,y " entry for each sprite with that path, in sprites() order; no match
			// gives "".
			s += e.path().equals(path) ? e.x() + "," + e.y() + " " : "";
		}
		return s;
	}

	@Test
	public void goldKittenFoodAndDroppingsStayAcrossARestart() throws Exception
	{
		Phone p = cafe();
		// the cafe asks for the shop: buy the white kitten there
		p.command(new String[] { "dialog", "positive" });
		StartTest.until(p, "Scene03Shop", 60);
		p.tap(555, 320);
		p.command(new String[] { "dialog", "positive" });
		String s = StartTest.until(p, "Scene01Game", 30);
		assertTrue(s, s.startsWith("scene: Scene01Game"));
		UsiParam u = Common.usi()[0].usiparam();
		assertEquals(1, u._babyID);
		assertEquals(80, _PlayerData.instance()._gold);
		// full (does not eat), and a dropping due
		u._onaka = 5;
		// Moving _shitTime 40 minutes back (2,400,000 ms) puts the dropping past due for the next
		// update.
		u._shitTime -= 40 * 60000L;
		p.tap(110, 870);
		p.frames(5);
		String food = at(p, "img_store_01_02.png");
		String unchi = at(p, "icon_unchi.png");
		assertEquals("320,400 ", food);
		// The pattern allows exactly one "x,y " entry, so there is a single dropping sprite.
		assertTrue(unchi, unchi.matches("\\d+,\\d+ "));
		int growthId = u._growthID;
		long live = u._liveTime;

		p.command(new String[] { "restart" });
		StartTest.until(p, "Scene01Game", 300);
		// the loaded food fades in
		p.frames(10);
		// Read again after the restart, so the values come from the reloaded state and not from
		// the earlier object.
		u = Common.usi()[0].usiparam();
		assertEquals(80, _PlayerData.instance()._gold);
		assertEquals(1, u._babyID);
		assertEquals(growthId, u._growthID);
		assertEquals(live, u._liveTime);
		assertEquals(9, _PlayerData.instance()._foodstate[1]._foodCnt);
		assertEquals(food, at(p, "img_store_01_02.png"));
		assertEquals(unchi, at(p, "icon_unchi.png"));
	}

	@Test
	public void foodDroppedStaysWhenLeavingTheCafe() throws Exception
	{
		Phone p = cafe();
		p.command(new String[] { "dialog", "negative" });
		p.tap(110, 870);
		p.frames(5);
		assertEquals("320,400 ", at(p, "img_store_01_02.png"));
		// Tab 2 of the bar is at x 64 + 128 = 192, the same value ScreenTest.tab computes.
		p.tap(192, 1076);
		String s = StartTest.until(p, "Scene07Hatake", 30);
		assertTrue(s, s.startsWith("scene: Scene07Hatake"));
		p.tap(64, 1076);
		StartTest.until(p, "Scene01Game", 30);
		assertEquals("320,400 ", at(p, "img_store_01_02.png"));
	}
}
