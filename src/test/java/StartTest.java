import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, help on the first start, the cafe asking for the shop. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void firstStartShowsHelpThenTheCafe() throws Exception
	{
		Phone p = new Phone();
		p.start();
		p.frames(200);
		String s = p.screen();
		assertTrue(s, s.startsWith("scene: Scene06Help"));
		p.tap(320, 1000);
		p.frames(30);
		s = p.screen();
		assertTrue(s, s.startsWith("scene: Scene01Game"));
		assertTrue(s, s.contains("dialog: 猫的饲养需要小猫仔。需要去商店吗? [移动] [中止]"));
	}
}
