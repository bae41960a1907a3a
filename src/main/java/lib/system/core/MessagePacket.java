/*
 * Draws a text as one sprite per line, each with its own texture made from the font's Paint.
 * setGameMes builds when the text changes or after setFont or setRule set the dirty mark, and
 * update rebuilds only on that mark. A build deletes the old textures and sprites, splits and
 * wraps the text, then place sets each line's x by alignment and its y by row times pitch.
 * position, alpha and visible change the current sprites without a rebuild.
 */
package lib.system.core;

import android.graphics.Paint;

import java.util.ArrayList;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.Texture.TextureManager;
import lib.system.entry.Util;

/**
 * 文字列表示。1行ごとにテクスチャ("mes番号_行")とスプライトを作る。x は寄せの基準、y は1行目の上端。
 */
public class MessagePacket
{
	/**
	 * Shared by all packets and raised on every build, so each build's texture names differ from
	 * the names it has just deleted.
	 */
	private static int _count = 0;

	private RenderHelper _rh;
	private int _x, _y, _z;
	private MessageRule _rule;
	private MessageFont _font;
	private String _mes = null;
	//書体・規則が変わった(次の setGameMes か update で作り直す)
	private boolean _dirty = false;
	private int _alpha = 255;
	private boolean _visible = true;
	/**
	 * Pixels between rows, set in build as font spacing times _rule._line, truncated; for example
	 * 35.2 and 1.5 give 52.
	 */
	private int _pitch = 0;
	/**
	 * _line, _name and _pos hold one entry per drawn line at the same index and are emptied
	 * together in clear.
	 */
	private ArrayList<E2dCharcter> _line = new ArrayList<E2dCharcter>();
	private ArrayList<String> _name = new ArrayList<String>();
	private ArrayList<int[]> _pos = new ArrayList<int[]>();//{行, 幅}

	public MessagePacket(RenderHelper rh, int x, int y, int z, float cnt, MessageRule rule, MessageFont font)
	{
		_rh = rh;
		_x = x;
		_y = y;
		_z = z;
		_rule = rule;
		_font = font;
	}

	public void setGameMes(String mes, long now)
	{
		// mes must not be null, because equals is called on it; the same text is built again only
		// after setFont or setRule.
		if (_dirty || !mes.equals(_mes))
		{
			_mes = mes;
			build();
		}
	}

	public void setFont(MessageFont font)
	{
		_font = font;
		_dirty = true;
	}

	public void setRule(MessageRule rule)
	{
		_rule = rule;
		_dirty = true;
	}

	public void update(long now)
	{
		if (_dirty && _mes != null)
		{
			build();
		}
	}

	public void position(int x, int y, int z)
	{
		_x = x;
		_y = y;
		_z = z;
		place();
	}

	public void alpha(int alpha)
	{
		_alpha = alpha;
		// The value is kept so that lines made by later builds start with it.
		for (E2dCharcter c : _line)
		{
			c.alpha(alpha);
		}
	}

	public void visible(boolean visible)
	{
		_visible = visible;
		for (E2dCharcter c : _line)
		{
			c.visible(visible);
		}
	}

	public void destroy()
	{
		clear();
	}

	private void clear()
	{
		for (String name : _name)
		{
			TextureManager.instance().deleteTexture(name);
		}
		for (E2dCharcter c : _line)
		{
			Util.remove(c);
		}
		_name.clear();
		_line.clear();
		_pos.clear();
	}

	private void build()
	{
		_dirty = false;
		clear();
		_pitch = (int) (_font.paint().getFontSpacing() * _rule._line);
		int no = ++_count;
		int row = 0;
		// The -1 limit keeps empty parts, and each one still uses up a row, so blank lines leave
		// gaps.
		for (String part : _mes.split("\n", -1))
		{
			// With _chars 0 or less a part stays one line; Math.max keeps n at least 1 so that s
			// advances.
			int n = _rule._chars <= 0 ? Math.max(1, part.length()) : _rule._chars;
			// s == 0 lets an empty part pass once, and row++ runs even after continue; with 3
			// chars, "abcdefg\n\nhi" gives abc, def and g on rows 0 to 2, nothing on row 3 and hi
			// on row 4.
			for (int s = 0; s == 0 || s < part.length(); s += n, row++)
			{
				String line = part.substring(s, Math.min(part.length(), s + n));
				if (line.length() == 0)
				{
					continue;
				}
				String name = "mes" + no + "_" + row;
				Paint P = _font.paint();
				int w = (int) P.measureText(line);
				TextureManager.instance().createMessageTexture(name, line, P);
				E2dCharcter c = new E2dCharcter(_rh, _visible);
				c.path(name).alpha(_alpha).scalex(_rule._width);
				_name.add(name);
				_line.add(c);
				_pos.add(new int[]{row, w});
			}
		}
		place();
	}

	private void place()
	{
		for (int i = 0; i < _line.size(); i++)
		{
			int[] p = _pos.get(i);
			// Example: measured 60 with _width 1.0 at x 300 gives 270 centred and 240
			// right-aligned.
			int w = (int) (p[1] * _rule._width);
			int x = _x;
			if (_font._align == Paint.Align.CENTER)
			{
				x -= w / 2;
			}
			else if (_font._align == Paint.Align.RIGHT)
			{
				x -= w;
			}
			_line.get(i).x(x).y(_y + p[0] * _pitch).zorder(_z);
		}
	}
}
