/*
 * Removal helpers that skip null: a sprite is taken off its RenderHelper, texts and layouts are
 * destroyed, and arrays are walked item by item, skipping null arrays and null items. length gives
 * the straight-line distance between two points.
 */
package lib.system.entry;

import lib.screen.ScreenParts;
import lib.system.Texture.E2dCharcter;
import lib.system.core.Mes;
import lib.system.core.MessagePacket;

/**
 * 画面からの取り外し(nullは飛ばす)と距離。
 */
public class Util
{
	public static void remove(E2dCharcter c)
	{
		if (c != null)
		{
			c.getRenderHelper().remove(c);
		}
	}

	public static void remove(Mes m)
	{
		if (m != null)
		{
			m.destroy();
		}
	}

	public static void remove(MessagePacket m)
	{
		if (m != null)
		{
			m.destroy();
		}
	}

	public static void remove(ScreenParts s)
	{
		if (s != null)
		{
			s.destroy();
		}
	}

	public static void remove(E2dCharcter[] a)
	{
		if (a != null)
		{
			for (E2dCharcter c : a)
			{
				remove(c);
			}
		}
	}

	public static void remove(Mes[] a)
	{
		if (a != null)
		{
			for (Mes m : a)
			{
				remove(m);
			}
		}
	}

	public static void remove(MessagePacket[] a)
	{
		if (a != null)
		{
			for (MessagePacket m : a)
			{
				remove(m);
			}
		}
	}

	public static float length(float x1, float y1, float x2, float y2)
	{
		// Example: (0,0) to (3,4) gives 5.
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}
}
