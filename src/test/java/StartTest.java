import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.app.nekocafe._PlayerData;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash, help on the first start, the cafe asking for the shop, the review prompt, help, back key. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * The text must match the prompt's message exactly, because review() finds the prompt by it.
	 */
	private static final String REVIEW = "今后也免费提供系统升级。请在商店里给予评价吧m(__)m";

	/** Draws frames until the scene shows with its pictures loaded (at most n frames). */
	static String until(Phone p, String scene, int n) throws Exception
	{
		String s = p.screen();
		// Checks every 5 frames, so up to n rounded up to a multiple of 5. The last screen is
		// returned even on timeout, so callers must assert the scene themselves.
		for (int i = 0; i < n && !(s.startsWith("scene: " + scene + "\n") && TextureManager.instance().chkTexSafe()); i += 5)
		{
			p.frames(5);
			s = p.screen();
		}
		// One more frame is always drawn, also after a timeout.
		p.frames(1);
		return s;
	}

	/** The review prompt showing, else null. */
	private static AlertDialog review()
	{
		for (Dialog d : ShadowDialog.getShownDialogs())
		{
			// isShowing() skips dialogs that were dismissed but are still listed as shown.
			if (d.isShowing() && d instanceof AlertDialog && REVIEW.equals(shadowOf((AlertDialog) d).getMessage().toString()))
			{
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Presses the review prompt's button (its listener runs on the main looper). */
	private static void answer(Phone p, int button) throws Exception
	{
		AlertDialog d = review();
		assertNotNull("no review prompt", d);
		d.getButton(button).performClick();
		p.frames(1);
	}

	private static void restart(Phone p) throws Exception
	{
		p.command(new String[] { "restart" });
		p.frames(2);
	}

	@Test
	public void firstStartShowsHelpThenTheCafe() throws Exception
	{
		Phone p = new Phone();
		p.start();
		String s = until(p, "Scene06Help", 600);
		assertTrue(s, s.startsWith("scene: Scene06Help"));
		p.tap(320, 1000);
		p.frames(30);
		s = p.screen();
		assertTrue(s, s.startsWith("scene: Scene01Game"));
		assertTrue(s, s.contains("dialog: 猫的饲养需要小猫仔。需要去商店吗? [移动] [中止]"));
		// a later start goes straight to the cafe
		p.command(new String[] { "restart" });
		s = until(p, "Scene01Game", 300);
		assertTrue(s, s.startsWith("scene: Scene01Game"));
	}

	@Test
	public void reviewFromTheThirdStartUntilNeverOrRate() throws Exception
	{
		// With boot_cnt 1 saved, this start shows no prompt; it first shows on the restart below.
		_PlayerData.preferences(RuntimeEnvironment.getApplication()).edit().putBoolean("_firstOpen", false).putInt("boot_cnt", 1).commit();
		Phone p = new Phone();
		p.start();
		p.frames(2);
		assertNull(review());
		restart(p);
		// later: asked again on the next start
		answer(p, AlertDialog.BUTTON_NEGATIVE);
		restart(p);
		// never: not asked any more
		answer(p, AlertDialog.BUTTON_NEUTRAL);
		restart(p);
		assertNull(review());
		// Setting _can_ask back to true makes the prompt show again after "never", so the rate
		// button can be tried.
		_PlayerData.instance()._can_ask = true;
		restart(p);
		// rate: the store page opens, not asked any more
		answer(p, AlertDialog.BUTTON_POSITIVE);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The store page is opened for this app's package id.
		assertTrue(i.getDataString(), i.getDataString().endsWith("?id=tw.talrolor.nekocafe"));
		restart(p);
		assertNull(review());
	}

	/** The help picture at its place, or null when off the screen. */
	private static E2dCharcter help(Phone p, int n) throws Exception
	{
		for (E2dCharcter e : p.sprites())
		{
			if (e.path().equals("help/help0" + n + ".png"))
			{
				return e;
			}
		}
		return null;
	}

	@Test
	public void helpScrollsBoundedAndCloses() throws Exception
	{
		_PlayerData.preferences(RuntimeEnvironment.getApplication()).edit().putBoolean("_firstOpen", false).commit();
		Phone p = new Phone();
		p.start();
		until(p, "Scene01Game", 300);
		// The tap at (600, 90) in the cafe opens the help.
		p.tap(600, 90);
		String s = until(p, "Scene06Help", 30);
		assertTrue(s, s.startsWith("scene: Scene06Help"));
		assertEquals(0, help(p, 0).y());
		// the pictures follow the finger up
		p.drag(320, 900, 320, 400);
		int y = help(p, 0).y();
		// A 500 drag moves the pictures by 400 to 500; the range leaves room for slack.
		assertTrue("" + y, -500 <= y && y <= -400);
		// not past the end: the last picture's bottom 250 over the screen's
		for (int i = 0; i < 8; ++i)
		{
			p.drag(320, 1100, 320, 100);
		}
		// On a 1136-high screen: 1136 - 250 - 2048 = -1162.
		assertEquals(1136 - 250 - 2048, help(p, 2).y());
		// nor past the top
		for (int i = 0; i < 8; ++i)
		{
			p.drag(320, 100, 320, 1100);
		}
		assertEquals(0, help(p, 0).y());
		p.tap(320, 1000);
		s = until(p, "Scene01Game", 30);
		assertTrue(s, s.startsWith("scene: Scene01Game"));
	}

	@Test
	public void backKeyIgnored() throws Exception
	{
		Phone p = new Phone();
		p.start();
		p.frames(2);
		// Both the press and the release must be consumed (true), and the activity must keep
		// running.
		assertTrue(p._game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(p._game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		p.frames(2);
		assertFalse(p._game.get().isFinishing());
	}
}
