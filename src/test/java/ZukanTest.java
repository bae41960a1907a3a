/*
 * Tests the friend and food books by driving the real game through Phone, with saved preferences
 * written before it starts. Each step taps the screen and reads the printed screen text through
 * SyukkaTest.shown. Assertions then look for "text:" and "sprite:" lines, and sometimes for their
 * coordinates. The tests check the page counters, the ??? placeholders, which entries open a
 * detail popup and which do not, and switching between the two books.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.nekocafe._PlayerData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friend and food books (Scene05ZukanFriend / Scene05ZukanFood): unknown ???, detail popups, pages. */
@RunWith(RobolectricTestRunner.class)
public class ZukanTest
{
	/** Starts with a kitten, two charas met (6 also sold, its liking known) and food 5 got, and opens the book. */
	private static Phone book() throws Exception
	{
		// commit writes synchronously, so the values are stored before the Phone builds the
		// activity and the game first reads them.
		_PlayerData.preferences(RuntimeEnvironment.getApplication()).edit().putBoolean("_firstOpen", false).putInt("_usi_id0", 2).putInt("_usi_growthID0", 13)
			.putLong("_usi_liveTime0", System.currentTimeMillis()).putBoolean("_frined_open6", true).putBoolean("_frined_syukka6", true)
			.putBoolean("_frined_likeOpen6", true).putBoolean("_frined_open7", true).putBoolean("_haveFood5", true).commit();
		Phone p = new Phone();
		p.start();
		// Waits until the screen shows Scene01Game, passing 600 to StartTest.until as its bound,
		// before any tap is sent.
		StartTest.until(p, "Scene01Game", 600);
		// Both tests rely on this tap landing in Scene05ZukanFriend, as the first assertion of the
		// friend test checks.
		tap(p, 576, 1076);
		return p;
	}

	/**
	 * Phone.tap already runs three frames after the release; three more let the scene react before
	 * the screen is read.
	 */
	private static String tap(Phone p, int x, int y) throws Exception
	{
		p.tap(x, y);
		p.frames(3);
		return SyukkaTest.shown(p);
	}

	/** x, y (and z) of the first screen line that starts so. */
	private static int[] at(String s, String line)
	{
		// Pattern.quote keeps characters such as % or ? literal. For example, "text: 5%" against
		// "text: 5% 210,30" gives {210, 30, 0}. Phone prints z only on sprite lines, so a missing
		// z gives 0.
		Matcher m = Pattern.compile(Pattern.quote(line) + " (-?\\d+),(-?\\d+)(?: z(\\d+))?").matcher(s);
		// find() takes the first match, and a miss fails with the whole screen in the message.
		assertTrue(line + " in\n" + s, m.find());
		return new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), m.group(3) == null ? 0 : Integer.parseInt(m.group(3)) };
	}

	private static void has(String s, String... parts)
	{
		for (String x : parts)
		{
			assertTrue(x + " in\n" + s, s.contains(x));
		}
	}

	@Test
	public void friendBookShowsUnknownsOpensKnownOnesAndPages() throws Exception
	{
		Phone p = book();
		String s = SyukkaTest.shown(p);
		has(s, "scene: Scene05ZukanFriend", "text: 1/10", "text: No.1", "text: ??? ", "sprite: icon_nazo.png 170,235");
		// met 2 of 40: 5%, on its tab (155,35; 300x66)
		int[] a = at(s, "text: 5%");
		assertTrue(s, 155 < a[0] && a[0] < 305 && 2 <= a[1] && a[1] < 68);
		// An unknown entry must not open the detail popup.
		assertFalse(s, tap(p, 170, 235).contains("bg_pop1.png"));
		// Going back from page 1 wraps to page 10. With 40 entries over 10 pages (4 per page),
		// page 10 starts at No.(10-1)*4+1 = No.37.
		has(tap(p, 110, 800), "text: 10/10", "text: No.37");
		// Two forward taps: page 10 wraps to 1, then on to 2.
		tap(p, 530, 800);
		s = tap(p, 530, 800);
		has(s, "text: 2/10", "text: 白猫 ", "sprite: chara6_move1.png 470,235", "text: 胖白猫", "text: No.8", "text: ??? ");
		tap(p, 470, 235);
		// Gives the popup ten more frames before the screen is read.
		p.frames(10);
		s = SyukkaTest.shown(p);
		has(s, "sprite: bg_pop1.png", "text: No.6", "sprite: usi/chara6_move1.png", "sprite: usi/chara6_fin.png", "text: 在新家的窗边",
			"sprite: img_store_01_02.png");
		// the rank star shows over the popup (500), not behind the background
		assertTrue(s, at(s, "sprite: icon_rea.png")[2] < 500);
		// This tap outside the popup's content is expected to close it.
		s = tap(p, 320, 885);
		assertFalse(s, s.contains("bg_pop1.png"));
		// not sold yet: no after-picture, a question mark
		tap(p, 170, 535);
		p.frames(10);
		s = SyukkaTest.shown(p);
		has(s, "text: 胖白猫", "sprite: usi/chara7_move1.png");
		assertFalse(s, s.contains("chara7_fin.png") || s.contains("text: 在新家的窗边"));
	}

	@Test
	public void foodBookShowsUnknownsOpensKnownOnesAndPages() throws Exception
	{
		Phone p = book();
		// The food tab switches scenes.
		String s = tap(p, 485, 35);
		has(s, "scene: Scene05ZukanFood", "text: 1/2", "text: 猫粮", "sprite: img_store_01_02.png 170,235", "sprite: icon_nazo.png 470,235", "text: No.2");
		// The unknown food (No.2's ??? icon) opens no popup.
		assertFalse(s, tap(p, 470, 235).contains("bg_pop2.png"));
		s = tap(p, 170, 235);
		has(s, "sprite: bg_pop2.png", "text: No.1", "text: 最普通的猫粮。营养均衡。");
		assertFalse(tap(p, 320, 750).contains("bg_pop2.png"));
		// With only 2 pages, one more forward tap wraps back to page 1.
		has(tap(p, 530, 800), "text: 2/2", "text: 猫罐头", "text: No.8");
		has(tap(p, 530, 800), "text: 1/2", "text: 猫粮");
		// The friend tab leads back to the friend book.
		has(tap(p, 155, 35), "scene: Scene05ZukanFriend");
	}
}
