import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.app.nekocafe.Common;
import com.app.nekocafe._PlayerData;

import lib.system.Texture.E2dCharcter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The empty cafe asking for the shop, and buying in the shop (Scene03Shop). */
@RunWith(RobolectricTestRunner.class)
public class ShopTest
{
	/** A saved game past the help, 5000 gold, `cats` white kittens just placed. */
	static SharedPreferences.Editor saved(int cats)
	{
		long now = System.currentTimeMillis();
		// can_ask false keeps the review prompt from showing over the cafe.
		SharedPreferences.Editor e = _PlayerData.preferences(RuntimeEnvironment.getApplication()).edit()
			.putBoolean("_firstOpen", false).putBoolean("can_ask", false).putInt("_gold", 5000);
		// Slots 0 to cats - 1 hold kittens of baby 1; growthID 6 is the chara each one grows into.
		for (int i = 0; i < cats; ++i)
		{
			e.putInt("_usi_id" + i, 1).putInt("_usi_growthID" + i, 6).putLong("_usi_liveTime" + i, now).putLong("_usi_onakaTime" + i, now)
				.putLong("_usi_shitTime" + i, now).putLong("_usi_byokiTime1_" + i, now);
		}
		return e;
	}

	/** Starts the game on that save and waits for the cafe. */
	static Phone cafe(SharedPreferences.Editor e) throws Exception
	{
		e.commit();
		Phone p = new Phone();
		p.start();
		waitCafe(p);
		return p;
	}

	/** Plays the splash until the cafe shows. */
	static void waitCafe(Phone p) throws Exception
	{
		// There is no bound here: a start that never shows a "text: " line hangs the test rather
		// than failing it.
		p.frames(120);
		while (!p.screen().contains("text: "))
		{
			p.frames(10);
		}
		p.frames(5);
	}

	/** Scrolls the list until the buy button of item `id` is in reach, then taps it. */
	static void buy(Phone p, int id) throws Exception
	{
		// Also unbounded: an id missing from the list keeps scrolling forever.
		for (;;)
		{
			for (E2dCharcter e : p.sprites())
			{
				// the button sits 125 below the icon
				if (e.path().equals("item" + id + ".png") && e.y() + 125 < 880)
				{
					p.tap(555, e.y() + 125);
					p.frames(2);
					return;
				}
			}
			// Dragging up by 500 moves the list toward its later items.
			p.drag(300, 900, 300, 400);
			// a touch above the list uses up the scroll the drag left over
			p.tap(320, 100);
		}
	}

	static void dialog(Phone p, String button) throws Exception
	{
		p.command(new String[] { "dialog", button });
		// Ten frames let the dialog close and its action take effect before the next check.
		p.frames(10);
	}

	@Test
	public void emptyCafeAsksForTheShop() throws Exception
	{
		Phone p = cafe(saved(0));
		String ask = "dialog: 猫的饲养需要小猫仔。需要去商店吗? [移动] [中止]";
		assertTrue(p.screen().contains(ask));
		dialog(p, "negative");
		String s = p.screen();
		assertTrue(s, s.startsWith("scene: Scene01Game") && !s.contains("dialog:"));
		// asked again on every return to the cafe
		p.pause();
		p.resume();
		p.frames(5);
		assertTrue(p.screen().contains(ask));
		dialog(p, "positive");
		assertTrue(p.screen().startsWith("scene: Scene03Shop"));
	}

	@Test
	public void boughtKittenIsPaidAndPlaced() throws Exception
	{
		Phone p = cafe(saved(0));
		dialog(p, "positive");
		p.frames(20);
		// the buy buttons fade in on arrival, before any touch in the list
		assertTrue(p.screen().contains("sprite: btn_buy.png"));
		buy(p, 1);
		assertTrue(p.screen().contains("dialog: 需要花20购买白色小猫吗？ [购买] [中止]"));
		dialog(p, "negative");
		assertEquals(5000, _PlayerData.instance()._gold);
		buy(p, 1);
		dialog(p, "positive");
		String s = p.screen();
		assertTrue(s, s.startsWith("scene: Scene01Game") && s.contains("toast: 购买！") && s.contains("sprite: baby1"));
		assertEquals(4980, _PlayerData.instance()._gold);
		assertEquals(1, Common.usi()[0].usiparam()._babyID);
		assertEquals(0, Common.usi()[1].usiparam()._babyID);
		p.frames(10);
		assertTrue(p.screen().contains("text: 1/3 "));
	}

	@Test
	public void shopRules() throws Exception
	{
		Phone p = cafe(saved(3));
		_PlayerData d = _PlayerData.instance();
		// Tab 3 (64 + 256 = 320) is the shop.
		p.tap(320, 1076);
		p.frames(20);
		// three kittens fill the cafe; a place raises the limit
		buy(p, 1);
		String s = p.screen();
		assertTrue(s, s.contains("toast: 猫咖啡店里的猫们已经很多了。请出售后再购买。") && !s.contains("dialog:"));
		// Item 10 is the first place; with it, a fourth kitten can be bought.
		d._item[10] = 1;
		buy(p, 1);
		assertTrue(p.screen().contains("dialog: 需要花20购买白色小猫吗？"));
		dialog(p, "negative");
		d._item[10] = 0;
		// items 6-9 are bought at once
		for (int id = 6; id <= 9; ++id)
		{
			buy(p, id);
		}
		s = p.screen();
		assertFalse(s, s.contains("dialog:"));
		// 5000 - 140 = 4860. Place 1 at 300 then leaves 4560 (checked below).
		assertEquals(5000 - 30 - 50 - 20 - 40, d._gold);
		assertEquals(10, d._item[6]);
		assertEquals(1, d._item[7]);
		// 24 hours in milliseconds; the timer text shows it as 24 00 00.
		assertEquals(24 * 3600000L, d._ptimer);
		assertEquals(1, d._item[8]);
		assertEquals(1, d._item[9]);
		assertTrue(s, s.contains("text: 24     00  00 "));
		// places only in order, and once
		buy(p, 12);
		buy(p, 11);
		assertFalse(p.screen().contains("dialog:"));
		buy(p, 10);
		assertTrue(p.screen().contains("dialog: 需要花300购买猫窝1吗？"));
		dialog(p, "positive");
		assertEquals(1, d._item[10]);
		assertEquals(4560, d._gold);
		buy(p, 10);
		assertFalse(p.screen().contains("dialog:"));
		buy(p, 11);
		assertTrue(p.screen().contains("dialog: 需要花800购买猫窝2吗？"));
		dialog(p, "negative");
		// 700 is below place 2's price of 800.
		d._gold = 700;
		buy(p, 11);
		s = p.screen();
		assertTrue(s, s.contains("toast: 金额不足。") && !s.contains("dialog:"));
		assertEquals(0, d._item[11]);
	}
}
