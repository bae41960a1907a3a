import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.app.nekocafe.Common;
import com.app.nekocafe._PlayerData;

import jp.pritelor.game.UsiParam;

import lib.system.Texture.E2dCharcter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Care in the cafe (Scene01Game): feeding, droppings, the cat popup, the cleaner robot and the fan. */
@RunWith(RobolectricTestRunner.class)
public class CafeCareTest
{
	/** Taps the first cat (the game takes the finger 100 below the cat). */
	private static void tapCat(Phone p) throws Exception
	{
		// Uses the first sprite whose path starts with baby; five frames let the tap land.
		for (E2dCharcter e : p.sprites())
		{
			if (e.path().startsWith("baby"))
			{
				p.tap(e.x(), e.y() + 100);
				p.frames(5);
				return;
			}
		}
		fail("no cat");
	}

	@Test
	public void fedCatWalksToTheFoodAndEats() throws Exception
	{
		Phone p = ShopTest.cafe(ShopTest.saved(1));
		UsiParam cat = Common.usi()[0].usiparam();
		// The saved cafe starts this cat at fullness 3.
		assertEquals(3, cat._onaka);
		// a drag of the food bar too short to turn the page springs back
		p.drag(186, 850, 166, 850);
		p.frames(30);
		// The first food icon back at x 62 shows the page did not turn.
		assertTrue(p.screen().contains("sprite: food_icon_01.png 62,"));
		p.tap(100, 850);
		// Picking up a food takes one from stock, so 9 are left.
		assertEquals(9, _PlayerData.instance()._foodstate[1]._foodCnt);
		assertTrue(p.screen().contains("sprite: img_store_01_02.png 320,400 "));
		// let go of the dropped food where it lies
		p.tap(320, 400);
		// Waits up to 400 frames for the cat to walk over and eat, and stops as soon as fullness
		// changes.
		for (int i = 0; i < 40 && cat._onaka == 3; ++i)
		{
			p.frames(10);
		}
		assertEquals(4, cat._onaka);
		assertEquals(1, cat._eatCnt);
		assertTrue(p.screen().contains("sprite: baby1_eat"));
	}

	@Test
	public void tappedDroppingGoesAndTheCoinPays() throws Exception
	{
		// Droppings in slots 0 and 5, of types 2 and 1.
		Phone p = ShopTest.cafe(ShopTest.saved(1).putInt("ShitYogore_live0", 1).putInt("ShitYogore_type0", 2)
			.putInt("ShitYogore_live5", 1).putInt("ShitYogore_type5", 1));
		String s = p.screen();
		assertTrue(s, s.contains("sprite: icon_unchi.png 40,410 ") && s.contains("sprite: icon_unchi.png 250,410 "));
		p.tap(40, 410);
		s = p.screen();
		// the coin rises in front of the cafe
		assertTrue(s, s.indexOf("sprite: icon_coin.png") > s.indexOf("sprite: bg0.png"));
		assertEquals(5001, _PlayerData.instance()._gold);
		p.frames(60);
		// the droppings are kept over a restart
		p.command(new String[] { "restart" });
		ShopTest.waitCafe(p);
		s = p.screen();
		// Only the tapped dropping was saved as gone.
		assertTrue(s, !s.contains("icon_unchi.png 40,410 ") && s.contains("icon_unchi.png 250,410 "));
		p.tap(250, 410);
		p.frames(60);
		assertFalse(p.screen().contains("icon_unchi.png"));
		// The type-1 dropping pays nothing: gold stays 5001.
		assertEquals(5001, _PlayerData.instance()._gold);
	}

	@Test
	public void catPopupUsesMedicineAndVaccineOrAsksForTheShop() throws Exception
	{
		// Illness step 5, the worst.
		Phone p = ShopTest.cafe(ShopTest.saved(1).putInt("_usi_byoukiStep0", 5).putLong("_usi_byokiTime2_0", System.currentTimeMillis()));
		_PlayerData d = _PlayerData.instance();
		UsiParam cat = Common.usi()[0].usiparam();
		tapCat(p);
		p.frames(60);
		String s = p.screen();
		// 3 of 5 full, in front of the popup; a sick cat gets the medicine button
		assertTrue(s, s.indexOf("sprite: icon_manpuku.png") > s.indexOf("sprite: bg_infopopup.png") && s.split("icon_manpuku.png").length == 4);
		assertTrue(s, s.contains("sprite: btn_infopopup_kusuri.png"));
		// With no medicine in stock, the button asks to go to the shop.
		p.tap(200, 815);
		assertTrue(p.screen().contains("dialog: 没有注射药品。\n需要在商店里购买药品吗？ [移动到商店] [中止]"));
		ShopTest.dialog(p, "negative");
		assertTrue(p.screen().contains("sprite: bg_infopopup.png"));
		// the worst illness takes two doses
		d._item[9] = 2;
		p.tap(200, 815);
		assertEquals(3, cat._byoukiStep);
		p.tap(200, 815);
		assertEquals(0, cat._byoukiStep);
		assertEquals(0, d._item[9]);
		// Healthy now, the same button offers the vaccine, item 8.
		p.tap(200, 815);
		assertTrue(p.screen().contains("dialog: 没有注射药品。\n需要在商店里购买疫苗注射吗？"));
		ShopTest.dialog(p, "positive");
		assertTrue(StartTest.until(p, "Scene03Shop", 600).startsWith("scene: Scene03Shop"));
		d._item[8] = 1;
		p.tap(64, 1076);
		StartTest.until(p, "Scene01Game", 600);
		tapCat(p);
		p.tap(200, 815);
		assertTrue(cat._yobo);
		assertEquals(0, d._item[8]);
		p.frames(30);
		assertTrue(p.screen().contains("sprite: btn_infopopup_sumi.png"));
		// The other popup button leads to the sale screen.
		p.tap(430, 815);
		p.frames(10);
		assertTrue(p.screen().startsWith("scene: Scene04Syukka"));
	}

	@Test
	public void cleanerRobotAndFanRun() throws Exception
	{
		Phone p = ShopTest.cafe(ShopTest.saved(1).putInt("_item6", 2).putInt("_item7", 1).putLong("_ptimer", 3600000)
			.putLong("_pstart", System.currentTimeMillis() - 600000)
			.putInt("ShitYogore_live0", 1).putInt("ShitYogore_type0", 1).putInt("ShitYogore_live2", 1).putInt("ShitYogore_type2", 1));
		_PlayerData d = _PlayerData.instance();
		// the time text is made anew every second: read the screen once it is drawn
		String s = StartTest.until(p, "Scene01Game", 600);
		assertTrue(s, s.contains("sprite: kankisen_0") && s.contains("icon_unchi.png 100,410 "));
		// the fan's hour goes down by the real time since _pstart
		assertTrue(s, d._ptimer < 3000000 && d._ptimer > 2900000 && s.contains("text: 00       49   "));
		// the robot comes in from the left, one use a dropping
		for (int i = 0; i < 60 && d._item[6] == 2; ++i)
		{
			p.frames(5);
		}
		assertTrue(p.screen().contains("sprite: daihun_0"));
		for (int i = 0; i < 30 && d._item[6] == 1; ++i)
		{
			p.frames(5);
		}
		assertEquals(0, d._item[6]);
		p.frames(70);
		assertFalse(p.screen().contains("icon_unchi.png"));
		// used up when the time runs out
		d._ptimer = 1;
		p.frames(2);
		assertEquals(0, d._item[7]);
		assertEquals(0, d._ptimer);
	}
}
