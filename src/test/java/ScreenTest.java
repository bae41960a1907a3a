import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.nekocafe._PlayerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import tw.talrolor.nekocafe.R;

/** The tab bar between the five screens and the music each screen plays. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest
{
	/**
	 * SCENES and BGM are parallel arrays: index n - 1 holds tab n's scene and its music. Keep both
	 * in the same order.
	 */
	private static final String[] SCENES = { "Scene01Game", "Scene07Hatake", "Scene03Shop", "Scene04Syukka", "Scene05ZukanFriend" };
	private static final int[] BGM = { R.raw.bgm_main, R.raw.bgm_farm, R.raw.bgm_shop, R.raw.bgm_syukka, R.raw.bgm_zukan };
	private final List<ShadowMediaPlayer> _players = new ArrayList<ShadowMediaPlayer>();

	/** A later start, waited until the cafe shows. */
	private Phone cafe() throws Exception
	{
		_PlayerData.preferences(RuntimeEnvironment.getApplication()).edit().putBoolean("_firstOpen", false).commit();
		// The listener is set before start(), so players created during the start are recorded
		// too.
		ShadowMediaPlayer.setCreateListener((mp, s) -> _players.add(s));
		Phone p = new Phone();
		p.start();
		// the music loops: the stand-in's clips end after 1 s, so make them long
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		StartTest.until(p, "Scene01Game", 300);
		return p;
	}

	/** Taps tab n of the bar: its screen shows. */
	private static void tab(Phone p, int n) throws Exception
	{
		// The tabs are 128 wide, starting at x 64 on row y 1076. Tab 4, for example, is tapped at
		// 64 + 384 = 448.
		p.tap(64 + 128 * (n - 1), 1076);
		String s = StartTest.until(p, SCENES[n - 1], 60);
		// The "\n" stops a longer scene name from matching, e.g. Scene04SyukkaRireki for
		// Scene04Syukka.
		assertTrue(s, s.startsWith("scene: " + SCENES[n - 1] + "\n"));
	}

	/** The music playing. */
	private Set<Integer> bgm()
	{
		// A TreeSet compares equal regardless of order. A player counts only while it is STARTED,
		// so paused or stopped music drops out of the set.
		Set<Integer> l = new TreeSet<Integer>();
		for (ShadowMediaPlayer s : _players)
		{
			// Players with any source outside BGM are ignored.
			for (int id : BGM)
			{
				if (id == s.getSourceResId() && s.getState() == ShadowMediaPlayer.State.STARTED)
				{
					l.add(id);
				}
			}
		}
		return l;
	}

	@Test
	public void tabsReachEachScreenAndBack() throws Exception
	{
		Phone p = cafe();
		for (int i = 2; i <= 5; ++i)
		{
			tab(p, i);
			tab(p, 1);
		}
	}

	@Test
	public void eachScreenPlaysItsMusicOnly() throws Exception
	{
		Phone p = cafe();
		assertEquals(Set.of(R.raw.bgm_main), bgm());
		for (int i = 2; i <= 5; ++i)
		{
			tab(p, i);
			assertEquals("tab " + i, Set.of(BGM[i - 1]), bgm());
			tab(p, 1);
			assertEquals(Set.of(R.raw.bgm_main), bgm());
		}
		// quiet in the background, the same music back
		p.pause();
		assertEquals(Set.of(), bgm());
		p.resume();
		assertEquals(Set.of(R.raw.bgm_main), bgm());
	}
}
