/*
 * Keeps the sprites of one screen: E2dCharcter adds itself on creation, remove drops it, and
 * render draws every visible one through TextureManager.
 */
package lib.system.Texture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

/**
 * 一画面分のスプライトの集まり(作った順)。zorderの大きい物から描く。
 */
public class RenderHelper
{
	private ArrayList<E2dCharcter> _list = new ArrayList<E2dCharcter>();

	private static final Comparator<E2dCharcter> BACK_TO_FRONT = new Comparator<E2dCharcter>()
	{
		public int compare(E2dCharcter a, E2dCharcter b)
		{
			// Descending z, so a larger zorder is drawn first and ends up behind.
			return Integer.compare(b.zorder(), a.zorder());
		}
	};

	void add(E2dCharcter c)
	{
		_list.add(c);
	}

	public void remove(E2dCharcter c)
	{
		_list.remove(c);
	}

	public void render(GL10 gl)
	{
		// The copy lets sprites be added or removed while drawing; the sort is stable, so sprites
		// of equal z keep creation order, with later ones on top.
		ArrayList<E2dCharcter> L = new ArrayList<E2dCharcter>(_list);
		Collections.sort(L, BACK_TO_FRONT);
		TextureManager tm = TextureManager.instance();
		for (E2dCharcter c : L)
		{
			if (c.visible())
			{
				tm.render_basic(gl, c, 0, 0);
			}
		}
	}

	public void destroy()
	{
		// Clears the list only; textures are not touched here.
		_list.clear();
	}
}
